/*
 * Builds and shows the text dialog, seeding each field from the stored settings, and on OK writes
 * the text, the font face path and its list position, the size and its position, and the colour
 * through PreferenceUtil before calling the editor's onTextAdded. The colour button and its picker
 * share mColor, which showColor keeps as the value OK saves.
 */
package com.km.photocollagebuilder.bean;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import com.km.photocollagebuilder.EditScreen;
import com.km.photocollagebuilder.R;
import com.km.photocollagebuilder.util.PreferenceUtil;

import java.io.IOException;

import yuku.ambilwarna.AmbilWarnaDialog;

/**
 * The text dialog: the text, its font face, size and colour. OK stores them and tells the
 * editor to place the text.
 */
public class AddTextDialog {

	private static final String FONTS = "fonts";

	private EditScreen mActivity;
	private AlertDialog mDialog;
	private int mColor;

	public AddTextDialog(EditScreen activity) {
		mActivity = activity;
	}

	public void showDialog() {
		View view = mActivity.getLayoutInflater().inflate(R.layout.dialog_add_text, null);
		final EditText text = (EditText) view.findViewById(R.id.edittext_text);
		final Spinner fontFace = (Spinner) view.findViewById(R.id.spinner_font_face);
		final Spinner fontSize = (Spinner) view.findViewById(R.id.spinner_font_size);
		final Button color = (Button) view.findViewById(R.id.button_text_color);

		// Font choices are the file names in the assets' fonts folder; an unreadable folder gives
		// an empty list.
		final String[] faces = fontFaces();
		fontFace.setAdapter(new ArrayAdapter<String>(mActivity,
				android.R.layout.simple_spinner_dropdown_item, faces));
		text.setText(PreferenceUtil.getName(mActivity));
		// Both lists are restored by their stored position, not by value.
		fontFace.setSelection(PreferenceUtil.getFontFaceSpinnerPosition(mActivity));
		fontSize.setSelection(PreferenceUtil.getFontSizeSpinnerPosition(mActivity));
		showColor(color, PreferenceUtil.getFontColor(mActivity));
		color.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The picker opens on the colour last shown, and its OK only updates the swatch
				// and mColor; nothing is stored until the dialog's own OK.
				new AmbilWarnaDialog(mActivity, mColor, false,
						new AmbilWarnaDialog.OnAmbilWarnaListener() {
							public void onOk(AmbilWarnaDialog dialog, int newColor) {
								showColor(color, newColor);
							}

							public void onCancel(AmbilWarnaDialog dialog) {
							}
						}).show();
			}
		});

		mDialog = new AlertDialog.Builder(mActivity).setView(view)
				.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						PreferenceUtil.setName(mActivity, text.getText().toString());
						// The stored path joins the folder and the chosen file name, so a.ttf
						// becomes fonts/a.ttf.
						PreferenceUtil.setFontFacePath(mActivity,
								FONTS + "/" + fontFace.getSelectedItem());
						PreferenceUtil.setFontFaceSpinnerPosition(mActivity,
								fontFace.getSelectedItemPosition());
						PreferenceUtil.setFontSize(mActivity, (String) fontSize.getSelectedItem());
						PreferenceUtil.setFontSizeSpinnerPosition(mActivity,
								fontSize.getSelectedItemPosition());
						PreferenceUtil.setFontColor(mActivity, mColor);
						// Called only after every setting above is stored.
						mActivity.onTextAdded();
					}
				}).setNegativeButton(android.R.string.cancel, null).create();
		mDialog.show();
	}

	public boolean isDialogVisible() {
		return mDialog != null && mDialog.isShowing();
	}

	/**
	 * Needs showDialog to have run first, since mDialog is created there.
	 */
	public void closeDialog() {
		mDialog.dismiss();
	}

	/** The swatch shows the colour, with its label in black or white, whichever reads. */
	private void showColor(Button swatch, int color) {
		mColor = color;
		swatch.setBackgroundColor(color);
		// A channel sum above 382, about half of 765, gets black text: mid grey 128,128,128 sums
		// to 384 and gets black, while 127 each sums to 381 and gets white.
		swatch.setTextColor(Color.red(color) + Color.green(color) + Color.blue(color) > 382
				? Color.BLACK : Color.WHITE);
	}

	/** The font files bundled in the assets' fonts folder. */
	private String[] fontFaces() {
		try {
			return mActivity.getAssets().list(FONTS);
		} catch (IOException e) {
			return new String[0];
		}
	}
}
