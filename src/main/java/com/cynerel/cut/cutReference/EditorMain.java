package com.cynerel.cut.cutReference;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.cynerel.cut.Modals.CutData;
import com.cynerel.cut.Purchase.InAppController;
import com.cynerel.cut.Purchase.PurchaseCallBack;
import com.cynerel.cut.R;
import com.cynerel.cut.adapters.BlurAdapter;
import com.cynerel.cut.adapters.MainEditorAdapter;
import com.cynerel.cut.adapters.TextAdapter;
import com.cynerel.cut.ads.CutAds;
import com.cynerel.cut.api.Url;
import com.cynerel.cut.fragments.AdjustFragment;
import com.cynerel.cut.fragments.BlendFragment;
import com.cynerel.cut.fragments.BlurBrushFragment;
import com.cynerel.cut.fragments.CropFragment;
import com.cynerel.cut.fragments.FilterFragment;
import com.cynerel.cut.fragments.FontFragment;
import com.cynerel.cut.fragments.PerspectiveFragment;
import com.cynerel.cut.fragments.PixelateFragment;
import com.cynerel.cut.listeners.AddToUnDoListListener;
import com.cynerel.cut.listeners.EditClickPositionListener;
import com.cynerel.cut.listeners.FilterSelectedPositionListener;
import com.cynerel.cut.listeners.FontSelectedListener;
import com.cynerel.cut.sticker.StickerView;
import com.cynerel.cut.utils.Constants;
import com.cynerel.cut.utils.ErrorDialogClass;
import com.cynerel.cut.utils.Message;
import com.cynerel.cut.utils.MultiTouchListener;
import com.cynerel.cut.utils.ShareVideoDialog;

import org.wysaid.nativePort.CGENativeLibrary;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;

import jp.co.cyberagent.android.gpuimage.AdjustSample2;
import jp.co.cyberagent.android.gpuimage.DirectionalBlur;
import jp.co.cyberagent.android.gpuimage.GPUImage;

/**
 * The editor: shows the picture in its editing frame, opens every tool from the strip at the
 * bottom, keeps the undo list and saves or shares the result.
 */
