/*
 * An expandable list adapter that shows movable-effect groups as parent rows and their effect
 * images as child rows. A parent shows a drawable resource. A child shows an image loaded from
 * baseUrl plus a file name, taken from the string array chosen by the child's blend number at the
 * child's current position. Parents other than position 0, and children of blend numbers 1 to 7,
 * show a dot marker while purchase index 0 is not owned. Tapping a child hands its position and
 * blend number to the BlendPositionListener, except for a locked non-zero blend, which opens the
 * purchase dialog. The imageUrl field is shared state that each child bind overwrites.
 */
package com.cynerel.cut.adapters;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bignerdranch.expandablerecyclerview.Adapter.ExpandableRecyclerAdapter;
import com.bignerdranch.expandablerecyclerview.Model.ParentListItem;
import com.bumptech.glide.Glide;
import com.cynerel.cut.Modals.SubcategoryChildListItem;
import com.cynerel.cut.Modals.SubcategoryParentListItem;
import com.cynerel.cut.Purchase.InappDataBase;
import com.cynerel.cut.R;
import com.cynerel.cut.api.Url;
import com.cynerel.cut.listeners.BlendPositionListener;
import com.cynerel.cut.utils.PurchaseDialog;

import java.util.ArrayList;
import java.util.List;

public class SubCategoryMovableEffectsAdapter extends ExpandableRecyclerAdapter<SubCategoryMovableEffectsAdapter.ParentViewHolder, SubCategoryMovableEffectsAdapter.ChildViewHolder> {
    private LayoutInflater mInflater;
    Context mContext;
    ArrayList childImages;
    List<ParentListItem> parentlist;
    BlendPositionListener blendPositionListener;
    String[] imageUrl;
    int adsCount;
    /**
     * Prefix joined to each array entry with plain string concatenation and no separator, so the
     * entries must complete the path themselves.
     */
    final String baseUrl = Url.EFFECTS_URL;

    /**
     * itemList goes to the library and is also kept in parentlist. The listener is the only way a
     * child tap reaches the caller.
     */
    public SubCategoryMovableEffectsAdapter(Context context, List<ParentListItem> itemList, ArrayList childImages, BlendPositionListener blendPositionListener) {
        super(itemList);
        mInflater = LayoutInflater.from(context);
        mContext = context;
        parentlist = itemList;
        this.childImages = childImages;
        this.blendPositionListener = blendPositionListener;
        imageUrl = mContext.getResources().getStringArray(R.array.movable_images);

    }

    @Override
    public ParentViewHolder onCreateParentViewHolder(ViewGroup viewGroup) {
        // Inflated with attachToRoot false because RecyclerView attaches the row itself.
        View view = mInflater.inflate(R.layout.list_item_movable_parent, viewGroup, false);
        return new ParentViewHolder(view);
    }

    @Override
    public ChildViewHolder onCreateChildViewHolder(ViewGroup viewGroup) {
        View view = mInflater.inflate(R.layout.list_item_movable_child, viewGroup, false);
        return new ChildViewHolder(view);
    }


    /**
     * Both dot states are set in every branch because holders are recycled. A dot left visible by
     * an earlier bind would otherwise remain on an unlocked row.
     */
    @Override
    public void onBindParentViewHolder(ParentViewHolder parentViewHolder, int position, ParentListItem parentListItem) {
        // Every parent item must be a SubcategoryParentListItem, or this cast throws
        // ClassCastException.
        SubcategoryParentListItem aParentItem = (SubcategoryParentListItem) parentListItem;
        parentViewHolder.image_parent.setImageResource(aParentItem.imageID);
        // The row at position 0 never shows the dot, whatever the purchase state.
        if (position == 0) {
            parentViewHolder.dot_parent.setVisibility(View.GONE);
        } else {
            if (!InappDataBase.GetInstance(mContext).Is__Purchased(0)) {
                parentViewHolder.dot_parent.setVisibility(View.VISIBLE);
            } else {
                parentViewHolder.dot_parent.setVisibility(View.GONE);
            }
        }


    }

