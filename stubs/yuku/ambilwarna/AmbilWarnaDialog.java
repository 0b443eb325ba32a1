/*
 * Small replacement for the AmbilWarna colour picker, which is not served here: the colour is
 * picked with hue, saturation and value bars, shown in a swatch, and handed back on OK. It offers
 * no alpha bar, whatever supportsAlpha asks.
 */
package yuku.ambilwarna;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;

public class AmbilWarnaDialog {

	public interface OnAmbilWarnaListener {
		void onOk(AmbilWarnaDialog dialog, int color);

		void onCancel(AmbilWarnaDialog dialog);
	}

	private final AlertDialog mDialog;
	private final float[] mHsv = new float[3];
	private final View mSwatch;

	public AmbilWarnaDialog(Context context, int color, boolean supportsAlpha,
			final OnAmbilWarnaListener listener) {
		Color.colorToHSV(color, mHsv);
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		mSwatch = new View(context);
		mSwatch.setMinimumHeight(96);
		mSwatch.setBackgroundColor(color);
		layout.addView(mSwatch);
		// Hue runs over 0..360 degrees, saturation and value over 0..100 percent.
		for (int i = 0; i < 3; i++) {
			final int component = i;
			final float scale = i == 0 ? 1f : 100f;
			SeekBar bar = new SeekBar(context);
			bar.setMax(i == 0 ? 360 : 100);
			bar.setProgress(Math.round(mHsv[i] * scale));
			bar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
				public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
					mHsv[component] = progress / scale;
					mSwatch.setBackgroundColor(getColor());
				}

				public void onStartTrackingTouch(SeekBar seekBar) {
				}

				public void onStopTrackingTouch(SeekBar seekBar) {
				}
			});
			layout.addView(bar);
		}
		// Only the Cancel button reports onCancel here. AmbilWarna also reports it when the dialog
		// is cancelled by Back or an outside touch, but closing the dialog those ways here calls
		// neither method.
		mDialog = new AlertDialog.Builder(context).setView(layout)
				.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						listener.onOk(AmbilWarnaDialog.this, getColor());
					}
				})
				.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						listener.onCancel(AmbilWarnaDialog.this);
					}
				}).create();
	}

	private int getColor() {
		return Color.HSVToColor(mHsv);
	}

	public void show() {
		mDialog.show();
	}
}
