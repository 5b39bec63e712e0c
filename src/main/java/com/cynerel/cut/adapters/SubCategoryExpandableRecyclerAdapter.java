/*
 * Drives a two-level expandable list of filter categories and filters, using the bignerdranch
 * ExpandableRecyclerAdapter. Parent rows show a SubcategoryParentListItem's image and title. Child
 * rows show a filter thumbnail and name, looked up in the shared App.childIMages list by the
 * child's getmCurrentPos index. Tapping a child highlights it through selectedPosition and reports
 * that index to the hosting Context, which must implement FilterSelectedPositionListener. Filters
 * with index 10 or more, and parents after the first, carry a lock dot until purchase item 1 is
 * owned. Tapping such a locked filter opens the purchase dialog instead of notifying the listener.
 */
package com.cynerel.cut.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bignerdranch.expandablerecyclerview.Adapter.ExpandableRecyclerAdapter;
import com.bignerdranch.expandablerecyclerview.Model.ParentListItem;
import com.cynerel.cut.Modals.ChildImageModal;
import com.cynerel.cut.Modals.SubcategoryChildListItem;
import com.cynerel.cut.Modals.SubcategoryParentListItem;
import com.cynerel.cut.Purchase.InappDataBase;
import com.cynerel.cut.R;
import com.cynerel.cut.cutReference.App;
import com.cynerel.cut.filterHolders.ParentViewHolder;
import com.cynerel.cut.listeners.FilterSelectedPositionListener;
import com.cynerel.cut.utils.PurchaseDialog;

import java.util.ArrayList;
import java.util.List;

public class SubCategoryExpandableRecyclerAdapter extends ExpandableRecyclerAdapter<ParentViewHolder, SubCategoryExpandableRecyclerAdapter.ChildViewHolder> {
    private LayoutInflater mInflater;
    Context mContext;
    ArrayList childImages;
    FilterSelectedPositionListener filterSelectedPositionListener;
    /**
     * Filter (getmCurrentPos) last tapped, highlighted in the list, wherever expanding moves its
     * row; -1 means nothing is highlighted.
     */
    int selectedPosition = -1;
    List<ParentListItem> parentlist;

    public SubCategoryExpandableRecyclerAdapter(Context context, List<ParentListItem> parentItemList, ArrayList childImages) {
        // super receives the parent items whose child lists the library expands into rows; the
        // same list is also kept in parentlist.
        super(parentItemList);
        mInflater = LayoutInflater.from(context);
        this.mContext = context;
        // The Context cast throws ClassCastException unless the host implements
        // FilterSelectedPositionListener.
        this.filterSelectedPositionListener = (FilterSelectedPositionListener) context;
        this.parentlist = parentItemList;
        this.childImages = childImages;
    }

    @Override
    public ParentViewHolder onCreateParentViewHolder(ViewGroup parentViewGroup) {
        View view = mInflater.inflate(R.layout.list_item_filter_parent, parentViewGroup, false);
        return new ParentViewHolder(view);
    }

    @Override
    public ChildViewHolder onCreateChildViewHolder(ViewGroup childViewGroup) {
        View view = mInflater.inflate(R.layout.list_item_filter_child, childViewGroup, false);
        return new ChildViewHolder(view);
    }

    @Override
    public void onBindParentViewHolder(ParentViewHolder parentViewHolder, int position, ParentListItem parentListItem) {
        SubcategoryParentListItem subcategoryParentListItem = (SubcategoryParentListItem) parentListItem;
        parentViewHolder.image_parent.setImageResource(subcategoryParentListItem.imageID);
        parentViewHolder.mParentTitle.setText(subcategoryParentListItem.mTitle);

        // Only the parent at position 0 is free of the dot. The rest show it until purchase item 1
        // is bought, which is rechecked on every bind.
        if (position == 0) {
            parentViewHolder.dot_parent.setVisibility(View.GONE);
        } else {
            if (!InappDataBase.GetInstance(mContext).Is__Purchased(1)) {
                parentViewHolder.dot_parent.setVisibility(View.VISIBLE);
            } else {
                parentViewHolder.dot_parent.setVisibility(View.GONE);
            }

        }


    }

    @Override
    public void onBindChildViewHolder(final ChildViewHolder childViewHolder, final int position, Object childListItem) {
        final SubcategoryChildListItem ChildListItemRecipe = (SubcategoryChildListItem) childListItem;

        childViewHolder.image_child.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The highlight is set before the purchase check, so a locked filter is also
                // highlighted while its dialog shows. notifyDataSetChanged rebinds every row,
                // which clears the old highlight.
                selectedPosition = ChildListItemRecipe.getmCurrentPos();
                notifyDataSetChanged();

                // Filter indices 0 to 9 are free: index 9 reports directly, while index 10 needs
                // purchase item 1.
                if (ChildListItemRecipe.getmCurrentPos() < 10) {
                    filterSelectedPositionListener.onFilterPositionClicked(ChildListItemRecipe.getmCurrentPos());
                } else {
                    if (!InappDataBase.GetInstance(mContext).Is__Purchased(1)) {
                        PurchaseDialog.getInstance().showPurchaseDialog(mContext, "Unlock filters", 1);
                    } else {
                        filterSelectedPositionListener.onFilterPositionClicked(ChildListItemRecipe.getmCurrentPos());
                    }
                }


            }
        });


        // This uses the same threshold of 10 as the click handler, so the dot marks exactly the
        // filters that open the purchase dialog while item 1 is unowned.
        if (ChildListItemRecipe.getmCurrentPos() < 10) {
            childViewHolder.dot_child.setVisibility(View.GONE);
        } else {
            if (!InappDataBase.GetInstance(mContext).Is__Purchased(1)) {
                childViewHolder.dot_child.setVisibility(View.VISIBLE);
            } else {
                childViewHolder.dot_child.setVisibility(View.GONE);
            }

        }

        // Both branches set a background, so a recycled holder never keeps a stale highlight.
        if (ChildListItemRecipe.getmCurrentPos() == selectedPosition) {
            childViewHolder.parent_ll.setBackground(mContext.getResources().getDrawable(R.drawable.back_rectangle_highlight));

        } else {
            childViewHolder.parent_ll.setBackground(mContext.getResources().getDrawable(R.drawable.back_rectangle_trans));

        }

        // getmCurrentPos must be a valid index into App.childIMages, which supplies the prebuilt
        // thumbnail bitmap and the title shown under it.
        ChildImageModal childImage = App.childIMages.get(ChildListItemRecipe.getmCurrentPos());
        childViewHolder.image_child.setImageBitmap(childImage.getmChildImage());
        childViewHolder.filter_name_child.setText(childImage.getmTitle());

    }

    public class ChildViewHolder extends com.bignerdranch.expandablerecyclerview.ViewHolder.ChildViewHolder {
        public ImageView image_child;
        public TextView filter_name_child;
        public ImageView dot_child;
        public LinearLayout parent_ll;

        public ChildViewHolder(View itemView) {
            super(itemView);
            image_child = (ImageView) itemView.findViewById(R.id.image_child);
            filter_name_child = (TextView) itemView.findViewById(R.id.filter_name_child);
            dot_child = (ImageView) itemView.findViewById(R.id.dot_child);
            parent_ll = (LinearLayout) itemView.findViewById(R.id.parent_ll);
        }


    }


}
