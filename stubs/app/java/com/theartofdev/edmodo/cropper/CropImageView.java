/*
 * Stand-in for the Android Image Cropper library's CropImageView (not the real library, which the
 * registry does not serve), with only the members CropFragment calls. It shows the bitmap fitted
 * to the view and draws a crop window over it (the outside dimmed, guidelines as set). One finger
 * moves the window from inside and resizes it from its edges and corners; with multi-touch enabled
 * two fingers pinch it. A fixed aspect ratio keeps the window at that ratio, and getCroppedImage()
 * returns the bitmap's pixels under the window.
 */
package com.theartofdev.edmodo.cropper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * The library's CropImageView is a FrameLayout; this stub is a plain View that draws the picture
 * and the window itself.
 */
public class CropImageView extends View {

    /**
     * The library's enum also has OFF; this stub has only ON_TOUCH and ON.
     */
    public enum Guidelines {
        /** Shown while the window is being moved or resized. */
        ON_TOUCH,
        /** Always shown. */
        ON
    }

    private static final int NONE = 0;
    private static final int LEFT = 1;
    private static final int TOP = 2;
    private static final int RIGHT = 4;
    private static final int BOTTOM = 8;
    private static final int MOVE = 16;
    private static final int PINCH = 32;

    private Bitmap mBitmap;
    /** Where the bitmap is drawn, in view pixels. */
    private final RectF mImageRect = new RectF();
    /** View pixels per bitmap pixel. */
    private float mScale;
    /** The crop window, in bitmap pixels. */
    private final RectF mCropRect = new RectF();

    private boolean mMultiTouchEnabled;
    private boolean mShowCropOverlay = true;
    private Guidelines mGuidelines = Guidelines.ON_TOUCH;
    private boolean mFixAspectRatio;
    private int mAspectRatioX = 1;
    private int mAspectRatioY = 1;

    /** What the current gesture changes: edge flags, MOVE, PINCH or NONE. */
    private int mHandle = NONE;
    /** Distance, in bitmap pixels, from the finger to the edges it holds. */
    private float mGrabX, mGrabY;
    private float mPinchStartDistance;
    private final RectF mPinchStartRect = new RectF();

    private final float mTouchRadius;
    private final float mMinWindowSize;
    private final Paint mBitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final Paint mOverlayPaint = new Paint();
    private final Paint mBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mGuidelinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public CropImageView(Context context, AttributeSet attrs) {
        // attrs only reach View here; the library's view reads its crop options from these XML
        // attributes.
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        mTouchRadius = 16 * density;
        mMinWindowSize = 48 * density;
        mOverlayPaint.setColor(0xB0000000);
        mBorderPaint.setColor(0xAAFFFFFF);
        mBorderPaint.setStyle(Paint.Style.STROKE);
        mBorderPaint.setStrokeWidth(3 * density);
        mGuidelinePaint.setColor(0x88FFFFFF);
        mGuidelinePaint.setStyle(Paint.Style.STROKE);
        mGuidelinePaint.setStrokeWidth(density);
    }

    public void setImageBitmap(Bitmap bitmap) {
        mBitmap = bitmap;
        updateImageRect();
        resetCropWindow();
        invalidate();
    }

    /**
     * The picture always stays fitted to the view here, so there is nothing to zoom.
     */
    public void setAutoZoomEnabled(boolean autoZoomEnabled) {
    }

    /**
     * With multi-touch enabled a two-finger pinch scales the window about its centre.
     */
    public void setMultiTouchEnabled(boolean multiTouchEnabled) {
        mMultiTouchEnabled = multiTouchEnabled;
    }

    public void setShowCropOverlay(boolean showCropOverlay) {
        mShowCropOverlay = showCropOverlay;
        invalidate();
    }

    public void setGuidelines(Guidelines guidelines) {
        mGuidelines = guidelines;
        invalidate();
    }

    /**
     * Fixes the window at x:y, as the largest window of that ratio centred on the picture.
     */
    public void setAspectRatio(int aspectRatioX, int aspectRatioY) {
        mAspectRatioX = aspectRatioX;
        mAspectRatioY = aspectRatioY;
        mFixAspectRatio = true;
        resetCropWindow();
        invalidate();
    }

    public void setFixedAspectRatio(boolean fixAspectRatio) {
        mFixAspectRatio = fixAspectRatio;
        resetCropWindow();
        invalidate();
    }

    /**
     * Frees the window's ratio; the window goes back to the whole picture.
     */
    public void clearAspectRatio() {
        mAspectRatioX = 1;
        mAspectRatioY = 1;
        mFixAspectRatio = false;
        resetCropWindow();
        invalidate();
    }

    /**
     * The part of the bitmap under the crop window, at the bitmap's own resolution.
     */
    public Bitmap getCroppedImage() {
        if (mBitmap == null) return null;
        int left = Math.max(0, Math.round(mCropRect.left));
        int top = Math.max(0, Math.round(mCropRect.top));
        int right = Math.min(mBitmap.getWidth(), Math.round(mCropRect.right));
        int bottom = Math.min(mBitmap.getHeight(), Math.round(mCropRect.bottom));
        return Bitmap.createBitmap(mBitmap, left, top, Math.max(1, right - left), Math.max(1, bottom - top));
    }

