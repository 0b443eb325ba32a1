/*
 * Answers two connectivity questions: whether the device has an active, connected network, and
 * whether the backgrounds service's host responds at all.
 */
package com.km.photocollagebuilder.bean;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

public class NetworkUtils {

    /** The host of the backgrounds web service that RemotePhotosView reads. */
    private static final String SERVICE_URL = "http://backgrounds.example/";
    private static final int TIMEOUT_MS = 5000;

    public static boolean isConnected(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // No active network gives null, which reads as not connected.
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /** Whether the backgrounds service's host answers over HTTP, whatever its status code. */
    public static boolean connectionReachable() {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(SERVICE_URL).openConnection();
            // Each timeout is 5000 ms, so a silent host can block the caller for up to about ten
            // seconds.
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            // Any status, even 404 or 500, counts as reachable; -1, returned for a reply that
            // isn't valid HTTP, does not.
            return connection.getResponseCode() > 0;
        } catch (IOException e) {
            return false;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
