/*
 * Lets the user blur parts of an image by cutting away a sharp copy that lies over a blurred one.
 * blurImage and eraseBitmap prepare the shared bitmaps: topBitmap is drawn underneath, and overlay
 * holds the sharp or current picture. The touch handlers in MyFingerTap then use myCanvas and the
 * CLEAR-mode mPaint to cut transparent strokes, rectangles, circles or lines into overlay.
 * BackgroundRunner makes the blurred topBitmap with RenderScript off the main thread, then
 * repaints overlay and the touch view. In eraser mode the unblurred source goes underneath
 * instead, so cutting uncovers the original again, and the check button hands the rendered frame
 * to the host activity.
 */
package com.cynerel.cut.fragments;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v4.app.Fragment;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Toast;

import com.cynerel.cut.R;
import com.cynerel.cut.cutReference.BaseActvity;
import com.cynerel.cut.floatingMenu.FloatingActionButton;
import com.cynerel.cut.floatingMenu.FloatingActionMenu;
import com.cynerel.cut.listeners.AddToUnDoListListener;
import com.cynerel.cut.utils.Constants;

/**
 * The paint, canvas and bitmaps live in fields shared by the click handler, the touch view and the
 * background task. Each tool switch rebuilds them and adds a fresh MyFingerTap to super_layout.
 */