    private void resetCropWindow() {
        if (mBitmap == null) return;
        float bw = mBitmap.getWidth();
        float bh = mBitmap.getHeight();
        if (!mFixAspectRatio) {
            mCropRect.set(0, 0, bw, bh);
            return;
        }
        float ratio = (float) mAspectRatioX / mAspectRatioY;
        float w, h;
        if (bw / bh > ratio) {
            h = bh;
            w = bh * ratio;
        } else {
            w = bw;
            h = bw / ratio;
        }
        float left = (bw - w) / 2;
        float top = (bh - h) / 2;
        mCropRect.set(left, top, left + w, top + h);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        updateImageRect();
    }

    /**
     * Fits the bitmap inside the padded view, centred, keeping its proportions.
     */
    private void updateImageRect() {
        if (mBitmap == null) return;
        float viewWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        float viewHeight = getHeight() - getPaddingTop() - getPaddingBottom();
        mScale = Math.min(viewWidth / mBitmap.getWidth(), viewHeight / mBitmap.getHeight());
        float drawnWidth = mBitmap.getWidth() * mScale;
        float drawnHeight = mBitmap.getHeight() * mScale;
        float left = getPaddingLeft() + (viewWidth - drawnWidth) / 2;
        float top = getPaddingTop() + (viewHeight - drawnHeight) / 2;
        mImageRect.set(left, top, left + drawnWidth, top + drawnHeight);
    }

    private RectF windowInView() {
        return new RectF(mImageRect.left + mCropRect.left * mScale, mImageRect.top + mCropRect.top * mScale,
                mImageRect.left + mCropRect.right * mScale, mImageRect.top + mCropRect.bottom * mScale);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mBitmap == null) return;
        canvas.drawBitmap(mBitmap, null, mImageRect, mBitmapPaint);
        if (!mShowCropOverlay) return;

        RectF window = windowInView();
        canvas.drawRect(mImageRect.left, mImageRect.top, mImageRect.right, window.top, mOverlayPaint);
        canvas.drawRect(mImageRect.left, window.bottom, mImageRect.right, mImageRect.bottom, mOverlayPaint);
        canvas.drawRect(mImageRect.left, window.top, window.left, window.bottom, mOverlayPaint);
        canvas.drawRect(window.right, window.top, mImageRect.right, window.bottom, mOverlayPaint);

