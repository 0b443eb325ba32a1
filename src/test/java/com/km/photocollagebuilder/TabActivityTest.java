package com.km.photocollagebuilder;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TabActivityTest {

	@Test
	public void launcherOpensTabScreenWithLocalPanel() {
		TabActivity activity = Robolectric.buildActivity(TabActivity.class).setup().get();
		assertEquals(View.VISIBLE, activity.findViewById(R.id.layout_local_photo).getVisibility());
		assertEquals(View.GONE, activity.findViewById(R.id.layout_remote_photo).getVisibility());
	}
}
