/*
 * Runs the blend screen of the editor. The current photo from BaseActvity is shown in a frame
 * sized to its aspect ratio, and the user picks an overlay image from eight categories, moves it
 * by touch, sets its transfer mode and opacity, then merges it into the photo. onViewCreated
 * counts each category's entries, builds the expandable image list and the title list, and both
 * lists call back through BlendPositionListener into onBlendImageClicked and onBlendTitleClicked.
 * The overlay is loaded with Glide into movableImage, whose hardware layer paint carries the blend
 * mode. Accepting captures the frame into BaseActvity.editedBitmap and records an undo step;
 * closing only hides the overlay; both pop the fragment.
 */
package com.cynerel.cut.fragments;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.bignerdranch.expandablerecyclerview.Adapter.ExpandableRecyclerAdapter;
import com.bignerdranch.expandablerecyclerview.Model.ParentListItem;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.cynerel.cut.Modals.ChildImageModal;
import com.cynerel.cut.Modals.SubcategoryChildListItem;
import com.cynerel.cut.Modals.SubcategoryParentListItem;
import com.cynerel.cut.R;
import com.cynerel.cut.adapters.BlendTitleAdapter;
import com.cynerel.cut.adapters.SubCategoryMovableEffectsAdapter;
import com.cynerel.cut.api.Url;
import com.cynerel.cut.cutReference.BaseActvity;
import com.cynerel.cut.listeners.AddToUnDoListListener;
import com.cynerel.cut.listeners.BlendPositionListener;
import com.cynerel.cut.utils.Constants;
import com.cynerel.cut.utils.MultiTouchListener;

import java.util.ArrayList;
import java.util.List;

public class BlendFragment extends Fragment implements BlendPositionListener, View.OnClickListener {
    private Context mContext;
    private RecyclerView blend_titles_rv, blending_images_rv;
    private RelativeLayout editor_main_root;
    private BlendTitleAdapter blendTitleAdapter;
    private View editor_header_all;
    private LinearLayout footer;
    private FrameLayout main_editor_child_fl, main_editor_fl;
    private ImageView yes_iv;
    private ImageView close_iv;
    private ImageView flip_h_iv;
    private ImageView flip_v_iv;
    private ImageView swipe;
    private ImageView pinch;


    private List<ParentListItem> parentListItems;
    private SubCategoryMovableEffectsAdapter subCategoryMovableEffectsAdapter;
    /**
     * Running child index used while linkedData builds the lists; it restarts at 0 for each
     * category, so it is a position within one category.
     */
    private int currentGlobalPos;
    private int blendNo;
    /**
     * Number of overlay entries per category, in the same order as parentImages and the switch in
     * loadBlendingImageToView (index 0 leaks through 7 streak).
     */
    private int[] blendCounts;
    private ArrayList childImages;
    private ArrayList parentImages;
    private TextView heading;
    private ImageView editing_iv;
    private ImageView movableImage;

    private AddToUnDoListListener addToUnDoListListener;
    private SeekBar seekBar;
    /**
     * Size of the last bitmap given to resizeBitmapAndLayout, kept as floats so the ratios there
     * use floating-point division.
     */
    private float bitmap_Width;
    private float bitmap_Height;
    /**
     * Indexed by blend title position: the layer alpha applied with the matching modes entry;
     * index 0 is not read because position 0 takes its own branch.
     */
    private int[] alphaList;
    /**
     * modes holds PorterDuff.Mode constant names passed to valueOf, so each non-empty entry must
     * match an enum name exactly. imageUrl starts as the movable_images array and is replaced by a
     * category array on each image load.
     */
    private String[] modes, imageUrl;
    /**
     * 0 until the first overlay is loaded; after that the touch listener and layer type are set
     * again only when the overlay was hidden.
     */
    private int blendImageClickedCount;
    /**
     * Set when close or accept hides movableImage, so the next pick puts back the touch listener
     * and the ADD layer paint.
     */
    private boolean foreGroundChildImageViewRemoved;


