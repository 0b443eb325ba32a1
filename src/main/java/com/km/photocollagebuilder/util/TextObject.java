package com.km.photocollagebuilder.util;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;

/**
 * A text on the collage in its own font face, size and colour, drawn at its centre, scale and
 * angle.
 */
public class TextObject extends MovableObject {

	private String mText;
	private Paint mPaint;
	private boolean mIsText;

	/**
	 * The font face is the typeface given, or else the font asset at fontFacePath.
	 */
	public TextObject(String text, String fontFacePath, int size, int color, Typeface typeface,
			Resources res, Context context) {
		mText = text;
		mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mPaint.setTextAlign(Paint.Align.CENTER);
		mPaint.setTextSize(size);
		mPaint.setColor(color);
		mPaint.setTypeface(typeface != null ? typeface
				: Typeface.createFromAsset(context.getAssets(), fontFacePath));
	}

	@Override
	protected float getWidth() {
		return mPaint.measureText(mText);
	}

	@Override
	protected float getHeight() {
		Paint.FontMetrics metrics = mPaint.getFontMetrics();
		return metrics.descent - metrics.ascent;
	}

	/** Marks this object as typed text rather than a sticker. */
	public void setText(boolean isText) {
		mIsText = isText;
	}

	public boolean isSticker() {
		return !mIsText;
	}

	/** Centres the text on rect at its own size. */
	public void load(Resources res, RectF rect) {
		place(rect.centerX(), rect.centerY(), 1f);
	}

	/** A text holds no bitmap, so there is nothing to release. */
	public void unload() {
	}

	public void draw(Canvas canvas) {
		Paint.FontMetrics metrics = mPaint.getFontMetrics();
		canvas.save();
		transform(canvas);
		// The baseline is set so that the text's box is centred on the origin.
		canvas.drawText(mText, 0, -(metrics.ascent + metrics.descent) / 2, mPaint);
		canvas.restore();
	}
}
