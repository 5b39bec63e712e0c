/*
 * Builds a horizontal expandable list of filter categories, each holding ten child entries, and
 * shows it in a RecyclerView. onViewCreated runs a fixed order: the views, then GPUImage, the
 * parent icons and titles, the shared filter previews, the parent-child links that need those
 * parent arrays, and last the adapter. The 70 filter previews are cached in App.childIMages, so
 * they are rendered once and reused by later instances until that list is emptied. Expanding a
 * category collapses the ones before it.
 */
package com.cynerel.cut.fragments;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bignerdranch.expandablerecyclerview.Adapter.ExpandableRecyclerAdapter;
import com.bignerdranch.expandablerecyclerview.Model.ParentListItem;
import com.cynerel.cut.Modals.ChildImageModal;
import com.cynerel.cut.Modals.SubcategoryChildListItem;
import com.cynerel.cut.Modals.SubcategoryParentListItem;
import com.cynerel.cut.R;
import com.cynerel.cut.adapters.SubCategoryExpandableRecyclerAdapter;
import com.cynerel.cut.cutReference.App;
import com.cynerel.cut.cutReference.BaseActvity;
import com.cynerel.cut.utils.Constants;

import java.util.ArrayList;
import java.util.List;

import jp.co.cyberagent.android.gpuimage.GPUImage;

import org.wysaid.nativePort.CGENativeLibrary;

public class FilterFragment extends Fragment {

    private List<ParentListItem> parentListItems;
    private String parentTitles[];
    Context mContext;
    RecyclerView filter_recyler;
    ImageView displayedImage;
    /**
     * Running counter that numbers child entries across all categories. linkedData advances it,
     * and onViewCreated resets it to 0 afterwards so a rebuilt view numbers from 0 again.
     */
    int currentGlobalPos;
    private ArrayList parentImages;
    private ArrayList childImages;
    GPUImage mGpuImage;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_filter, container, false);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        initializeUi(view);
        mGpuImage = new GPUImage(mContext);
        populateParentData();
        populateChildData();
        linkedData();
        setAdapter();
        currentGlobalPos = 0;
    }

    private void initializeUi(View view) {
        filter_recyler = (RecyclerView) view.findViewById(R.id.filter_recyler);
        displayedImage = (ImageView) view.findViewById(R.id.editing_iv);
    }

    /**
     * Renders one 100 by 100 thumbnail of the newest entry in App.bitmapsForUndo through each of
     * 70 effect configs at full intensity, pairing each result with the title at the same index.
     * It needs bitmapsForUndo to be non-empty, since otherwise the index size minus 1 is -1.
     * EFFECT_CONFIGS and filterTitles must each hold at least 70 entries.
     */
    public void populateChildData() {
        if (App.childIMages.size() == 0) {
            // Each of the 70 filter passes runs on this 100 by 100 thumbnail rather than on the
            // full bitmap.
            Bitmap bitmap = ThumbnailUtils.extractThumbnail(App.bitmapsForUndo.get(App.bitmapsForUndo.size() - 1), 100, 100);
            for (int j = 0; j < 70; j++) {
                Bitmap dstImage = CGENativeLibrary.filterImage_MultipleEffects(bitmap, BaseActvity.EFFECT_CONFIGS[j], 1.0f);
                ChildImageModal childImageModal = new ChildImageModal();
                childImageModal.mChildImage = dstImage;
                childImageModal.mTitle = Constants.filterTitles[j];
                App.childIMages.add(childImageModal);
            }
        }
    }

    /**
     * Seven icons and seven titles paired by index. linkedData loops over exactly seven, so both
     * must keep that length.
     */
    private void populateParentData() {
        parentImages = new ArrayList<>();
        parentImages.add(R.drawable.fancy);
        parentImages.add(R.drawable.hot);
        parentImages.add(R.drawable.paint);
        parentImages.add(R.drawable.natural);
        parentImages.add(R.drawable.candy);
        parentImages.add(R.drawable.winter);
        parentImages.add(R.drawable.shade);
        parentTitles = new String[]{"Fancy", "Hot", "Paint", "Natural", "Candy", "Winter","Shade"};
    }

    /**
     * Pairs each parent icon with its title, then gives every parent ten children numbered from
     * currentGlobalPos, so the seven parents hold 70 children, the same count as the previews.
     * Child n of parent p gets p times 10 plus n, e.g. parent 2, child 3 gets 23.
     */
    private void linkedData() {
        List<SubcategoryParentListItem> subcategoryParentListItems = new ArrayList<>();
        for (int i = 0; i < 7; i++) {
            SubcategoryParentListItem eachParentItem = new SubcategoryParentListItem((int) parentImages.get(i), parentTitles[i]);
            subcategoryParentListItems.add(eachParentItem);
        }

        parentListItems = new ArrayList<>();
        // One decoded bitmap is shared by all 70 child items.
        Bitmap icon = BitmapFactory.decodeResource(getResources(), R.drawable.close);
        for (SubcategoryParentListItem subcategoryParentListItem : subcategoryParentListItems) {
            List<SubcategoryChildListItem> childItemList = new ArrayList<>();
            for (int j = 0; j < 10; j++) {
                SubcategoryChildListItem subcategoryChildListItem = new SubcategoryChildListItem(icon, "Check");
                subcategoryChildListItem.mCurrentPos = currentGlobalPos++;
                childItemList.add(subcategoryChildListItem);
            }
            subcategoryParentListItem.setChildItemList(childItemList);
            parentListItems.add(subcategoryParentListItem);
        }
    }

    private void setAdapter() {
        LinearLayoutManager layoutManager
                = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        final SubCategoryExpandableRecyclerAdapter subCategoryExpandableRecyclerAdapter = new SubCategoryExpandableRecyclerAdapter(mContext, parentListItems, childImages);
        filter_recyler.setAdapter(subCategoryExpandableRecyclerAdapter);
        filter_recyler.setLayoutManager(layoutManager);
        // Opens the first category before the listener is set, so this expansion does not trigger
        // the collapse logic.
        subCategoryExpandableRecyclerAdapter.expandParent(0);
        subCategoryExpandableRecyclerAdapter.setExpandCollapseListener(new ExpandableRecyclerAdapter.ExpandCollapseListener() {
            @Override
            public void onListItemExpanded(int position) {
                // Collapses each parent at an index below the expanded one, e.g. expanding 3
                // collapses 2, 1 and 0. Parents after it stay as they are.
                while (position > 0) {
                    subCategoryExpandableRecyclerAdapter.collapseParent(--position);

                }
            }

            @Override
            public void onListItemCollapsed(int position) {

            }
        });
    }

    /**
     * Builds a new adapter and layout manager over the current parentListItems, which expands the
     * first category again.
     */
    public void refreshAdapter() {
        setAdapter();
    }
}
