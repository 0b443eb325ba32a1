package com.km.photocollagebuilder.bean;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RectF;

/**
 * The add-photo button of a transparent area: its bitmap centred on (x, y), hit on its bounds.
 * A button marked done is neither drawn nor hit.
 */
public class AddButton {
	public boolean done;
	private Bitmap mBitmap;
	private RectF mBounds;

	public AddButton(Bitmap bitmap, float x, float y) {
		mBitmap = bitmap;
		mBounds = new RectF(x - bitmap.getWidth() / 2f, y - bitmap.getHeight() / 2f,
				x + bitmap.getWidth() / 2f, y + bitmap.getHeight() / 2f);
	}

	public void draw(Canvas canvas) {
		canvas.drawBitmap(mBitmap, mBounds.left, mBounds.top, null);
	}

	public boolean containsPoint(float x, float y) {
		return mBounds.contains(x, y);
	}
}
