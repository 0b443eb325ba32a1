/*
 * Robolectric tests of the start screen's two panels of background pictures and of the hand-off to
 * the editor, driven through real clicks on the laid-out views. setUp pauses AsyncTasks and resets
 * the image loader before each test. Tests that need remote pictures start BackgroundsServer on a
 * free port and route the app's HTTP through it with JVM proxy properties, which tearDown stops
 * and clears. Downloads run on real threads, so their results are awaited with waitFor rather than
 * asserted at once.
 */
package com.km.photocollagebuilder;

import static com.km.photocollagebuilder.TestHelper.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.km.photocollagebuilder.view.DrawView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import backgrounds.BackgroundsServer;

@RunWith(RobolectricTestRunner.class)
public class TabActivityTest {

	/**
	 * Text colour expected on the tab button that is not selected.
	 */
	static final int DARK = Color.parseColor("#282d36");
	/**
	 * Set only by tests that start the backgrounds server, so tearDown can stop it; null
	 * otherwise.
	 */
	HttpServer server;

	@Before
	public void setUp() {
		// Installed before the application and activity start, so every AsyncTask they start waits
		// in the paused executor until a flush.
		holdAsyncTasks();
		// Each test's app starts the image loader afresh.
		ImageLoader.getInstance().destroy();
		((ApplicationController) RuntimeEnvironment.getApplication()).onCreate();
	}

	@After
	public void tearDown() {
		if (server != null) {
			// A delay of 0 closes the server at once, without waiting for open exchanges to
			// finish.
			server.stop(0);
		}
		// System properties outlive the test, so the proxy is cleared here; otherwise the next
		// test's requests would go to a stopped port.
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
	}

	/** Starts the backgrounds server and sends the app's HTTP requests to it. */
	static HttpServer startServer() throws IOException {
		// Port 0 lets the system pick a free port, which is then read back from the bound address.
		HttpServer server = BackgroundsServer.start(new File("stubs/backgrounds/pictures"), 0);
		pointAt(server.getAddress().getPort());
		return server;
	}

	static void pointAt(int port) {
		// http.proxyHost and http.proxyPort are the standard JVM proxy properties: clients that
		// honour them send requests for any host to this port and keep the host name in the
		// request.
		System.setProperty("http.proxyHost", "localhost");
		System.setProperty("http.proxyPort", String.valueOf(port));
	}

	static TabActivity launch() {
		// A launcher intent, as the home screen sends.
		Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
		// setup runs create, start, postCreate, resume and visible, so the views are laid out and
		// ready for clicks.
		return Robolectric.buildActivity(TabActivity.class, intent).setup().get();
	}

	@Test
	public void launcherOpensTabScreenWithLocalPanel() {
		Context context = RuntimeEnvironment.getApplication();
		List<String> launchers = new ArrayList<>();
		// Asks the package manager for launcher activities of this package only; both TabActivity
		// and GalleryActivity must be declared as launchers.
		for (ResolveInfo info : context.getPackageManager().queryIntentActivities(
				new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
						.setPackage(context.getPackageName()), 0)) {
			launchers.add(info.activityInfo.name);
		}
		assertTrue(launchers.contains(TabActivity.class.getName()));
		assertTrue(launchers.contains(GalleryActivity.class.getName()));

		TabActivity activity = launch();
		// On launch the local panel shows and the remote one is hidden.
		assertEquals(View.VISIBLE, activity.findViewById(R.id.layout_local_photo).getVisibility());
		assertEquals(View.GONE, activity.findViewById(R.id.layout_remote_photo).getVisibility());
	}

