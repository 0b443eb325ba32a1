package com.km.photocollagebuilder.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

/**
 * Decodes a saved picture to show it at a given size.
 */
public class BitmapUtil {

	/**
	 * Decodes the file at path, or at the file uri when path is null, to fit within width by
	 * height keeping its aspect ratio (fit), or to fill exactly that size, cropped (not fit). Null
	 * when the file can't be decoded.
	 */
	public static Bitmap getBitmapFromUri(Context context, int width, int height, boolean fit,
			Uri uri, String path) {
		Bitmap bitmap = BitmapUtil2.getBitmap(context, path != null ? path : uri.getPath(), width,
				height);
		if (bitmap == null) {
			return null;
		}
		return ScalingUtilities.createScaledBitmap(bitmap, width, height,
				fit ? ScalingUtilities.ScalingLogic.FIT : ScalingUtilities.ScalingLogic.CROP);
	}
}
