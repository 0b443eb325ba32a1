package com.km.photocollagebuilder.util;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.DisplayMetrics;

/**
 * A photo placed in a transparent area: drawn at its centre, scale and angle, and clipped to the
 * area's rect when clipping is on.
 */
public class Image extends MovableObject {

	private Bitmap mBitmap;
	private RectF mOriginalRect;
	private String mUrl;
	private boolean mClipping;
	private boolean mBorder;

	public Image(Bitmap bitmap, Resources res) {
		mBitmap = bitmap;
	}

	@Override
	protected float getWidth() {
		return mBitmap.getWidth();
	}

	@Override
	protected float getHeight() {
		return mBitmap.getHeight();
	}

	/** Centres the photo on the display at its own size. */
	public void load(Resources res) {
		DisplayMetrics metrics = res.getDisplayMetrics();
		place(metrics.widthPixels / 2f, metrics.heightPixels / 2f, 1f);
	}

	/** Centres the photo on rect, scaled so that it covers the whole rect. */
	public void load(Resources res, RectF rect) {
		place(rect.centerX(), rect.centerY(),
				Math.max(rect.width() / getWidth(), rect.height() / getHeight()));
	}

	/** Where clipping is on, only the part of the photo inside its area is hit. */
	@Override
	public boolean containsPoint(float x, float y) {
		if (mClipping && mOriginalRect != null && !mOriginalRect.contains(x, y)) {
			return false;
		}
		return super.containsPoint(x, y);
	}

	public void unload() {
		mBitmap.recycle();
	}

	public void draw(Canvas canvas) {
		if (mBitmap.isRecycled()) {
			return;
		}
		canvas.save();
		if (mClipping && mOriginalRect != null) {
			canvas.clipRect(mOriginalRect);
		}
		transform(canvas);
		float left = -getWidth() / 2;
		float top = -getHeight() / 2;
		canvas.drawBitmap(mBitmap, left, top, null);
		if (mBorder) {
			Paint border = new Paint();
			border.setStyle(Paint.Style.STROKE);
			border.setColor(Color.WHITE);
			canvas.drawRect(left, top, -left, -top, border);
		}
		canvas.restore();
	}

	public void setOriginalRect(RectF rect) {
		mOriginalRect = new RectF(rect);
	}

	public RectF getOriginalRect() {
		return mOriginalRect;
	}

	public void setUrl(String url) {
		mUrl = url;
	}

	public void setClipping(boolean clipping) {
		mClipping = clipping;
	}

	public void setBorder(boolean border) {
		mBorder = border;
	}

	/**
	 * A gesture's new position: always the centre; the scale (uniform or per axis) and the angle
	 * only where their update flags are set.
	 */
	public static class PositionAndScale {
		private float xOff;
		private float yOff;
		private float scale;
		private float scaleX;
		private float scaleY;
		private float angle;
		private boolean updateScale;
		private boolean updateScaleXY;
		private boolean updateAngle;

		public void set(float xOff, float yOff, boolean updateScale, float scale,
				boolean updateScaleXY, float scaleX, float scaleY, boolean updateAngle,
				float angle) {
			this.xOff = xOff;
			this.yOff = yOff;
			this.updateScale = updateScale;
			this.scale = scale;
			this.updateScaleXY = updateScaleXY;
			this.scaleX = scaleX;
			this.scaleY = scaleY;
			this.updateAngle = updateAngle;
			this.angle = angle;
		}

		public float getXOff() {
			return xOff;
		}

		public float getYOff() {
			return yOff;
		}

		public float getScale() {
			return scale;
		}

		public float getScaleX() {
			return scaleX;
		}

		public float getScaleY() {
			return scaleY;
		}

		public float getAngle() {
			return angle;
		}

		public boolean isUpdateScale() {
			return updateScale;
		}

		public boolean isUpdateScaleXY() {
			return updateScaleXY;
		}

		public boolean isUpdateAngle() {
			return updateAngle;
		}
	}
}
