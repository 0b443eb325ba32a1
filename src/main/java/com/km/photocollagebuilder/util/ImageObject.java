package com.km.photocollagebuilder.util;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;

/**
 * A bitmap placed over the collage, such as a sticker, drawn at its centre, scale and angle.
 */
public class ImageObject extends MovableObject {

	private Bitmap mBitmap;
	private boolean mSticker;

	public ImageObject(Bitmap bitmap, boolean sticker) {
		mBitmap = bitmap;
		mSticker = sticker;
	}

	@Override
	protected float getWidth() {
		return mBitmap.getWidth();
	}

	@Override
	protected float getHeight() {
		return mBitmap.getHeight();
	}

	/** Centres the bitmap in a view of size[0] by size[1], shrunk where it is larger. */
	public void load(Resources res, int[] size) {
		place(size[0] / 2f, size[1] / 2f,
				Math.min(1f, Math.min(size[0] / getWidth(), size[1] / getHeight())));
	}

	public boolean isSticker() {
		return mSticker;
	}

	public void draw(Canvas canvas) {
		canvas.save();
		transform(canvas);
		canvas.drawBitmap(mBitmap, -getWidth() / 2, -getHeight() / 2, null);
		canvas.restore();
	}
}
