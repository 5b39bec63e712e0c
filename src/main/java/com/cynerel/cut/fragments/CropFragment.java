/*
 * Shows the editor's latest bitmap in a CropImageView and lets the user pick an aspect-ratio
 * preset from a horizontal list, then crop or cancel. The host activity is cast to
 * AddToUnDoListListener in onAttach, which must run before onViewCreated builds the view, the
 * presets and the adapter. The adapter reports a tapped position through
 * cropAspectClickedPosition, which turns it into a ratio using toggleState, set by the portrait
 * switch. Confirming writes the crop to BaseActvity.editedBitmap and tells the host; either button
 * pops this fragment off the back stack.
 */
package com.cynerel.cut.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;

import com.cynerel.cut.Modals.CropAspectModal;
import com.cynerel.cut.R;
import com.cynerel.cut.adapters.CropImageAdapter;
import com.cynerel.cut.cutReference.BaseActvity;
import com.cynerel.cut.listeners.AddToUnDoListListener;
import com.cynerel.cut.listeners.EditCropPositionListener;
import com.theartofdev.edmodo.cropper.CropImageView;

import java.util.ArrayList;

public class CropFragment extends Fragment implements EditCropPositionListener, View.OnClickListener {

    /**
     * Landscape presets, shown first. Only their list position matters for cropping:
     * cropAspectClickedPosition maps positions to ratios and never reads the label text.
     */
    private ArrayList<CropAspectModal> landscapeAspectRatioList = new ArrayList<>();
    /**
     * Portrait presets; same length and order as landscapeAspectRatioList so one position means the same
     * preset rotated in either list.
     */
    private ArrayList<CropAspectModal> portraitAspectRatioList = new ArrayList<>();
    private Switch crop_switch;
    private CropImageAdapter cropImageAdapter;
    private RecyclerView crop_rv;
    private CropImageView cropView;
    private Context mContext;
    /**
     * True while the switch shows portraitAspectRatioList; cropAspectClickedPosition uses it to swap x
     * and y.
     */
    private boolean toggleState;
    /**
     * yes_iv crops and hands the result back, and close_crop_iv leaves without cropping; onClick
     * tells them apart by view id.
     */
    private ImageView yes_iv, close_crop_iv;
    /**
     * The host activity, taken in onAttach. A host that does not implement this interface makes
     * the cast there throw ClassCastException.
     */
    private AddToUnDoListListener addToUnDoListListener;
    private LinearLayout editor_header_all_crop;

    /**
     * Ten entries whose order must line up with the case numbers in cropAspectClickedPosition,
     * e.g. index 5 is 16:9 and case 5 sets 16 by 9. Two entries share the 16:9 icon.
     */
    private void populateLandscapeAspectRatios() {

        landscapeAspectRatioList.add(new CropAspectModal("Custom", R.drawable.custom));
        landscapeAspectRatioList.add(new CropAspectModal("Original", R.drawable.original));
        landscapeAspectRatioList.add(new CropAspectModal("3:2", R.drawable.c_3_2));
        landscapeAspectRatioList.add(new CropAspectModal("3:4", R.drawable.c_3_4));
        landscapeAspectRatioList.add(new CropAspectModal("7:5", R.drawable.c_7_5));
        landscapeAspectRatioList.add(new CropAspectModal("16:9", R.drawable.c_16_9));
        landscapeAspectRatioList.add(new CropAspectModal("16:10", R.drawable.c_16_9));
        landscapeAspectRatioList.add(new CropAspectModal("2:1", R.drawable.c_2_1));
        landscapeAspectRatioList.add(new CropAspectModal("3:1", R.drawable.c_3_1));
        landscapeAspectRatioList.add(new CropAspectModal("2:71.1", R.drawable.c_2_71_1_copy));

    }