        if (mGuidelines == Guidelines.ON || (mGuidelines == Guidelines.ON_TOUCH && mHandle != NONE)) {
            float thirdWidth = window.width() / 3;
            float thirdHeight = window.height() / 3;
            for (int i = 1; i <= 2; i++) {
                canvas.drawLine(window.left + thirdWidth * i, window.top, window.left + thirdWidth * i, window.bottom, mGuidelinePaint);
                canvas.drawLine(window.left, window.top + thirdHeight * i, window.right, window.top + thirdHeight * i, mGuidelinePaint);
            }
        }
        canvas.drawRect(window, mBorderPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mBitmap == null || !mShowCropOverlay) return false;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mHandle = findHandle(event.getX(), event.getY());
                if (mHandle == NONE) return false;
                startDrag(event.getX(), event.getY());
                invalidate();
                return true;
            case MotionEvent.ACTION_POINTER_DOWN:
                if (mMultiTouchEnabled && event.getPointerCount() == 2) {
                    mPinchStartDistance = spacing(event);
                    mPinchStartRect.set(mCropRect);
                    mHandle = PINCH;
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                if (mHandle == PINCH) {
                    pinch(spacing(event));
                } else if (mHandle != NONE) {
                    drag(event.getX(), event.getY());
                }
                invalidate();
                return true;
            case MotionEvent.ACTION_POINTER_UP:
                // A finger leaving ends the gesture, so the one that stays cannot make the window
                // jump to it.
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mHandle = NONE;
                invalidate();
                return true;
        }
        return true;
    }

    /**
     * Edges within the touch radius are taken (two of them make a corner); otherwise a touch inside
     * the window moves it.
     */
    private int findHandle(float x, float y) {
        RectF window = windowInView();
        boolean alongY = y > window.top - mTouchRadius && y < window.bottom + mTouchRadius;
        boolean alongX = x > window.left - mTouchRadius && x < window.right + mTouchRadius;
        float toLeft = Math.abs(x - window.left), toRight = Math.abs(x - window.right);
        float toTop = Math.abs(y - window.top), toBottom = Math.abs(y - window.bottom);
        int handle = NONE;
        if (alongY && toLeft < mTouchRadius && toLeft <= toRight) handle |= LEFT;
        else if (alongY && toRight < mTouchRadius) handle |= RIGHT;
        if (alongX && toTop < mTouchRadius && toTop <= toBottom) handle |= TOP;
        else if (alongX && toBottom < mTouchRadius) handle |= BOTTOM;
        if (handle == NONE && window.contains(x, y)) handle = MOVE;
        return handle;
    }

    private void startDrag(float x, float y) {
        float edgeX = (mHandle & RIGHT) != 0 ? mCropRect.right : mCropRect.left;
        float edgeY = (mHandle & BOTTOM) != 0 ? mCropRect.bottom : mCropRect.top;
        mGrabX = edgeX - toBitmapX(x);
        mGrabY = edgeY - toBitmapY(y);
    }

    private void drag(float x, float y) {
        float px = toBitmapX(x) + mGrabX;
        float py = toBitmapY(y) + mGrabY;
        float bw = mBitmap.getWidth();
        float bh = mBitmap.getHeight();
        if (mHandle == MOVE) {
            float w = mCropRect.width();
            float h = mCropRect.height();
            float left = clamp(px, 0, bw - w);
            float top = clamp(py, 0, bh - h);
            mCropRect.set(left, top, left + w, top + h);
        } else if (mFixAspectRatio) {
            resizeFixed(px, py, bw, bh);
        } else {
            resizeFree(px, py, bw, bh);
        }
    }

    private void resizeFree(float px, float py, float bw, float bh) {
        float min = minWindowSize();
        if ((mHandle & LEFT) != 0) mCropRect.left = clamp(px, 0, mCropRect.right - min);
        if ((mHandle & RIGHT) != 0) mCropRect.right = clamp(px, mCropRect.left + min, bw);
        if ((mHandle & TOP) != 0) mCropRect.top = clamp(py, 0, mCropRect.bottom - min);
        if ((mHandle & BOTTOM) != 0) mCropRect.bottom = clamp(py, mCropRect.top + min, bh);
    }

    /**
     * The held edges move and the opposite ones stay; the other side follows the ratio. When only
     * one edge is held, the window grows or shrinks about its centre along the other axis.
     */
    private void resizeFixed(float px, float py, float bw, float bh) {
        float ratio = (float) mAspectRatioX / mAspectRatioY;
        float min = minWindowSize();
        boolean horizontal = (mHandle & (LEFT | RIGHT)) != 0;
        boolean vertical = (mHandle & (TOP | BOTTOM)) != 0;
        boolean fromLeft = (mHandle & LEFT) != 0;
        boolean fromTop = (mHandle & TOP) != 0;
        float anchorX = fromLeft ? mCropRect.right : mCropRect.left;
        float anchorY = fromTop ? mCropRect.bottom : mCropRect.top;
        float centerX = mCropRect.centerX();
        float centerY = mCropRect.centerY();

        float roomWidth = horizontal ? (fromLeft ? anchorX : bw - anchorX) : 2 * Math.min(centerX, bw - centerX);
        float roomHeight = vertical ? (fromTop ? anchorY : bh - anchorY) : 2 * Math.min(centerY, bh - centerY);
        float wantedWidth = horizontal ? (fromLeft ? anchorX - px : px - anchorX) : 0;
        float wantedHeight = vertical ? (fromTop ? anchorY - py : py - anchorY) : 0;

        float w = Math.max(wantedWidth, wantedHeight * ratio);
        w = Math.min(Math.max(w, Math.max(min, min * ratio)), Math.min(roomWidth, roomHeight * ratio));
        float h = w / ratio;
        float left = horizontal ? (fromLeft ? anchorX - w : anchorX) : centerX - w / 2;
        float top = vertical ? (fromTop ? anchorY - h : anchorY) : centerY - h / 2;
        mCropRect.set(left, top, left + w, top + h);
    }

    /**
     * Scales the window from its size when the second finger landed, about its centre, keeping it
     * on the picture.
     */
    private void pinch(float distance) {
        if (mPinchStartDistance <= 0) return;
        float bw = mBitmap.getWidth();
        float bh = mBitmap.getHeight();
        float startWidth = mPinchStartRect.width();
        float startHeight = mPinchStartRect.height();
        float min = minWindowSize();
        float factor = distance / mPinchStartDistance;
        factor = Math.max(factor, Math.max(min / startWidth, min / startHeight));
        factor = Math.min(factor, Math.min(bw / startWidth, bh / startHeight));
        float w = startWidth * factor;
        float h = startHeight * factor;
        float left = clamp(mPinchStartRect.centerX() - w / 2, 0, bw - w);
        float top = clamp(mPinchStartRect.centerY() - h / 2, 0, bh - h);
        mCropRect.set(left, top, left + w, top + h);
    }

    /**
     * The smallest window side, in bitmap pixels; never more than the picture's shorter side.
     */
    private float minWindowSize() {
        return Math.min(mMinWindowSize / mScale, Math.min(mBitmap.getWidth(), mBitmap.getHeight()));
    }

    private float spacing(MotionEvent event) {
        return (float) Math.hypot(event.getX(0) - event.getX(1), event.getY(0) - event.getY(1));
    }

    private float toBitmapX(float x) {
        return (x - mImageRect.left) / mScale;
    }

    private float toBitmapY(float y) {
        return (y - mImageRect.top) / mScale;
    }

    private static float clamp(float value, float low, float high) {
        return Math.max(low, Math.min(high, value));
    }
}
