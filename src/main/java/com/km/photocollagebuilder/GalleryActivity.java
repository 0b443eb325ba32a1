/*
 * Shows the PNG files saved in a directory under external storage (path from the image_path
 * string) as a grid, newest first, and opens ImageDisplayScreen for the tapped file. Each onResume
 * checks that the directory exists, then runs getData on an AsyncTask background thread to rebuild
 * imageItems. onPostExecute then runs on the UI thread and either builds a GridViewAdapter over
 * that list and wires item clicks, or shows the warning text when no files were found. Because the
 * list reloads on every resume, a file deleted in ImageDisplayScreen is gone when the user comes
 * back here.
 */
package com.km.photocollagebuilder;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.dexati.adclient.AdMobManager;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.km.photocollagebuilder.adapter.GridViewAdapter;
import com.km.photocollagebuilder.bean.ImageItem;

import java.io.File;
import java.io.FilenameFilter;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;

public class GalleryActivity extends Activity {
	private static final String TAG = "KM";
	private GridView gridView;
	private GridViewAdapter customGridAdapter;
	/**
	 * Written by getData on the background thread and read by onPostExecute once that thread is
	 * done; getData assigns a new list on each call.
	 */
	private ArrayList<ImageItem> imageItems = new ArrayList<ImageItem>();
	private TextView warn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layoutgrid);
		gridView = (GridView) findViewById(R.id.gridView);
		warn = (TextView) findViewById(R.id.textWarn);
		// Hidden until onResume or getData knows whether there is anything to show.
		warn.setVisibility(View.GONE);

		// Get the Tracker for this application
		Tracker t = ((ApplicationController) this
				.getApplication()).getTracker();
		t.setScreenName("GalleryActivity");
		// Send a screen view to your Google Analytics account
		t.send(new HitBuilders.AppViewBuilder().build());
		// AdMobManager.show is only called when isReady returns true for the application.
		if (AdMobManager.isReady(getApplication())) {
			AdMobManager.show();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// When AdMobManager is ready, back calls show, finishes, and returns true so the default
		// back handling is skipped; otherwise super handles the key as usual.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (AdMobManager.isReady(getApplication())) {
				AdMobManager.show();
				this.finish();
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	// Loads the saved PNG images, newest first, labelled by the date in their file names
	private void getData() {

		// A new list each time, so every load starts empty and never keeps entries from an earlier
		// scan.
		imageItems = new ArrayList<ImageItem>();
		final String dir = Environment.getExternalStorageDirectory().toString()
				+ getString(R.string.image_path);

		File file = new File(dir);
		if (file.exists()) {

			File[] files = file.listFiles(new FilenameFilter() {
				@Override
				public boolean accept(File file, String name) {
					// The name is lowercased first, so ".PNG" and ".Png" match as well.
					return name.toLowerCase().endsWith(".png");
				}
			});
			// listFiles returns null when the path cannot be listed; the list then stays empty and
			// onPostExecute shows the warning.
			if (files != null) {
				Arrays.sort(files, new Comparator<File>() {
					@Override
					public int compare(File object1, File object2) {
						// Comparing object2 to object1 reverses the order: a file with
						// lastModified 200 sorts before one with 100.
						return Long.valueOf(object2.lastModified()).compareTo(
								object1.lastModified());
					}
				});

				for (int i = 0; i < files.length; i++) {
					SimpleDateFormat sdf = new SimpleDateFormat(
							"MMM dd hh:mm aaa");
					DateFormat yyyyMMdd = new SimpleDateFormat(
							"yyyyMMddHHmmss");
					// The filter guarantees a ".png" suffix, so lastIndexOf(".") is never -1 here;
					// "x.png" becomes "x".
					String strname = files[i].getName().substring(0,
							files[i].getName().lastIndexOf("."));
					try {
						// A 14-digit yyyyMMddHHmmss name becomes month abbreviation, day, 12-hour
						// time and AM/PM marker; on ParseException the bare name stays as the
						// label.
						strname = sdf.format(yyyyMMdd.parse(strname));
					} catch (ParseException e) {
					}

					imageItems.add(new ImageItem(strname, files[i]
							.getAbsolutePath()));
				}
			}
		} else {
			// A missing directory leaves imageItems empty and shows the warning.
			warn.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Same directory that getData scans; checking it here avoids starting the task at all.
		final String dir = Environment.getExternalStorageDirectory().toString()
				+ getString(R.string.image_path);

		File file = new File(dir);
		if (file.exists()) {
			new AsyncTask<Void, Void, Void>() {
				@Override
				protected Void doInBackground(Void... params) {
					// preparing data takes time
					getData();
					return null;
				}

				@Override
				protected void onPostExecute(Void result) {
					// An empty result, including an empty or unreadable directory, hides the grid
					// and shows the warning.
					if (imageItems.size() > 0) {
						warn.setVisibility(View.GONE);
						gridView.setVisibility(View.VISIBLE);
						customGridAdapter = new GridViewAdapter(
								GalleryActivity.this, R.layout.row_grid,
								imageItems);
						gridView.setAdapter(customGridAdapter);

						gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

							@Override
							public void onItemClick(AdapterView<?> parent,
									View view, int position, long id) {

								// The absolute path goes in the "imgPath" extra, the key that
								// ImageDisplayScreen reads.
								Intent i = new Intent(GalleryActivity.this,
										ImageDisplayScreen.class);
								// position indexes the adapter's list, which is what the grid
								// shows; a reload fills a new imageItems on another thread.
								i.putExtra("imgPath", customGridAdapter.getItem(position)
										.getImagePath());
								startActivity(i);
							}
						});
					} else {
						gridView.setVisibility(View.GONE);
						warn.setVisibility(View.VISIBLE);
					}
					super.onPostExecute(result);
				}
			}.execute();
		} else {
			// Without the directory, no task runs and only the warning is visible.
			warn.setVisibility(View.VISIBLE);
			gridView.setVisibility(View.GONE);
		}

	}

}