	@Test
	public void buttonsSwapPanelsAndTheirLook() {
		TabActivity activity = launch();
		Button local = activity.findViewById(R.id.button_local_photo);
		Button remote = activity.findViewById(R.id.button_remote_photo);
		remote.performClick();
		assertEquals(View.GONE, activity.findViewById(R.id.layout_local_photo).getVisibility());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.layout_remote_photo).getVisibility());
		// The selected button gets white text and its select background, while the other button
		// goes DARK.
		assertEquals(Color.WHITE, remote.getCurrentTextColor());
		assertEquals(DARK, local.getCurrentTextColor());
		// getCreatedFromResId tells which drawable resource the background was loaded from, since
		// drawables can't be compared directly.
		assertEquals(R.drawable.btn_remote_photo_select_1,
				shadowOf(remote.getBackground()).getCreatedFromResId());
		local.performClick();
		assertEquals(View.VISIBLE, activity.findViewById(R.id.layout_local_photo).getVisibility());
		assertEquals(View.GONE, activity.findViewById(R.id.layout_remote_photo).getVisibility());
		assertEquals(Color.WHITE, local.getCurrentTextColor());
		assertEquals(R.drawable.btn_local_photo_select_1,
				shadowOf(local.getBackground()).getCreatedFromResId());
	}

	@Test
	public void bundledPickOpensEditorWithThatPicture() {
		TabActivity activity = launch();
		GridView grid = activity.findViewById(R.id.gridview_local_images);
		// Four bundled pictures; position 1 is the second one, which must map to R.drawable.bg_2.
		assertEquals(4, grid.getAdapter().getCount());
		// A null view is enough for the click; position and id are both 1.
		grid.performItemClick(null, 1, 1);
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(EditScreen.class.getName(), intent.getComponent().getClassName());
		// A bundled picture travels as its resource id written as a decimal string, with isGallery
		// true.
		assertEquals(String.valueOf(R.drawable.bg_2), intent.getStringExtra("galleryPath"));
		assertTrue(intent.getBooleanExtra("isGallery", false));
		// Picking a picture also finishes the tab screen.
		assertTrue(activity.isFinishing());

		// The editor is built from the very intent the pick produced, so the hand-off is checked
		// end to end.
		EditScreen editor = Robolectric.buildActivity(EditScreen.class, intent).setup().get();
		DrawView drawView = editor.findViewById(R.id.drawView);
		// No waitFor here: the bundled picture is drawn during setup, and a pixel must match the
		// expected colour.
		assertEquals(0xFFE91E63, drawView.getBitmap().getPixel(10, 10));
	}

	@Test
	public void remoteGridFillsFromServerAndOpensTheFullPicture() throws Exception {
		server = startServer();
		TabActivity activity = launch();
		activity.findViewById(R.id.button_remote_photo).performClick();
		GridView grid = activity.findViewById(R.id.gridview_web_images);
		// The adapter may still be null until the listing arrives; three children match the three
		// pictures the server lists.
		waitFor(() -> grid.getAdapter() != null && grid.getChildCount() == 3);
		ImageView thumb = grid.getChildAt(0).findViewById(R.id.imageview_web_image);
		// The server scales thumbnails to 120 pixels wide, so a width of 120 shows that the
		// thumbnail, not the full picture, was loaded.
		waitFor(() -> thumb.getDrawable() instanceof BitmapDrawable
				&& ((BitmapDrawable) thumb.getDrawable()).getBitmap().getWidth() == 120);

		grid.performItemClick(null, 0, 0);
		Intent intent = shadowOf(activity).getNextStartedActivity();
		// The server builds the listing's base from the Host header, so the app's own host name
		// survives the proxy and prefixes the picture name.
		assertEquals("http://backgrounds.example/forest.png", intent.getStringExtra("galleryPath"));
		assertFalse(intent.getBooleanExtra("isGallery", true));
		assertTrue(activity.isFinishing());

		EditScreen editor = Robolectric.buildActivity(EditScreen.class, intent).setup().get();
		DrawView drawView = editor.findViewById(R.id.drawView);
		waitFor(() -> drawView.getBitmap() != null);
		// A 360x640 picture fitted into 320x470 keeps its aspect ratio.
		assertEquals(470, drawView.getBitmap().getHeight());
		// Worked through: 640 is scaled to 470, a factor of 470/640, and 360 × 470 / 640 =
		// 264.375, which becomes 264.
		assertEquals(264, drawView.getBitmap().getWidth());
		// A pixel inside the scaled picture must carry the full picture's colour.
		assertEquals(0xFF2E7D32, drawView.getBitmap().getPixel(100, 100));
	}

	@Test
	public void missingRemotePictureFailsToLoad() throws Exception {
		server = startServer();
		// No picture of that name is in the folder, so the server answers 404.
		Intent intent = new Intent().putExtra("galleryPath", "http://backgrounds.example/none.png")
				.putExtra("isGallery", false);
		EditScreen editor = Robolectric.buildActivity(EditScreen.class, intent).setup().get();
		// On a failed download the editor finishes itself after showing a toast.
		waitFor(editor::isFinishing);
		assertEquals("Loading Failed", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void messageWhileServerIsAbsentThenRemoteRetries() throws Exception {
		// Started and stopped at once only to get a port that nothing listens on any more, so
		// connections are refused.
		HttpServer gone = BackgroundsServer.start(new File("stubs/backgrounds/pictures"), 0);
		gone.stop(0);
		pointAt(gone.getAddress().getPort());
		TabActivity activity = launch();
		TextView message = activity.findViewById(R.id.textview_msg);
		GridView grid = activity.findViewById(R.id.gridview_web_images);
		waitFor(() -> message.getVisibility() == View.VISIBLE);
		// With the server unreachable, the message shows the fetching text and the grid stays
		// hidden.
		assertEquals(activity.getString(R.string.lable_fetching_image), message.getText().toString());
		assertEquals(View.GONE, grid.getVisibility());

		server = startServer();
		// Clicking the remote button again fetches anew; once three pictures arrive, the message
		// must hide.
		activity.findViewById(R.id.button_remote_photo).performClick();
		waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 3);
		assertEquals(View.GONE, message.getVisibility());
	}

	@Test
	public void offlineShowsCheckInternet() throws Exception {
		ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network, the app must report it at launch.
		shadowOf(manager).setActiveNetworkInfo(null);
		TabActivity activity = launch();
		TextView message = activity.findViewById(R.id.textview_msg);
		waitFor(() -> message.getVisibility() == View.VISIBLE);
		assertEquals(activity.getString(R.string.lable_check_internet), message.getText().toString());
	}
}
