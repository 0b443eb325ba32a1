/*
 * Hosts two panels, LocalPhotosView and RemotePhotosView, each built over its own RelativeLayout
 * from activity_tab, and switches between them with onClickLocalPhoto and onClickRemotePhoto. Each
 * switch also restyles both tab buttons: the shown panel's button gets its select background and
 * white text, and the other gets its normal background and the dark color. Each handler acts as a
 * toggle based on whether its own layout is currently shown. onDestroy empties the ImageLoader
 * disk and memory caches.
 */
package com.km.photocollagebuilder;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.dexati.adclient.AdMobManager;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.km.photocollagebuilder.view.LocalPhotosView;
import com.km.photocollagebuilder.view.RemotePhotosView;
import com.nostra13.universalimageloader.core.ImageLoader;

public class TabActivity extends Activity {

	/**
	 * Set to each new instance in onCreate, so it holds the most recently created TabActivity.
	 */
	public static Activity mTabActivity;

	private LocalPhotosView mLocalPhoto;
	private RemotePhotosView mRemotePhoto;
	private RelativeLayout mRelativeLayoutLocalPhotos;
	private RelativeLayout mRelativeLayoutRemotePhotos;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_tab);

		mTabActivity = this;

		mRelativeLayoutLocalPhotos = (RelativeLayout) findViewById(R.id.layout_local_photo);
		mRelativeLayoutRemotePhotos = (RelativeLayout) findViewById(R.id.layout_remote_photo);

		// Each view receives the activity and its own container layout.
		mLocalPhoto = new LocalPhotosView(this, mRelativeLayoutLocalPhotos);
		mRemotePhoto = new RemotePhotosView(this, mRelativeLayoutRemotePhotos);

		// Get the Tracker for this application
		Tracker t = ((ApplicationController) this
				.getApplication()).getTracker();
		t.setScreenName("TabActivity");
		// Send a screen view to your Google Analytics account
		t.send(new HitBuilders.AppViewBuilder().build());
		// AdMobManager.show is called only when isReady returns true; the back key below follows
		// the same rule as the other screens.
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


	public void onClickLocalPhoto(View v) {
		// isShown is true only when the layout and all its ancestors are visible; tapping this
		// button while the local panel is shown switches to the remote one.
		if (mRelativeLayoutLocalPhotos.isShown()) {
			mRemotePhoto.setVisibility(true);
			mLocalPhoto.setVisibility(false);
			findViewById(R.id.button_local_photo)
					.setBackgroundResource(R.drawable.btn_local_photo_normal_1);
			findViewById(R.id.button_remote_photo)
					.setBackgroundResource(R.drawable.btn_remote_photo_select_1);
			((Button) findViewById(R.id.button_local_photo))
					.setTextColor(getResources().getColor(R.color.dark));
			((Button) findViewById(R.id.button_remote_photo))
					.setTextColor(Color.WHITE);
		} else {
			mLocalPhoto.setVisibility(true);
			mRemotePhoto.setVisibility(false);
			findViewById(R.id.button_local_photo)
					.setBackgroundResource(R.drawable.btn_local_photo_select_1);
			findViewById(R.id.button_remote_photo)
					.setBackgroundResource(R.drawable.btn_remote_photo_normal_1);
			((Button) findViewById(R.id.button_local_photo))
					.setTextColor(Color.WHITE);
			((Button) findViewById(R.id.button_remote_photo))
					.setTextColor(getResources().getColor(R.color.dark));
		}
	}

	public void onClickRemotePhoto(View v) {
		// refreshNetwork runs before the toggle on every tap, whichever way the panels then
		// switch.
		if (mRemotePhoto.isNetworkAvailable()) {
			mRemotePhoto.refreshNetwork();
		}
		mRemotePhoto.refreshNetwork();
		// As with the local button, tapping while the remote panel is shown switches back to the
		// local one.
		if (mRelativeLayoutRemotePhotos.isShown()) {
			mRemotePhoto.setVisibility(false);
			mLocalPhoto.setVisibility(true);
			findViewById(R.id.button_remote_photo)
					.setBackgroundResource(R.drawable.btn_remote_photo_normal_1);
			findViewById(R.id.button_local_photo)
					.setBackgroundResource(R.drawable.btn_local_photo_select_1);
			((Button) findViewById(R.id.button_local_photo))
					.setTextColor(Color.WHITE);
			((Button) findViewById(R.id.button_remote_photo))
					.setTextColor(getResources().getColor(R.color.dark));

		} else {
			mLocalPhoto.setVisibility(false);
			mRemotePhoto.setVisibility(true);
			findViewById(R.id.button_remote_photo)
					.setBackgroundResource(R.drawable.btn_remote_photo_select_1);
			findViewById(R.id.button_local_photo)
					.setBackgroundResource(R.drawable.btn_local_photo_normal_1);

			((Button) findViewById(R.id.button_local_photo))
					.setTextColor(getResources().getColor(R.color.dark));
			((Button) findViewById(R.id.button_remote_photo))
					.setTextColor(Color.WHITE);
		}
	}

	@Override
	protected void onDestroy() {
		// ImageLoader.getInstance() is a process-wide singleton, so this clears cached images for
		// every user of it, and later loads must fetch them again.
		ImageLoader.getInstance().clearDiskCache();
		ImageLoader.getInstance().clearMemoryCache();
		super.onDestroy();

	}

}