    /**
     * Mirrors the landscape list position by position with each ratio written the other way round,
     * e.g. index 2 is 2:3 where the landscape list has 3:2.
     */
    private void populatePortraitAspectRatios() {

        portraitAspectRatioList.add(new CropAspectModal("Custom", R.drawable.custom));
        portraitAspectRatioList.add(new CropAspectModal("Original", R.drawable.original));
        portraitAspectRatioList.add(new CropAspectModal("2:3", R.drawable.c_3_2_copy));
        portraitAspectRatioList.add(new CropAspectModal("4:3", R.drawable.c_3_4_copy));
        portraitAspectRatioList.add(new CropAspectModal("5:7", R.drawable.c_7_5_copy));
        portraitAspectRatioList.add(new CropAspectModal("9:16", R.drawable.c_16_9_copy));
        portraitAspectRatioList.add(new CropAspectModal("10:16", R.drawable.c_16_9_copy));
        portraitAspectRatioList.add(new CropAspectModal("1:2", R.drawable.c_2_1_copy));
        portraitAspectRatioList.add(new CropAspectModal("1:3", R.drawable.c_3_1_copy));
        portraitAspectRatioList.add(new CropAspectModal("1:2.71", R.drawable.c_2_71_1));

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_crop, container, false);
    }

    /**
     * Runs before onViewCreated, so mContext and the listener are set by the time the view is
     * built and the buttons can fire.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
        addToUnDoListListener = ((AddToUnDoListListener) mContext);
    }


    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initializeUi(view);
        // Both lists are filled on every view creation; they are fields, so they are emptied first
        // and a recreated view without a new fragment keeps one set of presets.
        landscapeAspectRatioList.clear();
        portraitAspectRatioList.clear();
        populateLandscapeAspectRatios();
        populatePortraitAspectRatios();
        // The switch starts unchecked and toggleState starts false, so the landscape list is shown
        // first.
        setAdapter(landscapeAspectRatioList);
    }

    /**
     * Builds a fresh adapter on each call rather than swapping its data, and passes this fragment
     * so taps reach cropAspectClickedPosition.
     */
    private void setAdapter(ArrayList aspectRatioList) {
        cropImageAdapter = new CropImageAdapter(getActivity(), aspectRatioList, this);
        LinearLayoutManager layoutManager
                = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        crop_rv.setLayoutManager(layoutManager);
        crop_rv.setAdapter(cropImageAdapter);
    }

    private void initializeUi(View view) {
        crop_rv = (RecyclerView) view.findViewById(R.id.crop_rv);
        crop_rv.startAnimation(BaseActvity.slideUp);
        cropView = (CropImageView) view.findViewById(R.id.cropview);
        yes_iv = (ImageView) view.findViewById(R.id.yes_iv);
        close_crop_iv = (ImageView) view.findViewById(R.id.close_crop_iv);
        close_crop_iv.setOnClickListener(this);
        yes_iv.setOnClickListener(this);
        editor_header_all_crop= (LinearLayout) view.findViewById(R.id.editor_header_all_crop);
        editor_header_all_crop.setAnimation(BaseActvity.slideDown);
        // Loads the current image before the overlay settings. Multi-touch starts off and is
        // turned on only by picking Custom.
        cropView.setImageBitmap(BaseActvity.getLatestBitmap());
        cropView.setAutoZoomEnabled(true);
        cropView.setMultiTouchEnabled(false);
        cropView.setShowCropOverlay(true);
        cropView.setGuidelines(CropImageView.Guidelines.ON);
        crop_switch = (Switch) view.findViewById(R.id.crop_switch);
        // Each flip records the orientation and swaps in the whole other list. The crop window
        // keeps its current ratio until a preset is tapped again.
        crop_switch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    // The toggle is enabled
                    toggleState = isChecked;
                    setAdapter(portraitAspectRatioList);
                    crop_rv.startAnimation(BaseActvity.slideUp);
                } else {
                    // The toggle is disabled
                    toggleState = false;
                    setAdapter(landscapeAspectRatioList);
                    crop_rv.startAnimation(BaseActvity.slideUp);
                }
            }
        });
    }

    /**
     * Positions 2 to 9 use the landscape ratio when toggleState is false and the same numbers
     * swapped when it is true, e.g. position 7 gives 2:1 or 1:2. A position outside 0 to 9 matches
     * no case and leaves the crop window unchanged.
     */
    @Override
    public void cropAspectClickedPosition(int position) {
        switch (position) {
            case 0:
                cropView.setMultiTouchEnabled(true);
                // Custom frees the ratio, so the window takes any shape.
                cropView.setFixedAspectRatio(false);
                break;
            case 1:
                // Original calls clearAspectRatio instead of setAspectRatio, so no ratio from the
                // list is applied.
                cropView.clearAspectRatio();
                break;
            case 2:
                if (!toggleState) setAspectRatio(3, 2);
                else
                    setAspectRatio(2, 3);
                break;
            case 3:
                if (!toggleState) setAspectRatio(3, 4);
                else setAspectRatio(4, 3);
                break;
            case 4:
                if (!toggleState) setAspectRatio(7, 5);
                else
                    setAspectRatio(5, 7);
                break;
            case 5:
                if (!toggleState) setAspectRatio(16, 9);
                else setAspectRatio(9, 16);
                break;
            case 6:
                if (!toggleState) setAspectRatio(16, 10);
                else setAspectRatio(10, 16);
                break;
            case 7:
                if (!toggleState) setAspectRatio(2, 1);
                else setAspectRatio(1, 2);
                break;
            case 8:
                if (!toggleState) setAspectRatio(3, 1);
                else setAspectRatio(1, 3);
                break;

            case 9:
                // Integers keep the 2.71 ratio exact: 271 by 100 equals 2.71 to 1.
                if (!toggleState) setAspectRatio(271, 100);
                else setAspectRatio(100, 271);
                break;
        }
    }

    /**
     * Every preset except Custom and Original also locks the ratio so the overlay keeps it while
     * dragged.
     */
    void setAspectRatio(int x, int y) {
        cropView.setAspectRatio(x, y);
        cropView.setFixedAspectRatio(true);
    }

    /**
     * Both branches pop the back stack. Cancel pops first and then lets the host animate; confirm
     * stores the crop and calls the host before popping.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.close_crop_iv:
                getFragmentManager().popBackStack();
                addToUnDoListListener.animateStickerView();
                break;
            case R.id.yes_iv:
                // The crop goes over as cut; the editor fits its frame to the crop's shape.
                BaseActvity.editedBitmap = cropView.getCroppedImage();
                // setEditedBitmapForCrop takes no argument, so the result is passed only through
                // the static BaseActvity.editedBitmap set just above.
                addToUnDoListListener.setEditedBitmapForCrop();
                getFragmentManager().popBackStack();
                break;
        }
    }
}
