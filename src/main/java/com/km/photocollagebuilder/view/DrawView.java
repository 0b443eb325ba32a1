/*
 * Hosts a collage editor canvas that layers placed Image, ImageObject and TextObject entries, an
 * aspect-fitted background bitmap, tappable add-buttons and freehand strokes. onDraw clips
 * everything to the fitted background rectangle when a background is set and paints in layers:
 * Image entries, the background, add-buttons, text and ImageObject entries, then saved strokes and
 * the stroke in progress. Touches go either to the freehand path builder or, outside draw mode, to
 * add-button hit tests and then CustomTouch. CustomTouch calls back into
 * getDraggableObjectAtPoint, selectObject and the position methods, which read and write the same
 * mImages list whose order is the paint order.
 */
package com.km.photocollagebuilder.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.km.photocollagebuilder.bean.AddButton;
import com.km.photocollagebuilder.util.CustomTouch;
import com.km.photocollagebuilder.util.Drawing;
import com.km.photocollagebuilder.util.Image;
import com.km.photocollagebuilder.util.ImageObject;
import com.km.photocollagebuilder.util.TextObject;
import com.km.photocollagebuilder.util.TransparentCreatorUtil;

import java.util.ArrayList;

public class DrawView extends View implements CustomTouch.CommonListener {
    /**
     * Member interfaces
     */
    public interface ClickListener {
        public void onClickListener(int position);
    }

    /**
     * Receives the double-tap and long-press callbacks that CustomTouch delivers to this view.
     */
    public interface TapListener {
        public void onDoubleTapListener(Object obj, CustomTouch.PointInfo pinfo);

        public void onLongClickListener(CustomTouch.PointInfo pinfo);
    }


    private TapListener mListener;
    private ClickListener mClickListener;
    /**
     * Member variables
     */

    /**
     * The images to display in the view. Set once before the view is displayed
     */
    private ArrayList<Object> mImages = new ArrayList<Object>();

    /**
     * Multi-touch control for dragging selected image
     */
    private CustomTouch multiTouchController = new CustomTouch(this);
    /**
     * Multi-touch debug info
     */
    private CustomTouch.PointInfo currTouchPoint = new CustomTouch.PointInfo();

    /**
     * Whether to show debug info on the screen or not
     */
    private boolean mShowDebugInfo = true;

    /**
     * Current mode of the UI
     */
    private int mUIMode = UI_MODE_ROTATE;

    /**
     * Paint used for drawing the debug touch points
     */
    private Paint mPaint = new Paint();

    /**
     * Constant for UI mode : rotate (and move) images
     */
    private static final int UI_MODE_ROTATE = 1;
    /**
     * Constant for UI mode : anisotropic scale of images
     */
    private static final int UI_MODE_ANISOTROPIC_SCALE = 2;
    private Bitmap mbitmap;
    /**
     * Filled in by onDraw as the full view area and read by mapPoints; left and top stay 0, so
     * mapPoints adds no offset.
     */
    public RectF gapRect = new RectF();
    private Bitmap bg_btn;
    private Point point;
    public ArrayList<AddButton> mAddButtons = new ArrayList<AddButton>();
    /**
     * Ensures the add-button built from bg_btn and point is created only once, on the first onDraw
     * with all of them available.
     */
    public boolean isButtonNotSet = true;
    private boolean isFreehandDrawMode;
    private int drawColor = Color.WHITE;
    private int strokeWidth = 10;

    /**
     * While true, onDraw neither creates nor paints add-buttons.
     */
    public boolean isSaveClicked = false;

    /**
     * Background rectangle rebuilt on each onDraw while a bitmap is set; null until then.
     */
    public Rect dest = null;
    Context mContext;

    public Paint drawPaint;
    private float mOldX;
    private float mOldY;
    public Path path;
    /**
     * Finished strokes, each holding its own Paint copy, repainted on every onDraw; undo moves the
     * last one to undonePaths and redo moves it back.
     */
    public ArrayList<Drawing> mDrawingList;
    private ArrayList<Drawing> undonePaths;

    public DrawView(Context context) {
        this(context, null);
    }

