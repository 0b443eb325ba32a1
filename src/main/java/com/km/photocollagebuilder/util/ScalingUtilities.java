package com.km.photocollagebuilder.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

/**
 * Scales bitmaps to a wanted size.
 */
public class ScalingUtilities {

	/**
	 * CROP fills the whole size and cuts the overflow off both sides equally. FIT fits the whole
	 * bitmap inside the size, so one side of the result may be shorter than asked.
	 */
	public enum ScalingLogic {
		CROP, FIT
	}

	public static Bitmap createScaledBitmap(Bitmap unscaledBitmap, int dstWidth, int dstHeight,
			ScalingLogic scalingLogic) {
		int srcWidth = unscaledBitmap.getWidth();
		int srcHeight = unscaledBitmap.getHeight();
		float srcAspect = (float) srcWidth / srcHeight;
		float dstAspect = (float) dstWidth / dstHeight;
		Rect src = new Rect(0, 0, srcWidth, srcHeight);
		if (scalingLogic == ScalingLogic.CROP) {
			if (srcAspect > dstAspect) {
				int width = Math.round(srcHeight * dstAspect);
				src.left = (srcWidth - width) / 2;
				src.right = src.left + width;
			} else {
				int height = Math.round(srcWidth / dstAspect);
				src.top = (srcHeight - height) / 2;
				src.bottom = src.top + height;
			}
		} else if (srcAspect > dstAspect) {
			dstHeight = Math.max(1, Math.round(dstWidth / srcAspect));
		} else {
			dstWidth = Math.max(1, Math.round(dstHeight * srcAspect));
		}
		Bitmap scaled = Bitmap.createBitmap(dstWidth, dstHeight, Bitmap.Config.ARGB_8888);
		new Canvas(scaled).drawBitmap(unscaledBitmap, src, new Rect(0, 0, dstWidth, dstHeight),
				new Paint(Paint.FILTER_BITMAP_FLAG));
		return scaled;
	}
}