public class BlurBrushFragment extends Fragment implements View.OnClickListener {
    private static final String TAG = "BlurBrushFragment";
    private SeekBar seekbar_size, seekbar_intensity;
    private LinearLayout seekbar_parent_ll, editor_header_all;
    private ImageView close_brush_iv, undo_brush, yes_brush_iv, brush_iv;
    private RelativeLayout main_editor_fl;
    /**
     * Written by BackgroundRunner.doInBackground on the worker thread and read in onPostExecute,
     * where it becomes topBitmap.
     */
    protected Bitmap backgroundImage;
    private FrameLayout check;
    private Canvas canvas;
    private float startx, starty, endx, endy;
    private FloatingActionButton rect, circle, line, brush, eraser;
    // 0 eraser, 1 rect, 2 circle, 3 line, 4 brush
    private int actionClicked;
    /**
     * Target of myCanvas: it is filled with the foreground, and CLEAR-mode drawing makes pixels
     * transparent so that topBitmap shows through them.
     */
    protected Bitmap overlay = null;
    /**
     * Drawn beneath overlay by MyFingerTap.onDraw: the blurred image in tool modes and
     * orignalBitmap in eraser mode.
     */
    protected Bitmap topBitmap = null;
    /**
     * Copied onto overlay through myCanvas to reset its content after a blur or when erasing
     * starts.
     */
    protected Bitmap bottomBitmap = null;
    /**
     * Rebound to the current overlay by every initializePaint call, so it must not be used before
     * blurImage or eraseBitmap has run.
     */
    protected Canvas myCanvas = null;
    Bitmap bitmap = null;
    public Paint mPaint;
    private int bitmap_Height, bitmap_Width;
    /**
     * Blur radius passed to ScriptIntrinsicBlur: 25 until the intensity slider fires, then clamped
     * to 5..25.
     */
    int radius = 25;
    /**
     * When 1, the next BackgroundRunner blurs a fresh capture of super_layout instead of the
     * stored foregroundbitmap; the task resets it to 0.
     */
    int type = 0;
    public Bitmap foregroundbitmap;
    int paintSize = 50;
    /**
     * Created by initializePaint, but MyFingerTap draws with its own mPath field, which hides this
     * one inside that class.
     */
    public Path mPath;
    private boolean isEraserEnabled = false;
    private FloatingActionMenu floating_menu;
    private RelativeLayout super_layout;
    /**
     * The most recently constructed MyFingerTap; BackgroundRunner invalidates only this view after
     * a blur.
     */
    public MyFingerTap myInvalidate;
    /**
     * False only until the first blurImage call, which takes Constants.bitmapForBlur; later calls
     * start from the rendered check layout.
     */
    private boolean isImageBlurred;
    /**
     * The unblurred source, kept for eraser mode, where it is drawn under the current result.
     */
    private Bitmap orignalBitmap;
    private Context mContext;
    private AddToUnDoListListener addToUnDoListListener;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_blur_brush, container, false);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
        // The host activity must implement AddToUnDoListListener, or this cast throws
        // ClassCastException during attach.
        addToUnDoListListener = (AddToUnDoListListener) context;
    }

    @SuppressLint("ClickableViewAccessibility")
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        initializeUi(view);
    }

    private void initializeUi(View view) {

        brush_iv = view.findViewById(R.id.brush_iv);
        seekbar_size = view.findViewById(R.id.seekbar_size);
        super_layout = view.findViewById(R.id.super_layout);
        yes_brush_iv = view.findViewById(R.id.yes_brush_iv);
        yes_brush_iv.setOnClickListener(this);
        seekbar_parent_ll = view.findViewById(R.id.seekbar_parent_ll);
        editor_header_all = view.findViewById(R.id.editor_header_all);
        // The header slides down and the slider panel slides up, using animations shared through
        // BaseActvity.
        editor_header_all.startAnimation(BaseActvity.slideDown);
        seekbar_parent_ll.startAnimation(BaseActvity.slideUp);
        // Set before seekbar() attaches its listener, so no callback fires; paintSize already
        // defaults to 50.
        seekbar_size.setProgress(50);
        close_brush_iv = view.findViewById(R.id.close_brush_iv);
        close_brush_iv.setOnClickListener(this);
        undo_brush = view.findViewById(R.id.undo_brush);
        eraser = view.findViewById(R.id.eraser);
        brush = view.findViewById(R.id.brush);
        rect = view.findViewById(R.id.rect);
        circle = view.findViewById(R.id.circle);
        line = view.findViewById(R.id.line);
        main_editor_fl = view.findViewById(R.id.main_editor_fl);
        check = view.findViewById(R.id.check);
        floating_menu = view.findViewById(R.id.multiple_actions);
        // Kept aside before any blurring so eraseBitmap can put it back under the edits.
        orignalBitmap = Constants.bitmapForBlur;
        eraser.setOnClickListener(this);
        brush.setOnClickListener(this);
        rect.setOnClickListener(this);
        circle.setOnClickListener(this);
        line.setOnClickListener(this);


        isImageBlurred = false;
        // The fragment opens in brush mode, so the brush button is made unclickable and shows its
        // selected icon.
        actionClicked = 4;
        brush.setClickable(false);
        brush.setImageResource(R.drawable.brush_fab1);

        // seekbar() runs first because blurImage starts a blur task that reads radius.
        seekbar();
        blurImage();
    }

    private void seekbar() {
        seekbar_size.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Storing the size in the field lets later initializePaint calls rebuild the paint
                // at the slider's width.
                paintSize = progress;
                setpaintSize(paintSize);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        // getView() is not null here, because this runs from onViewCreated.
        seekbar_intensity = getView().findViewById(R.id.seekbar_intensity);
        seekbar_intensity.setMax(25);
        // Set before the listener is attached, so radius stays at its default 25 until the user
        // moves the slider.
        seekbar_intensity.setProgress(15);
        seekbar_intensity.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                // The slider spans 0..25, so the radius ends up in 5..25; for example, progress 2
                // gives radius 5, and 25 is the highest radius ScriptIntrinsicBlur accepts.
                if (progress < 5)
                    progress = 5;
                radius = progress;
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

                // Re-blurring on release uses type 1, so the blur starts from what is on screen
                // now, edits included. Eraser mode is skipped, because there topBitmap holds the
                // original.
                type = 1;
                if (!isEraserEnabled) {
                    callAsynk();
                }
            }
        });
    }

    /**
     * Rebuilds the layers for the blur tools: it chooses the base image, makes a matching overlay,
     * resets paint and canvas, starts the blur and adds a new touch view.
     */
    private void blurImage() {

        // Later calls capture the check layout, so earlier cuts become part of the new base image.
        if (!isImageBlurred) {
            foregroundbitmap = Constants.bitmapForBlur;
            isImageBlurred = true;
        } else {
            foregroundbitmap = getEditedBitmap();
        }

        // Both layers show the sharp foreground until the blur task replaces topBitmap with its
        // blurred result.
        topBitmap = foregroundbitmap;
        bottomBitmap = foregroundbitmap;
        // ARGB_8888 keeps an alpha channel, which the CLEAR cuts need to become transparent.
        overlay = Bitmap.createBitmap(foregroundbitmap.getWidth(), foregroundbitmap.getHeight(), Bitmap.Config.ARGB_8888);

        if (foregroundbitmap == null || overlay == null)
            Toast.makeText(getActivity(), "bitmap is null", Toast.LENGTH_LONG).show();

        // initializePaint must come before callAsynk, because onPostExecute draws through myCanvas
        // onto the new overlay.
        initializePaint(paintSize);
        callAsynk();


        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.CENTER_VERTICAL);
        lp.height = (foregroundbitmap.getHeight());
        // The width is capped and the height is not. For example, a 1500-pixel-wide bitmap with
        // BaseActvity.width 1080 gets a view 1080 wide.
        if (foregroundbitmap.getWidth() > BaseActvity.width) {
            lp.width = BaseActvity.width;
        } else {
            lp.width = (foregroundbitmap.getWidth());
        }

        if (topBitmap != null) {
            // Constructing the view also makes it myInvalidate, and it is added above any touch
            // views from earlier calls.
            super_layout.addView(new MyFingerTap(getActivity()), lp);
            super_layout.setGravity(Gravity.CENTER);
        }

    }

    /**
     * Starts eraser mode: the current result becomes overlay and the original lies underneath, so
     * CLEAR strokes uncover unblurred pixels.
     */
    private void eraseBitmap() {

        foregroundbitmap = getEditedBitmap();

        initializePaint(paintSize);
        bottomBitmap = foregroundbitmap;
        topBitmap = orignalBitmap;
        myCanvas.drawBitmap(bottomBitmap, 0, 0, null);
        // MATCH_PARENT is replaced right away by the exact bitmap size, and unlike blurImage the
        // width is not capped.
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        lp.addRule(RelativeLayout.CENTER_VERTICAL);
        lp.height = (foregroundbitmap.getHeight());
        lp.width = (foregroundbitmap.getWidth());

        super_layout.addView(new MyFingerTap(getActivity()), lp);
        super_layout.setGravity(Gravity.CENTER);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.close_brush_iv:
                // Leaves without saving anything and lets the host animate its sticker view back.
                getFragmentManager().popBackStack();
                addToUnDoListListener.animateStickerView();
                break;
            case R.id.yes_brush_iv:
                // The cache must be built before the fragment is popped. createScaledBitmap with
                // filter false resizes the capture to Constants.width by Constants.height without
                // smoothing.
                check.setDrawingCacheEnabled(true);
                check.buildDrawingCache();
                BaseActvity.editedBitmap = Bitmap.createScaledBitmap(check.getDrawingCache(), Constants.width, Constants.height, false);
                addToUnDoListListener.setEditedBitmapForCrop();
                getFragmentManager().popBackStack();
                check.setDrawingCacheEnabled(false);
                check.destroyDrawingCache();

                break;
            case R.id.eraser:

                actionClicked = 0;
                Toast.makeText(mContext, "Eraser Active", Toast.LENGTH_SHORT).show();

                // The layers are rebuilt before isEraserEnabled is set below; the active button is
                // disabled and given its selected icon.
                eraseBitmap();
                eraser.setClickable(false);
                rect.setClickable(true);
                circle.setClickable(true);
                line.setClickable(true);
                brush.setClickable(true);
                eraser.setImageResource(R.drawable.eraser_fab1);
                rect.setImageResource(R.drawable.rectangle_fab);
                circle.setImageResource(R.drawable.round_fab);
                line.setImageResource(R.drawable.line_black_fab);
                brush.setImageResource(R.drawable.brush_fab);
                isEraserEnabled = true;
                floating_menu.close(true);
                floating_menu.setMenuIcon(R.drawable.eraser_fab);
                break;

            case R.id.brush:
                actionClicked = 4;

                Toast.makeText(mContext, "Brush Active", Toast.LENGTH_SHORT).show();

                blurImage();
                eraser.setClickable(true);
                rect.setClickable(true);
                circle.setClickable(true);
                line.setClickable(true);
                brush.setClickable(false);
                eraser.setImageResource(R.drawable.eraser_fab);
                rect.setImageResource(R.drawable.rectangle_fab);
                circle.setImageResource(R.drawable.round_fab);
                line.setImageResource(R.drawable.line_black_fab);
                brush.setImageResource(R.drawable.brush_fab1);
                isEraserEnabled = false;
                floating_menu.close(true);
                floating_menu.setMenuIcon(R.drawable.brush_fab);
                // After 3000 ms this turns off the drawing cache of check, which blurImage left on
                // through getEditedBitmap.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        check.setDrawingCacheEnabled(false);
                    }
                }, 3000);


                break;

            // The rectangle, circle and line cases follow the brush pattern, minus the delayed
            // cache reset. Each sets its mode number, rebuilds the blurred layers and marks only
            // its own button as selected.
            case R.id.rect:
                actionClicked = 1;

                Toast.makeText(mContext, "Rect Active", Toast.LENGTH_SHORT).show();

                blurImage();
                eraser.setClickable(true);
                rect.setClickable(false);
                circle.setClickable(true);
                line.setClickable(true);
                brush.setClickable(true);
                eraser.setImageResource(R.drawable.eraser_fab);
                rect.setImageResource(R.drawable.rectangle_fab1);
                circle.setImageResource(R.drawable.round_fab);
                line.setImageResource(R.drawable.line_black_fab);
                brush.setImageResource(R.drawable.brush_fab);
                isEraserEnabled = false;
                floating_menu.close(true);
                floating_menu.setMenuIcon(R.drawable.rectangle_fab);

                break;

            case R.id.circle:
                actionClicked = 2;

                Toast.makeText(mContext, "Circle Active", Toast.LENGTH_SHORT).show();

                blurImage();
                eraser.setClickable(true);
                rect.setClickable(true);
                circle.setClickable(false);
                line.setClickable(true);
                brush.setClickable(true);
                eraser.setImageResource(R.drawable.eraser_fab);
                rect.setImageResource(R.drawable.rectangle_fab);
                circle.setImageResource(R.drawable.round_fab1);
                line.setImageResource(R.drawable.line_black_fab);
                brush.setImageResource(R.drawable.brush_fab);
                isEraserEnabled = false;
                floating_menu.close(true);
                floating_menu.setMenuIcon(R.drawable.round_fab);

                break;

            case R.id.line:
                actionClicked = 3;

                Toast.makeText(mContext, "Line Active", Toast.LENGTH_SHORT).show();

                blurImage();
                eraser.setClickable(true);
                rect.setClickable(true);
                circle.setClickable(true);
                line.setClickable(false);
                brush.setClickable(true);
                eraser.setImageResource(R.drawable.eraser_fab);
                rect.setImageResource(R.drawable.rectangle_fab);
                circle.setImageResource(R.drawable.round_fab);
                line.setImageResource(R.drawable.line_black_fab1);
                brush.setImageResource(R.drawable.brush_fab);
                isEraserEnabled = false;

                floating_menu.close(true);
                floating_menu.setMenuIcon(R.drawable.line_black_fab);

                break;
        }
    }


    /**
     * Returns the view's drawing-cache bitmap of check, the screen as shown with the cuts applied.
     * The cache stays enabled, so callers or later handlers must turn it off.
     */
    public Bitmap getEditedBitmap() {
        check.setDrawingCacheEnabled(true);
        check.buildDrawingCache();
        return check.getDrawingCache();
    }

    /**
     * The parameter hides the paintSize field. It rebinds myCanvas to overlay and paints
     * foregroundbitmap into it, so overlay and foregroundbitmap must be set first. It then builds
     * the cutting paint.
     */
    public void initializePaint(int paintSize) {
        mPath = new Path();
        myCanvas = new Canvas();
        myCanvas.setBitmap(overlay);
        mPaint = new Paint();
        myCanvas.drawBitmap(foregroundbitmap, 0, 0, null);
        myCanvas.drawBitmap(foregroundbitmap, 0, 0, mPaint);
        mPaint = new Paint();
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeJoin(Paint.Join.ROUND);
        // Round joins and caps keep quickly drawn brush strokes free of sharp corners.
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        mPaint.setStrokeWidth(paintSize);
        // CLEAR makes every pixel the stroke touches fully transparent instead of painting a
        // color, and that is how the blur below becomes visible.
        mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        mPaint.setAntiAlias(true);
        mPaint.setFilterBitmap(false);
    }

    /**
     * Each call starts a new task, and the task reads type in onPreExecute, so type must be set
     * before this call.
     */
    public void callAsynk() {
        new BackgroundRunner().execute("");
    }

    @SuppressLint("ClickableViewAccessibility")
    public class MyFingerTap extends View {

        private Path mPath;
        private float mX;
        private float mY;
        /**
         * Minimum travel in pixels, in x or y, before a move extends the path.
         */
        private static final float MAX_VAL = 4.0f;

        public MyFingerTap(Context context) {
            super(context);
            mPath = new Path();
            myInvalidate = this;
        }

        public MyFingerTap(Context context, AttributeSet attrs) {
            super(context);
            myInvalidate = this;
        }

        /**
         * Smooths the path with quadratic curves that end at the midpoint. For example, from
         * (10,10) to (16,11) dx is 6, so quadTo(10,10,13,10.5) is added and (16,11) becomes the
         * last point; moves under 4 pixels on both axes are ignored.
         */
        private void touchMove(float x, float y) {
            float dx = Math.abs(x - mX);
            float dy = Math.abs(y - mY);
            if (dx >= MAX_VAL || dy >= MAX_VAL) {
                mPath.quadTo(mX, mY, (x + mX) / 2, (y + mY) / 2);
                mX = x;
                mY = y;
            }
        }

        /**
         * In line mode a single dot is cleared at once, so a tap with no drag still leaves a mark.
         */
        private void touchStart(float x, float y) {
            check.setDrawingCacheEnabled(true);
            mPath.reset();
            mPath.moveTo(x, y);
            if ((actionClicked == 3) && !isEraserEnabled)
                myCanvas.drawPoint(x, y, mPaint);

            mX = x;
            mY = y;
        }

        /**
         * Finishes the path at the last accepted point. Brush and eraser strokes are written into
         * overlay, and then the path is emptied so onDraw stops redrawing it.
         */
        private void touchUp() {
            mPath.lineTo(mX, mY);
            if ((actionClicked == 4) || isEraserEnabled)
                myCanvas.drawPath(mPath, mPaint);

            mPath.reset();
            check.setDrawingCacheEnabled(false);
        }

        /**
         * The order matters: topBitmap first, overlay above it. Drawing the growing path into
         * overlay on each frame shows the stroke while dragging, and clearing the same pixels
         * again changes nothing.
         */
        @Override
        protected void onDraw(Canvas canvas) {
            if (isEraserEnabled) {
                if (topBitmap != null) {
                    canvas.drawBitmap(topBitmap, 0, 0, null);
                    // In eraser mode the path is cut whatever tool was picked before.
                    myCanvas.drawPath(mPath, mPaint);
                    canvas.drawBitmap(overlay, 0, 0, null);
                }
            } else {
                canvas.drawBitmap(topBitmap, 0, 0, null);
                if (actionClicked == 4)//brush
                    myCanvas.drawPath(mPath, mPaint);
                canvas.drawBitmap(overlay, 0, 0, null);
            }
        }

        /**
         * Returning true keeps this view as the receiver of the move and up events of the gesture.
         */
        @Override
        public boolean onTouchEvent(MotionEvent event) {
            float x = event.getX();
            float y = event.getY();

            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:

                    touchStart(x, y);
                    // The touch-down point anchors the rectangle and line tools.
                    startx = x;
                    starty = y;

                    invalidate();
                    break;
                case MotionEvent.ACTION_MOVE:

                    touchMove(x, y);

                    // Each move clears one more stroked rectangle outline from the touch-down
                    // point to the finger, so dragging sweeps a band of outlines.
                    if ((actionClicked == 1) && !isEraserEnabled) {
                        myCanvas.drawRect(startx, starty, x, y, mPaint);
                    } else if ((actionClicked == 2) && !isEraserEnabled) {
                        // The circle is centered on the finger, with radius five times the size
                        // slider: progress 50 gives a 250-pixel ring of stroke width paintSize.
                        myCanvas.drawCircle(x, y, (seekbar_size.getProgress() * 5), mPaint);
                    }
                    invalidate();
                    break;
                case MotionEvent.ACTION_UP:

                    // The line tool cuts only on release, one straight stroke from the touch-down
                    // point to the lift point.
                    if ((actionClicked == 3) && !isEraserEnabled) {
                        myCanvas.drawLine(startx, starty, x, y, mPaint);

                    }
                    touchUp();
                    invalidate();

                    endx = x;
                    endy = y;
                    break;
            }
            return true;
        }

    }

    /**
     * Changes only the current paint; the next initializePaint rebuilds it from the paintSize
     * field.
     */
    private void setpaintSize(int progress) {

        mPaint.setStrokeWidth(progress);
    }

    @SuppressLint("StaticFieldLeak")
    public class BackgroundRunner extends AsyncTask<String, Void, String> {

        /**
         * The layout is captured here, on the main thread, where views may be drawn.
         */
        @Override
        protected void onPreExecute() {
            // After an intensity change, the layout as shown, both layers composited, becomes the
            // image to blur and the new overlay content.
            if (type == 1) {
                if (foregroundbitmap != null) {
                    foregroundbitmap = null;
                }
                super_layout.setDrawingCacheEnabled(true);
                super_layout.buildDrawingCache();
                foregroundbitmap = super_layout.getDrawingCache();
            }
        }

        @Override
        protected String doInBackground(String... strings) {
            // mContext stays set when the tool is closed while the blur runs; getActivity() does not.
            backgroundImage = blur(mContext, foregroundbitmap);
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            try {

                // The sharp image goes back into overlay and covers earlier cuts wherever it is
                // opaque; the fresh blur goes underneath.
                bottomBitmap = foregroundbitmap;
                topBitmap = backgroundImage;
                myCanvas.drawBitmap(bottomBitmap, 0, 0, null);
                myInvalidate.invalidate();
                if (type == 1) {
                    super_layout.setDrawingCacheEnabled(false);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

            // The reset means later blurs from tool buttons start from foregroundbitmap rather
            // than a new layout capture.
            type = 0;
        }
    }


    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
    public Bitmap blur(Context context, Bitmap image) {
        float BITMAP_SCALE = 0.4f;

        int width = Math.round(image.getWidth() * BITMAP_SCALE);
        int height = Math.round(image.getHeight() * BITMAP_SCALE);

        Bitmap inputBitmap = Bitmap.createScaledBitmap(image, image.getWidth(), image.getHeight(), false);
        Bitmap outputBitmap = Bitmap.createBitmap(inputBitmap);

        RenderScript rs = RenderScript.create(context);
        ScriptIntrinsicBlur theIntrinsic = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs));
        Allocation tmpIn = Allocation.createFromBitmap(rs, inputBitmap);
        Allocation tmpOut = Allocation.createFromBitmap(rs, outputBitmap);
        theIntrinsic.setRadius(radius);
        theIntrinsic.setInput(tmpIn);
        theIntrinsic.forEach(tmpOut);
        // The result is copied into outputBitmap, and then every RenderScript object is destroyed
        // to free its native memory before the bitmap is returned.
        tmpOut.copyTo(outputBitmap);
        tmpIn.destroy();
        tmpOut.destroy();
        theIntrinsic.destroy();
        rs.destroy();

        return outputBitmap;
    }


}
