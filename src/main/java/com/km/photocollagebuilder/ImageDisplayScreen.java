/*
 * Shows one saved image whose absolute path arrives in the "imgPath" extra, decoded by
 * BitmapUtil.getBitmapFromUri at the screen size that getMetrics computes. onCreate must call
 * getMetrics before decoding because displayWidth and displayHeight are inputs to that call.
 * onResume checks the files again each time: it finishes if the save directory is gone; otherwise
 * it shows either the image with the delete and share buttons or a warning text. onShare and
 * onDelete take a View so they can serve as click handlers; onDelete removes the file only after
 * the user confirms.
 */
package com.km.photocollagebuilder;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dexati.adclient.AdMobManager;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.km.photocollagebuilder.util.BitmapUtil;

import java.io.File;

public class ImageDisplayScreen extends Activity {
	private static final String TAG = "KM";
	private ImageView imageView;
	Bitmap mBmpImage;
	String imagePath;
	private TextView warn;
	private ImageView lowdelete, lowshare;
	/**
	 * Set by getMetrics; in portrait the width is the shorter screen side and the height the
	 * longer one.
	 */
	private int displayHeight;
	private int displayWidth;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_image_display_screen);

		// Has to run before the decode below, which reads displayWidth and displayHeight.
		getMetrics(getResources());

		warn = (TextView) findViewById(R.id.textWarn);
		imageView = (ImageView) findViewById(R.id.imageview_showimage);
		lowdelete = (ImageView) findViewById(R.id.lowdelete);
		lowshare = (ImageView) findViewById(R.id.lowshare);

		Intent intent = getIntent();
		imagePath = intent.getStringExtra("imgPath");

		try {
			mBmpImage = BitmapUtil.getBitmapFromUri(this, displayWidth,
					displayHeight, true, null, imagePath);
		} catch (OutOfMemoryError ex) {
			if (mBmpImage != null) {
				mBmpImage.recycle();
				mBmpImage = null;
				System.gc();
			}
		}
		imageView.setImageBitmap(mBmpImage);
		imageView.invalidate();

		// Get the Tracker for this application
		Tracker t = ((ApplicationController) this
				.getApplication()).getTracker();
		t.setScreenName("ImageDisplayScreen");
		// Send a screen view to your Google Analytics account
		t.send(new HitBuilders.AppViewBuilder().build());
		if (AdMobManager.isReady(getApplication())) {
			AdMobManager.show();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (AdMobManager.isReady(getApplication())) {
				AdMobManager.show();
				this.finish();
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onResume() {
		super.onResume();
		final String dir = Environment.getExternalStorageDirectory().toString()
				+ getString(R.string.image_path);

		File file = new File(dir);
		// If the whole save directory is gone, the screen closes instead of showing the
		// missing-file warning.
		if (file.exists()) {
			File imgFile = new File(imagePath);
			if (imgFile.exists()) {
				warn.setVisibility(View.GONE);
				imageView.setVisibility(View.VISIBLE);
				lowdelete.setVisibility(View.VISIBLE);
				lowshare.setVisibility(View.VISIBLE);

			} else {
				// The delete and share buttons are hidden too, so they cannot act on a file that
				// no longer exists.
				warn.setText("This Image is no longer Available !!");
				warn.setVisibility(View.VISIBLE);
				imageView.setVisibility(View.GONE);
				lowdelete.setVisibility(View.GONE);
				lowshare.setVisibility(View.GONE);
			}
		} else {
			finish();
		}

	}

	/**
	 * Uses min/max so the result follows the configured orientation whichever way widthPixels is
	 * reported: a 1080x1920 screen gives width 1920 and height 1080 in landscape, and width 1080
	 * and height 1920 otherwise.
	 */
	private void getMetrics(Resources res) {
		// screen width and height for the current orientation
		DisplayMetrics dm = res.getDisplayMetrics();

		if (res.getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			displayWidth = Math.max(dm.widthPixels, dm.heightPixels);
		} else {
			displayWidth = Math.min(dm.widthPixels, dm.heightPixels);
		}

		if (res.getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			displayHeight = Math.min(dm.widthPixels, dm.heightPixels);
		} else {
			displayHeight = Math.max(dm.widthPixels, dm.heightPixels);
		}
	}

	public void onShare(View view) {
		try {
			Intent share = new Intent(Intent.ACTION_SEND);
			// The PNG is sent as a file Uri in EXTRA_STREAM, through a chooser titled "My Photo".
			share.setType("image/png");
			share.putExtra(Intent.EXTRA_STREAM,
					Uri.fromFile(new File(imagePath)));
			startActivity(Intent.createChooser(share, "My Photo"));
		} catch (Exception e) {
			Log.v(TAG, "Error sharing photo");
		}
	}

	public void onDelete(View view) {

		// Nothing is deleted until "Yes" is pressed; "No" has a null listener, so the dialog just
		// closes.
		new AlertDialog.Builder(this)
				.setIcon(android.R.drawable.ic_dialog_alert)
				.setTitle("Delete File ?")
				.setMessage("Are you sure to delete Your Creation permanently ?")
				.setPositiveButton("Yes",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								File f = new File(imagePath);
								boolean deleted = f.delete();
								// The toast appears only when File.delete returns true.
								if (deleted)
									Toast.makeText(ImageDisplayScreen.this,
											"Creation deleted.",
											Toast.LENGTH_SHORT).show();
								// Finishes whether or not the delete worked; GalleryActivity
								// reloads its list in onResume.
								finish();
							}

						}).setNegativeButton("No", null).show();

	}

}
