/*
 * Tracks each gesture from first finger down to last finger up and reports it through
 * CommonListener: the object under the first finger is selected, and each move sets it to where it
 * stood when the current finger count began, shifted by the fingers' midpoint and, with two
 * fingers, scaled by their spread and turned by their angle. Each change of finger count
 * re-anchors that start, so a finger added or lifted doesn't make the object jump. A long-press
 * timer on the main thread and the last tap's time and place drive the long click and the double
 * tap.
 */
package com.km.photocollagebuilder.util;

import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

/**
 * Turns touch events into gestures on the listener's objects: one finger drags the object under
 * it, two fingers move, scale and rotate it; a press held still reports a long click, and a
 * second tap soon after a first one a double tap.
 */
public class CustomTouch {

	public interface CommonListener {
		Object getDraggableObjectAtPoint(PointInfo touchPoint);

		void getPositionAndScale(Object obj, Image.PositionAndScale objPosAndScaleOut);

		boolean setPositionAndScale(Object obj, Image.PositionAndScale newObjPosAndScale,
				PointInfo touchPoint);

		void selectObject(Object obj, PointInfo touchPoint);

		void onLongClick(PointInfo touchPoint);

		void onDoubleTap(Object obj, PointInfo touchPoint);
	}

	/** The touch points of one event; at most two are kept. */
	public static class PointInfo {
		/**
		 * Fingers past the second are ignored.
		 */
		private static final int MAX_POINTS = 2;
		private int numPoints;
		private float[] xs = new float[MAX_POINTS];
		private float[] ys = new float[MAX_POINTS];
		private float[] pressures = new float[MAX_POINTS];
		private boolean isDown;

		public void set(PointInfo other) {
			numPoints = other.numPoints;
			// Arrays are cloned so a copy handed to the listener stays fixed when this object is
			// refilled.
			xs = other.xs.clone();
			ys = other.ys.clone();
			pressures = other.pressures.clone();
			isDown = other.isDown;
		}

		void set(MotionEvent event) {
			int action = event.getActionMasked();
			// A pointer going up is still in its event, but no longer touches.
			int leaving = action == MotionEvent.ACTION_POINTER_UP ? event.getActionIndex() : -1;
			numPoints = 0;
			// Example: with three fingers down the second lifts; the event still lists it at index
			// 1, so points 0 and 2 are kept.
			for (int i = 0; i < event.getPointerCount() && numPoints < MAX_POINTS; i++) {
				if (i != leaving) {
					xs[numPoints] = event.getX(i);
					ys[numPoints] = event.getY(i);
					pressures[numPoints] = event.getPressure(i);
					numPoints++;
				}
			}
			// Every other action, a pointer going up included, still counts as down.
			isDown = action != MotionEvent.ACTION_UP && action != MotionEvent.ACTION_CANCEL;
		}

		private PointInfo copy() {
			PointInfo copy = new PointInfo();
			copy.set(this);
			return copy;
		}

		public boolean isDown() {
			return isDown;
		}

		public float[] getXs() {
			return xs;
		}

		public float[] getYs() {
			return ys;
		}

		public float[] getPressures() {
			return pressures;
		}

		public int getNumTouchPoints() {
			return numPoints;
		}

		public float getX() {
			return xs[0];
		}

		public float getY() {
			return ys[0];
		}

		public void setX(float x) {
			xs[0] = x;
		}

		public void setY(float y) {
			ys[0] = y;
		}

		private float midX() {
			return numPoints > 1 ? (xs[0] + xs[1]) / 2 : xs[0];
		}

		private float midY() {
			return numPoints > 1 ? (ys[0] + ys[1]) / 2 : ys[0];
		}

		/** Span between the two points along x and y, at least one pixel each. */
		private float spanX() {
			// The floor keeps move's ratios finite: fingers starting level have a spanY of 1, not
			// 0.
			return Math.max(1f, Math.abs(xs[1] - xs[0]));
		}

		private float spanY() {
			return Math.max(1f, Math.abs(ys[1] - ys[0]));
		}

		private float span() {
			return Math.max(1f, (float) Math.hypot(xs[1] - xs[0], ys[1] - ys[0]));
		}

		private float angle() {
			return (float) Math.atan2(ys[1] - ys[0], xs[1] - xs[0]);
		}
	}