    // Constructor
    public DrawView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Sets up drawPaint as a round-capped, round-joined anti-aliased stroke in the current color
     * and width; the same Paint is used for the stroke in progress.
     */
    public DrawView(Context context, AttributeSet attrs, int defStyle) {

        super(context, attrs, defStyle);
        this.mContext = context;

        //Setup drawing variable
        drawPaint = new Paint();
        drawPaint.setStrokeWidth(strokeWidth);
        drawPaint.setAntiAlias(true);
        drawPaint.setDither(true);
        drawPaint.setStyle(Paint.Style.STROKE);
        drawPaint.setStrokeJoin(Paint.Join.ROUND);
        drawPaint.setStrokeCap(Paint.Cap.ROUND);
        drawPaint.setColor(drawColor);
        path = new Path();

        //init list
        mDrawingList = new ArrayList<Drawing>();
        undonePaths = new ArrayList<Drawing>();

    }

    /**
     * Adds an object to the list of everything that has been placed on screen
     *
     * @param stickers : image object or text object
     */
    public void init(Object stickers) {
        // Only stores the entry; it is not loaded until one of the loadImages methods runs.
        mImages.add(stickers);
    }

    /**
     * Load the most recently added object.
     */
    public void loadImages(Context context, RectF rect) {
        // Works on the last entry only, so the list must not be empty. With a null rect only an
        // Image loads; with a rect, anything that is not an Image is cast to TextObject.
        Resources resources = context.getResources();
        int len = mImages.size();
        if (rect == null) {
            if (mImages.get(len - 1) instanceof Image)
                ((Image) mImages.get(len - 1)).load(resources);
        } else {
            if (mImages.get(len - 1) instanceof Image)
                ((Image) mImages.get(len - 1)).load(resources, rect);
            else
                ((TextObject) mImages.get(len - 1)).load(resources, rect);
        }
    }

    /**
     * With anim set, only a final ImageObject is loaded at the given size; the other branch picks
     * an earlier entry as the comment below traces.
     */
    public void loadImages(Context context, boolean anim, int[] size) {
        Resources resources = context.getResources();
        int len = mImages.size();
        if (anim) {
            if (mImages.get(len - 1) instanceof ImageObject)
                ((ImageObject) mImages.get(len - 1)).load(resources, size);
        } else {

            // Loads the entry just before the first sticker, or just before the last entry if none
            // is a sticker; at index 0 it loads that entry itself. For example, [A, B, sticker]
            // loads B. A plain photo is never a sticker, and only an ImageObject loads by size.
            for (int i = 0; i < mImages.size(); i++) {
                if (mImages.get(i) instanceof ImageObject) {
                    if (((ImageObject) mImages.get(i)).isSticker() || mImages.size() == i + 1) {
                        if (mImages.get(i != 0 ? i - 1 : i) instanceof ImageObject)
                            ((ImageObject) mImages.get(i != 0 ? i - 1 : i)).load(resources, size);
                        break;
                    }
                } else {
                    if ((mImages.get(i) instanceof TextObject && ((TextObject) mImages.get(i)).isSticker())
                            || mImages.size() == i + 1) {
                        if (mImages.get(i != 0 ? i - 1 : i) instanceof ImageObject)
                            ((ImageObject) mImages.get(i != 0 ? i - 1 : i)).load(resources, size);
                        break;
                    }
                }
            }
        }
    }

    /**
     * The listener is stored only when val is true; a false call leaves any earlier listener in
     * place.
     */
    public void setOnTapListener(TapListener mListener, boolean val) {
        if (val)
            this.mListener = mListener;
    }

    /**
     * Unload the images loaded in {@link #loadImages(Context, RectF)}
     */
    public void unloadImages() {
        // Every entry is cast to either Image or TextObject, so the list must hold only those two
        // kinds.
        int len = mImages.size();
        for (int i = 0; i < len; i++) {
            if (mImages.get(i) instanceof Image)
                ((Image) mImages.get(i)).unload();
            else
                ((TextObject) mImages.get(i)).unload();
        }

    }

