/*
 * Lets the user pixelate parts of an image by drawing over it. The source comes from
 * Constants.bitmapForBlur and the Pixelate library makes a pixelated copy of it. A MyFingerTap
 * view draws that copy under an overlay bitmap, and brush, rectangle, circle and line strokes cut
 * transparent holes in the overlay so the pixelation shows through. Switching tools first
 * snapshots the check layout, so earlier edits become the new base; the eraser shows the source
 * bitmap under the overlay instead. BackgroundRunner re-pixelates off the main thread, and the
 * confirm button hands a snapshot to the host through AddToUnDoListListener.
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
import com.cynerel.cut.utils.ProgressDialogClass;

import nl.dionsegijn.pixelate.OnPixelateListener;
import nl.dionsegijn.pixelate.Pixelate;

public class PixelateFragment extends Fragment implements View.OnClickListener {

    private static final String TAG = "PixelateFragment";
    protected Bitmap backgroundImage;
    protected Bitmap overlay = null;
    /**
     * backgroundImageFirst holds the pixelation of the source made by PixelateFirstImage;
     * backgroundImage holds the latest pixelation; topBitmap is drawn under the overlay and
     * bottomBitmap is painted into it.
     */
    protected Bitmap topBitmap = null, bottomBitmap = null, backgroundImageFirst;
    protected Canvas myCanvas = null;
    private Canvas canvas;
    public Bitmap foregroundbitmap;
    /**
     * density is passed to Pixelate and is kept at 5 or more by the intensity seekbar; type is 1
     * only between an intensity change and the end of the next BackgroundRunner, and 0 otherwise.
     */
    int density = 50, type = 0;
    int paintSize = 50;
    public Path mPath;
    public Paint mPaint;
    /**
     * Points to the most recently constructed MyFingerTap, because its constructor assigns it;
     * BackgroundRunner invalidates only that view.
     */
    public MyFingerTap myInvalidate;
    private Context mContext;
    private ImageView brush_iv, close_brush_iv, undo_brush, yes_brush_iv;
    private FloatingActionButton eraser, brush, rect, circle, line;
    private RelativeLayout super_layout, main_editor_fl;
    private boolean isEraserEnabled = false;
    private LinearLayout editor_header_all;
    Bitmap bitmap = null;
    private SeekBar seekbar_intensity, seekbar_size;
    private LinearLayout seekbar_parent_ll;
    /**
     * Tool codes used across the class: 0 eraser, 1 rectangle, 2 circle, 3 line, 4 brush.
     */
    private int actionClicked;
    private FrameLayout check;
    private Bitmap orignalBitmap;

    private float endx, endy, starty, startx;
    private boolean isCalledFirst;
    private FloatingActionMenu floating_menu;
    private boolean isImageBlurred;
    private AddToUnDoListListener addToUnDoListListener;

    public PixelateFragment() {
        // Required empty public constructor
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.mContext = context;
        // The host activity must implement AddToUnDoListListener, otherwise this cast throws
        // ClassCastException when the fragment attaches.
        addToUnDoListListener = (AddToUnDoListListener) context;

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The pixelated result arrives only through the listener into backgroundImageFirst, using
        // density as it is at this moment (50 unless changed).
        PixelateFirstImage(Constants.bitmapForBlur);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_pixelate, container, false);

    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        PixelateFirstImage(Constants.bitmapForBlur);
        initializeUi(view);

    }

    /**
     * Binds the views, selects the brush as the starting tool and wires both seekbars. It then
     * schedules the first blurImage call, which builds the overlay and the drawing view.
     */
    private void initializeUi(View view) {
        brush_iv = (ImageView) view.findViewById(R.id.brush_iv);
        seekbar_size = (SeekBar) view.findViewById(R.id.seekbar_size);
        super_layout = (RelativeLayout) view.findViewById(R.id.super_layout);
        yes_brush_iv = (ImageView) view.findViewById(R.id.yes_brush_iv);
        seekbar_parent_ll = (LinearLayout) view.findViewById(R.id.seekbar_parent_ll);
        editor_header_all = (LinearLayout) view.findViewById(R.id.editor_header_all);
        editor_header_all.startAnimation(BaseActvity.slideDown);
        seekbar_parent_ll.startAnimation(BaseActvity.slideUp);
        close_brush_iv = (ImageView) view.findViewById(R.id.close_brush_iv);
        undo_brush = (ImageView) view.findViewById(R.id.undo_brush);
        eraser = (FloatingActionButton) view.findViewById(R.id.eraser);
        brush = (FloatingActionButton) view.findViewById(R.id.brush);
        rect = (FloatingActionButton) view.findViewById(R.id.rect);
        circle = (FloatingActionButton) view.findViewById(R.id.circle);
        line = (FloatingActionButton) view.findViewById(R.id.line);
        main_editor_fl = (RelativeLayout) view.findViewById(R.id.main_editor_fl);
        check = (FrameLayout) view.findViewById(R.id.check);
        floating_menu = (FloatingActionMenu) view.findViewById(R.id.multiple_actions);
        // This runs before seekbar() installs the listener, so it does not call setpaintSize;
        // paintSize already starts at 50.
        seekbar_size.setProgress(50);
        orignalBitmap = Constants.bitmapForBlur;
        yes_brush_iv.setOnClickListener(this);
        close_brush_iv.setOnClickListener(this);
        eraser.setOnClickListener(this);
        brush.setOnClickListener(this);
        rect.setOnClickListener(this);
        circle.setOnClickListener(this);
        line.setOnClickListener(this);
        isImageBlurred = false;
        isCalledFirst = true;
        // 4 = brush
        actionClicked = 4;
        brush.setClickable(false);
        brush.setImageResource(R.drawable.brush_fab1);

        seekbar();


        ProgressDialogClass.getInstance().show(getActivity(), "");
        // blurImage runs one second later on the main thread while the progress dialog is shown;
        // the dialog is dismissed as soon as blurImage returns.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                blurImage();
                ProgressDialogClass.getInstance().dismiss();
            }
        }, 1000);

    }

    /**
     * Rebuilds the drawing state on a base image: the source bitmap on the first call, and a
     * snapshot of check after that, so strokes made so far are baked in. It then starts a
     * re-pixelation and adds a new drawing view the size of that base.
     */
    private void blurImage() {
        if (!isImageBlurred) {
            foregroundbitmap = Constants.bitmapForBlur;
            isImageBlurred = true;
        } else {
            foregroundbitmap = getEditedBitmap();
        }
        topBitmap = foregroundbitmap;
        bottomBitmap = foregroundbitmap;

        // The overlay matches the base image pixel for pixel, so strokes at view coordinates line
        // up with both bitmaps drawn at 0,0.
        overlay = Bitmap.createBitmap(foregroundbitmap.getWidth(),
                foregroundbitmap.getHeight(), Bitmap.Config.ARGB_8888);

        if (foregroundbitmap == null || overlay == null) {
            Toast.makeText(getActivity(), "bitmap is null", Toast.LENGTH_LONG).show();
        }
        initializePaint(paintSize);

        // BackgroundRunner's onPostExecute is posted to the main thread and cannot run before this
        // method returns, so by then myInvalidate refers to the view added below.
        callAsynk();

        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.CENTER_VERTICAL);
        lp.height = foregroundbitmap.getHeight();
        lp.width = foregroundbitmap.getWidth();

        if (topBitmap != null) {
            // Each call stacks another MyFingerTap on super_layout; only the newest one is updated
            // by BackgroundRunner.
            super_layout.addView(new MyFingerTap(getActivity()), lp);
            super_layout.setGravity(Gravity.CENTER);
        }

    }

    /**
     * Eraser mode: the overlay is refilled with a snapshot of check and topBitmap becomes the
     * source bitmap, so clearing strokes reveal the source where pixelation had been cut in. The
     * overlay itself is reused, not reallocated.
     */
    private void eraseBitmap() {
        foregroundbitmap = getEditedBitmap();
        initializePaint(paintSize);
        bottomBitmap = foregroundbitmap;
        topBitmap = orignalBitmap;
        myCanvas.drawBitmap(bottomBitmap, 0, 0, null);

        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        lp.addRule(RelativeLayout.CENTER_VERTICAL);
        lp.height = foregroundbitmap.getHeight();
        lp.width = foregroundbitmap.getWidth();
        super_layout.addView(new MyFingerTap(getActivity()), lp);
        super_layout.setGravity(Gravity.CENTER);
    }

    /**
     * Points myCanvas at overlay, fills it with foregroundbitmap and then prepares mPaint. Every
     * later shape drawn on myCanvas uses this paint, so the overlay must already exist.
     */
    public void initializePaint(int size) {
        mPath = new Path();
        myCanvas = new Canvas();
        myCanvas.setBitmap(overlay);
        mPaint = new Paint();
        myCanvas.drawBitmap(foregroundbitmap, 0, 0, null);
        myCanvas.drawBitmap(foregroundbitmap, 0, 0, mPaint);
        mPaint = new Paint();
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeJoin(Paint.Join.ROUND);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        mPaint.setStrokeWidth(size);
        // CLEAR makes every pixel touched by a stroke fully transparent in overlay, which is what
        // lets topBitmap show through in onDraw.
        mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        mPaint.setAntiAlias(true);
        mPaint.setFilterBitmap(false);
    }

    public void callAsynk() {
        new BackgroundRunner().execute("");
    }

    /**
     * Runs the pixelation off the main thread. onPreExecute optionally snapshots the layout,
     * doInBackground pixelates foregroundbitmap, and onPostExecute on the main thread swaps the
     * new pixelation in under the overlay and redraws.
     */
    @SuppressLint("StaticFieldLeak")
    public class BackgroundRunner extends AsyncTask<String, Void, String> {
        /**
         * The layout is captured here, on the main thread, where views may be drawn.
         */
        @Override
        protected void onPreExecute() {
            // type 1 = intensity seekbar changed
            if (type == 1) {
                if (foregroundbitmap != null) {
                    foregroundbitmap = null;
                }
                super_layout.setDrawingCacheEnabled(true);
                super_layout.buildDrawingCache();
                // super_layout contains the stacked MyFingerTap views, so after an intensity
                // change the image re-pixelated is what is currently on screen.
                foregroundbitmap = super_layout.getDrawingCache();
            }
        }

        @Override
        protected String doInBackground(String... params) {

            // On the first run backgroundImage is seeded with the pixelation prepared in onCreate;
            // PixelateImage's listener then replaces it when it delivers.
            if (isCalledFirst) {
                backgroundImage = backgroundImageFirst;
                isCalledFirst = false;
            }
            PixelateImage(foregroundbitmap);
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            try {
                bottomBitmap = foregroundbitmap;
                topBitmap = backgroundImage;
                // Repaints the foreground into overlay so it covers the image again before the new
                // pixelation is shown beneath it.
                myCanvas.drawBitmap(bottomBitmap, 0, 0, null);
                myInvalidate.invalidate();
                if (type == 1) {
                    super_layout.setDrawingCacheEnabled(false);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Reset after every run, including one that threw, so the next run skips the layout
            // snapshot unless the intensity seekbar sets type again.
            type = 0;

        }

    }

    /**
     * Changes only the current mPaint; initializePaint builds a new paint from paintSize, which is
     * why the seekbar also stores paintSize.
     */
    private void setpaintSize(int size) {
        mPaint.setStrokeWidth(size);
    }

    @SuppressLint("ClickableViewAccessibility")
    public class MyFingerTap extends View {
        private float mX, mY;
        /**
         * Minimum movement in pixels, on either axis, before a new curve segment is added to the
         * path.
         */
        private static final float MAX_VAL = 4f;
        private Path mPath;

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
         * Small moves are dropped without updating mX and mY, so they accumulate. From (10,10), a
         * move to (12,10) gives dx 2 and is ignored; a move to (16,10) gives dx 6 and adds a curve
         * through (10,10) ending at the midpoint (13,10).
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
         * check's drawing cache is switched on for the length of the gesture and switched off
         * again in touchUp.
         */
        private void touchStart(float x, float y) {
            check.setDrawingCacheEnabled(true);
            mPath.reset();
            mPath.moveTo(x, y);
            // 3 = line
            if (actionClicked == 3 && !isEraserEnabled) {
                // In line mode a dot is cleared at the touch point right away; the full line is
                // drawn on release.
                myCanvas.drawPoint(x, y, mPaint);
            }
            mX = x;
            mY = y;
        }

        private void touchUp() {
            mPath.lineTo(mX, mY);
            // Brush and eraser commit the finished path to overlay here; rectangle, circle and
            // line draw their shapes in onTouchEvent instead.
            if (actionClicked == 4 || isEraserEnabled) {
                myCanvas.drawPath(mPath, mPaint);
            }
            mPath.reset();
            check.setDrawingCacheEnabled(false);

        }

        @Override
        protected void onDraw(Canvas canvas) {
            // onDraw also draws the in-progress path into overlay, so brush and eraser strokes
            // clear pixels while the finger is still moving.
            if (isEraserEnabled) {
                canvas.drawBitmap(topBitmap, 0, 0, null);
                myCanvas.drawPath(mPath, mPaint);
                canvas.drawBitmap(overlay, 0, 0, null);
            } else {
                canvas.drawBitmap(topBitmap, 0, 0, null);
                if (actionClicked == 4) {
                    myCanvas.drawPath(mPath, mPaint);
                }
                canvas.drawBitmap(overlay, 0, 0, null);
            }
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            // startx and starty fix the anchor for rectangle and line, and they stay set until the
            // next ACTION_DOWN.
            float x = event.getX();
            float y = event.getY();
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    touchStart(x, y);
                    startx = x;
                    starty = y;
                    invalidate();
                    break;
                case MotionEvent.ACTION_MOVE:
                    touchMove(x, y);
                    // 1 = rectangle, 2 = circle
                    if (actionClicked == 1 && !isEraserEnabled) {
                        // overlay keeps every frame, so a drag clears the outline of each
                        // intermediate rectangle. Dragging from (100,100) through (150,150) to
                        // (200,200) leaves both outlines cut, not just the last one.
                        myCanvas.drawRect(startx, starty, x, y, mPaint);
                    } else if (actionClicked == 2 && !isEraserEnabled) {
                        // The radius grows with the size seekbar: progress 50 gives a radius of
                        // 250 pixels, centered on the current finger position, not on the start
                        // point.
                        myCanvas.drawCircle(x, y, seekbar_size.getProgress() * 5, mPaint);
                    }
                    invalidate();
                    break;
                case MotionEvent.ACTION_UP:
                    touchUp();
                    if (actionClicked == 3 && !isEraserEnabled) {
                        // Draws a straight line from the ACTION_DOWN point to the release point.
                        myCanvas.drawLine(startx, starty, x, y, mPaint);
                    }
                    invalidate();
                    endx = x;
                    endy = y;
                    break;
            }
            // Consuming every event keeps MOVE and UP events coming to this view after
            // ACTION_DOWN.
            return true;
        }
    }

    /**
     * The result reaches the caller only through the listener, which overwrites backgroundImage.
     * The density is the field density at the time of the call.
     */
    public void PixelateImage(Bitmap image) {

        new Pixelate(image)
                .setDensity(density)
                .setListener(new OnPixelateListener() {
                    @Override
                    public void onPixelated(Bitmap bitmap, int density) {

                        backgroundImage = bitmap;  //asign newly pixelated to field

                    }
                })
                .make();
    }

    /**
     * Same as PixelateImage, but the result goes into backgroundImageFirst, which BackgroundRunner
     * reads once on its first run.
     */
    public void PixelateFirstImage(Bitmap image) {

        new Pixelate(image)
                .setDensity(density)
                .setListener(new OnPixelateListener() {
                    @Override
                    public void onPixelated(Bitmap bitmap, int density) {

                        backgroundImageFirst = bitmap;
                        //asign newly pixelated to field

                    }
                })
                .make();
    }

    /**
     * Returns check's drawing cache and leaves caching switched on; touchUp, the brush button's
     * delayed task and the confirm button switch it off again.
     */
    public Bitmap getEditedBitmap() {
        check.setDrawingCacheEnabled(true);
        check.buildDrawingCache();
        return check.getDrawingCache();
    }

    /**
     * Tool buttons share one pattern: the selected tool becomes unclickable and shows its
     * highlighted icon, the others become clickable with their plain icons. Brush, rectangle,
     * circle and line also call blurImage, which bakes in the current edits.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.yes_brush_iv:
                check.setDrawingCacheEnabled(true);
                check.buildDrawingCache();
                // The snapshot is stored before the listener is notified, so the host can read
                // BaseActvity.editedBitmap when adding it to the undo list.
                BaseActvity.editedBitmap = check.getDrawingCache();
                addToUnDoListListener.addBitmapToUndoList();
                getFragmentManager().popBackStack();
                // The cache is released only after the host has been notified and the pop has been
                // requested.
                check.setDrawingCacheEnabled(false);
                check.destroyDrawingCache();
                break;
            case R.id.close_brush_iv:
                getFragmentManager().popBackStack();
                addToUnDoListListener.animateStickerView();
                break;
            case R.id.eraser:
                actionClicked = 0;
                Toast.makeText(mContext, "Eraser Active", Toast.LENGTH_SHORT).show();
                // Unlike the other tools this reuses the current overlay through eraseBitmap
                // instead of rebuilding it through blurImage.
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

                // Three seconds after switching to the brush, check's drawing cache, which
                // blurImage's snapshot switched on, is turned off.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        check.setDrawingCacheEnabled(false);
                    }
                }, 3000);

                break;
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
            default:
                break;

        }
    }

    /**
     * The size seekbar changes the stroke width at once. The intensity seekbar triggers a
     * re-pixelation only when the user releases it.
     */
    private void seekbar() {
        seekbar_size.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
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


        // getView is not null here because this runs from onViewCreated through initializeUi.
        seekbar_intensity = (SeekBar) getView().findViewById(R.id.seekbar_intensity);
        seekbar_intensity.setProgress(50);
        seekbar_intensity.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // type is set even in eraser mode, where no task starts; it then stays 1 until the
                // next BackgroundRunner, which will snapshot super_layout.
                type = 1;
                if (!isEraserEnabled) {

                    // Progress below 5 is clamped to density 5, so a progress of 3 gives 5 and a
                    // progress of 40 gives 40.
                    if (seekbar_intensity.getProgress() < 5) {
                        density = 5;
                    } else {
                        density = seekbar_intensity.getProgress();
                    }
                    callAsynk();
                }
            }
        });

    }
}
