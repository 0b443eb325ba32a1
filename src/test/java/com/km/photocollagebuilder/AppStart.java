/*
 * Boots the app under Robolectric and dumps each launcher screen to standard output instead of
 * asserting anything. holdAsyncTasks is called before any activity is built, and flush after each
 * one, so work held by TestHelper runs before the screen is printed. The backgrounds server from
 * TabActivityTest runs for the whole loop and is stopped in finally, even if an activity fails to
 * build. print walks the decor view depth-first and stops at each grid.
 */
package com.km.photocollagebuilder;

import static com.km.photocollagebuilder.TestHelper.*;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app in its host, Robolectric: with the backgrounds server running and pointed at,
 * opens each launcher entry that the manifest declares and prints what its screen shows.
 * Run by: mvn -q test -Dtest=AppStart (not part of the test run).
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

	@Test
	public void start() throws Exception {
		holdAsyncTasks();
		HttpServer server = TabActivityTest.startServer();
		try {
			Context context = RuntimeEnvironment.getApplication();
			PackageManager pm = context.getPackageManager();
			Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
					.setPackage(context.getPackageName());
			// Only activities in this package that match MAIN with LAUNCHER are returned. If there
			// are none, nothing is printed.
			for (ResolveInfo info : pm.queryIntentActivities(launcher, 0)) {
				String name = info.activityInfo.name;
				// Copies the launcher intent with an explicit class, so each activity sees the
				// intent a launcher would send. setup runs it through create, start and resume.
				Activity activity = Robolectric.buildActivity(
						Class.forName(name).asSubclass(Activity.class),
						new Intent(launcher).setClassName(context, name)).setup().get();
				flush();
				System.out.println("== " + info.loadLabel(pm) + " (" + name + ")");
				print(activity.getWindow().getDecorView());
			}
		} finally {
			// Zero means the server stops without waiting for open exchanges.
			server.stop(0);
		}
	}

	/** The visible texts, and each grid with the number of items it holds. */
	static void print(View view) {
		// Grids are checked first, so their child views are never walked. The item count comes
		// from the adapter, which includes items that have no laid-out view.
		if (view instanceof AdapterView) {
			AdapterView<?> grid = (AdapterView<?>) view;
			System.out.println("   grid " + view.getResources().getResourceEntryName(view.getId()) + ": "
					+ (grid.getAdapter() == null ? 0 : grid.getAdapter().getCount()) + " items"
					+ (view.isShown() ? "" : " (hidden)"));
		} else if (view instanceof TextView && view.isShown()) {
			// Hidden text views are skipped. TextView subclasses such as buttons print here too.
			System.out.println("   text: " + ((TextView) view).getText());
		} else if (view instanceof ViewGroup) {
			// Other groups are recursed in child order, so the output follows layout order.
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
