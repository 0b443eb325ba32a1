/*
 * Runs a collage editor: it loads one background picture and lets the user punch shaped
 * transparent areas into it with a long press. Each area can be filled with a gallery photo, and
 * after a double tap it can be resized, reshaped or deleted; the user can also draw freehand, add
 * text, and save the result as a cropped PNG. Each area is described by the same index in four
 * parallel lists: bounds, shape resource, outer radius and inner radius. imagePath holds the
 * chosen photo paths in the order they were added. Every change to the areas goes through
 * TransparentCreatorAsync, which reads flags and touch points that the UI handlers set just before
 * starting it, rebuilds the background from the untouched mOriginalBitmap and hands it to the
 * DrawView. Saving, photo loading and area rebuilding run in AsyncTasks behind progress dialogs.
 */
package com.km.photocollagebuilder;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.RectF;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.dexati.adclient.AdMobManager;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.km.photocollagebuilder.bean.AddTextDialog;
import com.km.photocollagebuilder.listener.DialogActionListener;
import com.km.photocollagebuilder.listener.DrawToolListener;
import com.km.photocollagebuilder.util.BitmapUtil;
import com.km.photocollagebuilder.util.CustomTouch;
import com.km.photocollagebuilder.util.Image;
import com.km.photocollagebuilder.util.PreferenceUtil;
import com.km.photocollagebuilder.util.ScalingUtilities;
import com.km.photocollagebuilder.util.TextCallbacks;
import com.km.photocollagebuilder.util.TextObject;
import com.km.photocollagebuilder.util.TransparentCreatorUtil;
import com.km.photocollagebuilder.view.DrawView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import yuku.ambilwarna.AmbilWarnaDialog;

/**
 * Hosts the editor and receives the view's tap, long-press and add-button callbacks, the draw
 * tool's color and brush changes, and the text dialog's text events.
 */
