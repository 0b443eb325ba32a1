/*
 * Cuts a shape's mask out of a background bitmap so that those pixels become fully transparent,
 * and records in the static ratio how view pixels map to that bitmap. The ratio is set before any
 * position is scaled, and it stays set after the call for code that maps touches back. The caller
 * must keep the returned bitmap, because it can be a new copy rather than the one passed in.
 */
package com.km.photocollagebuilder.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;

/**
 * Cuts transparent shapes into the background bitmap.
 */
public class TransparentCreatorUtil {

	/**
	 * View-to-bitmap scale of the last bitmap cut: the display width over the bitmap width.
	 * DrawView divides view positions by it; it is never 0.
	 */
	public static float ratio = 1f;

	/**
	 * Cuts the shape whose mask is shapeResId fully transparent into bitmap, in a square of
	 * half-side outerRadius + innerRadius centred at (cx, cy). Position and size are in view
	 * pixels of a view displayWidth wide, and are scaled to the bitmap by ratio.
	 */
	public static Bitmap getPngWithTransparentShape(Context context, int cx, int cy,
			Bitmap bitmap, int shapeResId, int displayWidth, int displayHeight,
			float outerRadius, float innerRadius) {
		// For example, a 320-wide display over a 640-wide bitmap gives ratio 0.5, so the view
		// point 160 lands on bitmap column 320.
		ratio = (float) displayWidth / bitmap.getWidth();
		// Drawing on a Canvas needs a mutable bitmap, and the alpha cut needs ARGB_8888. Otherwise
		// a mutable ARGB_8888 copy replaces the argument.
		if (!bitmap.isMutable() || bitmap.getConfig() != Bitmap.Config.ARGB_8888) {
			bitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);
		}
		// An opaque source keeps hasAlpha false, and the cut would then be saved as black.
		bitmap.setHasAlpha(true);
		BitmapFactory.Options options = new BitmapFactory.Options();
		// Decodes the mask at its own pixel size with no density scaling. The mask is stretched to
		// dest anyway.
		options.inScaled = false;
		Bitmap mask = BitmapFactory.decodeResource(context.getResources(), shapeResId, options);
		// For example, outer 60 plus inner 40 at ratio 0.5 gives a half-side of 200 bitmap pixels,
		// so the square is 400 wide.
		float half = (outerRadius + innerRadius) / ratio;
		RectF dest = new RectF(cx / ratio - half, cy / ratio - half, cx / ratio + half,
				cy / ratio + half);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
		// DST_OUT scales the background's alpha by one minus the mask's alpha and ignores the
		// mask's colour. Opaque mask pixels become holes and transparent mask pixels leave the
		// background untouched.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
		new Canvas(bitmap).drawBitmap(mask, null, dest, paint);
		return bitmap;
	}
}