	private final CommonListener mListener;
	/**
	 * The long press runs on the main looper, so it reaches the listener on the UI thread.
	 */
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private final Image.PositionAndScale mStartPos = new Image.PositionAndScale();
	private final Image.PositionAndScale mNewPos = new Image.PositionAndScale();
	/** The touch when the current number of fingers began; moves are measured from it. */
	private final PointInfo mStart = new PointInfo();
	private PointInfo mDown;
	private Object mSelected;
	private boolean mIsTap;
	/**
	 * -1 means no tap is waiting to pair with a next one.
	 */
	private long mLastTapUpTime = -1;
	private float mLastTapX;
	private float mLastTapY;

	private final Runnable mLongPress = new Runnable() {
		public void run() {
			mIsTap = false;
			mListener.onLongClick(mDown.copy());
		}
	};

	public CustomTouch(CommonListener listener) {
		mListener = listener;
	}

	public boolean onTouchEvent(MotionEvent event) {
		PointInfo current = new PointInfo();
		current.set(event);
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			// A double tap needs a recorded tap whose up came within the timeout and whose down
			// point lies within the slop of this one.
			boolean doubleTap = mLastTapUpTime >= 0
					&& event.getEventTime() - mLastTapUpTime <= ViewConfiguration.getDoubleTapTimeout()
					&& Math.hypot(current.getX() - mLastTapX, current.getY() - mLastTapY)
							<= ViewConfiguration.getDoubleTapSlop();
			mSelected = mListener.getDraggableObjectAtPoint(current);
			mListener.selectObject(mSelected, current);
			anchor(current);
			mDown = current;
			// Clearing the record makes a third quick tap start afresh, and a double tap's own up
			// isn't recorded since mIsTap is false.
			mLastTapUpTime = -1;
			mIsTap = !doubleTap;
			if (doubleTap) {
				mListener.onDoubleTap(mSelected, current.copy());
			} else {
				mHandler.postDelayed(mLongPress, ViewConfiguration.getLongPressTimeout());
			}
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
		case MotionEvent.ACTION_POINTER_UP:
			cancelTap();
			// Re-anchoring measures the next moves from the new finger count, so a second finger
			// joining starts the pinch at a ratio of 1.
			anchor(current);
			break;
		case MotionEvent.ACTION_MOVE:
			if (mIsTap && Math.hypot(current.getX() - mDown.getX(), current.getY() - mDown.getY())
					> ViewConfiguration.getTouchSlop()) {
				cancelTap();
			}
			// A count that differs from the anchor's would compare spans of different point sets,
			// so such moves are skipped.
			if (mSelected != null && current.getNumTouchPoints() == mStart.getNumTouchPoints()) {
				move(current);
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// A cancel ends the gesture without leaving a tap to pair.
			if (mIsTap && event.getActionMasked() == MotionEvent.ACTION_UP) {
				mLastTapUpTime = event.getEventTime();
				mLastTapX = mDown.getX();
				mLastTapY = mDown.getY();
			}
			cancelTap();
			mSelected = null;
			mListener.selectObject(null, current);
			break;
		}
		// Consuming every event keeps the rest of the gesture coming here.
		return true;
	}

	private void cancelTap() {
		mIsTap = false;
		mHandler.removeCallbacks(mLongPress);
	}

	/** Measures the following moves from this touch and the selected object's position now. */
	private void anchor(PointInfo touch) {
		mStart.set(touch);
		if (mSelected != null) {
			mListener.getPositionAndScale(mSelected, mStartPos);
		}
	}

	private void move(PointInfo touch) {
		float scale = 1f;
		float scaleX = 1f;
		float scaleY = 1f;
		float turn = 0f;
		if (touch.getNumTouchPoints() > 1) {
			// Example: the fingers spread from 100 to 150 px and the object started at scale 2, so
			// it gets 3, while its centre shifts by the midpoint's travel.
			scale = touch.span() / mStart.span();
			scaleX = touch.spanX() / mStart.spanX();
			scaleY = touch.spanY() / mStart.spanY();
			turn = touch.angle() - mStart.angle();
		}
		// The update flags are copied from the start position, so the listener's own flags decide
		// which parts apply.
		mNewPos.set(mStartPos.getXOff() + touch.midX() - mStart.midX(),
				mStartPos.getYOff() + touch.midY() - mStart.midY(),
				mStartPos.isUpdateScale(), mStartPos.getScale() * scale,
				mStartPos.isUpdateScaleXY(), mStartPos.getScaleX() * scaleX,
				mStartPos.getScaleY() * scaleY,
				mStartPos.isUpdateAngle(), mStartPos.getAngle() + turn);
		mListener.setPositionAndScale(mSelected, mNewPos, touch.copy());
	}
}