    /**
     * Prefix joined to each category array entry to form the download address.
     */
    final String baseUrl = Url.EFFECTS_URL;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_blend, container, false);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
        // The host activity must implement AddToUnDoListListener; otherwise this cast throws
        // ClassCastException while attaching.
        addToUnDoListListener= (AddToUnDoListListener) mContext;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initializeUi(view);


        // Reset before linkedData, which advances both values while it builds the child items.
        currentGlobalPos = 0;
        blendNo = 0;
        blendCounts = new int[]{
                getResources().getStringArray(R.array.leaks).length,
                getResources().getStringArray(R.array.swoosh).length,
                getResources().getStringArray(R.array.flares).length,
                getResources().getStringArray(R.array.bokeh).length,
                getResources().getStringArray(R.array.fire).length,
                getResources().getStringArray(R.array.smoke).length,
                getResources().getStringArray(R.array.fog).length,
                getResources().getStringArray(R.array.streak).length};
        // Order matters: child data and linkedData read parentImages, and linkedData reads
        // blendCounts, so both must already be filled before the adapters are built.
        populateParentData();
        populateChildData();
        linkedData();
        setAdapter();
        setBlendImageAdapter();

    }

    private void initializeUi(View v) {
        blend_titles_rv = (RecyclerView) v.findViewById(R.id.blend_titles_rv);
        flip_h_iv = (ImageView) v.findViewById(R.id.flip_h_iv);
        flip_v_iv = (ImageView) v.findViewById(R.id.flip_v_iv);
        editor_header_all = v.findViewById(R.id.editor_header_all);
        footer = (LinearLayout) v.findViewById(R.id.footer);
        // Shared slide animations from BaseActvity bring the footer in from below and the header
        // in from above.
        footer.startAnimation(BaseActvity.slideUp);
        editor_header_all.startAnimation(BaseActvity.slideDown);
        main_editor_child_fl = (FrameLayout) v.findViewById(R.id.main_editor_child_fl);
        main_editor_fl = (FrameLayout) v.findViewById(R.id.main_editor_fl);
        yes_iv = (ImageView) v.findViewById(R.id.yes_iv);
        close_iv = (ImageView) v.findViewById(R.id.close_iv);
        blending_images_rv = (RecyclerView) v.findViewById(R.id.blending_images_rv);
        editing_iv = (ImageView) v.findViewById(R.id.editing_iv);
        movableImage = (ImageView) v.findViewById(R.id.light_leaks_iv);
        swipe = (ImageView) v.findViewById(R.id.swipe);
        pinch = (ImageView) v.findViewById(R.id.pinch);


        // The base photo view ignores input, so touches go to the overlay and the root listener.
        editing_iv.setEnabled(false);
        editor_main_root = (RelativeLayout) v.findViewById(R.id.editor_main_root);
        seekBar = (SeekBar) v.findViewById(R.id.seekbar1);
        heading = (TextView) v.findViewById(R.id.heading);
        heading.setText("Moveable");


        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // The ImageView setAlpha(int) overload sets image alpha on a 0..255 scale, which
                // matches the 255 maximum set in seekbarTouch.
                if (movableImage != null) {
                    movableImage.setAlpha(progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        yes_iv.setOnClickListener(this);
        close_iv.setOnClickListener(this);
        flip_h_iv.setOnClickListener(this);
        flip_v_iv.setOnClickListener(this);

        alphaList = new int[]{0, 240, 200, 128, 128, 128, 128, 128, 128};
        modes = new String[]{"", "MULTIPLY", "SCREEN", "OVERLAY", "SRC_OVER", "ADD", "SCREEN", "SCREEN"};
        imageUrl = mContext.getResources().getStringArray(R.array.movable_images);



        ViewTreeObserver vto = main_editor_child_fl.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removed first so the callback runs once; resizeBitmapAndLayout changes layout
                // params, which starts another layout pass that would otherwise fire this again.
                main_editor_child_fl.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                // Measured size is only valid after layout, which is why the resize waits for this
                // callback rather than running in initializeUi.
                int finalWidth = main_editor_child_fl.getMeasuredWidth();
                int finalHeight = main_editor_child_fl.getMeasuredHeight();
                Log.e("wid " + finalWidth, " hei " + finalHeight);
                Bitmap bitmap=BaseActvity.getLatestBitmap();
                resizeBitmapAndLayout(bitmap, finalWidth, finalHeight);
                editing_iv.setImageBitmap(bitmap);
            }
        });

        // Swipe hint is shown from 0 to 2 s and the pinch hint from 2 s to 5 s. The flag is static
        // state in Constants, so later openings skip the hints until something sets it true again.
        if(Constants.showBlendGestures) {
            showSwipeGesture();

            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {

                    showPinchGesture();
                }
            }, 2000);
            Constants.showBlendGestures=false;
        }

    }

    private void showPinchGesture() {
        pinch.setVisibility(View.VISIBLE);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                pinch.setVisibility(View.GONE);
            }
        }, 3000);
    }

    void showSwipeGesture() {
        swipe.setVisibility(View.VISIBLE);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                swipe.setVisibility(View.GONE);
            }
        }, 2000);

    }

    /**
     * Fits the bitmap inside finalWidth x finalHeight while keeping its aspect ratio, by sizing
     * main_editor_child_fl rather than the bitmap. Example: area 1080x1500 and bitmap 2000x1000
     * give ratios 0.54 and 1.5, so the else branch gives width 1080 and height 1080 / 2 = 540. A
     * 1000x2000 bitmap gives ratios 1.08 and 0.75, so width = 1500 x 0.5 = 750 and height 1500.
     */
    public void resizeBitmapAndLayout(Bitmap newBitmap, int finalWidth, int finalHeight) {


        bitmap_Width = newBitmap.getWidth();
        bitmap_Height = newBitmap.getHeight();
        float ratio_width = finalWidth / bitmap_Width;
        float ratio_height = finalHeight / bitmap_Height;

        float aspectratio = bitmap_Width / bitmap_Height;

        ViewGroup.LayoutParams layoutParams = main_editor_child_fl.getLayoutParams();


        // The smaller ratio is the axis that limits the fit: a larger width ratio means height is
        // the tight side, so height fills and width follows the aspect ratio.
        if (ratio_width > ratio_height) {
            layoutParams.width = (int) (finalHeight * aspectratio);
            layoutParams.height = finalHeight;
        } else {
            layoutParams.width = finalWidth;
            layoutParams.height = (int) (finalWidth / aspectratio);
        }


        main_editor_child_fl.setLayoutParams(layoutParams);

    }

    /**
     * Category icons in fixed order; index k here must match blendCounts[k] and case k in
     * loadBlendingImageToView.
     */
    private void populateParentData() {
        parentImages = new ArrayList();
        parentImages.add(R.drawable.leaks);
        parentImages.add(R.drawable.swoosh);
        parentImages.add(R.drawable.flares);
        parentImages.add(R.drawable.bokeh);
        parentImages.add(R.drawable.fire);
        parentImages.add(R.drawable.smoke);
        parentImages.add(R.drawable.fog);
        parentImages.add(R.drawable.streak);
    }

    /**
     * Builds one default ChildImageModal per category, so childImages has the same size as
     * parentImages for the adapter.
     */
    private void populateChildData() {
        childImages = new ArrayList();

        for (int j = 0; j < parentImages.size(); j++) {
            ChildImageModal childImageModal = new ChildImageModal();
            parentImages.get(j);
            childImages.add(childImageModal);
        }
    }


    /**
     * Builds one parent item per category icon, each with blendCounts[x] child items. Each child
     * records its position within its own category and the category index (blendNo). These are the
     * two values onBlendImageClicked receives.
     */
    private void linkedData() {

        List<SubcategoryParentListItem> subcategoryParentListItems = new ArrayList<>();

        for (int k = 0; k < parentImages.size(); k++) {
            SubcategoryParentListItem subcategoryParentListItem = new SubcategoryParentListItem((Integer) parentImages.get(k), "Parent");
            subcategoryParentListItems.add(subcategoryParentListItem);
        }

        parentListItems = new ArrayList();

        for (int x = 0; x < subcategoryParentListItems.size(); x++) {
            SubcategoryParentListItem parentListItem = subcategoryParentListItems.get(x);
            List<SubcategoryChildListItem> childItemList = new ArrayList<>();

            // Every child shares one done icon. Example: if fire has 5 entries, category 4 gets
            // children with mCurrentPos 0 to 4 and blendNo 4.
            for (int y = 0; y < blendCounts[x]; y++) {
                Bitmap check = BitmapFactory.decodeResource(getResources(), R.drawable.done);
                SubcategoryChildListItem childListItem = new SubcategoryChildListItem(check, "Check");
                childListItem.mCurrentPos = currentGlobalPos++;
                childListItem.blendNo = blendNo;
                childItemList.add(childListItem);
            }
            parentListItem.setChildItemList(childItemList);
            parentListItems.add(parentListItem);
            blendNo++;
            currentGlobalPos = 0;
        }
    }

    /**
     * The adapter is created once and reused by refreshAdapter; each call attaches it again, opens
     * the first category and registers the expand listener again.
     */
    private void setBlendImageAdapter() {
        if (subCategoryMovableEffectsAdapter == null) {
            subCategoryMovableEffectsAdapter = new SubCategoryMovableEffectsAdapter(mContext, parentListItems, childImages, this);
        }
        blending_images_rv.setAdapter(subCategoryMovableEffectsAdapter);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        blending_images_rv.setLayoutManager(layoutManager);

        subCategoryMovableEffectsAdapter.expandParent(0);
        subCategoryMovableEffectsAdapter.setExpandCollapseListener(new ExpandableRecyclerAdapter.ExpandCollapseListener() {
            @Override
            public void onListItemExpanded(int position) {
                // Collapses every parent with a lower index than the one just opened. Example:
                // opening 3 collapses 2, 1 and 0. Parents after it are not touched.
                while (position > 0) {
                    subCategoryMovableEffectsAdapter.collapseParent(--position);
                }
            }

            @Override
            public void onListItemCollapsed(int position) {

            }
        });

    }

    private void setAdapter() {
        if (blendTitleAdapter == null) {
            blendTitleAdapter = new BlendTitleAdapter(getActivity(), this);
        }
        LinearLayoutManager blendLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        blend_titles_rv.setLayoutManager(blendLayoutManager);
        blend_titles_rv.setAdapter(blendTitleAdapter);
    }


    /**
     * Called by the title list. Position 0 uses SCREEN with the Paint's default alpha; any other
     * position uses modes[position] and alphaList[position], for example 2 gives SCREEN at alpha
     * 200 and 1 gives MULTIPLY at alpha 240. The paint changes how the overlay's hardware layer is
     * composited over the photo.
     */
    @Override
    public void onBlendTitleClicked(int position) {
        if (movableImage != null) {
            // Scrolls to the next title so the entry after the chosen one comes into view.
            blend_titles_rv.getLayoutManager().scrollToPosition(position + 1);
            Paint paint = new Paint();
            paint.setAntiAlias(true);
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SCREEN));
            if (position > 0) {
                paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.valueOf(modes[position])));
                paint.setAlpha(alphaList[position]); // to make image transparent
                movableImage.setLayerType(View.LAYER_TYPE_HARDWARE, paint);
                movableImage.setLayerPaint(paint);
            } else if (position == 0) {
                movableImage.setLayerType(View.LAYER_TYPE_HARDWARE, paint);
                movableImage.setLayerPaint(paint);
            }
        }
    }

    /**
     * Called by the image list with the item's position in its category and the category index.
     * The first pick, and the first pick after the overlay was hidden, also attach a new
     * MultiTouchListener and an ADD layer paint; other picks only swap the image and keep whatever
     * paint a title click set.
     */
    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void onBlendImageClicked(int position, int blendNo) {

        // Installs the root touch listener on every pick; each call replaces the previous
        // listener.
        seekbarTouch();
        seekBar.setVisibility(View.VISIBLE);
        Paint paint = new Paint();
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.ADD));
        movableImage.setVisibility(View.VISIBLE);
        if (blendImageClickedCount == 0) {
            loadBlendingImageToView(position, blendNo);
            movableImage.setOnTouchListener(new MultiTouchListener());
            movableImage.setLayerType(View.LAYER_TYPE_HARDWARE, paint);
            blendImageClickedCount = 1;
        } else {
            if (foreGroundChildImageViewRemoved) {
                loadBlendingImageToView(position, blendNo);
                movableImage.setOnTouchListener(new MultiTouchListener());
                movableImage.setLayerType(View.LAYER_TYPE_HARDWARE, paint);
                foreGroundChildImageViewRemoved = false;
            } else {
                loadBlendingImageToView(position, blendNo);
            }
        }

    }

    /**
     * blendNo selects the category array and position the entry in it. A blendNo outside 0..7
     * leaves imageUrl as it was, so the entry is read from the previous array.
     */
    private void loadBlendingImageToView(int position, int blendNo) {
        switch (blendNo) {
            case 0:
                imageUrl = getResources().getStringArray(R.array.leaks);
                break;
            case 1:
                imageUrl = getResources().getStringArray(R.array.swoosh);
                break;
            case 2:
                imageUrl = getResources().getStringArray(R.array.flares);
                break;
            case 3:
                imageUrl = getResources().getStringArray(R.array.bokeh);
                break;
            case 4:
                imageUrl = getResources().getStringArray(R.array.fire);
                break;
            case 5:
                imageUrl = getResources().getStringArray(R.array.smoke);
                break;
            case 6:
                imageUrl = getResources().getStringArray(R.array.fog);
                break;
            case 7:
                imageUrl = getResources().getStringArray(R.array.streak);
                break;
        }


        // Glide loads in the background; the callback runs later, so the frame size is read at
        // delivery time. The image is stretched to exactly the frame size without filtering, so it
        // starts out covering the whole photo.
        Glide.with(this).load(baseUrl + imageUrl[position]).asBitmap().into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                movableImage.setImageBitmap(Bitmap.createScaledBitmap(resource, main_editor_child_fl.getWidth(), main_editor_child_fl.getHeight(), false));
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Drops the overlay without saving: only hides it and sets the flag, so the next pick
            // sets up touch handling again, then leaves and lets the host animate its sticker
            // view.
            case R.id.close_iv: {
                if (movableImage != null) {
                    movableImage.setVisibility(View.GONE);
                    foreGroundChildImageViewRemoved = true;
                }
                getFragmentManager().popBackStack();
                addToUnDoListListener.animateStickerView();
                break;
            }
            case R.id.flip_h_iv: {
                if (movableImage != null && movableImage.getVisibility() == View.VISIBLE) {
                    // The drawable must be a BitmapDrawable; the cast throws if another drawable
                    // type is set.
                    Bitmap bInput = ((BitmapDrawable) movableImage.getDrawable()).getBitmap();
                    Matrix matrix = new Matrix();
                    // Scale (1, -1) mirrors the bitmap top to bottom; each press creates a new
                    // bitmap from the current one, so two presses return to the start.
                    matrix.preScale(1, -1);
                    Bitmap bOutput = Bitmap.createBitmap(bInput, 0, 0,
                            bInput.getWidth(), bInput.getHeight(), matrix, true);
                    movableImage.setImageBitmap(bOutput);
                }
                break;
            }
            case R.id.flip_v_iv: {
                if (movableImage != null && movableImage.getVisibility() == View.VISIBLE) {
                    try {
                        Bitmap bInput = ((BitmapDrawable) movableImage.getDrawable()).getBitmap();
                        Matrix matrix = new Matrix();
                        // Scale (-1, 1) mirrors the bitmap left to right; any exception from the
                        // cast or bitmap creation is shown as a toast instead of ending the app.
                        matrix.preScale(-1, 1);
                        Bitmap bOutput = Bitmap.createBitmap(bInput, 0, 0,
                                bInput.getWidth(), bInput.getHeight(), matrix, true);
                        movableImage.setImageBitmap(bOutput);
                    } catch (Exception e) {
                        Toast.makeText(mContext, "Unable to load", Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            }
            case R.id.yes_iv: {
                // Chooses frame params from the edited photo's shape: wider uses full width,
                // taller uses full height, square uses both.
                if (BaseActvity.editedBitmap.getWidth() > BaseActvity.editedBitmap.getHeight()) {
                    main_editor_child_fl.getLayoutParams().height = FrameLayout.LayoutParams.WRAP_CONTENT;
                    main_editor_child_fl.getLayoutParams().width = FrameLayout.LayoutParams.MATCH_PARENT;
                } else {
                    if (BaseActvity.editedBitmap.getHeight() > BaseActvity.editedBitmap.getWidth()) {
                        main_editor_child_fl.getLayoutParams().height = FrameLayout.LayoutParams.MATCH_PARENT;
                        main_editor_child_fl.getLayoutParams().width = FrameLayout.LayoutParams.WRAP_CONTENT;
                    } else {
                        main_editor_child_fl.getLayoutParams().height = FrameLayout.LayoutParams.MATCH_PARENT;
                        main_editor_child_fl.getLayoutParams().width = FrameLayout.LayoutParams.MATCH_PARENT;
                    }
                }
                main_editor_child_fl.setDrawingCacheEnabled(true);
                // The drawing cache holds the frame with the photo and the overlay as composited,
                // including its blend mode, alpha, flips and touch moves, so it becomes the merged
                // result.
                Bitmap bitmap = main_editor_child_fl.getDrawingCache();
                // Hidden after the capture, so the overlay is already in the saved bitmap but not
                // drawn twice later.
                if (movableImage != null) {
                    movableImage.setVisibility(View.GONE);
                    foreGroundChildImageViewRemoved = true;
                }
                BaseActvity.editedBitmap = bitmap;
                // editedBitmap must be set before this call so the undo entry holds the merged
                // image.
                addToUnDoListListener.addBitmapToUndoList();
                // Frame params go back to WRAP_CONTENT before leaving the screen.
                main_editor_child_fl.getLayoutParams().height = FrameLayout.LayoutParams.WRAP_CONTENT;
                main_editor_child_fl.getLayoutParams().width = FrameLayout.LayoutParams.WRAP_CONTENT;
                getFragmentManager().popBackStack();
                break;
            }
            default:
                break;

        }
    }

    private void seekbarTouch() {

        // Touch x position across the screen width maps to 0..255 opacity
        editor_main_root.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                int x = (int) event.getX();
                int y = (int) event.getY();
                // Integer division: a 1080 px width gives 4, so touching x = 540 sets progress
                // 135. Progress past 255 (for example x = 1079 gives 269) is clamped by the
                // SeekBar, and setting it runs onProgressChanged, which applies the value to the
                // overlay.
                int proportion = BaseActvity.width / 255;
                seekBar.setMax(255);
                seekBar.setProgress(x / proportion);
                // Returning true consumes the touch on the root, so it keeps receiving the move
                // events of the gesture.
                return true;
            }
        });

    }

    /**
     * Both setup methods reuse their adapters, so this only reattaches them; the image list also
     * opens its first category again.
     */
    public void refreshAdapter() {
        setBlendImageAdapter();
        setAdapter();
    }
}
