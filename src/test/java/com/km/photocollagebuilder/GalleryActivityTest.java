/*
 * Tests GalleryActivity's grid of saved collages and ImageDisplayScreen's view, share and delete.
 * Both read the folder named by R.string.image_path under external storage. save writes a solid 60
 * by 80 PNG there with a set modification time, so the test controls the listing order. Async
 * tasks are held in setUp, so a listing appears only after flush, and tests call it explicitly.
 */
package com.km.photocollagebuilder;

import static com.km.photocollagebuilder.TestHelper.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;


import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

@RunWith(RobolectricTestRunner.class)
public class GalleryActivityTest {

	File dir;

	@Before
	public void setUp() {
		holdAsyncTasks();
		dir = new File(Environment.getExternalStorageDirectory(),
				RuntimeEnvironment.getApplication().getString(R.string.image_path));
	}

	File save(String name, long modified, int color) throws IOException {
		dir.mkdirs();
		File file = new File(dir, name);
		Bitmap bitmap = Bitmap.createBitmap(60, 80, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(color);
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		// The modification time, not the name, decides the newest-first order.
		file.setLastModified(modified);
		return file;
	}

	static int pixel(ImageView view) {
		return ((BitmapDrawable) view.getDrawable()).getBitmap().getPixel(5, 5);
	}

	@Test
	public void creationsNewestFirstLabelledByTheirDateAndATapOpensOne() throws IOException {
		// The modification times order the files as green newest, then notes.png, then red.
		// notes.txt is left out because it is not a PNG.
		save("20140315093005.png", 1_000_000_000_000L, Color.RED);
		File newest = save("20150101120000.png", 1_300_000_000_000L, Color.GREEN);
		save("notes.png", 1_200_000_000_000L, Color.BLUE);
		new File(dir, "notes.txt").createNewFile();
		ActivityController<GalleryActivity> controller = Robolectric.buildActivity(GalleryActivity.class).setup();
		GalleryActivity activity = controller.get();
		flush();
		GridView grid = activity.findViewById(R.id.gridView);
		assertEquals(View.GONE, activity.findViewById(R.id.textWarn).getVisibility());
		assertEquals(3, grid.getAdapter().getCount());
		// A name of 14 digits such as 20150101120000 is shown as "Jan 01 12:00 PM". Any other name
		// is shown without its extension.
		String[] titles = {"Jan 01 12:00 PM", "notes", "Mar 15 09:30 AM"};
		for (int i = 0; i < 3; i++) {
			View cell = grid.getAdapter().getView(i, null, grid);
			assertEquals(titles[i], ((TextView) cell.findViewById(R.id.item_text)).getText());
		}
		View first = grid.getAdapter().getView(0, null, grid);
		// The newest file's cell shows its green picture.
		assertEquals(Color.GREEN, pixel(first.findViewById(R.id.item_image)));

		// Position 0 is the newest file, and its absolute path is passed as imgPath.
		grid.performItemClick(null, 0, 0);
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(ImageDisplayScreen.class.getName(), intent.getComponent().getClassName());
		assertEquals(newest.getAbsolutePath(), intent.getStringExtra("imgPath"));

		// Back after a new save: until the reload is shown, a tap opens what the grid shows.
		File newer = save("20160101120000.png", 1_400_000_000_000L, Color.BLUE);
		// Resuming starts a reload.
		controller.pause().resume();
		// Runs the reload's background work only; the grid is not updated until flush.
		executor.runAll();
		grid.performItemClick(null, 0, 0);
		// Before the flush, position 0 still opens the file the grid shows.
		assertEquals(newest.getAbsolutePath(), shadowOf(activity).getNextStartedActivity().getStringExtra("imgPath"));
		flush();
		grid.performItemClick(null, 0, 0);
		assertEquals(newer.getAbsolutePath(), shadowOf(activity).getNextStartedActivity().getStringExtra("imgPath"));
	}

	@Test
	public void warningWhenNoFolderOrNoPngUntilOneIsSaved() throws IOException {
		// No folder at all shows the warning and hides the grid.
		GalleryActivity activity = Robolectric.buildActivity(GalleryActivity.class).setup().get();
		assertEquals(View.VISIBLE, activity.findViewById(R.id.textWarn).getVisibility());
		assertEquals(View.GONE, activity.findViewById(R.id.gridView).getVisibility());

		dir.mkdirs();
		// A folder that holds no PNG also shows the warning.
		new File(dir, "notes.txt").createNewFile();
		ActivityController<GalleryActivity> controller = Robolectric.buildActivity(GalleryActivity.class).setup();
		activity = controller.get();
		flush();
		assertEquals(View.VISIBLE, activity.findViewById(R.id.textWarn).getVisibility());
		assertEquals(View.GONE, activity.findViewById(R.id.gridView).getVisibility());

		save("20150101120000.png", 1_300_000_000_000L, Color.GREEN);
		// Resuming after a save reloads, and the grid replaces the warning.
		controller.pause().resume();
		flush();
		assertEquals(View.GONE, activity.findViewById(R.id.textWarn).getVisibility());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.gridView).getVisibility());
	}

	ActivityController<ImageDisplayScreen> show(File file) {
		Intent intent = new Intent().putExtra("imgPath", file.getAbsolutePath());
		return Robolectric.buildActivity(ImageDisplayScreen.class, intent).setup();
	}

	@Test
	public void imageScreenShowsSharesAndDeletesAfterYes() throws IOException {
		File file = save("20150101120000.png", 1_300_000_000_000L, Color.GREEN);
		ImageDisplayScreen activity = show(file).get();
		ImageView image = activity.findViewById(R.id.imageview_showimage);
		// 60x80 fitted to the 320x470 screen.
		assertEquals(320, ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth());
		assertEquals(Color.GREEN, pixel(image));

		activity.findViewById(R.id.lowshare).performClick();
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// The share intent is carried inside the chooser as EXTRA_INTENT.
		Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("image/png", share.getType());
		assertEquals(Uri.fromFile(file), share.getParcelableExtra(Intent.EXTRA_STREAM));

		activity.findViewById(R.id.lowdelete).performClick();
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		// The negative button keeps the file.
		confirm.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		flush();
		assertTrue(file.exists());
		activity.findViewById(R.id.lowdelete).performClick();
		// The positive button deletes the file, shows the toast and finishes the screen.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		flush();
		assertFalse(file.exists());
		assertEquals("Creation deleted.", ShadowToast.getTextOfLatestToast());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void goneFileShowsMessageAndGoneFolderCloses() throws IOException {
		File file = save("20150101120000.png", 1_300_000_000_000L, Color.GREEN);
		ActivityController<ImageDisplayScreen> controller = show(file);
		ImageDisplayScreen activity = controller.get();
		file.delete();
		// Resuming re-checks the file. A missing file shows the message, hides delete and keeps
		// the screen open.
		controller.pause().resume();
		TextView warn = activity.findViewById(R.id.textWarn);
		assertEquals(View.VISIBLE, warn.getVisibility());
		assertEquals("This Image is no longer Available !!", warn.getText().toString());
		assertEquals(View.GONE, activity.findViewById(R.id.lowdelete).getVisibility());
		assertFalse(activity.isFinishing());

		// The folder's only file is already deleted, so the empty folder can be removed. The next
		// resume then finishes the screen.
		dir.delete();
		controller.pause().resume();
		assertTrue(activity.isFinishing());
	}
}
