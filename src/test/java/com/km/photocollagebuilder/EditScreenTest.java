/*
 * Drives EditScreen on the bundled bg_1 background with TestHelper gestures on its DrawView, then
 * checks pixels of the backing bitmap or of a full render. setUp builds a fresh activity for every
 * test, with async tasks held until flush. Picked photos come from MediaProvider, registered under
 * the authority "media". pick sets its static path first, then registers it, then returns a
 * content URI under that authority, so the activity's query reads that path. CX, CY is the default
 * centre of each cut area.
 */
package com.km.photocollagebuilder;

import static com.km.photocollagebuilder.TestHelper.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Environment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.SeekBar;

import com.km.photocollagebuilder.util.Image;
import com.km.photocollagebuilder.util.ImageObject;
import com.km.photocollagebuilder.util.PreferenceUtil;
import com.km.photocollagebuilder.util.TextObject;
import com.km.photocollagebuilder.view.DrawView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class EditScreenTest {

	/**
	 * The colour of bg_1 at (CX, CY). A pixel equal to it shows the background untouched.
	 */
	static final int BG = 0xFF3F51B5; // bg_1
	static final int CX = 160;
	static final int CY = 200;

	/** Hands the picked photo's path out in the MediaStore DATA column; no such column for null. */
	public static class MediaProvider extends ContentProvider {
		static String path;

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			// With path null the cursor has only an _id column, so no DATA column is found.
			// Otherwise the columns are the caller's projection, and the one-value row fits only a
			// one-column projection.
			MatrixCursor cursor = new MatrixCursor(path == null ? new String[] {"_id"} : projection);
			cursor.addRow(new Object[] {path});
			return cursor;
		}

		@Override
		public String getType(Uri uri) {
			return "image/png";
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	ActivityController<EditScreen> controller;
	EditScreen activity;
	DrawView drawView;

	@Before
	public void setUp() {
		// Held before the activity is built, so its loading work waits for the flush at the end of
		// setUp.
		holdAsyncTasks();
		controller = Robolectric.buildActivity(EditScreen.class, bundledIntent()).setup();
		activity = controller.get();
		drawView = activity.findViewById(R.id.drawView);
		flush();
	}

	static Intent bundledIntent() {
		// The drawable id is sent as a string, as LocalPhotosView sends it.
		return new Intent().putExtra("galleryPath", String.valueOf(R.drawable.bg_1))
				.putExtra("isGallery", true);
	}

	static String latestToast() {
		return ShadowToast.getTextOfLatestToast();
	}

	int alpha(int x, int y) {
		// Reads the backing bitmap, not a render, so it measures the hole itself regardless of any
		// photo behind it.
		return Color.alpha(drawView.getBitmap().getPixel(x, y));
	}

	void cutArea() {
		cutArea(CX, CY);
	}

	void cutArea(float x, float y) {
		longPress(drawView, x, y);
		render(drawView); // the add-photo button is placed on the next draw
	}

	/** Taps the area's add-photo button and picks a solid photo of the colour. */
	void addPhoto(int color) throws Exception {
		addPhoto(color, CX, CY);
	}

	void addPhoto(int color, float x, float y) throws Exception {
		// A solid 120 by 80 photo. PNG is lossless, so its colour survives the file exactly.
		Bitmap photo = Bitmap.createBitmap(120, 80, Bitmap.Config.ARGB_8888);
		photo.eraseColor(color);
		File file = new File(activity.getCacheDir(), "photo" + color + ".png");
		try (FileOutputStream out = new FileOutputStream(file)) {
			photo.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		pick(file.getPath(), x, y);
	}

	/** Taps the add-photo button at (x, y) and picks the file at path. */
	void pick(String path, float x, float y) {
		// The tap must land on the area's add-photo button and start an ACTION_PICK for a result.
		// getNextStartedActivityForResult consumes that request.
		tap(drawView, x, y);
		Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		MediaProvider.path = path;
		// path is static, so it must be set before the provider is registered and queried.
		Robolectric.setupContentProvider(MediaProvider.class, "media");
		shadowOf(activity).receiveResult(pick, Activity.RESULT_OK,
				new Intent().setData(Uri.parse("content://media/external/images/media/1")));
		flush();
	}

	/**
	 * Returns the first Image among the view's objects, or null when there is none. Tests use the
	 * null to check that a photo was removed.
	 */
	Image photo() {
		for (Object o : drawView.getImages()) {
			if (o instanceof Image) {
				return (Image) o;
			}
		}
		return null;
	}

	@Test
	public void bundledBackgroundIsCroppedToTheDisplay() {
		Bitmap bitmap = drawView.getBitmap();
		// The background is cropped to exactly the display metrics.
		assertEquals(activity.getResources().getDisplayMetrics().widthPixels, bitmap.getWidth());
		assertEquals(activity.getResources().getDisplayMetrics().heightPixels, bitmap.getHeight());
		assertEquals(BG, bitmap.getPixel(CX, CY));
	}

	@Test
	public void longPressCutsAreaWithAddPhotoButtonAtItsCentre() {
		cutArea();
		assertEquals(1, activity.mRectShapeDestination.size());
		assertEquals(0, alpha(CX, CY));
		// The area is a circle in its square: the square's corner stays.
		assertEquals(255, alpha(CX - 62, CY - 62));
		// A point 80 px straight right of the centre is still opaque, so the cut reaches less than
		// 80 px from its centre.
		assertEquals(255, alpha(CX + 80, CY));
		assertEquals(1, drawView.mAddButtons.size());
		// Each empty area gets one add-photo button, placed at the area's centre.
		assertTrue(drawView.mAddButtons.get(0).containsPoint(CX, CY));
	}

	@Test
	public void longPressRefusals() throws Exception {
		longPress(drawView, 20, 20);
		assertEquals("Too Close to Screen Boundry !!", latestToast());
		cutArea();
		idleFor(1000);
		// This point is 140 px below the first area, which is far enough away. It is refused only
		// because the first area still has no photo.
		longPress(drawView, CX, CY + 140);
		assertEquals("Add Image In Transparent Area !!", latestToast());
		addPhoto(Color.RED);
		// This point is about 108 px from the first area, which is too close. It is refused on
		// distance now that the photo is in.
		longPress(drawView, CX + 40, CY + 100);
		assertEquals("Too Close to other Transparent area !!", latestToast());
		// None of the refused long presses added an area.
		assertEquals(1, activity.mRectShapeDestination.size());
	}

	@Test
	public void pickedPhotoShowsThroughTheAreaAndMoves() throws Exception {
		cutArea();
		addPhoto(Color.RED);
		// The first area's photo path is the one the provider handed out.
		assertEquals(MediaProvider.path, activity.imagePath.get(0));
		assertEquals(Color.RED, render(drawView).getPixel(CX, CY));
		// Filling the area removes its add-photo button.
		assertTrue(drawView.mAddButtons.isEmpty());

		// Drags from a point on the photo by 30 right and 20 down. The photo's centre moves by the
		// same amount.
		drag(drawView, CX + 10, CY + 10, 30, 20);
		Image image = photo();
		assertEquals(CX + 30, image.getCenterX(), 1);
		assertEquals(CY + 20, image.getCenterY(), 1);
		// The photo moved down: the hole's top now shows nothing behind it.
		assertEquals(0, Color.alpha(render(drawView).getPixel(CX, CY - 55)));

		// Two fingers twice as far apart and turned a quarter: scale doubles, angle +90°.
		float scale = image.getScaleX();
		pinch(CX + 30, CY + 20);
		assertEquals(scale * 2, image.getScaleX(), 0.01);
		assertEquals(Math.PI / 2, image.getAngle(), 0.01);
	}

	@Test
	public void unreadablePickLeavesTheAreaToFillAgain() throws Exception {
		cutArea();
		// A null path makes the provider omit the DATA column, which gives the "Unable to load"
		// toast.
		pick(null, CX, CY);
		assertEquals("Unable to load!!!!!!", latestToast());
		File text = new File(activity.getCacheDir(), "notes.txt");
		try (FileOutputStream out = new FileOutputStream(text)) {
			out.write("no picture".getBytes());
		}
		// A readable file that is not a picture gets the resource message instead.
		pick(text.getPath(), CX, CY);
		assertEquals(activity.getString(R.string.image_cannot_loaded), latestToast());
		// Both failed picks left the area empty, so a second area is still refused for that
		// reason.
		longPress(drawView, CX, CY + 140);
		assertEquals("Add Image In Transparent Area !!", latestToast());
		addPhoto(Color.RED);
		assertEquals(Color.RED, render(drawView).getPixel(CX, CY));
	}

	@Test
	public void photoIsHitOnlyInsideItsAreaSoItsNeighbourIsDeletedAlone() throws Exception {
		// The two areas are 134 px apart horizontally. The drag starts at 177, between them.
		cutArea(110, 150);
		addPhoto(Color.RED, 110, 150);
		cutArea(244, 150);
		// Between the areas the photo's clipped overflow is not shown, so it is not dragged.
		drag(drawView, 177, 150, 0, 40);
		assertEquals(150, photo().getCenterY(), 1);

		// x 190 is 54 px left of the second area's centre. The double tap selects that empty area,
		// not the neighbouring photo.
		doubleTap(drawView, 190, 150);
		activity.onDeleteAreaClick(null);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		flush();
		assertEquals(1, activity.mRectShapeDestination.size());
		// Only the second area's pixels become opaque again; the first area's photo still shows.
		assertEquals(255, alpha(244, 150));
		assertEquals(Color.RED, render(drawView).getPixel(110, 150));
	}

	@Test
	public void areaDeletedWhereItsPhotoWasMovedOffTakesThePhotoAndKeepsTheOtherButton() throws Exception {
		cutArea(110, 150);
		addPhoto(Color.RED, 110, 150);
		// Moving the photo 40 down bares the top of its area. The double tap 50 px above the
		// centre then hits the area rather than the photo.
		drag(drawView, 110, 150, 0, 40); // the area's top is left bare
		cutArea(244, 150);
		doubleTap(drawView, 110, 100);
		activity.onDeleteAreaClick(null);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		flush();
		// Deleting an area also drops its photo's path and image.
		assertTrue(activity.imagePath.isEmpty());
		assertNull(photo());
		assertEquals(1, drawView.mAddButtons.size());
		// The remaining button belongs to the empty area at 244.
		assertTrue(drawView.mAddButtons.get(0).containsPoint(244, 150));
	}

	@Test
	public void stickersLoadWithoutAnimationPastPlainPhotos() {
		Bitmap bitmap = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
		// Objects are added as a photo, a plain ImageObject and a sticker (true). The plain one is
		// loaded by size and centred at 100, half of 200.
		int[] size = {200, 100};
		ImageObject beforeSticker = new ImageObject(bitmap, false);
		DrawView view = new DrawView(activity);
		view.init(new Image(bitmap, activity.getResources()));
		view.init(beforeSticker);
		view.init(new ImageObject(bitmap, true));
		view.loadImages(activity, false, size);
		assertEquals(100, beforeSticker.getCenterX(), 0);
		// A photo just before the sticker is not loaded by size.
		view = new DrawView(activity);
		view.init(new Image(bitmap, activity.getResources()));
		view.init(new ImageObject(bitmap, true));
		// There is no assertion here; the case passes as long as loadImages returns.
		view.loadImages(activity, false, size);
	}

	/**
	 * Sends one pointer down, the second pointer down, one move of both pointers, then up.
	 */
	void pinch(float x, float y) {
		long t = android.os.SystemClock.uptimeMillis();
		MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[2];
		for (int i = 0; i < 2; i++) {
			props[i] = new MotionEvent.PointerProperties();
			props[i].id = i;
		}
		// The pointers start 20 apart on a horizontal line and end 40 apart on a vertical one,
		// both around (x, y). The spacing doubles and the line turns from 0 to 90 degrees.
		float[][] start = {{x - 10, y}, {x + 10, y}};
		float[][] end = {{x, y - 20}, {x, y + 20}};
		touch(drawView, MotionEvent.ACTION_DOWN, start[0][0], start[0][1]);
		// Puts pointer index 1 into the action's index bits, so the event reports that the second
		// pointer went down.
		int pointerDown = MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT);
		dispatch(t, pointerDown, props, start);
		dispatch(t, MotionEvent.ACTION_MOVE, props, end);
		touch(drawView, MotionEvent.ACTION_UP, end[0][0], end[0][1]);
	}

	void dispatch(long t, int action, MotionEvent.PointerProperties[] props, float[][] points) {
		MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[2];
		for (int i = 0; i < 2; i++) {
			coords[i] = new MotionEvent.PointerCoords();
			coords[i].x = points[i][0];
			coords[i].y = points[i][1];
			coords[i].pressure = 1;
		}
		// Two pointers, with downTime and eventTime both t, and x and y precision of 1.
		drawView.dispatchTouchEvent(MotionEvent.obtain(t, t, action, 2, props, coords, 0, 0, 1, 1, 0, 0, 0, 0));
	}

	@Test
	public void doubleTapOpensShapePanelToReshapeResizeAndDelete() {
		cutArea();
		View panel = activity.findViewById(R.id.layoutShapeselection);
		doubleTap(drawView, CX + 30, CY);
		assertEquals(View.VISIBLE, panel.getVisibility());

		// Switching to a rectangle fills the whole square, so the corner that stayed opaque for
		// the circle becomes transparent.
		activity.onRectangleClick(null);
		flush();
		assertEquals(View.GONE, panel.getVisibility());
		assertEquals(0, alpha(CX - 62, CY - 62));

		doubleTap(drawView, CX + 30, CY);
		((SeekBar) activity.findViewById(R.id.seekbarTransAreaRadius)).setProgress(100);
		activity.onDoneChangeClick(null);
		flush();
		// Radius progress 100 gives a 200-wide square, so its half-side of 100 takes in the point
		// 95 px diagonally from the centre.
		assertEquals(200, activity.mRectShapeDestination.get(0).width(), 1);
		assertEquals(0, alpha(CX - 95, CY - 95));

		doubleTap(drawView, CX + 30, CY);
		activity.onDeleteAreaClick(null);
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		flush();
		assertTrue(activity.mRectShapeDestination.isEmpty());
		// Deleting the area restores the background over the hole.
		assertEquals(255, alpha(CX, CY));
	}

	/** Opens the colour picker from the swatch, sets the hue at full saturation and value, OK. */
	static void pickColour(View swatch, int hue) {
		swatch.performClick();
		AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
		List<SeekBar> bars = new ArrayList<>();
		findSeekBars(picker.getWindow().getDecorView(), bars);
		// The bars are found depth-first as hue, saturation and value. Hue 120 at full saturation
		// and value is pure green; 0 is red and 240 is blue.
		bars.get(0).setProgress(hue);
		bars.get(1).setProgress(100);
		bars.get(2).setProgress(100);
		picker.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		flush();
	}

	static void findSeekBars(View view, List<SeekBar> bars) {
		if (view instanceof SeekBar) {
			bars.add((SeekBar) view);
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				findSeekBars(((ViewGroup) view).getChildAt(i), bars);
			}
		}
	}

	@Test
	public void strokeInPickedColourUndoRedoAndRememberedBrushSize() {
		View drawPanel = activity.findViewById(R.id.bottombar1);
		View undoBar = activity.findViewById(R.id.layoutUndoRedo);
		activity.findViewById(R.id.tv_drawonimage).performClick();
		activity.onDrawDoneButtonClick(null);
		// Opens the draw panel, closes it with Done, then opens it again, so the checks below
		// apply to a reopened panel.
		activity.findViewById(R.id.tv_drawonimage).performClick();
		idleFor(100);
		assertTrue(drawPanel.isShown() && undoBar.isShown());
		// The draw panel and the undo bar must not overlap on screen.
		assertFalse(Rect.intersects(onScreen(drawPanel), onScreen(undoBar)));
		pickColour(activity.findViewById(R.id.rectview_currentcolor), 120);
		// A horizontal stroke from (50, 100) to (150, 100) passes through the checked pixel (100,
		// 100).
		drag(drawView, 50, 100, 100, 0);
		assertEquals(Color.GREEN, render(drawView).getPixel(100, 100));
		activity.onUndoClick(null);
		assertEquals(BG, render(drawView).getPixel(100, 100));
		activity.onRedoClick(null);
		assertEquals(Color.GREEN, render(drawView).getPixel(100, 100));

		((SeekBar) activity.findViewById(R.id.seekbar_brushsize)).setProgress(30);
		// A new EditScreen shows the brush size stored by the previous one.
		EditScreen next = Robolectric.buildActivity(EditScreen.class, bundledIntent()).setup().get();
		assertEquals(30, ((SeekBar) next.findViewById(R.id.seekbar_brushsize)).getProgress());
	}

	static Rect onScreen(View view) {
		int[] at = new int[2];
		view.getLocationOnScreen(at);
		return new Rect(at[0], at[1], at[0] + view.getWidth(), at[1] + view.getHeight());
	}

	@Test
	public void saveWritesTheCollageAsPngAfterItsRefusals() throws Exception {
		View save = activity.findViewById(R.id.tv_save);
		save.performClick();
		// Save refuses first when there is no area and then when an area has no photo.
		assertEquals("Please create some Transparent Area", latestToast());
		cutArea();
		save.performClick();
		assertEquals("Please add image in Transparent Area", latestToast());
		addPhoto(Color.RED);
		save.performClick();
		flush();
		assertTrue(latestToast().startsWith("Collage Saved Successfully"));
		File[] saved = new File(Environment.getExternalStorageDirectory(),
				activity.getString(R.string.image_path)).listFiles();
		assertEquals(1, saved.length);
		assertTrue(saved[0].getName().matches("\\d{14}\\.png"));
		Bitmap png = BitmapFactory.decodeFile(saved[0].getPath());
		// The saved file has the photo at the area's centre and the background 100 px to the
		// right.
		assertEquals(Color.RED, png.getPixel(CX, CY));
		assertEquals(BG, png.getPixel(CX + 100, CY));
	}

	TextObject addText(String text, int face, int size, int hue) {
		activity.findViewById(R.id.tv_addtext).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		EditText edit = dialog.findViewById(R.id.edittext_text);
		// The dialog opens with the stored default name.
		assertEquals("Examplesoft", edit.getText().toString());
		edit.setText(text);
		((Spinner) dialog.findViewById(R.id.spinner_font_face)).setSelection(face);
		((Spinner) dialog.findViewById(R.id.spinner_font_size)).setSelection(size);
		pickColour(dialog.findViewById(R.id.button_text_color), hue);
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		flush();
		List<Object> images = drawView.getImages();
		// The new text object is the last one in the list.
		return (TextObject) images.get(images.size() - 1);
	}

	int countPixels(Bitmap bitmap, int color, int left, int top, int right, int bottom) {
		int count = 0;
		// Bounds are clamped to the bitmap, so a box partly off the edge counts only the pixels
		// inside it.
		for (int x = Math.max(0, left); x < Math.min(bitmap.getWidth(), right); x++) {
			for (int y = Math.max(0, top); y < Math.min(bitmap.getHeight(), bottom); y++) {
				count += bitmap.getPixel(x, y) == color ? 1 : 0;
			}
		}
		return count;
	}

	@Test
	public void addedTextShowsAtTheCentreInItsSettingsAndMoves() {
		// Face position 1, size position 4 and hue 0 (red). Size position 4 is stored as the font
		// size "48".
		TextObject text = addText("Hi", 1, 4, 0);
		assertEquals("48", PreferenceUtil.getFontSize(activity));
		assertTrue(PreferenceUtil.getFontFacePath(activity).startsWith("fonts/"));
		// Centred on the 100 by 50 box whose lower-left corner is the view's centre.
		float x = drawView.getWidth() / 2 + 50;
		float y = drawView.getHeight() / 2 - 25;
		assertEquals(x, text.getCenterX(), 1);
		assertEquals(y, text.getCenterY(), 1);
		Bitmap shown = render(drawView);
		// More than 50 red pixels within the 60 by 60 box around the text's centre show that it is
		// drawn there.
		assertTrue(countPixels(shown, Color.RED, (int) x - 30, (int) y - 30, (int) x + 30, (int) y + 30) > 50);

		drag(drawView, x, y, 0, 100);
		assertEquals(y + 100, text.getCenterY(), 1);
		// After the move down by 100, no red is left above y + 30, so the whole text moved.
		assertEquals(0, countPixels(render(drawView), Color.RED, 0, 0, drawView.getWidth(), (int) y + 30));
	}

	@Test
	public void doubleTapDeletesTextAndLeavingResetsTextSettings() {
		TextObject text = addText("Hi", 2, 3, 240);
		doubleTap(drawView, text.getCenterX(), text.getCenterY());
		// Item 0 of the text's menu deletes it.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		assertFalse(drawView.getImages().contains(text));

		// Destroying the activity resets the stored text settings to their defaults.
		controller.pause().stop().destroy();
		assertEquals("Examplesoft", PreferenceUtil.getName(activity));
		assertEquals(Color.WHITE, PreferenceUtil.getFontColor(activity));
		assertEquals(0, PreferenceUtil.getFontFaceSpinnerPosition(activity));
		assertEquals(0, PreferenceUtil.getFontSizeSpinnerPosition(activity));
	}

	@Test
	public void backClosesShapePanelThenDrawPanelThenTextDialogThenLeaves() {
		activity.findViewById(R.id.RelativeLayoutClose).findViewById(R.id.button_close).performClick();
		assertEquals(View.GONE, activity.findViewById(R.id.RelativeLayoutClose).getVisibility());
		cutArea();
		doubleTap(drawView, CX + 30, CY);
		// Back first closes the open shape panel.
		activity.onBackPressed();
		assertEquals(View.GONE, activity.findViewById(R.id.layoutShapeselection).getVisibility());
		activity.findViewById(R.id.tv_drawonimage).performClick();
		activity.onBackPressed();
		assertEquals(View.GONE, activity.findViewById(R.id.bottombar1).getVisibility());
		activity.findViewById(R.id.tv_addtext).performClick();
		// With the text dialog open, Back dismisses it without finishing.
		activity.onBackPressed();
		assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());
		assertFalse(activity.isFinishing());
		// With nothing left open, Back finishes the activity.
		activity.onBackPressed();
		assertTrue(activity.isFinishing());
	}
}
