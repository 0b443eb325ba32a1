package com.km.photocollagebuilder.util;

import android.graphics.Paint;
import android.graphics.Path;

/**
 * A finished freehand stroke with the brush it was drawn with. The paint carries the stroke width
 * and colour.
 */
public class Drawing {
	private Path path;
	private Paint paint;

	public Drawing(Path path, int strokeWidth, int color, Paint paint) {
		this.path = path;
		this.paint = paint;
	}

	public Path getPath() {
		return path;
	}

	public Paint getPaint() {
		return paint;
	}
}
