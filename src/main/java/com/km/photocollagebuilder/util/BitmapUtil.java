package com.km.photocollagebuilder.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

/**
 * Decodes picture files to show them at a given size.
 */
public class BitmapUtil {

	/**
	 * Decodes the file at path, or at the file uri when path is null, to fit within width by
	 * height keeping its aspect ratio (fit), or to fill exactly that size, cropped (not fit). Null
	 * when the file can't be decoded.
	 */
	public static Bitmap getBitmapFromUri(Context context, int width, int height, boolean fit,
			Uri uri, String path) {
		Bitmap bitmap = getBitmap(context, path != null ? path : uri.getPath(), width,
				height);
		if (bitmap == null) {
			return null;
		}
		return ScalingUtilities.createScaledBitmap(bitmap, width, height,
				fit ? ScalingUtilities.ScalingLogic.FIT : ScalingUtilities.ScalingLogic.CROP);
	}

	/**
	 * Decodes the file at path, halving it while both sides stay at least width by height. Null
	 * when the file can't be decoded.
	 */
	public static Bitmap getBitmap(Context context, String path, int width, int height) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		if (options.outWidth <= 0 || options.outHeight <= 0) {
			return null;
		}
		int sampleSize = 1;
		while (options.outWidth / (sampleSize * 2) >= width
				&& options.outHeight / (sampleSize * 2) >= height) {
			sampleSize *= 2;
		}
		options = new BitmapFactory.Options();
		options.inSampleSize = sampleSize;
		return BitmapFactory.decodeFile(path, options);
	}
}