    /**
     * Drops the last added entry without unloading it; an empty list is left as is.
     */
    public void unloadImage() {
        int len = mImages.size();
        if (len > 0)
            mImages.remove(len - 1);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // len is read once, so all paint loops in this pass use the same count.
        int len = mImages.size();
        float distanceFromLeft = 0;
        float distanceFromRight = 0;
        //logic to fit bg image in proper aspect ratio
        if (mbitmap != null) {
            // The bitmap fills the view width and its height follows the ratio: a 1000x500 bitmap
            // in a 1080-wide view gives ratio 2 and a 1080x540 dest.
            float bg_ratio = (float) mbitmap.getWidth() / mbitmap.getHeight();
            float availableWid = getWidth();
            float height = availableWid / bg_ratio;
            float width = availableWid;
            gapRect.top = 0;
            gapRect.bottom = getHeight();
            gapRect.left = distanceFromLeft;
            gapRect.right = getWidth() - distanceFromRight;

            dest = new Rect((int) gapRect.left, (int) gapRect.top, (int) (gapRect.left + width), (int) (gapRect.top + height));
            // The save here pairs with the restore at the end, which also checks mbitmap, so text,
            // strokes and debug circles are clipped to dest too.
            canvas.save();
            canvas.clipRect(dest);

            // Image entries are painted before the background bitmap, so the bitmap covers them
            // except where it is transparent; any exception from one entry is swallowed so the
            // rest still paint.
            for (int i = 0; i < len; i++) {
                /**
                 * Draw the image : for the instance the image is rotatable, it can be any angle
                 */
                try {
                    if (mImages.get(i) instanceof Image)
                        ((Image) mImages.get(i)).draw(canvas);
                } catch (Exception e) {
                }
            }
            canvas.drawBitmap(mbitmap, null, dest, null);
            if ((!isSaveClicked) && isButtonNotSet && bg_btn != null) {
                // Maps the stored button point onto dest by dividing by
                // TransparentCreatorUtil.ratio and scaling by dest width over bitmap width; the
                // same factor serves y because dest keeps the bitmap's aspect ratio.
                AddButton addButton = new AddButton(bg_btn, dest.left + point.x / TransparentCreatorUtil.ratio * ((float) dest.width() / (float) mbitmap.getWidth()), dest.top + point.y / TransparentCreatorUtil.ratio * ((float) dest.width() / (float) mbitmap.getWidth()));
                mAddButtons.add(addButton);
                isButtonNotSet = false;
            }
        }

        if (!isSaveClicked) {
            // Buttons marked done stay in the list, keeping their indices, but are not painted.
            for (int k = 0; k < mAddButtons.size(); k++)
                if (!mAddButtons.get(k).done)
                    mAddButtons.get(k).draw(canvas);
        }

        // Text and ImageObject entries are painted after the background, so they sit on top of it.
        for (int i = 0; i < len; i++) {
            if (mImages.get(i) instanceof TextObject) {
                ((TextObject) mImages.get(i)).draw(canvas);
            } else if (mImages.get(i) instanceof ImageObject) {
                ((ImageObject) mImages.get(i)).draw(canvas);
            }

        }

        //Redraw the old drawing
        for (Drawing d : mDrawingList) {
            Path p = d.getPath();
            Paint paint = d.getPaint();
            canvas.drawPath(p, paint);

        }
        // The stroke still being drawn is painted last, over saved strokes.
        canvas.drawPath(path, drawPaint);
        if (mShowDebugInfo) {
            printOnScreen(canvas);
        }
        if (mbitmap != null)
            canvas.restore();

    }

