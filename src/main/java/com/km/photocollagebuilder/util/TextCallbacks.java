package com.km.photocollagebuilder.util;

/**
 * Told when a text is added to the collage through the text dialog, or removed from it.
 */
public interface TextCallbacks {
	void onTextRemoved(TextObject textObject);

	void onTextAdded();
}
