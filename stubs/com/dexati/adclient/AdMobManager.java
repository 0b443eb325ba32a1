/*
 * Stand-in for the ad client library, which is not served here. No ad is ever loaded, so
 * isReady answers false and show does nothing.
 */
package com.dexati.adclient;

import android.app.Application;

public class AdMobManager {

	public static boolean isReady(Application application) {
		return false;
	}

	public static void show() {
	}
}
