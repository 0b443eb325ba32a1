package com.km.photocollagebuilder.listener;

/**
 * Marks the screen that hosts the editor's dialogs.
 */
public interface DialogActionListener {
}