public class EditorMain extends BaseActvity implements AddToUnDoListListener, EditClickPositionListener,
        FilterSelectedPositionListener, FontSelectedListener, PurchaseCallBack, View.OnClickListener {

    /**
     * Tools are known by their place in the main strip; NO_TOOL while the main strip shows.
     */
    private static final int NO_TOOL = -1;
    /**
     * These must follow the icon order in setMainAdapter, because the strip reports taps by
     * position.
     */
    private static final int TOOL_CROP = 0;
    private static final int TOOL_ADJUST = 1;
    private static final int TOOL_PERSPECTIVE = 2;
    private static final int TOOL_FILTER = 3;
    private static final int TOOL_BLUR = 4;
    private static final int TOOL_BLUR_BRUSH = 5;
    private static final int TOOL_PIXELATE = 6;
    private static final int TOOL_MOVEABLE = 7;
    private static final int TOOL_TEXT = 8;

    /**
     * Text tools, by their place in TextAdapter.
     */
    private static final int TEXT_FONT = 0;
    /**
     * Also the indexes into textValues, which has 8 slots; TEXT_SHADOW_OPACITY (7) is the last
     * one.
     */
    private static final int TEXT_COLOR = 1;
    private static final int TEXT_ALIGN = 2;
    private static final int TEXT_OPACITY = 3;
    private static final int TEXT_SHADOW_OFFSET = 4;
    private static final int TEXT_SHADOW_COLOR = 5;
    private static final int TEXT_SHADOW_BLUR = 6;
    private static final int TEXT_SHADOW_OPACITY = 7;

    /**
     * Where the blur filters keep the picture sharp, in texture coordinates.
     */
    private static final float BLUR_FOCUS = 0.3f;

    private Context mContext;
    private LinearLayout editor_main_ll;
    private RelativeLayout main_header_rl, tool_header_rl;
    private TextView undo_tv, save_tv, tool_title_tv;
    private ImageView close_tool_iv, yes_tool_iv;
    private StickerView sticker_view;
    private ImageView editor_iv;
    private SeekBar value_seekbar;
    private RecyclerView editor_rv;
    private MainEditorAdapter mainEditorAdapter;
    private BlurAdapter blurAdapter;
    private PerspectiveFragment perspectiveFragment;
    private GPUImage mGpuImage;

    /**
     * Decides what value-bar changes, strip taps and the back key do.
     */
    private int currentTool = NO_TOOL;
    /**
     * The values of the open Adjust or Perspective tool; a new one (all defaults) each time a tool
     * opens.
     */
    private CutData cutData;
    /**
     * 0 to 6; getAdjustValue and setAdjustValue treat any position above 5 as Gamma.
     */
    private int adjustPosition;
    private int perspectivePosition;
    /**
     * The second input of the blur filters, made once each time Blur opens.
     */
    private Bitmap blurredBitmap;

    private TextView text_overlay_tv;
    /**
     * -1 means no text tool is picked, and the value bar then ignores changes.
     */
    private int textPosition = -1;
    private final int[] textColors = {Color.WHITE, Color.BLACK, Color.RED, Color.YELLOW, Color.GREEN, Color.BLUE};
    private int textColorIndex, shadowColorIndex;
    /**
     * -1 until the first Align tap, which centres the text, as TextAdapter's align icon shows.
     */
    private int alignIndex;
    private final int[] alignments = {Gravity.CENTER, Gravity.LEFT | Gravity.CENTER_VERTICAL, Gravity.RIGHT | Gravity.CENTER_VERTICAL};
    /**
     * Value bar positions of the text tools that use it, indexed like TextAdapter; the others
     * stay 0.
     */
    private int[] textValues;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_editor_main);
        mContext = this;
        // The views must be found before setMainAdapter puts its adapter on editor_rv.
        initializeUi();
        setMainAdapter();
        mGpuImage = new GPUImage(mContext);
        InAppController.GetInstance().Initialise(this);
        CutAds.GetInstance().InitializeAds(this, getString(R.string.unit_ad_id_test));
        // Runs last, so the views exist when the picture arrives. Camera and uri pictures are set
        // right here; url pictures arrive later from Glide.
        openPicture(getIntent());
    }

    private void initializeUi() {
        editor_main_ll = findViewById(R.id.editor_main_ll);
        main_header_rl = findViewById(R.id.main_header_rl);
        tool_header_rl = findViewById(R.id.tool_header_rl);
        undo_tv = findViewById(R.id.undo_tv);
        save_tv = findViewById(R.id.save_tv);
        tool_title_tv = findViewById(R.id.tool_title_tv);
        close_tool_iv = findViewById(R.id.close_tool_iv);
        yes_tool_iv = findViewById(R.id.yes_tool_iv);
        sticker_view = findViewById(R.id.sticker_view);
        editor_iv = findViewById(R.id.editor_iv);
        value_seekbar = findViewById(R.id.value_seekbar);
        editor_rv = findViewById(R.id.editor_rv);
        editor_rv.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
        undo_tv.setOnClickListener(this);
        save_tv.setOnClickListener(this);
        close_tool_iv.setOnClickListener(this);
        yes_tool_iv.setOnClickListener(this);
        valueSeekbarTouch();

        getSupportFragmentManager().addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
            @Override
            public void onBackStackChanged() {
                // The back key closes a tool without its own close button: the editor comes back,
                // and a tool that was showing a result it had not kept drops it.
                if (getSupportFragmentManager().findFragmentById(R.id.editor_container) == null) {
                    // An empty editor_container means the full-screen tool is gone, so the editor
                    // must show again.
                    editor_main_ll.setVisibility(View.VISIBLE);
                }
                if ((currentTool == TOOL_ADJUST || currentTool == TOOL_PERSPECTIVE || currentTool == TOOL_FILTER)
                        && getSupportFragmentManager().findFragmentById(R.id.tool_container) == null) {
                    // tool_container is already empty here, so the pop in closeTool is skipped.
                    cancelTool();
                }
            }
        });
    }

    /**
     * Icons in strip order: Crop, Adjust, Perspective, Filter, Blur, Blur Brush, Pixelate,
     * Moveable, Text.
     */
    private void setMainAdapter() {
        ArrayList<Integer> imageList = new ArrayList<>();
        imageList.add(R.drawable.crop_main);
        imageList.add(R.drawable.color_adjust);
        imageList.add(R.drawable.transform3d);
        imageList.add(R.drawable.filters);
        imageList.add(R.drawable.blur_style);
        imageList.add(R.drawable.blur_brush);
        imageList.add(R.drawable.pixels);
        imageList.add(R.drawable.add_layers);
        imageList.add(R.drawable.font);
        mainEditorAdapter = new MainEditorAdapter(mContext, imageList);
        editor_rv.setAdapter(mainEditorAdapter);
    }

    /**
     * Reads the picture from whichever extra the editor was started with: a library picture id, a
     * photo url, a camera capture or a uri from the gallery.
     */
    private void openPicture(Intent intent) {
        // Checked in this order, so an intent with several of these extras opens the first match.
        if (intent.hasExtra("UrlFromPixabay")) {
            // For picture id 42 this loads IMAGE_URL + "42_960x540.jpg".
            loadBitmapFromUrl(Url.IMAGE_URL + intent.getStringExtra("UrlFromPixabay") + "_960x540.jpg");
        } else if (intent.hasExtra("UrlFromUnsplash")) {
            loadBitmapFromUrl(intent.getStringExtra("UrlFromUnsplash"));
        } else if ("camera".equals(intent.getStringExtra("from"))) {
            // The camera wrote its photo to path; uri is the same file through the FileProvider.
            setPictureToEditor(BitmapFactory.decodeFile(intent.getStringExtra("path")));
        } else if (intent.hasExtra("BitmapUrl")) {
            loadBitmapFromUri(Uri.parse(intent.getStringExtra("BitmapUrl")));
        }
    }

    /**
     * Glide downloads and decodes off the main thread and hands the picture back on it.
     */
    private void loadBitmapFromUrl(String url) {
        // Tied to this activity, so Glide drops the request when the activity is destroyed.
        Glide.with(this).load(url).asBitmap().into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                setPictureToEditor(resource);
            }

            @Override
            public void onLoadFailed(Exception e, Drawable errorDrawable) {
                pictureNotOpened();
            }
        });
    }

    /**
     * Content and file uris both open through the content resolver.
     */
    private void loadBitmapFromUri(Uri uri) {
        try {
            // A uri that cannot be opened throws here and ends in pictureNotOpened.
            InputStream inputStream = getContentResolver().openInputStream(uri);
            // Returns null for data that is not an image; setPictureToEditor handles that.
            Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
            inputStream.close();
            setPictureToEditor(bitmap);
        } catch (Exception e) {
            pictureNotOpened();
        }
    }

    private void pictureNotOpened() {
        Toast.makeText(mContext, Message.errormessage, Toast.LENGTH_SHORT).show();
        // With no picture there is nothing to edit, so the editor closes.
        finish();
    }

    /**
     * Starts a new undo list with the picture. The copy is the editor's own: Glide takes its
     * bitmaps back for reuse, and every tool works on ARGB_8888.
     */
    private void setPictureToEditor(Bitmap bitmap) {
        if (bitmap == null) {
            pictureNotOpened();
            return;
        }
        Bitmap picture = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        // The undo list and the previews are static in App and outlive an editor, so the last
        // picture's states are dropped here.
        App.bitmapsForUndo.clear();
        App.childIMages.clear();
        App.bitmapsForUndo.add(picture);
        showEditedBitmap(picture);
    }

    /**
     * The frame takes the picture's shape, as large as fits the screen width and 60% of its
     * height; that size is Constants.width x Constants.height, which the tools scale results to.
     */
    private void setFrameSize(Bitmap bitmap) {
        // Example: a 1080x1920 screen and a 960x540 picture give maxHeight 1152 and a ratio of
        // min(1.125, 2.13) = 1.125, so the frame is 1080x608.
        int maxHeight = (int) (getResources().getDisplayMetrics().heightPixels * 0.6);
        // BaseActvity.width is set in super.onCreate, before any picture arrives.
        float ratio = Math.min(BaseActvity.width / (float) bitmap.getWidth(), maxHeight / (float) bitmap.getHeight());
        Constants.width = Math.round(bitmap.getWidth() * ratio);
        Constants.height = Math.round(bitmap.getHeight() * ratio);
        sticker_view.getLayoutParams().width = Constants.width;
        sticker_view.getLayoutParams().height = Constants.height;
        sticker_view.requestLayout();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.undo_tv:
                // The first picture always stays.
                if (App.bitmapsForUndo.size() > 1) {
                    App.bitmapsForUndo.remove(App.bitmapsForUndo.size() - 1);
                    // The previews were made from the state that undo just removed.
                    App.childIMages.clear();
                    showEditedBitmap(BaseActvity.getLatestBitmap());
                }
                break;
            case R.id.save_tv:
                ShareVideoDialog.getInstance().showShareDialog(this);
                break;
            case R.id.close_tool_iv:
                cancelTool();
                break;
            case R.id.yes_tool_iv:
                // Text becomes part of the picture only on yes; close and the back key just remove
                // the overlay.
                if (currentTool == TOOL_TEXT) {
                    BaseActvity.editedBitmap = drawTextIntoPicture();
                }
                // A tool closed without a change adds nothing.
                if (BaseActvity.editedBitmap != BaseActvity.getLatestBitmap()) {
                    // This compares objects, not pixels. Any applied effect makes a new bitmap and
                    // is kept, even one with neutral values.
                    addBitmapToUndoList();
                }
                // After drawTextIntoPicture, so the text is in the new picture and does not also
                // sit on top of it.
                removeTextOverlay();
                closeTool();
                break;
        }
    }

    /**
     * One bar serves Adjust and the text tools. A value equal to the stored one is the bar being
     * set when a tool is picked, so only a new value is stored and applied.
     */
    private void valueSeekbarTouch() {
        value_seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (currentTool == TOOL_ADJUST) {
                    if (progress != getAdjustValue(adjustPosition)) {
                        setAdjustValue(adjustPosition, progress);
                        applyAdjust();
                    }
                } else if (currentTool == TOOL_TEXT && textPosition >= 0) {
                    if (progress != textValues[textPosition]) {
                        textValues[textPosition] = progress;
                        applyTextStyle();
                    }
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
    }

    /**
     * Main strip taps open a tool; while the text strip shows, the same call is a text tool.
     */
    @Override
    public void onMainPositionClicked(int position) {
        // The text strip reports taps through this same listener, so here positions are text
        // tools.
        if (currentTool == TOOL_TEXT) {
            onTextToolClicked(position);
            return;
        }
        switch (position) {
            case TOOL_CROP:
                openFullScreenTool(new CropFragment());
                break;
            case TOOL_ADJUST:
                // A new CutData for each open, so the last session's values do not carry over.
                cutData = new CutData();
                openStripTool(TOOL_ADJUST, "Adjust");
                value_seekbar.setVisibility(View.VISIBLE);
                // AdjustAdapter reports its first tool when it binds, which sets the bar.
                openToolFragment(new AdjustFragment());
                break;
            case TOOL_PERSPECTIVE:
                cutData = new CutData();
                openStripTool(TOOL_PERSPECTIVE, "Perspective");
                perspectiveFragment = new PerspectiveFragment();
                openToolFragment(perspectiveFragment);
                break;
            case TOOL_FILTER:
                openStripTool(TOOL_FILTER, "Filters");
                openToolFragment(new FilterFragment());
                break;
            case TOOL_BLUR:
                openStripTool(TOOL_BLUR, "Blur");
                // Made once from the picture as it was when Blur opened; every blur position
                // reuses it.
                blurredBitmap = getBlurredBitmap(BaseActvity.getLatestBitmap());
                blurAdapter = new BlurAdapter(mContext);
                // Blur uses the strip itself, not a fragment. closeTool has nothing to pop for it,
                // and the back-stack listener never cancels it.
                editor_rv.setAdapter(blurAdapter);
                break;
            case TOOL_BLUR_BRUSH:
                // Made at the frame's size, which Constants.width and Constants.height hold after
                // setFrameSize.
                Constants.bitmapForBlur = getBitmapForFrame(BaseActvity.getLatestBitmap());
                openFullScreenTool(new BlurBrushFragment());
                break;
            case TOOL_PIXELATE:
                Constants.bitmapForBlur = getBitmapForFrame(BaseActvity.getLatestBitmap());
                openFullScreenTool(new PixelateFragment());
                break;
            case TOOL_MOVEABLE:
                openFullScreenTool(new BlendFragment());
                break;
            case TOOL_TEXT:
                // currentTool stays NO_TOOL until the dialog's Done adds text; Cancel or blank
                // text leaves the main strip.
                showTextDialog();
                break;
        }
    }

    /**
     * Crop, Blur Brush, Pixelate and Moveable cover the whole editor; they hand their result back
     * through AddToUnDoListListener.
     */
    private void openFullScreenTool(Fragment fragment) {
        editor_main_ll.setVisibility(View.INVISIBLE);
        // add, not replace, so the editor stays below; the back-stack entry lets the back key
        // remove the tool.
        getSupportFragmentManager().beginTransaction().add(R.id.editor_container, fragment)
                .addToBackStack(null).commit();
    }

    /**
     * The other tools keep the picture in sight and show their result on it until the header's
     * yes keeps it or its close drops it.
     */
    private void openStripTool(int tool, String title) {
        currentTool = tool;
        // editedBitmap starts as the latest picture itself, so yes without a change finds the same
        // object and adds nothing.
        BaseActvity.editedBitmap = BaseActvity.getLatestBitmap();
        main_header_rl.setVisibility(View.GONE);
        tool_header_rl.setVisibility(View.VISIBLE);
        tool_title_tv.setText(title);
    }

    private void openToolFragment(Fragment fragment) {
        editor_rv.setVisibility(View.GONE);
        getSupportFragmentManager().beginTransaction().add(R.id.tool_container, fragment)
                .addToBackStack(null).commit();
    }

    /**
     * Drops what the open tool showed and goes back to the main strip.
     */
    private void cancelTool() {
        // This also sets editedBitmap back to the latest picture.
        showEditedBitmap(BaseActvity.getLatestBitmap());
        removeTextOverlay();
        closeTool();
    }

    private void closeTool() {
        // Reset so the value bar ignores changes until a text tool is picked again.
        currentTool = NO_TOOL;
        textPosition = -1;
        tool_header_rl.setVisibility(View.GONE);
        main_header_rl.setVisibility(View.VISIBLE);
        value_seekbar.setVisibility(View.GONE);
        editor_rv.setVisibility(View.VISIBLE);
        editor_rv.setAdapter(mainEditorAdapter);
        // Pops only a strip tool's fragment; after the back key the listener finds tool_container
        // already empty.
        if (getSupportFragmentManager().findFragmentById(R.id.tool_container) != null) {
            getSupportFragmentManager().popBackStack();
        }
    }

    /**
     * The frame takes the shape of what it shows, so undo shows each picture in its own frame.
     */
    private void showEditedBitmap(Bitmap bitmap) {
        // setFrameSize rewrites Constants.width and Constants.height from this bitmap.
        BaseActvity.editedBitmap = bitmap;
        setFrameSize(bitmap);
        editor_iv.setImageBitmap(bitmap);
    }

    /**
     * The picture at the frame's size, which fits the screen whole, for the blur brush and
     * pixelate.
     */
    private Bitmap getBitmapForFrame(Bitmap bitmap) {
        // filter true resamples smoothly instead of picking the nearest pixel.
        return Bitmap.createScaledBitmap(bitmap, Constants.width, Constants.height, true);
    }

    /**
     * Keeps a copy of the tool's result: some tools hand over a view's drawing cache, which they
     * destroy right after. The filter previews are made again from the new picture.
     */
    @Override
    public void addBitmapToUndoList() {
        BaseActvity.editedBitmap = BaseActvity.editedBitmap.copy(Bitmap.Config.ARGB_8888, true);
        App.bitmapsForUndo.add(BaseActvity.editedBitmap);
        // The previews belonged to the picture before this one.
        App.childIMages.clear();
        editor_iv.setImageBitmap(BaseActvity.editedBitmap);
        animateStickerView();
    }

    /**
     * Crop hands over the crop as cut, the blur brush its picture at the frame's size: the frame
     * takes the result's shape and the result is kept at the frame's size.
     */
    @Override
    public void setEditedBitmapForCrop() {
        // Example: a 500x500 crop on a 1080x1920 screen gives a ratio of min(2.16, 2.30) = 2.16,
        // so both the frame and the kept picture are 1080x1080.
        setFrameSize(BaseActvity.editedBitmap);
        BaseActvity.editedBitmap = Bitmap.createScaledBitmap(BaseActvity.editedBitmap, Constants.width, Constants.height, true);
        addBitmapToUndoList();
    }

    @Override
    public void animateStickerView() {
        editor_main_ll.setVisibility(View.VISIBLE);
        sticker_view.startAnimation(BaseActvity.bounce);
    }

    /**
     * Positions as AdjustFragment lists them: Brightness, Warmth, Contrast, Hue, Saturation, Tint,
     * Gamma.
     */
    @Override
    public void onAdjustPositionClicked(int position) {
        adjustPosition = position;
        // Every adjust value runs from 0 to 100.
        value_seekbar.setMax(100);
        // The bar's listener skips a value equal to the stored one, so this alone does not redraw.
        value_seekbar.setProgress(getAdjustValue(position));
    }

    private int getAdjustValue(int position) {
        switch (position) {
            case 0:
                return cutData.getBrightness();
            case 1:
                return cutData.getWarmth();
            case 2:
                return cutData.getConstrast();
            case 3:
                return cutData.getHue();
            case 4:
                return cutData.getSaturation();
            case 5:
                return cutData.getTint();
            // Gamma, and any position above 5.
            default:
                return cutData.getGamma();
        }
    }

    private void setAdjustValue(int position, int value) {
        switch (position) {
            case 0:
                cutData.setBrightness(value);
                break;
            case 1:
                cutData.setWarmth(value);
                break;
            case 2:
                cutData.setConstrast(value);
                break;
            case 3:
                cutData.setHue(value);
                break;
            case 4:
                cutData.setSaturation(value);
                break;
            case 5:
                cutData.setTint(value);
                break;
            default:
                cutData.setGamma(value);
                break;
        }
    }

    /**
     * All seven values go through one AdjustSample2 over the latest picture. Each bar value maps
     * so that CutData's default is the uniform's neutral value (brightness 0, contrast 1,
     * saturation 1, warmth 0, tint 0, hue 0, gamma 1).
     */
    private void applyAdjust() {
        // Examples: brightness 0, 50 and 100 give -0.25, 0 and 0.25; contrast gives 0.5 to 1.5;
        // saturation 0 to 2; warmth -1 to 1; tint -10 to 10; hue 0 to 360 degrees; gamma 33 gives
        // 1.
        float brightness = (cutData.getBrightness() - 50) / 200f;
        float contrast = (cutData.getConstrast() + 50) / 100f;
        float saturation = cutData.getSaturation() / 50f;
        float warmth = (cutData.getWarmth() - 50) / 50f;
        float tint = (cutData.getTint() - 50) / 5f;
        float hue = (float) Math.toRadians(cutData.getHue() * 3.6f);
        float gamma = (cutData.getGamma() + 33) / 66f;
        // Always starts from the latest picture, not the last preview, so moving the bar does not
        // stack effects.
        mGpuImage.setImage(BaseActvity.getLatestBitmap());
        mGpuImage.setFilter(new AdjustSample2(brightness, contrast, saturation, warmth, tint, hue, gamma));
        showEditedBitmap(mGpuImage.getBitmapWithFilterApplied());
    }

    /**
     * Positions as PerspectiveFragment lists them: Reset, Width, Height, Skew W, Skew H,
     * Rotate 2D. Each bar's middle (or 0 for rotation) is CutData's default, no change.
     */
    @Override
    public void onPrespectivePositionClicked(int position) {
        perspectivePosition = position;
        switch (position) {
            case 0:
                // Only the perspective values go back to their defaults; the rest of cutData is
                // kept.
                CutData defaults = new CutData();
                cutData.setPrespWidth(defaults.getPrespWidth());
                cutData.setPrespHeight(defaults.getPrespHeight());
                cutData.setSkewW(defaults.getSkewW());
                cutData.setSkewH(defaults.getSkewH());
                cutData.setRotate2d(defaults.getRotate2d());
                showEditedBitmap(BaseActvity.getLatestBitmap());
                // Reset has no value, so the bar is turned off until another tool is picked.
                perspectiveFragment.enableSeekbar(false);
                return;
            case 1:
                // The bar ranges: Width and Height 0 to 50 (25 is none), the skews 0 to 200 (100
                // is none), rotation 0 to 360.
                perspectiveFragment.setProgressParameters(50, cutData.getPrespWidth());
                break;
            case 2:
                perspectiveFragment.setProgressParameters(50, cutData.getPrespHeight());
                break;
            case 3:
                perspectiveFragment.setProgressParameters(200, cutData.getSkewW());
                break;
            case 4:
                perspectiveFragment.setProgressParameters(200, cutData.getSkewH());
                break;
            case 5:
                perspectiveFragment.setProgressParameters(360, cutData.getRotate2d());
                break;
        }
        perspectiveFragment.enableSeekbar(true);
    }

    @Override
    public void perspectiveSeekabrProgress(int progress) {
        // Position 0 stores nothing but still redraws.
        switch (perspectivePosition) {
            case 1:
                cutData.setPrespWidth(progress);
                break;
            case 2:
                cutData.setPrespHeight(progress);
                break;
            case 3:
                cutData.setSkewW(progress);
                break;
            case 4:
                cutData.setSkewH(progress);
                break;
            case 5:
                cutData.setRotate2d(progress);
                break;
        }
        // Every change redraws from the latest picture, so the values never build on a preview.
        applyPerspective();
    }

    /**
     * Redraws the latest picture through one Matrix: Width narrows the top edge (above 25) or the
     * bottom edge (below 25), Height the left or the right edge, by up to a quarter of the
     * picture; then the skews (100 is none) and the rotation in degrees, about the centre.
     */
    private void applyPerspective() {
        Bitmap bitmap = BaseActvity.getLatestBitmap();
        float w = bitmap.getWidth();
        float h = bitmap.getHeight();
        // Example: w = 1000 and Width 50 give dx = 25 / 25 * 1000 / 4 = 250, so each top corner
        // moves 250 px inwards; Width 0 gives -250 and moves the bottom corners in instead.
        float dx = (cutData.getPrespWidth() - 25) / 25f * w / 4f;
        float dy = (cutData.getPrespHeight() - 25) / 25f * h / 4f;
        // corners: top left, top right, bottom right, bottom left
        float[] src = {0, 0, w, 0, w, h, 0, h};
        float[] dst = src.clone();
        // At dx = 0 the else branch runs but moves nothing.
        if (dx > 0) {
            dst[0] += dx;
            dst[2] -= dx;
        } else {
            dst[6] -= dx;
            dst[4] += dx;
        }
        if (dy > 0) {
            dst[1] += dy;
            dst[7] -= dy;
        } else {
            dst[3] -= dy;
            dst[5] += dy;
        }
        Matrix matrix = new Matrix();
        matrix.setPolyToPoly(src, 0, dst, 0, 4);
        // Skew 100 gives 0, 200 gives 0.5 and 0 gives -0.5.
        matrix.postSkew((cutData.getSkewW() - 100) / 200f, (cutData.getSkewH() - 100) / 200f, w / 2, h / 2);
        matrix.postRotate(cutData.getRotate2d(), w / 2, h / 2);

        // The result keeps the source size. Parts moved outside it are cut off, and areas left
        // uncovered stay transparent.
        Bitmap result = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        canvas.drawBitmap(bitmap, matrix, new Paint(Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG));
        showEditedBitmap(result);
    }

    /**
     * 0 blurs everywhere, 1 to 10 keep a part sharp (see DirectionalBlur); BlurAdapter only
     * reports the locked ones once purchase 3 is owned.
     */
    @Override
    public void onblurEffectPositionClicked(int position) {
        DirectionalBlur directionalBlur = new DirectionalBlur(BLUR_FOCUS, position);
        // The filter mixes the sharp picture with this blurred copy.
        directionalBlur.setBitmap(blurredBitmap);
        mGpuImage.setImage(BaseActvity.getLatestBitmap());
        mGpuImage.setFilter(directionalBlur);
        showEditedBitmap(mGpuImage.getBitmapWithFilterApplied());
    }

    /**
     * A tenth-size copy scaled back up with filtering is a smooth blur of the picture.
     */
    private Bitmap getBlurredBitmap(Bitmap bitmap) {
        // Example: 960x540 becomes 96x54 and is scaled back to 960x540. Math.max keeps a picture
        // under 10 px from getting a size of zero, which createScaledBitmap rejects.
        Bitmap small = Bitmap.createScaledBitmap(bitmap, Math.max(1, bitmap.getWidth() / 10),
                Math.max(1, bitmap.getHeight() / 10), true);
        return Bitmap.createScaledBitmap(small, bitmap.getWidth(), bitmap.getHeight(), true);
    }

    @Override
    public void onFilterPositionClicked(int position) {
        // position indexes EFFECT_CONFIGS, so the filter list must follow its order.
        showEditedBitmap(CGENativeLibrary.filterImage_MultipleEffects(BaseActvity.getLatestBitmap(),
                BaseActvity.EFFECT_CONFIGS[position], 1.0f));
    }

    private void showTextDialog() {
        final EditText editText = new EditText(mContext);
        new AlertDialog.Builder(mContext)
                .setTitle("Add Text")
                .setView(editText)
                .setPositiveButton("Done", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String text = editText.getText().toString();
                        if (text.trim().length() > 0) {
                            addTextOverlay(text);
                        }
                    }
                })
                .setNegativeButton("Cancel", null)
                .show();
    }

    /**
     * Puts the text in the middle of the frame, where it can be dragged, pinched and turned, and
     * swaps the strip to the text tools.
     */
    private void addTextOverlay(String text) {
        textColorIndex = 0;
        // Index 1 is black, so the shadow starts out black under white text.
        shadowColorIndex = 1;
        alignIndex = -1;
        // One slot per text tool; the Font, Color, Align and Shadow Color slots are never read.
        textValues = new int[8];
        // Defaults: full opacity, a 2 px offset, a 3.5 px blur radius and an opaque shadow.
        textValues[TEXT_OPACITY] = 100;
        textValues[TEXT_SHADOW_OFFSET] = 10;
        textValues[TEXT_SHADOW_BLUR] = 10;
        textValues[TEXT_SHADOW_OPACITY] = 100;

        text_overlay_tv = new TextView(mContext);
        text_overlay_tv.setText(text);
        text_overlay_tv.setTextSize(30);
        text_overlay_tv.setTextColor(textColors[textColorIndex]);
        text_overlay_tv.setOnTouchListener(new MultiTouchListener());
        // Gravity.CENTER in the layout params centres the text in the frame.
        sticker_view.addView(text_overlay_tv, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        applyTextStyle();

        // Runs after the overlay exists, so closing the tool removes it.
        openStripTool(TOOL_TEXT, "Text");
        editor_rv.setAdapter(new TextAdapter(mContext, this));
    }

    /**
     * Positions as TextAdapter lists them. Color and Shadow Color step through textColors, Align
     * through centre, left, right; the rest set the value bar to their value.
     */
    private void onTextToolClicked(int position) {
        textPosition = position;
        // Hidden until a tool that uses the value bar is picked.
        value_seekbar.setVisibility(View.GONE);
        switch (position) {
            case TEXT_FONT:
                // The font list goes in tool_container, so closeTool pops it; the back-stack
                // listener does not cancel Text.
                getSupportFragmentManager().beginTransaction().add(R.id.tool_container, new FontFragment())
                        .addToBackStack(null).commit();
                break;
            case TEXT_COLOR:
                // Wraps after the sixth colour back to white.
                textColorIndex = (textColorIndex + 1) % textColors.length;
                text_overlay_tv.setTextColor(textColors[textColorIndex]);
                break;
            case TEXT_ALIGN:
                // -1 steps to 0, so the first tap centres the text.
                alignIndex = (alignIndex + 1) % alignments.length;
                text_overlay_tv.setGravity(alignments[alignIndex]);
                break;
            case TEXT_SHADOW_COLOR:
                shadowColorIndex = (shadowColorIndex + 1) % textColors.length;
                applyTextStyle();
                break;
            default:
                value_seekbar.setMax(100);
                // Only Opacity, Shadow Offset, Shadow Blur and Shadow Opacity reach this branch.
                value_seekbar.setProgress(textValues[position]);
                value_seekbar.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * Opacity is the overlay's alpha; the shadow is offset by up to 20 px, blurred by a radius of
     * 1 to 26 px (0 would remove it) and takes Shadow Opacity as its colour's alpha.
     */
    private void applyTextStyle() {
        text_overlay_tv.setAlpha(textValues[TEXT_OPACITY] / 100f);
        // Example: a bar value of 50 gives a 10 px offset, a radius of 13.5 and an alpha of 50 *
        // 255 / 100 = 127.
        float offset = textValues[TEXT_SHADOW_OFFSET] / 5f;
        float radius = 1 + textValues[TEXT_SHADOW_BLUR] / 4f;
        int color = textColors[shadowColorIndex];
        int shadowColor = Color.argb(textValues[TEXT_SHADOW_OPACITY] * 255 / 100, Color.red(color), Color.green(color), Color.blue(color));
        text_overlay_tv.setShadowLayer(radius, offset, offset, shadowColor);
    }

    /**
     * Font names in R.array.font_list1 are the file names under assets/fonts.
     */
    @Override
    public void onFontPositionSelected(int position) {
        String[] fonts = getResources().getStringArray(R.array.font_list1);
        // A font named "X" in the list loads assets/fonts/X.ttf.
        text_overlay_tv.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/" + fonts[position] + ".ttf"));
    }

    /**
     * Draws the frame, picture and text, at the picture's own size.
     */
    private Bitmap drawTextIntoPicture() {
        Bitmap picture = BaseActvity.getLatestBitmap();
        Bitmap bitmap = Bitmap.createBitmap(picture.getWidth(), picture.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // The frame is drawn scaled up to the picture's size, so the undo list keeps one size.
        // Example: a 960x540 picture in a 1080x608 frame scales by about 0.889 on both axes.
        canvas.scale(picture.getWidth() / (float) Constants.width, picture.getHeight() / (float) Constants.height);
        sticker_view.draw(canvas);
        return bitmap;
    }

    private void removeTextOverlay() {
        if (text_overlay_tv != null) {
            sticker_view.removeView(text_overlay_tv);
            text_overlay_tv = null;
        }
    }

    /**
     * Size in bytes of the latest picture as a JPEG at this quality; the share dialog shows it.
     */
    public Long getSizeOfBitmap(int quality) {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        // The whole picture is compressed on every call, just to measure it.
        BaseActvity.getLatestBitmap().compress(Bitmap.CompressFormat.JPEG, quality, stream);
        return (long) stream.size();
    }

    /**
     * Called by ShareVideoDialog once the chosen target is known to be there: saves the latest
     * picture to the pictures folder at the chosen quality (low is 80, medium and high 100), then
     * tells the user or hands the file to the chosen app.
     */
    public void successIfAppInstalled() {
        // IMAGE_QUALITY 2 saves at 80; every other value saves at 100.
        int quality = Constants.IMAGE_QUALITY == 2 ? 80 : 100;
        // The public pictures folder, under the storage root the FileProvider shares from.
        File folder = new File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_PICTURES);
        // The result is not checked; if the folder is missing, the write below fails and shows the
        // error dialog.
        folder.mkdirs();
        // The name carries the time in milliseconds, so each save makes a new file.
        File file = new File(folder, "Cut_" + System.currentTimeMillis() + ".jpg");
        try {
            FileOutputStream outputStream = new FileOutputStream(file);
            BaseActvity.getLatestBitmap().compress(Bitmap.CompressFormat.JPEG, quality, outputStream);
            outputStream.close();
        } catch (Exception e) {
            ErrorDialogClass.getInstance().showErrorDialog(mContext, Message.errorTitle, Message.errormessage);
            return;
        }
        Constants.CURRENT_FILE_PATH = file.getAbsolutePath();
        Constants.isFileSaved = true;
        // The media scan makes the new file show in the gallery.
        MediaScannerConnection.scanFile(mContext, new String[]{file.getAbsolutePath()}, null, null);

        if (Constants.CURRENT_SHARED_PACKAGE.equalsIgnoreCase(Constants.GALLERY_PACKAGE_NAME)) {
            ErrorDialogClass.getInstance().showErrorDialog(mContext, Message.doneTitle, Message.saveSuccessfullyMeassage);
        } else {
            // The authority must match the FileProvider declared for the app.
            Uri uri = FileProvider.getUriForFile(mContext, "com.cynerel.cut.provider", file);
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("image/jpeg");
            intent.putExtra(Intent.EXTRA_STREAM, uri);
            // Lets the receiving app read the content uri without storage permission.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            // OTHERS shows the system chooser; any other package is sent the picture directly.
            if (Constants.CURRENT_SHARED_PACKAGE.equalsIgnoreCase(Constants.OTHERS_PACKAGE_NAME)) {
                startActivity(Intent.createChooser(intent, "Share via"));
            } else {
                intent.setPackage(Constants.CURRENT_SHARED_PACKAGE);
                startActivity(intent);
            }
        }
    }

    /**
     * The open tool redraws its lock dots.
     */
    private void refreshOpenTool() {
        mainEditorAdapter.notifyDataSetChanged();
        // blurAdapter exists only once Blur has been opened.
        if (currentTool == TOOL_BLUR) {
            blurAdapter.notifyDataSetChanged();
        }
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.tool_container);
        if (fragment instanceof FilterFragment) {
            ((FilterFragment) fragment).refreshAdapter();
        } else if (fragment instanceof PerspectiveFragment) {
            ((PerspectiveFragment) fragment).refreshAdapter();
        }
        fragment = getSupportFragmentManager().findFragmentById(R.id.editor_container);
        if (fragment instanceof BlendFragment) {
            ((BlendFragment) fragment).refreshAdapter();
        }
    }

    @Override
    public void OnPurchased(int id) {
        refreshOpenTool();
    }

    @Override
    public void OnPurchaseError() {
        Toast.makeText(mContext, "Purchase failed, please try again", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void OnPuchaseRestored(boolean success) {
        refreshOpenTool();
    }
}