    /**
     * Draw the current touch points for debugging purposes
     *
     * @param canvas : view Canvas
     */
    private void printOnScreen(Canvas canvas) {

        // Draws a green circle of radius pressure times 40 for at most two touch points, plus a
        // line joining them when there are two.
        if (currTouchPoint.isDown()) {
            mPaint.setColor(Color.GREEN);
            mPaint.setStrokeWidth(1.0f);
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setAntiAlias(true);
            float[] xs = currTouchPoint.getXs();
            float[] ys = currTouchPoint.getYs();
            float[] pressures = currTouchPoint.getPressures();
            int numPoints = Math.min(currTouchPoint.getNumTouchPoints(), 2);
            for (int i = 0; i < numPoints; i++)
                canvas.drawCircle(xs[i], ys[i], pressures[i] * 20.0f * 2.0f, mPaint);
            if (numPoints == 2) {
                mPaint.setStrokeWidth(2.0f);
                canvas.drawLine(xs[0], ys[0], xs[1], ys[1], mPaint);
            }

        }


    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // In draw mode every event is consumed and triggers a redraw, so CustomTouch sees no
        // touches and objects cannot be moved.
        if (isFreehandDrawMode) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    onTouchDown(event);
                    break;
                case MotionEvent.ACTION_MOVE:
                    onTouchMove(event);
                    break;
                case MotionEvent.ACTION_UP:
                    onTouchUp(event);
                    break;

            }
            invalidate();


        } else {
            // A down on a visible add-button is reported by index and consumed before CustomTouch
            // sees it, so mClickListener must be set by then.
            if (event.getAction() == MotionEvent.ACTION_DOWN) {

                float mx = event.getX();
                float my = event.getY();
                for (int i = 0; i < mAddButtons.size(); i++) {
                    AddButton btn = mAddButtons.get(i);
                    if (null != btn && btn.containsPoint(mx, my) && (!btn.done)) {
                        mClickListener.onClickListener(i);
                        return true;
                    }
                }
            }
            return multiTouchController.onTouchEvent(event);
        }
        return true;
    }

    private void onTouchUp(MotionEvent event) {

        // Closes the curve at the last touch point, then stores a Drawing with a copy of drawPaint
        // so later color or brush changes do not alter it. A fresh Path is needed because
        // onTouchDown resets path, which would otherwise erase the saved stroke.
        path.lineTo(mOldX, mOldY);
        mDrawingList.add(new Drawing(path, strokeWidth, drawColor, new Paint(drawPaint)));
        path = new Path();
    }

    private void onTouchMove(MotionEvent event) {

        // Uses the previous point as control and the midpoint to the new point as end, giving a
        // smooth curve: old (10,10) and new (20,30) give quadTo(10,10,15,20).
        path.quadTo(mOldX, mOldY, (event.getX() + mOldX) / 2,
                (event.getY() + mOldY) / 2);
        mOldX = event.getX();
        mOldY = event.getY();
    }

    /**
     * path is fresh after each up, so reset here only matters when no up closed a previous stroke.
     */
    private void onTouchDown(MotionEvent event) {

        //Start new drawing
        path.reset();
        path.moveTo(event.getX(), event.getY());

        mOldX = event.getX();
        mOldY = event.getY();

    }

    public void setOnButtonClickListener(ClickListener listener) {
        mClickListener = listener;
    }

    @Override
    public Object getDraggableObjectAtPoint(CustomTouch.PointInfo touchPoint) {
        float x = touchPoint.getX();
        float y = touchPoint.getY();
        int len = mImages.size();
        Object im;

        // Check text first
        // Search in the opposite order of drawing, so that the topmost is found first
        for (int i = len - 1; i >= 0; i--) {
            im = mImages.get(i);
            if (im instanceof TextObject) {
                if (((TextObject) im).containsPoint(x, y)) {
                    return im;
                }
            }

        }
        // Check rest
        for (int i = len - 1; i >= 0; i--) {
            im = mImages.get(i);

            if (im instanceof Image) {
                if (((Image) im).containsPoint(x, y)) {
                    return im;
                }
            }

        }
        return null;
    }

    @Override
    public void selectObject(Object img, CustomTouch.PointInfo touchPoint) {
        // Copies the touch data for the debug circles. Moving the object to the end of mImages
        // makes it paint last in its pass and be hit-tested first.
        currTouchPoint.set(touchPoint);

        // Bring it to front
        if (img != null) {
            mImages.remove(img);
            mImages.add(img);
        }
        invalidate();
    }

    @Override
    public void getPositionAndScale(Object img, Image.PositionAndScale objPosAndScaleOut) {
        if (img instanceof TextObject) {
            TextObject txt_img = (TextObject) img;
            objPosAndScaleOut.set(txt_img.getCenterX(),
                    txt_img.getCenterY(),
                    (mUIMode & UI_MODE_ANISOTROPIC_SCALE) == 0,
                    (txt_img.getScaleX() + txt_img.getScaleY()) / 2,
                    (mUIMode & UI_MODE_ANISOTROPIC_SCALE) != 0,
                    txt_img.getScaleX(),
                    txt_img.getScaleY(),
                    (mUIMode & UI_MODE_ROTATE) != 0,
                    txt_img.getAngle());
        } else if (img instanceof ImageObject) {
            ImageObject obj_img = (ImageObject) img;
            objPosAndScaleOut.set(obj_img.getCenterX(),
                    obj_img.getCenterY(),
                    (mUIMode & UI_MODE_ANISOTROPIC_SCALE) == 0,
                    (obj_img.getScaleX() + obj_img.getScaleY()) / 2,
                    (mUIMode & UI_MODE_ANISOTROPIC_SCALE) != 0,
                    obj_img.getScaleX(),
                    obj_img.getScaleY(),
                    (mUIMode & UI_MODE_ROTATE) != 0,
                    obj_img.getAngle());
        } else {
            Image img_temp = (Image) img;
            objPosAndScaleOut.set(img_temp.getCenterX(),
                    img_temp.getCenterY(),
                    (mUIMode & UI_MODE_ANISOTROPIC_SCALE) == 0,
                    (img_temp.getScaleX() + img_temp.getScaleY()) / 2,
                    (mUIMode & UI_MODE_ANISOTROPIC_SCALE) != 0,
                    img_temp.getScaleX(),
                    img_temp.getScaleY(),
                    (mUIMode & UI_MODE_ROTATE) != 0,
                    img_temp.getAngle());
        }

    }

    @Override
    public boolean setPositionAndScale(Object img, Image.PositionAndScale newImgPosAndScale, CustomTouch.PointInfo touchPoint) {

        // Anything that is not an Image is cast to TextObject; the view is redrawn only when the
        // object accepts the new position.
        boolean ok;
        currTouchPoint.set(touchPoint);
        if (img instanceof Image)
            ok = ((Image) img).setPos(newImgPosAndScale);
        else
            ok = ((TextObject) img).setPos(newImgPosAndScale);
        if (ok)
            invalidate();
        return ok;
    }

    public Bitmap getBitmap() {
        return mbitmap;
    }

    /**
     * Always returns 0; the new background takes effect on the redraw this requests.
     */
    public int setBitmap(Bitmap mbitmap) {
        this.mbitmap = mbitmap;
        invalidate();
        return 0;
    }

    /*****
     * function to add default button on canvas
     *
     * @param bmap button image
     * @param pnt  button position on the original background bitmap
     *****/
    public void addButtons(Bitmap bmap, Point pnt) {
        this.bg_btn = bmap;
        this.point = pnt;
    }

    /*****
     * function to map points and not to mess up with the original sizes mapped
     *
     * @param point1  size of the view
     * @param posX    posX on the original bitmap
     * @param posY    posY on the original bitmap
     *****/
    public PointF mapPoints(Point point1, float posX, float posY) {
        // Scales a point on the background bitmap into view space, each axis by its own factor.
        // With the view as point1 at 1080x1920 and a 540x960 bitmap, (100,50) maps to (200,100).
        // Needs a bitmap to be set.
        PointF pnt = new PointF();
        Bitmap currBmp = getBitmap();

        int imageHeight = currBmp.getHeight();
        int imageWidth = currBmp.getWidth();

        int dvX = (int) (point1.x - 2 * gapRect.left);
        int dvY = (int) (point1.y - 2 * gapRect.top);

        float hX = (float) dvY / imageHeight;
        float wX = (float) dvX / imageWidth;
        pnt.x = posX * wX + gapRect.left;
        pnt.y = posY * hX + gapRect.top;
        return pnt;
    }

    public ArrayList<Object> getImages() {
        return mImages;
    }

    @Override
    public void onLongClick(CustomTouch.PointInfo touchPoint) {

        // mListener is set only when setOnTapListener was called with true.
        mListener.onLongClickListener(touchPoint);
    }

    @Override
    public void onDoubleTap(Object currentObject, CustomTouch.PointInfo touchPoint) {
        mListener.onDoubleTapListener(currentObject, touchPoint);

    }

    public void delete(Object crrntImg) {
        mImages.remove(crrntImg);
        invalidate();
    }

    /**
     * Removing shifts the indices of later buttons, so indices from earlier clicks no longer
     * match.
     */
    public void removeUnusedButton(int position) {
        mAddButtons.remove(position);
    }

    /**
     * The button keeps its index and is only hidden from drawing and hit tests; addButton shows it
     * again.
     */
    public void removeButtonVisibility(int position) {
        mAddButtons.get(position).done = true;
    }

    public void addButton(int position) {
        mAddButtons.get(position).done = false;
    }

    public void setFreehandDrawMode(boolean isFreehandDraw) {
        this.isFreehandDrawMode = isFreehandDraw;
    }

    /**
     * Takes effect on the next stroke; saved strokes keep their own Paint copies.
     */
    public void setBrushSize(int size) {
        this.strokeWidth = size;
        drawPaint.setStrokeWidth(strokeWidth);
        invalidate();
    }

    public void setDrawColor(int col) {
        this.drawColor = col;
        drawPaint.setColor(drawColor);
        invalidate();
    }

    /**
     * Both undo and redo work as stacks at the list ends; a new stroke leaves undonePaths as is,
     * so redo can still restore strokes undone earlier.
     */
    public void onClickUndo() {
        if (mDrawingList.size() > 0) {
            undonePaths.add(mDrawingList.remove(mDrawingList.size() - 1));
            invalidate();
        }
    }

    public void onClickRedo() {
        if (undonePaths.size() > 0) {
            mDrawingList.add(undonePaths.remove(undonePaths.size() - 1));
            invalidate();
        }
    }
}
