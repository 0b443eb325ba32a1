package com.km.photocollagebuilder.listener;

/**
 * Receives the brush settings chosen for freehand drawing.
 */
public interface DrawToolListener {
	void onColorChanged(int color);

	void onBrushSizeChanged(int brushSize);
}