    /**
     * Example: a child with blend number 3 and current position 2 loads baseUrl + bokeh[2]. A
     * position past the end of the chosen array throws ArrayIndexOutOfBoundsException. A blend
     * number outside 0 to 7 matches no case. Such a row keeps the image and dot from its last
     * bind, but still gets the click listener below.
     */
    @Override
    public void onBindChildViewHolder(ChildViewHolder childViewHolder, int position, Object childListItem) {
        // Declared final so the click listener below can capture this row's item.
        final SubcategoryChildListItem subcategoryChildListItem = (SubcategoryChildListItem) childListItem;

        // Each case reloads its string array from resources on every bind and stores it in the
        // shared imageUrl field before indexing it.
        switch (subcategoryChildListItem.getBlendNo()) {
            case 0:
                // Blend 0 is never locked, so its dot is always hidden.
                childViewHolder.dot_child.setVisibility(View.GONE);
                imageUrl = mContext.getResources().getStringArray(R.array.leaks);
                // The placeholder shows until Glide finishes loading, and again when a recycled
                // holder starts a new load.
                Glide.with(mContext).load(baseUrl+imageUrl[subcategoryChildListItem.getmCurrentPos()]).placeholder(R.drawable.loading2).into(childViewHolder.image_child);
                break;
            case 1:
                // Blend numbers 1 to 7 share this purchase check and differ only in the array they
                // read.
                if (!InappDataBase.GetInstance(mContext).Is__Purchased(0)) {
                    childViewHolder.dot_child.setVisibility(View.VISIBLE);
                } else {
                    childViewHolder.dot_child.setVisibility(View.GONE);
                }
                imageUrl = mContext.getResources().getStringArray(R.array.swoosh);
                Glide.with(mContext).load(baseUrl+imageUrl[subcategoryChildListItem.getmCurrentPos()]).placeholder(R.drawable.loading2).into(childViewHolder.image_child);
                break;

            case 2:
                if (!InappDataBase.GetInstance(mContext).Is__Purchased(0)) {
                    childViewHolder.dot_child.setVisibility(View.VISIBLE);
                } else {
                    childViewHolder.dot_child.setVisibility(View.GONE);
                }
                imageUrl = mContext.getResources().getStringArray(R.array.flares);
                Glide.with(mContext).load(baseUrl+imageUrl[subcategoryChildListItem.getmCurrentPos()]).placeholder(R.drawable.loading2).into(childViewHolder.image_child);
                break;
            case 3:
                if (!InappDataBase.GetInstance(mContext).Is__Purchased(0)) {
                    childViewHolder.dot_child.setVisibility(View.VISIBLE);
                } else {
                    childViewHolder.dot_child.setVisibility(View.GONE);
                }
                imageUrl = mContext.getResources().getStringArray(R.array.bokeh);
                Glide.with(mContext).load(baseUrl+imageUrl[subcategoryChildListItem.getmCurrentPos()]).placeholder(R.drawable.loading2).into(childViewHolder.image_child);

                break;
            case 4:
                if (!InappDataBase.GetInstance(mContext).Is__Purchased(0)) {
                    childViewHolder.dot_child.setVisibility(View.VISIBLE);
                } else {
                    childViewHolder.dot_child.setVisibility(View.GONE);
                }
                imageUrl = mContext.getResources().getStringArray(R.array.fire);
                Glide.with(mContext).load(baseUrl+imageUrl[subcategoryChildListItem.getmCurrentPos()]).placeholder(R.drawable.loading2).into(childViewHolder.image_child);

                break;
            case 5:
                if (!InappDataBase.GetInstance(mContext).Is__Purchased(0)) {
                    childViewHolder.dot_child.setVisibility(View.VISIBLE);
                } else {
                    childViewHolder.dot_child.setVisibility(View.GONE);
                }
                imageUrl = mContext.getResources().getStringArray(R.array.smoke);
                Glide.with(mContext).load(baseUrl+imageUrl[subcategoryChildListItem.getmCurrentPos()]).placeholder(R.drawable.loading2).into(childViewHolder.image_child);
                break;
            case 6:
                if (!InappDataBase.GetInstance(mContext).Is__Purchased(0)) {
                    childViewHolder.dot_child.setVisibility(View.VISIBLE);
                } else {
                    childViewHolder.dot_child.setVisibility(View.GONE);
                }
                imageUrl = mContext.getResources().getStringArray(R.array.fog);
                Glide.with(mContext).load(baseUrl+imageUrl[subcategoryChildListItem.getmCurrentPos()]).placeholder(R.drawable.loading2).into(childViewHolder.image_child);
                break;
            case 7:
                if (!InappDataBase.GetInstance(mContext).Is__Purchased(0)) {
                    childViewHolder.dot_child.setVisibility(View.VISIBLE);
                } else {
                    childViewHolder.dot_child.setVisibility(View.GONE);
                }
                imageUrl = mContext.getResources().getStringArray(R.array.streak);
                Glide.with(mContext).load(baseUrl+imageUrl[subcategoryChildListItem.getmCurrentPos()]).placeholder(R.drawable.loading2).into(childViewHolder.image_child);
                break;
        }


        // A new listener replaces the previous one on each bind. A recycled holder therefore
        // always acts on the item it currently shows.
        childViewHolder.image_child.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Log.e("ContentValues", "onClick: " + subcategoryChildListItem.getmCurrentPos());
                // Blend 0 skips the purchase check and goes straight to the listener.
                if (subcategoryChildListItem.getBlendNo() == 0) {
                    blendPositionListener.onBlendImageClicked(subcategoryChildListItem.getmCurrentPos(), subcategoryChildListItem.getBlendNo());
                } else {
                    // The purchase is checked again at tap time rather than taken from the bind. A
                    // purchase made after the row was drawn unlocks the tap without a rebind.
                    if (!InappDataBase.GetInstance(mContext).Is__Purchased(0)) {
                        // The dialog is given index 0, the same index checked above.
                        PurchaseDialog.getInstance().showPurchaseDialog(mContext, "Unlock moveable effects", 0);
                    } else {
                        blendPositionListener.onBlendImageClicked(subcategoryChildListItem.getmCurrentPos(), subcategoryChildListItem.getBlendNo());
                    }
                }

            }
        });
    }

    /**
     * Looks up the parent row's views once per holder, so binds only set their content.
     */
    public class ParentViewHolder extends com.bignerdranch.expandablerecyclerview.ViewHolder.ParentViewHolder {

        public ImageView image_parent;
        public FrameLayout parent_ll;
        public ImageView dot_parent;


        public ParentViewHolder(View itemView) {
            super(itemView);

            image_parent = (ImageView) itemView.findViewById(R.id.image_parent);
            parent_ll = (FrameLayout) itemView.findViewById(R.id.parent_ll);
            dot_parent = (ImageView) itemView.findViewById(R.id.dot_parent);


        }


    }

    /**
     * Holds the child image and its dot marker, both set on every child bind.
     */
    public class ChildViewHolder extends com.bignerdranch.expandablerecyclerview.ViewHolder.ChildViewHolder {

        public ImageView image_child;
        public ImageView dot_child;


        public ChildViewHolder(View itemView) {
            super(itemView);
            image_child = (ImageView) itemView.findViewById(R.id.image_child);
            dot_child = (ImageView) itemView.findViewById(R.id.dot_child);


        }


    }
}