public class EditScreen extends Activity implements View.OnClickListener,
		DrawToolListener, DrawView.TapListener, DrawView.ClickListener, TextCallbacks,
		DialogActionListener {

	/**
	 * Last brush width from the seek bar or the draw tool callback; it is also stored in
	 * preferences so the next session starts with it.
	 */
	protected int brushSize;
	/**
	 * Radius in pixels used when an existing area is rebuilt; it starts at a sixth of the shorter
	 * screen side and is changed by the radius seek bar.
	 */
	protected int radiusSize;

	private DrawView drawView;
	private SeekBar seekbarBrush;
	private SeekBar seekbarTransAreaRadius;
	private ImageView currentColorView;

	private AddTextDialog addTextDialog;

	/**
	 * Request code for the photo picker started by showPhotoSelectDialog and checked in
	 * onActivityResult.
	 */
	private static final int REQUEST_GALLERY_IMAGE = 11;
	/**
	 * Background as first scaled to the screen; besides feeding the view, a non-null value is what
	 * lets a new area get its add-photo button.
	 */
	private Bitmap mBmpGallery;

	private int mDrawColor = Color.WHITE;
	private ProgressDialog mProgressDialog;

	private LinearLayout mLinearDrawOnPhoto;
	private RelativeLayout RelativeLayoutClose;
	/**
	 * Centre for the next new area, set by a long press and read by TransparentCreatorAsync when
	 * it is not in edit mode.
	 */
	private CustomTouch.PointInfo mLongPressTouchPoint;
	/**
	 * Point of the last double tap on an area, moved to that area's centre; the edit, delete,
	 * shape and radius handlers find their area by testing which rect contains it.
	 */
	private CustomTouch.PointInfo mDoubleTapTouchPoint;
	/**
	 * Shape drawable for new areas and for the area being reshaped; circle until a shape button is
	 * chosen.
	 */
	private int mShapeResId;
	/**
	 * Bounds computed by the last TransparentCreatorAsync run, read again in its onPostExecute to
	 * size the add-photo button.
	 */
	private RectF rectShapeDest;
	/**
	 * Bounds of each transparent area; index i here matches index i in shapeidList,
	 * outerRadiusList and innerradiusList, so every add or remove must touch all four lists.
	 */
	public final ArrayList<RectF> mRectShapeDestination = new ArrayList<RectF>();
	public ArrayList<Integer> shapeidList = new ArrayList<Integer>();
	/**
	 * Paths of the photos placed in areas. A new area may only be made, and the collage only
	 * saved, when this list is as long as mRectShapeDestination.
	 */
	public ArrayList<String> imagePath = new ArrayList<String>();
	/**
	 * For an area made with radius r these hold 0.3r and 0.7r; their sum gives back r, which is
	 * the value the radius seek bar shows.
	 */
	public ArrayList<Float> outerRadiusList = new ArrayList<Float>();
	public ArrayList<Float> innerradiusList = new ArrayList<Float>();

	private TextView tvAddtext;
	private TextView tvDrawOnImage;
	private TextView tvSave;
	/**
	 * Chooses the TransparentCreatorAsync mode: true rebuilds existing areas from
	 * mDoubleTapTouchPoint and radiusSize, false adds a new area at mLongPressTouchPoint.
	 */
	private boolean isEditTransparentArea = false;
	/**
	 * Set by the background task to tell its onPostExecute which rejection message to show; each
	 * flag is cleared once its message is shown.
	 */
	private boolean isBoundaryDetected = false;
	private boolean isOtherRectDetected = false;
	/**
	 * Set by the radius seek bar so the next rebuild resizes the double-tapped area; the task
	 * clears it.
	 */
	private boolean isShapeEnlarge = false;
	private boolean isShapeChange = false;
	/**
	 * Only switches the progress message of the next rebuild; cleared when that message is chosen.
	 */
	private boolean isImageDeleted = false;
	/**
	 * Mutable copy of the background with no holes. Every rebuild starts from a fresh copy of it
	 * and punches all current areas again, so a deleted or shrunk area shows opaque again.
	 */
	private Bitmap mOriginalBitmap;
	private LinearLayout layoutUndoRedo;
	private View layoutShapeselection;
	/**
	 * Centre of the last area punched in; after a new area is added it holds that area's centre,
	 * where onPostExecute places the add-photo button.
	 */
	private int cx;
	private int cy;

	private ImageLoader mImageLoader;
	private ProgressDialog mProgressLoading;
	private int displayHeight;
	private int displayWidth;
	private Object mImageObject;
	/**
	 * Starts as the display size from getDisplaySize; updateImage decodes photos at half of it,
	 * and the rebuild task also writes a button position into it.
	 */
	private Point point;
	/**
	 * Index of the add-photo button last pressed; addImageToArea removes that button once its
	 * photo is placed.
	 */
	private int posButton;
	/**
	 * Whether the double-tapped area already holds a photo; decides how the area is deleted and
	 * whether a resize reloads its photo.
	 */
	boolean isImageAdded = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_edit_screen);
		// Both dialogs are built before initViews, whose image-loader callback may show
		// mProgressLoading.
		mProgressLoading = new ProgressDialog(EditScreen.this);
		mProgressLoading.setMessage("Loading Image...");
		mProgressLoading.setCancelable(false);
		mProgressDialog = new ProgressDialog(EditScreen.this);
		mProgressDialog.setMessage("Saving Image...");
		mProgressDialog.setCancelable(false);
		mImageLoader = ImageLoader.getInstance();
		// Must run before initViews, which sizes the background and the seek bars from
		// displayWidth and displayHeight.
		getMetrics(getResources());
		initViews();

		// Reports a screen view to the analytics tracker held by the application object.
		Tracker t = ((ApplicationController) this.getApplication()).getTracker();
        t.setScreenName("EditScreen");
        t.send(new HitBuilders.AppViewBuilder().build());
        
        if(AdMobManager.isReady(getApplication())){
        	AdMobManager.show();
        }
        
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		
		// When an ad is ready, Back shows it and finishes the screen at once, so the panel and
		// dialog closing in onBackPressed is skipped; otherwise the key goes to the default
		// handling.
		if(keyCode == KeyEvent.KEYCODE_BACK){
			if(AdMobManager.isReady(getApplication())){
	        	AdMobManager.show();
	        	finish();
	        	return true;
	        }
		}
		
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Wires the views, loads the background picture and sets up the two seek bars. The background
	 * comes either from a drawable whose resource id is passed as the galleryPath text (isGallery
	 * true, also the default) or from a path loaded through ImageLoader.
	 */
	private void initViews() {
		mShapeResId = R.drawable.circle;
		mLinearDrawOnPhoto = (LinearLayout) findViewById(R.id.bottombar1);
		layoutUndoRedo = (LinearLayout) findViewById(R.id.layoutUndoRedo);
		layoutShapeselection = findViewById(R.id.layoutShapeselection);
		RelativeLayoutClose = (RelativeLayout) findViewById(R.id.RelativeLayoutClose);
		drawView = (DrawView) findViewById(R.id.drawView);
		drawView.setFreehandDrawMode(false);
		drawView.setOnTapListener(EditScreen.this, true);
		drawView.setBrushSize(PreferenceUtil.getBrushSize(EditScreen.this));
		drawView.setDrawColor(Color.WHITE);
		drawView.setOnButtonClickListener(this);
		addTextDialog = new AddTextDialog(EditScreen.this);
		tvSave = (TextView) findViewById(R.id.tv_save);
		tvAddtext = (TextView) findViewById(R.id.tv_addtext);
		tvDrawOnImage = (TextView) findViewById(R.id.tv_drawonimage);
		tvAddtext.setOnClickListener(this);
		tvDrawOnImage.setOnClickListener(this);
		tvSave.setOnClickListener(this);
		WindowManager wm = (WindowManager) getSystemService(WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		point = getDisplaySize(display);

		// A sixth of the shorter side, e.g. 120 for a 720 by 1280 screen.
		radiusSize = (Math.min(displayWidth, displayHeight) / 6);

		Intent intent = getIntent();
		if (intent != null) {
			String selectedImagePath = intent.getStringExtra("galleryPath");
			boolean isLocalPhotos = intent.getBooleanExtra("isGallery", true);
			if (isLocalPhotos) {
				try {
					// A galleryPath that isn't a number throws NumberFormatException here and is
					// reported and handled like an undecodable file.
					mBmpGallery = BitmapFactory.decodeResource(getResources(), Integer.parseInt(selectedImagePath));
					
					if (mBmpGallery != null) {
						mBmpGallery = ScalingUtilities.createScaledBitmap(mBmpGallery,
								displayWidth, displayHeight, ScalingUtilities.ScalingLogic.CROP);
						mOriginalBitmap = mBmpGallery.copy(mBmpGallery.getConfig(), true);
						drawView.setBitmap(mBmpGallery);
					} else {
						Toast.makeText(EditScreen.this, getString(R.string.not_supported_file), Toast.LENGTH_LONG).show();
						finish();
					}
				} catch (Exception e1) {
					Toast.makeText(EditScreen.this, getString(R.string.not_supported_file), Toast.LENGTH_LONG).show();
					finish();
				}
			} else {
				// Loading is asynchronous; until onLoadingComplete runs, mOriginalBitmap is null
				// and the view has no picture.
				mImageLoader.loadImage(selectedImagePath, new ImageLoadingListener() {

					@Override
					public void onLoadingStarted(String imageUri, View view) {
						mProgressLoading.show();
					}

					@Override
					public void onLoadingFailed(String imageUri, View view,
							FailReason failReason) {
						if (mProgressLoading != null)
							mProgressLoading.dismiss();
						Toast.makeText(EditScreen.this, "Loading Failed", Toast.LENGTH_SHORT).show();
						finish();
					}

					@Override
					public void onLoadingComplete(String imageUri, View view,Bitmap loadedImage) {
						mBmpGallery = loadedImage;
						if (mBmpGallery != null) {
							mBmpGallery = ScalingUtilities.createScaledBitmap(mBmpGallery,
									displayWidth, displayHeight, ScalingUtilities.ScalingLogic.FIT);
							mOriginalBitmap = mBmpGallery.copy(mBmpGallery.getConfig(), true);
							drawView.setBitmap(mBmpGallery);
							mProgressLoading.dismiss();
						} else {
							Toast.makeText(EditScreen.this,
									getString(R.string.not_supported_file), Toast.LENGTH_LONG).show();
						}
					}

					@Override
					public void onLoadingCancelled(String imageUri, View view) {
						if (mProgressLoading != null)
							mProgressLoading.dismiss();
						Toast.makeText(EditScreen.this, "Loading Failed", Toast.LENGTH_SHORT).show();
						finish();
					}
				});
			}
		}
		seekbarBrush = (SeekBar) findViewById(R.id.seekbar_brushsize);
		seekbarTransAreaRadius = (SeekBar) findViewById(R.id.seekbarTransAreaRadius);
		// Brush widths range from 0 to 50 and start from the saved preference.
		seekbarBrush.setMax(50);
		seekbarBrush.setProgress(PreferenceUtil.getBrushSize(EditScreen.this));
		seekbarBrush
				.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

					public void onStopTrackingTouch(SeekBar seekBar) {
					}

					public void onStartTrackingTouch(SeekBar seekBar) {
					}

					public void onProgressChanged(SeekBar seekBar, int progress,
							boolean fromUser) {
						brushSize = progress;
						drawView.setBrushSize(brushSize);
						PreferenceUtil.setBrushSize(EditScreen.this, brushSize);
					}
				});
		// The radius slider runs up to a third of the shorter side, e.g. 240 on a 720-wide screen,
		// and starts at a sixth, 120.
		seekbarTransAreaRadius.setMax((Math.min(displayWidth, displayHeight) / 3));
		seekbarTransAreaRadius.setProgress((Math.min(displayWidth,
				displayHeight) / 6));
		// New areas from a long press use a fifth of the shorter side, e.g. 144, which
		// TransparentCreatorAsync reads back from preferences.
		PreferenceUtil.setRadiusSize(this, (Math.min(displayWidth, displayHeight) / 5));
		seekbarTransAreaRadius
				.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

					public void onStopTrackingTouch(SeekBar seekBar) {
					}

					public void onStartTrackingTouch(SeekBar seekBar) {
					}

					public void onProgressChanged(SeekBar seekBar, int progress,
							boolean fromUser) {
						// Values below a sixth of the shorter side are raised to it, so an area
						// can't shrink below that size; with 720 the slider's effective range is
						// 120 to 240.
						if (progress < (Math.min(displayWidth, displayHeight) / 6)) {
							progress = (Math.min(displayWidth, displayHeight) / 6);
						}

						// Only takes effect when the last double tap snapped to an area; it stores
						// the radius and marks a resize, which is applied when Done starts the
						// rebuild. Moving the slider also clears a pending shape change.
						for (int i = 0; i < mRectShapeDestination.size(); i++) {
							if (mRectShapeDestination.get(i).contains(
									mDoubleTapTouchPoint.getX(),
									mDoubleTapTouchPoint.getY())) {
								radiusSize = progress;
								isEditTransparentArea = true;
								isShapeEnlarge = true;
								isShapeChange = false;
							}
						}
					}
				});
		currentColorView = (ImageView) findViewById(R.id.rectview_currentcolor);
		currentColorView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Opens the picker seeded with the current draw color.
				openColorPickerDialog(mDrawColor);
			}
		});
	}

	public void openColorPickerDialog(int color) {
		// Only OK changes the brush color; Cancel leaves it as it was.
		AmbilWarnaDialog dialog = new AmbilWarnaDialog(this, color, false,
				new AmbilWarnaDialog.OnAmbilWarnaListener() {
					public void onOk(AmbilWarnaDialog dialog, int newcolor) {
						mDrawColor = newcolor;
						drawView.setDrawColor(mDrawColor);
					}

					public void onCancel(AmbilWarnaDialog dialog) {
					}

				});
		dialog.show();
	}

	public void onCloseClick(View v) {
		RelativeLayoutClose.setVisibility(View.GONE);
	}

	/**
	 * onClickListener of the bottom bar options. Calls respective methods
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_addtext:
			// Text mode hides the draw and shape panels, opens the text dialog, turns freehand
			// drawing off and marks the text button as selected.
			mLinearDrawOnPhoto.setVisibility(View.GONE);
			layoutUndoRedo.setVisibility(View.GONE);
			addTextDialog.showDialog();
			layoutShapeselection.setVisibility(View.GONE);
			drawView.setFreehandDrawMode(false);
			tvAddtext.setCompoundDrawablesWithIntrinsicBounds(0,
					R.drawable.btn_addtext_selected, 0, 0);
			tvDrawOnImage.setCompoundDrawablesWithIntrinsicBounds(0,
					R.drawable.btn_brush_normal, 0, 0);
			tvAddtext.setTextColor(getResources().getColor(R.color.green));
			tvDrawOnImage.setTextColor(getResources().getColor(R.color.white));
			break;
		case R.id.tv_drawonimage:
			// A second press on the brush button hides the draw panel and shows undo and redo;
			// freehand drawing is turned on either way.
			if (mLinearDrawOnPhoto.isShown()) {
				mLinearDrawOnPhoto.setVisibility(View.GONE);
				layoutUndoRedo.setVisibility(View.VISIBLE);
			} else {
				mLinearDrawOnPhoto.setVisibility(View.VISIBLE);
			}
			layoutShapeselection.setVisibility(View.GONE);
			drawView.setFreehandDrawMode(true);
			tvAddtext.setCompoundDrawablesWithIntrinsicBounds(0,
					R.drawable.btn_addtext_normal, 0, 0);
			tvDrawOnImage.setCompoundDrawablesWithIntrinsicBounds(0,
					R.drawable.btn_brush_selected, 0, 0);
			tvAddtext.setTextColor(getResources().getColor(R.color.white));
			tvDrawOnImage.setTextColor(getResources().getColor(R.color.green));
			break;
		case R.id.tv_save:
			mLinearDrawOnPhoto.setVisibility(View.GONE);
			layoutUndoRedo.setVisibility(View.GONE);
			layoutShapeselection.setVisibility(View.GONE);
			// Saving needs at least one area, a photo path for each area, and at least as many
			// objects in the view as there are areas.
			if (mRectShapeDestination.size() > 0) {
				if (imagePath.size() == mRectShapeDestination.size()
						&& drawView.getImages().size() >= mRectShapeDestination.size()) {
					drawView.setFreehandDrawMode(false);
					// isSaveClicked is true only while the view is drawn into the output bitmap
					// and is reset right after.
					drawView.isSaveClicked = true;
					Bitmap original = getFinalBitmap();
					drawView.isSaveClicked = false;
					try {
						saveOutput(original);
					} catch (FileNotFoundException e) {
						Toast.makeText(
								EditScreen.this,
								"Unable to save Frame. Please Check Disk Space.",
								Toast.LENGTH_LONG).show();
					}
				} else {
					Toast.makeText(EditScreen.this,
							"Please add image in Transparent Area",
							Toast.LENGTH_LONG).show();
				}
			} else {
				Toast.makeText(EditScreen.this,
						"Please create some Transparent Area",
						Toast.LENGTH_LONG).show();
			}
			break;
		}
	}

	@Override
	public void onTextRemoved(final TextObject textObject) {
	}

	@Override
	public void onTextAdded() {
		// Builds a text object from the settings the text dialog saved in preferences. The font
		// size is scaled by screen density, e.g. a saved size of 20 at density 2.0 becomes 40
		// pixels.
		int textcolor = PreferenceUtil.getFontColor(EditScreen.this);
		float fontSize = Float.parseFloat(PreferenceUtil.getFontSize(EditScreen.this));
		fontSize = (int) (getResources().getDisplayMetrics().density * fontSize);
		String text = PreferenceUtil.getName(getApplicationContext());
		TextObject textObject = new TextObject(text, PreferenceUtil.getFontFacePath(EditScreen.this), (int) fontSize, textcolor, null,getResources(), EditScreen.this);
		textObject.setText(true);
		drawView.init(textObject);
		int width = drawView.getWidth() / 2;
		int height = drawView.getHeight() / 2;
		// The text starts in a 100 by 50 box whose left edge and bottom sit at the view's centre.
		RectF rect = new RectF(width, height - 50, width + 100,height);
		drawView.loadImages(EditScreen.this, rect);
		drawView.invalidate();
	}

	@Override
	public void onBackPressed() {
		// Back closes the topmost open element first: the shape panel, then the draw panel, then
		// the text dialog, and only then leaves the screen.
		if (layoutShapeselection.isShown()) {
			layoutShapeselection.setVisibility(View.GONE);
		} else if (mLinearDrawOnPhoto.isShown()) {
			mLinearDrawOnPhoto.setVisibility(View.GONE);
		} else {
			if (addTextDialog.isDialogVisible()) {
				addTextDialog.closeDialog();
			} else {
				super.onBackPressed();
			}
		}
	}

	@Override
	public void onClickListener(int pos) {
		// The index of the pressed add-photo button is kept so that button can be removed once the
		// picked photo is placed.
		posButton = pos;
		showPhotoSelectDialog();
	}

	private void showAddButtonAt(final CustomTouch.PointInfo touchPoint) {
		for (int i = 0; i < mRectShapeDestination.size(); i++) {
			if (mRectShapeDestination.get(i).contains(touchPoint.getX(),touchPoint.getY())) {
				drawView.addButton(i);
				break;
			}
		}
	}

	@Override
	public void onDoubleTapListener(final Object imgObj,
			final CustomTouch.PointInfo touchPoint) {
		// A photo, or an empty spot inside an area, snaps mDoubleTapTouchPoint to that area's
		// centre, sets the radius slider to the area's radius and toggles the shape panel; a text
		// object instead offers a menu whose first item deletes it.
		mImageObject = imgObj;
		if (imgObj instanceof Image) {
			for (int i = 0; i < mRectShapeDestination.size(); i++) {
				if (mRectShapeDestination.get(i).contains(touchPoint.getX(), touchPoint.getY())) {
					drawView.setFreehandDrawMode(false);
					isImageAdded = true;
					// mDoubleTapTouchPoint is the same PointInfo object the view passed in, so
					// moving it to the centre also changes that object.
					mDoubleTapTouchPoint = touchPoint;
					mDoubleTapTouchPoint.setX(mRectShapeDestination.get(i).centerX());
					mDoubleTapTouchPoint.setY(mRectShapeDestination.get(i).centerY());
					// Outer plus inner radius gives back the area's radius, e.g. 43.2 + 100.8 =
					// 144.
					seekbarTransAreaRadius.setProgress((int) (outerRadiusList.get(i).floatValue() + innerradiusList.get(i).floatValue()));
					// A second double tap on the same area hides the panel again.
					if (layoutShapeselection.isShown()) {
						layoutShapeselection.setVisibility(View.GONE);
					} else {
						layoutShapeselection.setVisibility(View.VISIBLE);
					}

				}
			}
		} else if (imgObj instanceof TextObject) {
			AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(EditScreen.this);
			alertDialogBuilder.setTitle("Choose your option");
			final String[] str = getResources().getStringArray(R.array.Options1);
			alertDialogBuilder.setItems(str, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, final int which) {
					if (which == 0) {
						drawView.delete(imgObj);
						drawView.invalidate();
					}
				}
			});

			AlertDialog alertDialog = alertDialogBuilder.create();
			alertDialog.show();
		} else {
			for (int i = 0; i < mRectShapeDestination.size(); i++) {
				if (mRectShapeDestination.get(i).contains(touchPoint.getX(),
						touchPoint.getY())) {
					drawView.setFreehandDrawMode(false);
					mDoubleTapTouchPoint = touchPoint;
					mDoubleTapTouchPoint.setX(mRectShapeDestination.get(i).centerX());
					mDoubleTapTouchPoint.setY(mRectShapeDestination.get(i).centerY());
					// Starts as false and turns true only if a photo in the view was placed for
					// this area.
					isImageAdded = false;
					// A photo moved off the tapped point still belongs to this area.
					for (Object image : drawView.getImages()) {
						if (image instanceof Image && mRectShapeDestination.get(i).equals(((Image) image).getOriginalRect())) {
							mImageObject = image;
							isImageAdded = true;
						}
					}
					seekbarTransAreaRadius.setProgress((int) (outerRadiusList.get(i).floatValue() + innerradiusList.get(i).floatValue()));
					if (layoutShapeselection.isShown()) {
						layoutShapeselection.setVisibility(View.GONE);
					} else {
						layoutShapeselection.setVisibility(View.VISIBLE);
					}
				}
			}
		}
	}

	public void onDeleteAreaClick(View view) {
		// Asks for confirmation; only Yes deletes, and No just closes the dialog.
		DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				switch (which) {
				case DialogInterface.BUTTON_POSITIVE:
					deleteTransparentArea();
					break;
				}
			}
		};

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setIcon(android.R.drawable.ic_dialog_alert)
				.setTitle("Delete Area ?")
				.setMessage("Are you sure, you want to delete ?")
				.setPositiveButton("Yes", dialogClickListener)
				.setNegativeButton("No", null).show();
	}

	private void deleteTransparentArea() {
		// Removes the double-tapped area from all parallel lists, deletes mImageObject from the
		// view and rebuilds the background without the area. Any exception while removing is
		// ignored and the loop goes on.
		if (isImageAdded) {
			isImageDeleted = true;
			for (int i = 0; i < mRectShapeDestination.size(); i++) {
				boolean contains = mRectShapeDestination.get(i).contains(
						mDoubleTapTouchPoint.getX(), mDoubleTapTouchPoint.getY());
				try {
					if (contains) {
						// An area whose stored path is empty loses the last pressed add-photo
						// button instead of a path entry.
						if (imagePath.get(i).isEmpty()) {
							drawView.removeUnusedButton(posButton);
						} else {
							imagePath.remove(i);
						}
						mRectShapeDestination.remove(i);
						drawView.delete(mImageObject);
						outerRadiusList.remove(i);
						innerradiusList.remove(i);
						shapeidList.remove(i);
					}
				} catch (Exception e) {
				}
			}
			// Both branches end by rebuilding in edit mode, which punches only the remaining areas
			// into a fresh copy of the original.
			isEditTransparentArea = true;
			layoutShapeselection.setVisibility(View.GONE);
			new TransparentCreatorAsync().execute();
		} else {
			isImageDeleted = true;
			for (int i = 0; i < mRectShapeDestination.size(); i++) {
				boolean contains = mRectShapeDestination.get(i).contains(
						mDoubleTapTouchPoint.getX(), mDoubleTapTouchPoint.getY());
				if (contains) {
					try {
						mRectShapeDestination.remove(i);
						drawView.delete(mImageObject);
						// The area's own add-photo button sits at its centre, where the double
						// tap point was snapped, whichever button was pressed last.
						for (int k = drawView.mAddButtons.size() - 1; k >= 0; k--) {
							// The loop runs from the last button down, so removing one doesn't
							// shift the buttons not yet checked.
							if (drawView.mAddButtons.get(k).containsPoint(mDoubleTapTouchPoint.getX(),
									mDoubleTapTouchPoint.getY())) {
								drawView.removeUnusedButton(k);
							}
						}
						outerRadiusList.remove(i);
						innerradiusList.remove(i);
						shapeidList.remove(i);
					} catch (Exception e) {
					}
				}
			}
			isEditTransparentArea = true;
			layoutShapeselection.setVisibility(View.GONE);
			new TransparentCreatorAsync().execute();
		}
	}

	public void onDoneChangeClick(View view) {
		// Applies the pending edit from the shape panel. When the radius was changed, the area's
		// current photo is removed from the view first, because the rebuild loads a new photo
		// object for the resized area.
		for (int i = 0; i < mRectShapeDestination.size(); i++) {
			if (mRectShapeDestination.get(i).contains(
					mDoubleTapTouchPoint.getX(), mDoubleTapTouchPoint.getY())) {
				if (isShapeEnlarge) {
					drawView.delete(mImageObject);
				}
			}
		}
		isEditTransparentArea = true;
		layoutShapeselection.setVisibility(View.GONE);
		new TransparentCreatorAsync().execute();
	}

	@Override
	public void onLongClickListener(final CustomTouch.PointInfo touchPoint) {
		// A new area may be made only when every existing area has a photo; with no areas both
		// lists are empty, so a first area can always be made.
		if (imagePath.size() == mRectShapeDestination.size()) {
			mLongPressTouchPoint = touchPoint;
			isEditTransparentArea = false;
			new TransparentCreatorAsync().execute();
		} else {
			Toast.makeText(EditScreen.this, "Add Image In Transparent Area !!",
					Toast.LENGTH_SHORT).show();
		}

	}

	@Override
	public void onColorChanged(int color) {
		// Draw tool callback; keeps the color so the picker dialog opens with it.
		mDrawColor = color;
		drawView.setDrawColor(mDrawColor);
	}

	@Override
	public void onBrushSizeChanged(int brushSize) {
		this.brushSize = brushSize;
		// The size is stored in preferences as well as applied to the view.
		PreferenceUtil.setBrushSize(EditScreen.this, brushSize);
		drawView.setBrushSize(brushSize);
	}

	private void getMetrics(Resources res) {
		DisplayMetrics metrics = res.getDisplayMetrics();
		// Orders the screen sides by orientation: in portrait the width is the shorter side and
		// the height the longer, e.g. 720 and 1280, and the reverse in landscape.
		displayWidth = res.getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE ? Math
				.max(metrics.widthPixels, metrics.heightPixels) : Math.min(
				metrics.widthPixels, metrics.heightPixels);
		displayHeight = res.getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE ? Math
				.min(metrics.widthPixels, metrics.heightPixels) : Math.max(
				metrics.widthPixels, metrics.heightPixels);
	}

	@SuppressWarnings("deprecation")
	private Bitmap decodeUri(final String selectedImage)
			throws FileNotFoundException {

		// Decode image size
		Display display = getWindowManager().getDefaultDisplay();
		int width = display.getWidth();
		int height = display.getHeight();

		File file = new File(selectedImage);
		FileInputStream fis = new FileInputStream(file);
		BitmapFactory.Options opt = new BitmapFactory.Options();
		opt.inJustDecodeBounds = true;
		// Reads only the image bounds; no pixels are decoded on this pass.
		BitmapFactory.decodeStream(fis, null, opt);
		Matrix matrix = new Matrix();
		int rotationInDegrees = 0;
		try {
			int orientation = ExifInterface.ORIENTATION_NORMAL;
			ExifInterface exif = new ExifInterface(selectedImage);
			orientation = exif.getAttributeInt(
					ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
			// Only the 90, 180 and 270 degree rotations are applied. Any other value leaves the
			// image as it is.
			if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
				rotationInDegrees = 90;
			} else if (orientation == ExifInterface.ORIENTATION_ROTATE_180) {
				rotationInDegrees = 180;
			} else if (orientation == ExifInterface.ORIENTATION_ROTATE_270) {
				rotationInDegrees = 270;
			}
		} catch (IOException e) {
		}
		// The new size we want to scale to
		final int REQUIRED_SIZE = width < height ? width : height;

		// Find the correct scale value. It should be the power of 2.
		int width_tmp = opt.outWidth, height_tmp = opt.outHeight;
		int scale = 1;
		while (true) {
			if (width_tmp / 2 < REQUIRED_SIZE || height_tmp / 2 < REQUIRED_SIZE) {
				break;
			}
			width_tmp /= 2;
			height_tmp /= 2;
			scale *= 2;
		}

		// Decode with inSampleSize
		BitmapFactory.Options opt2 = new BitmapFactory.Options();
		// An inSampleSize of 4 decodes a quarter of the width and a quarter of the height.
		opt2.inSampleSize = 4;
		// A new stream is opened because the bounds pass has already read the first one.
		fis = new FileInputStream(file);
		Bitmap bitMap = BitmapFactory.decodeStream(fis, null, opt2);

		if (rotationInDegrees != 0) {
			// Create a matrix for the manipulation
			// Rotate the bitmap
			matrix.postRotate(rotationInDegrees);

			// Create a new bitmap. The last parameter enables filtering
			Bitmap rotatedBitmap = Bitmap.createBitmap(bitMap, 0, 0,
					bitMap.getWidth(), bitMap.getHeight(), matrix, true);

			// Recycle the bitmap because we no longer need it
			bitMap.recycle();

			// Finally return the rotated bitmap
			return rotatedBitmap;
		} else {
			return bitMap;
		}
	}

	public void onBrushClick(View v) {
		if (seekbarBrush.isShown()) {
			seekbarBrush.setVisibility(View.INVISIBLE);
		} else {
			seekbarBrush.setVisibility(View.VISIBLE);
		}
	}

	public void onUndoClick(View v) {
		drawView.onClickUndo();
	}

	public void onRedoClick(View v) {
		drawView.onClickRedo();
	}

	public void onDrawDoneButtonClick(View v) {
		// Closes the draw panel and leaves undo and redo visible.
		mLinearDrawOnPhoto.setVisibility(View.GONE);
		layoutUndoRedo.setVisibility(View.VISIBLE);
	}

	private Bitmap getFinalBitmap() {
		// Renders the view into a new ARGB_8888 bitmap of the view's size; pixels the view leaves
		// undrawn stay fully transparent, which cropTransparentArea later trims.
		Bitmap bitmap = Bitmap.createBitmap(drawView.getWidth(),
				drawView.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		drawView.draw(canvas);
		return bitmap;
	}

	private void saveOutput(Bitmap display) throws FileNotFoundException {
		new SaveOutputAsynchTask(display).execute();
	}

	/**
	 * Crops the rendered bitmap and writes it as a PNG on a background thread, then reports the
	 * result and recycles the bitmap.
	 */
	public class SaveOutputAsynchTask extends AsyncTask<Void, Void, Void> {

		/**
		 * Field initialisers run when the task is constructed on the UI thread, so the timestamp
		 * in the name is taken then; an existing file with that name is overwritten.
		 */
		String filePath = Environment.getExternalStorageDirectory().toString()
				+ getString(R.string.image_path) + getCurrentImageName();
		File file = new File(filePath);
		boolean isSaved = false;

		Bitmap display;

		public SaveOutputAsynchTask(Bitmap display) {
			this.display = display;
		}

		@Override
		protected void onPreExecute() {
			mProgressDialog.show();
		}

		@Override
		protected Void doInBackground(Void... voids) {
			// A recycled bitmap is skipped, which leaves isSaved false and shows the failure
			// message.
			if (!display.isRecycled()) {
				display = cropTransparentArea(display);
				// Creates the image_path folder under external storage if it is missing.
				file.getParentFile().mkdirs();
				FileOutputStream fileOutputStream = null;
				try {
					fileOutputStream = new FileOutputStream(
							file);
					// PNG is lossless, so the quality value 90 has no effect.
					display.compress(Bitmap.CompressFormat.PNG, 90,
							fileOutputStream);
					fileOutputStream.flush();
					fileOutputStream.close();
					isSaved = true;
				} catch (Exception exc) {
					exc.printStackTrace();
					isSaved = false;
				} finally {
					try {
						if (fileOutputStream != null) {
							fileOutputStream.close();
						}
					} catch (IOException e) {
					}
				}
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void unused) {
			mProgressDialog.dismiss();
			if (isSaved) {
				if (AdMobManager.isReady(getApplication())){
		        	AdMobManager.show();
		        }
				Toast.makeText(EditScreen.this,
						"Collage Saved Successfully. Can be viewed and shared from View Creations.", Toast.LENGTH_LONG).show();
			} else {
				Toast.makeText(EditScreen.this,
						"Unable to save Frame. Please Check Disk Space.",Toast.LENGTH_LONG).show();
			}
			// The saved bitmap is recycled only after the result message, once nothing else reads
			// it.
			if (display != null) {
				display.recycle();
				display = null;
			}
			super.onPostExecute(unused);
		}
	}

	public static String getCurrentImageName() {
		// Names the file by the current local time to the second, fourteen digits plus .png; two
		// saves in the same second get the same name.
		DateFormat createdDateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
		Date date = new Date();
		return createdDateFormat.format(date) + ".png";
	}

	private Bitmap cropTransparentArea(Bitmap base) {
		// Finds the smallest rectangle holding every pixel whose ARGB value isn't 0, so only
		// transparent black counts as empty, and cuts the bitmap to it.
		int startX, startY, endX, endY;

		startX = base.getWidth();
		startY = base.getHeight();
		endX = endY = 0;

		for (int x = 0; x < base.getWidth(); x++) {
			for (int y = 0; y < base.getHeight(); y++) {
				int pixel = base.getPixel(x, y);
				if (pixel != 0) {
					if (startY > y)
						startY = y;
					if (endY < y)
						endY = y;
					if (startX > x)
						startX = x;
					if (endX < x)
						endX = x;
				}
			}
		}

		// E.g. if only pixels with x from 10 to 20 and y from 5 to 9 are set, the result is 11 by
		// 5 taken from (10, 5). If no pixel is set, startX stays at the width and endX at 0, so
		// the width is 0 or less and the bitmap is returned uncropped.
		int width = endX - startX + 1;
		int height = endY - startY + 1;

		if (width > 0 && height > 0) {
			return Bitmap.createBitmap(base, startX, startY, width,
					height);
		} else {
			return base;
		}
	}

	@Override
	protected void onDestroy() {
		// Resets the text name, color, font face and size settings, so the text dialog starts from
		// its defaults next time.
		PreferenceUtil.setName(EditScreen.this, "Examplesoft");
		PreferenceUtil.setFontColor(this, Color.WHITE);
		PreferenceUtil.setFontFaceSpinnerPosition(this, 0);
		PreferenceUtil.setFontSizeSpinnerPosition(this, 0);
		super.onDestroy();
	}

	/**
	 * Rebuilds the background with its transparent holes. In edit mode it applies a pending resize
	 * or shape change to the double-tapped area; otherwise it checks and appends a new area.
	 * Either way it punches every area into a copy of mOriginalBitmap, and a null result means a
	 * new area was rejected.
	 */
	private class TransparentCreatorAsync extends
			AsyncTask<Integer, Integer, Bitmap> {

		ProgressDialog dialog;

		@Override
		protected void onPreExecute() {
			dialog = new ProgressDialog(EditScreen.this);
			dialog.setCancelable(false);
			// The message depends on whether a delete started this run; the flag is cleared as
			// soon as it is read.
			if (isImageDeleted) {
				dialog.setMessage("Transparent area deleting...");
				isImageDeleted = false;
			} else {
				dialog.setMessage("Transparency Creating...");
			}
			dialog.show();
			super.onPreExecute();
		}

		@Override
		protected Bitmap doInBackground(Integer... params) {
			float outerRadius;
			float innerRadius;
			if (isEditTransparentArea) {
				// The radius is split 30/70 into outer and inner parts; e.g. radiusSize 120 gives
				// 36 and 84, and a 240 by 240 square around the double-tapped centre.
				outerRadius = radiusSize * 0.3f;
				innerRadius = radiusSize * 0.7f;

				rectShapeDest = new RectF((int) (mDoubleTapTouchPoint.getX() - (outerRadius + innerRadius)),
										  (int) (mDoubleTapTouchPoint.getY() - (outerRadius + innerRadius)),
										  (int) (mDoubleTapTouchPoint.getX() + (outerRadius + innerRadius)),
										  (int) (mDoubleTapTouchPoint.getY() + (outerRadius + innerRadius)));
			} else {
				// New areas use the saved radius; with 144 the parts are 43.2 and 100.8, and the
				// square is 288 pixels wide.
				outerRadius = PreferenceUtil.getRadiusSize(EditScreen.this) * 0.3f;
				innerRadius = PreferenceUtil.getRadiusSize(EditScreen.this) * 0.7f;

				rectShapeDest = new RectF(
						(int) (mLongPressTouchPoint.getX() - (outerRadius + innerRadius)),
						(int) (mLongPressTouchPoint.getY() - (outerRadius + innerRadius)),
						(int) (mLongPressTouchPoint.getX() + (outerRadius + innerRadius)),
						(int) (mLongPressTouchPoint.getY() + (outerRadius + innerRadius)));
			}

			
			Bitmap mBmpTemp;
			if (isEditTransparentArea) {
				mBmpTemp = mOriginalBitmap.copy(mOriginalBitmap.getConfig(),true);
				if (isShapeEnlarge) {
					isShapeEnlarge = false;
					for (int i = 0; i < mRectShapeDestination.size(); i++) {
						if (mRectShapeDestination.get(i).contains(mDoubleTapTouchPoint.getX(), mDoubleTapTouchPoint.getY())) {
							float left = mRectShapeDestination.get(i).left;
							float top = mRectShapeDestination.get(i).top;
							// The old centre is kept so the resized square can be moved back onto
							// it; the bounds above were truncated to whole pixels, and offsetTo
							// recentres them exactly.
							float cX = mRectShapeDestination.get(i).centerX();
							float cY = mRectShapeDestination.get(i).centerY();
							mRectShapeDestination.get(i).set(rectShapeDest.left,
											rectShapeDest.top, rectShapeDest.right,
											rectShapeDest.bottom);
							float w = mRectShapeDestination.get(i).width();
							float h = mRectShapeDestination.get(i).height();
							mRectShapeDestination.get(i).offsetTo(cX - (w / 2),
									cY - (h / 2));
							
							// A photo in the area is reloaded at the new bounds, taking its path
							// from imagePath at the area's index; onDoneChangeClick already
							// removed the old photo object.
							if (isImageAdded) {
								updateImage(imagePath.get(i), mRectShapeDestination.get(i));
							}

							// The new radius parts are stored so later rebuilds and the radius
							// slider use them.
							outerRadiusList.set(i, outerRadius);
							innerradiusList.set(i, innerRadius);
						}
					}
				}

				// isShapeChange stays set until the radius slider clears it, so later rebuilds in
				// edit mode also write mShapeResId to the double-tapped area.
				if (isShapeChange) {
					for (int i = 0; i < mRectShapeDestination.size(); i++) {
						if (mRectShapeDestination.get(i).contains(mDoubleTapTouchPoint.getX(), mDoubleTapTouchPoint.getY())) {
							shapeidList.set(i, mShapeResId);
						}
					}
				}

				// Every area is punched with its own shape and radius, at its rect's centre
				// truncated to whole pixels.
				for (int i = 0; i < mRectShapeDestination.size(); i++) {
					cx = (int) mRectShapeDestination.get(i).centerX();
					cy = (int) mRectShapeDestination.get(i).centerY();
					mBmpTemp = TransparentCreatorUtil.getPngWithTransparentShape(EditScreen.this.getBaseContext(), cx, cy,
							mBmpTemp, shapeidList.get(i), displayWidth,displayHeight, outerRadiusList.get(i), innerradiusList.get(i));
				}
			} else {
				mBmpTemp = mOriginalBitmap.copy(mOriginalBitmap.getConfig(),true);
				// The new square must lie wholly inside the view.
				RectF rectCompleteImageDest = new RectF(0f, 0f, drawView.getWidth(), drawView.getHeight());

				for (int i = 0; i < mRectShapeDestination.size(); i++) {
					// A new area may not overlap any existing one. intersect changes rectShapeDest
					// only when it returns true, and then the task returns null, so an accepted
					// area keeps its bounds.
					if (rectShapeDest.intersect(mRectShapeDestination.get(i)) ||
							rectShapeDest.intersects(mRectShapeDestination.get(i).left, mRectShapeDestination.get(i).top, mRectShapeDestination.get(i).right, mRectShapeDestination.get(i).bottom)) {
						isBoundaryDetected = false;
						isOtherRectDetected = true;
						return null;
					}
				}
				if (rectCompleteImageDest.contains(rectShapeDest)) {

					// The area is appended to all four lists at the same index before punching, so
					// the loop below includes it.
					mRectShapeDestination.add(rectShapeDest);
					shapeidList.add(mShapeResId);
					outerRadiusList.add(outerRadius);
					innerradiusList.add(innerRadius);
					for (int i = 0; i < mRectShapeDestination.size(); i++) {
						cx = (int) mRectShapeDestination.get(i).centerX();
						cy = (int) mRectShapeDestination.get(i).centerY();
						mBmpTemp = TransparentCreatorUtil.getPngWithTransparentShape(EditScreen.this.getBaseContext(), cx, cy,
								mBmpTemp, shapeidList.get(i), displayWidth,displayHeight, outerRadiusList.get(i), innerradiusList.get(i));
					}
					// cx and cy end at the new area's centre, where onPostExecute puts its
					// add-photo button.
					cx = (int) rectShapeDest.centerX();
					cy = (int) rectShapeDest.centerY();
				} else {
					isBoundaryDetected = true;
					isOtherRectDetected = false;
					return null;
				}
			}

			return mBmpTemp;
		}

		@Override
		protected void onPostExecute(Bitmap result) {
			// result is null only when a new area was rejected; the flags set in doInBackground
			// pick the message.
			if (result != null) {
				drawView.setBitmap(result);
				drawView.invalidate();
				dialog.dismiss();
			} else {
				if (isBoundaryDetected) {
					Toast.makeText(EditScreen.this,"Too Close to Screen Boundry !!",Toast.LENGTH_SHORT).show();
					isBoundaryDetected = false;
				} else if (isOtherRectDetected) {
					Toast.makeText(EditScreen.this,"Too Close to other Transparent area !!",Toast.LENGTH_SHORT).show();
					isOtherRectDetected = false;
				}
				dialog.dismiss();
				return;
			}
			dialog.dismiss();

			// Only a newly created area gets an add-photo button, and only once a background
			// picture has loaded. The button image is shrunk to at most a tenth of the area's
			// width, e.g. 28 pixels for a 288-pixel area.
			if (!isEditTransparentArea && mBmpGallery != null) {
				int width = (int) rectShapeDest.width();
				Bitmap bg_btn = getBitmap(R.drawable.btn_addphoto_normal, false);
				if (bg_btn.getWidth() > width * 0.1f) {
					bg_btn = ScalingUtilities.createScaledBitmap(bg_btn, (int) (width * 0.1f),
									(int) (width * 0.1f), ScalingUtilities.ScalingLogic.FIT);
				}
				point.x = cx;
				point.y = cy;
				drawView.isButtonNotSet = true;
				drawView.addButtons(bg_btn, point);

			}
			super.onPostExecute(result);
		}
	}

	public void onCircleClick(final View v) {
		// Choosing the shape that the double-tapped area already has does nothing. Otherwise the
		// new shape is applied to that area and is also used for areas created later.
		if (getDoubleTappedAreaShape() != R.drawable.circle) {
			// isShapeEnlarge is cleared so this rebuild only changes the shape and keeps the size.
			isShapeEnlarge = false;
			isEditTransparentArea = true;
			isShapeChange = true;
			mShapeResId = R.drawable.circle;
			layoutShapeselection.setVisibility(View.GONE);
			new TransparentCreatorAsync().execute();
		}
	}

	public void onHeartClick(final View v) {
		// Same steps as onCircleClick, with the heart shape.
		if (getDoubleTappedAreaShape() != R.drawable.heart) {
			isShapeEnlarge = false;
			isShapeChange = true;
			mShapeResId = R.drawable.heart;
			isEditTransparentArea = true;
			layoutShapeselection.setVisibility(View.GONE);
			new TransparentCreatorAsync().execute();
		}
	}
	
	public void onStarClick(final View v) {
		// Same steps as onCircleClick, with the star shape.
		if (getDoubleTappedAreaShape() != R.drawable.star) {
			isShapeEnlarge = false;
			isShapeChange = true;
			mShapeResId = R.drawable.star;
			isEditTransparentArea = true;
			layoutShapeselection.setVisibility(View.GONE);
			new TransparentCreatorAsync().execute();
		}
	}

	public void onRectangleClick(final View v) {
		// Same steps as onCircleClick, with the rectangle shape.
		if (getDoubleTappedAreaShape() != R.drawable.rectangle) {
			isShapeEnlarge = false;
			isShapeChange = true;
			mShapeResId = R.drawable.rectangle;
			isEditTransparentArea = true;
			layoutShapeselection.setVisibility(View.GONE);
			new TransparentCreatorAsync().execute();
		}
	}

	/** The shape of the double-tapped area, or the selected shape when no area holds the point. */
	private int getDoubleTappedAreaShape() {
		for (int i = 0; i < mRectShapeDestination.size(); i++) {
			if (mRectShapeDestination.get(i).contains(mDoubleTapTouchPoint.getX(), mDoubleTapTouchPoint.getY())) {
				return shapeidList.get(i);
			}
		}
		return mShapeResId;
	}

	private void showPhotoSelectDialog() {
		// Asks any app that can pick an image to return one; the result arrives in
		// onActivityResult under REQUEST_GALLERY_IMAGE.
		Intent galIntent = new Intent(Intent.ACTION_PICK);
		galIntent.setType("image/*");
		startActivityForResult(galIntent, REQUEST_GALLERY_IMAGE);
	}

	private Bitmap getBitmap(final int resourceID, final boolean scaled) {
		// Decodes a drawable as RGB_565 with dithering; scaled decides whether the decoder applies
		// density scaling. Returns null if decoding throws.
		Bitmap bmp = null;
		try {
			BitmapFactory.Options opts = new BitmapFactory.Options();
			opts.inDither = true;
			opts.inPreferredConfig = Bitmap.Config.RGB_565;
			opts.inScaled = scaled;
			bmp = BitmapFactory.decodeResource(getResources(), resourceID, opts);
		} catch (Exception e) {
		}
		return bmp;
	}

	@Deprecated
	@SuppressLint("NewApi")
	private static Point getDisplaySize(final Display display) {
		// Reads the display size into a new Point, and falls back to getWidth and getHeight where
		// Display.getSize doesn't exist and the call throws NoSuchMethodError.
		Point point = new Point();
		try {
			display.getSize(point);
		} catch (java.lang.NoSuchMethodError ignore) {
			point.x = display.getWidth();
			point.y = display.getHeight();
		}
		return point;
	}

	@Override
	protected void onActivityResult(final int requestCode, final int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Handles only gallery picks that returned a URI: the URI is turned into a file path, and
		// the photo is loaded into an area on a background task.
		switch (requestCode) {

		case REQUEST_GALLERY_IMAGE:
			if (resultCode == RESULT_OK && data.getData() != null) {
				String mStringImagePath = getPath(EditScreen.this, data.getData());
				if (mStringImagePath != null) {
					new AsyncTask<String, Integer, Boolean>() {
						ProgressDialog pdDialog;

						@Override
						protected void onPreExecute() {
							pdDialog = new ProgressDialog(EditScreen.this);
							pdDialog.setMessage("loading picture in frame");
							pdDialog.setCancelable(false);
							pdDialog.show();
						}

						@Override
						protected Boolean doInBackground(String... imagePath) {
							int index = 0;
							// The path is appended before the search, so index ends at the last
							// equal entry, which is the new one. The photo therefore goes into the
							// area at that position in mRectShapeDestination. A photo that can't be
							// loaded takes its path out again, so the area stays empty.
							EditScreen.this.imagePath.add(imagePath[0]);
							for (int i = 0; i < EditScreen.this.imagePath
									.size(); i++) {
								if (EditScreen.this.imagePath.get(i).equals(
										imagePath[0])) {
									index = i;
								}
							}
							if (!addImageToArea(imagePath[0], index)) {
								EditScreen.this.imagePath.remove(index);
								return false;
							}
							return true;

						}

						@Override
						protected void onPostExecute(Boolean result) {
							pdDialog.dismiss();
							// The view is redrawn whether or not the photo loaded.
							EditScreen.this.drawView.invalidate();
							if (!result) {
								Toast.makeText(
										EditScreen.this,
										getString(R.string.image_cannot_loaded),
										Toast.LENGTH_LONG).show();
							}
						};
					}.execute(mStringImagePath);
				} else {
					Toast.makeText(getApplicationContext(),
							"Unable to load!!!!!!", Toast.LENGTH_LONG).show();
				}
			}
			break;
		}
	}

	private boolean addImageToArea(final String url, final int index) {
		// Builds a clipped, borderless Image from the photo, requested from BitmapUtil at 500 by
		// 500, and places it at the area's bounds. Its original rect is set from those bounds,
		// which a later double tap compares with equals to link the photo back to its area. On
		// success it removes the last pressed add-photo button; a photo that can't be decoded
		// returns false.
		Bitmap mbitmap = BitmapUtil.getBitmap(this, url,500, 500);
		// A copy is shifted by the top-left of drawView.dest, so the stored area bounds don't
		// move.
		RectF points = new RectF(mRectShapeDestination.get(index));
		points.offset(drawView.dest.left, drawView.dest.top);
		if (mbitmap == null) {
			return false;
		}
		Resources res = getResources();
		Image img = new Image(mbitmap, res);
		img.setOriginalRect(mRectShapeDestination.get(index));
		img.setUrl(url);
		img.setClipping(true);
		img.setBorder(false);
		drawView.init(img);
		drawView.loadImages(getBaseContext(), points);
		drawView.removeUnusedButton(posButton);
		return true;
	}

	private boolean updateImage(final String url, final RectF rect) {
		// Works like addImageToArea, but decodes at half the size held in point and leaves the
		// buttons alone; it reloads a photo after its area is resized.
		Bitmap mbitmap = BitmapUtil.getBitmap(this, url, point.x / 2, point.y / 2);
		RectF points = new RectF(rect);
		points.offset(drawView.dest.left, drawView.dest.top);
		if (mbitmap == null) {
			return false;
		}
		Resources res = getResources();
		Image img = new Image(mbitmap, res);
		img.setOriginalRect(rect);
		img.setUrl(url);
		img.setClipping(true);
		img.setBorder(false);
		drawView.init(img);
		drawView.loadImages(getBaseContext(), points);
		return true;
	}

	public String getPath(final Context context, final Uri contentUri) {
		Cursor cursor = null;
		try {
			// Looks up the file path for a media URI through the MediaStore DATA column of the
			// first row.
			String[] proj = { MediaStore.Images.Media.DATA };
			cursor = context.getContentResolver().query(contentUri, proj, null, null, null);
			// A provider that gives no cursor or no DATA column gives no path, which the caller
			// reports. The cursor is closed in every case.
			if (cursor == null || cursor.getColumnIndex(proj[0]) < 0) {
				return null;
			}
			int index = cursor.getColumnIndexOrThrow(proj[0]);
			cursor.moveToFirst();
			return cursor.getString(index);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}
}
