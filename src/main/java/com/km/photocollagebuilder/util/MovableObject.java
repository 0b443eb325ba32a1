package com.km.photocollagebuilder.util;

import android.graphics.Canvas;

/**
 * What Image, ImageObject and TextObject share: a centre, a scale and an angle (in radians), set
 * by the touch gestures, and the hit test on the rotated and scaled bounds.
 */
abstract class MovableObject {
	protected float centerX;
	protected float centerY;
	protected float scaleX = 1f;
	protected float scaleY = 1f;
	protected float angle;

	/** Unscaled width of what is drawn. */
	protected abstract float getWidth();

	/** Unscaled height of what is drawn. */
	protected abstract float getHeight();

	public float getCenterX() {
		return centerX;
	}

	public float getCenterY() {
		return centerY;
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

	protected void place(float x, float y, float scale) {
		centerX = x;
		centerY = y;
		scaleX = scaleY = scale;
		angle = 0f;
	}

	/** Takes the new centre, and scale and angle where the gesture updates them. */
	public boolean setPos(Image.PositionAndScale pos) {
		centerX = pos.getXOff();
		centerY = pos.getYOff();
		if (pos.isUpdateScale()) {
			scaleX = scaleY = pos.getScale();
		}
		if (pos.isUpdateScaleXY()) {
			scaleX = pos.getScaleX();
			scaleY = pos.getScaleY();
		}
		if (pos.isUpdateAngle()) {
			angle = pos.getAngle();
		}
		return true;
	}

	public boolean containsPoint(float x, float y) {
		// Into the object's own frame: undo the move, then the rotation, then the scale.
		double dx = x - centerX;
		double dy = y - centerY;
		double cos = Math.cos(-angle);
		double sin = Math.sin(-angle);
		double localX = (dx * cos - dy * sin) / scaleX;
		double localY = (dx * sin + dy * cos) / scaleY;
		return Math.abs(localX) <= getWidth() / 2 && Math.abs(localY) <= getHeight() / 2;
	}

	/** Moves the canvas origin to the centre, then rotates and scales it. */
	protected void transform(Canvas canvas) {
		canvas.translate(centerX, centerY);
		canvas.rotate((float) Math.toDegrees(angle));
		canvas.scale(scaleX, scaleY);
	}
}
