/*
 * Static helpers shared by the Robolectric tests. holdAsyncTasks must run first in each test's
 * setup, since flush and waitFor drain the paused executor it stores in the shared static field.
 * The touch helpers feed synthetic MotionEvents straight to a view and then advance the main
 * looper's clock, so that gesture timeouts fire before the next gesture starts.
 */
package com.km.photocollagebuilder;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/** Runs the app's background work to its end and plays touches, as a person would. */
final class TestHelper {

	/**
	 * Null until holdAsyncTasks runs; flush dereferences it, so calling flush before then throws
	 * NullPointerException.
	 */
	static PausedExecutorService executor;

	/** AsyncTasks started from here on run only when flush is called. */
	static void holdAsyncTasks() {
		executor = new PausedExecutorService();
		ShadowPausedAsyncTask.overrideExecutor(executor);
	}

	/** Runs queued AsyncTasks and main-thread messages until neither has any left. */
	static void flush() {
		// Idling the looper can start new AsyncTasks, and running tasks can post results back to
		// the main thread, so the two are drained in turn until runAll finds nothing left.
		do {
			shadowOf(Looper.getMainLooper()).idle();
		} while (executor.runAll() > 0);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Flushes until the condition holds; other threads (HTTP, the image loader) get the time. */
	static void waitFor(BooleanSupplier condition) throws InterruptedException {
		// The 15-second limit is wall-clock time, not looper time, because the condition may hang
		// on real threads such as HTTP downloads.
		long end = System.currentTimeMillis() + 15000;
		while (true) {
			flush();
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out");
			}
			// Sleeping gives those threads time to progress between flushes.
			Thread.sleep(20);
		}
	}

	static void touch(View view, int action, float x, float y) {
		long now = SystemClock.uptimeMillis();
		// Down time and event time are equal, and the final 0 is the meta state, so no modifier
		// keys are held.
		MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
		view.dispatchTouchEvent(event);
		event.recycle();
	}

	/** A tap, then time enough that the next tap is not taken for a double tap. */
	static void tap(View view, float x, float y) {
		touch(view, MotionEvent.ACTION_DOWN, x, y);
		touch(view, MotionEvent.ACTION_UP, x, y);
		idleFor(ViewConfiguration.getDoubleTapTimeout() + 100);
	}

	static void doubleTap(View view, float x, float y) {
		touch(view, MotionEvent.ACTION_DOWN, x, y);
		touch(view, MotionEvent.ACTION_UP, x, y);
		touch(view, MotionEvent.ACTION_DOWN, x, y);
		touch(view, MotionEvent.ACTION_UP, x, y);
		// No time passes between the two taps, so they fall within the double-tap timeout; the
		// wait afterwards keeps the next gesture apart.
		idleFor(ViewConfiguration.getDoubleTapTimeout() + 100);
	}

	static void longPress(View view, float x, float y) {
		touch(view, MotionEvent.ACTION_DOWN, x, y);
		// Holding past the long-press timeout on the looper clock lets the view's pending
		// long-press callback run before the finger lifts.
		idleFor(ViewConfiguration.getLongPressTimeout() + 100);
		touch(view, MotionEvent.ACTION_UP, x, y);
		flush();
	}

	/** A one-finger drag from (x, y) by (dx, dy). */
	static void drag(View view, float x, float y, float dx, float dy) {
		touch(view, MotionEvent.ACTION_DOWN, x, y);
		// The midpoint move gives the view two movement steps rather than a single jump.
		touch(view, MotionEvent.ACTION_MOVE, x + dx / 2, y + dy / 2);
		touch(view, MotionEvent.ACTION_MOVE, x + dx, y + dy);
		touch(view, MotionEvent.ACTION_UP, x + dx, y + dy);
		idleFor(ViewConfiguration.getDoubleTapTimeout() + 100);
	}

	static void idleFor(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	/** What the view shows, drawn into a bitmap of its size. */
	static Bitmap render(View view) {
		// The view must be laid out: a width or height of zero makes createBitmap throw
		// IllegalArgumentException.
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		return bitmap;
	}
}
