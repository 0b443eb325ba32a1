/*
 * Reads and writes the editor's settings as single keys in one private preferences file; each
 * getter falls back to a default when its key has never been written. Each setter writes with
 * apply, so the new value is readable at once while the disk write happens in the background. The
 * text dialog writes the font face path together with its list position, and the size together
 * with its position, keeping each pair matched.
 */
package com.km.photocollagebuilder.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;

/**
 * The editor's settings, kept in the app's shared preferences.
 */
public class PreferenceUtil {

	/**
	 * Every key lives in this one file; a new name would start from the defaults.
	 */
	private static final String PREFS = "photo_collage_prefs";
	private static final String BRUSH_SIZE = "brush_size";
	private static final String RADIUS_SIZE = "radius_size";
	private static final String FONT_COLOR = "font_color";
	private static final String FONT_SIZE = "font_size";
	private static final String FONT_FACE_PATH = "font_face_path";
	private static final String NAME = "name";
	private static final String FONT_FACE_POSITION = "font_face_position";
	private static final String FONT_SIZE_POSITION = "font_size_position";

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}

	public static int getBrushSize(Context context) {
		// An unset brush size reads as 10, and an unset radius as 100.
		return prefs(context).getInt(BRUSH_SIZE, 10);
	}

	public static void setBrushSize(Context context, int size) {
		prefs(context).edit().putInt(BRUSH_SIZE, size).apply();
	}

	public static int getRadiusSize(Context context) {
		return prefs(context).getInt(RADIUS_SIZE, 100);
	}

	public static void setRadiusSize(Context context, int size) {
		prefs(context).edit().putInt(RADIUS_SIZE, size).apply();
	}

	public static int getFontColor(Context context) {
		// An unset colour reads as white.
		return prefs(context).getInt(FONT_COLOR, Color.WHITE);
	}

	public static void setFontColor(Context context, int color) {
		prefs(context).edit().putInt(FONT_COLOR, color).apply();
	}

	/** The font size as the text dialog's size list gives it, in dp. */
	public static String getFontSize(Context context) {
		// Stored as text, as the size list yields it, with "20" when unset.
		return prefs(context).getString(FONT_SIZE, "20");
	}

	public static void setFontSize(Context context, String size) {
		prefs(context).edit().putString(FONT_SIZE, size).apply();
	}

	public static String getName(Context context) {
		return prefs(context).getString(NAME, "Examplesoft");
	}

	public static void setName(Context context, String name) {
		prefs(context).edit().putString(NAME, name).apply();
	}

	/** The asset path of the text's font face. */
	public static String getFontFacePath(Context context) {
		// The default has the same folder-and-file form that the text dialog stores.
		return prefs(context).getString(FONT_FACE_PATH, "fonts/DejaVuSans.ttf");
	}

	public static void setFontFacePath(Context context, String path) {
		prefs(context).edit().putString(FONT_FACE_PATH, path).apply();
	}

	public static int getFontFaceSpinnerPosition(Context context) {
		// Both positions default to 0, the first entry of each list.
		return prefs(context).getInt(FONT_FACE_POSITION, 0);
	}

	public static void setFontFaceSpinnerPosition(Context context, int position) {
		prefs(context).edit().putInt(FONT_FACE_POSITION, position).apply();
	}

	public static int getFontSizeSpinnerPosition(Context context) {
		return prefs(context).getInt(FONT_SIZE_POSITION, 0);
	}

	public static void setFontSizeSpinnerPosition(Context context, int position) {
		prefs(context).edit().putInt(FONT_SIZE_POSITION, position).apply();
	}
}
