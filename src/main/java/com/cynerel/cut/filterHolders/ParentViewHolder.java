/*
 * Holds a parent row's image, dot indicator, title text and container layout for an expandable
 * list, each found by id once when the holder is constructed.
 */
package com.cynerel.cut.filterHolders;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cynerel.cut.R;

public class ParentViewHolder extends com.bignerdranch.expandablerecyclerview.ViewHolder.ParentViewHolder {
    public ImageView image_parent, dot_parent;
    public TextView mParentTitle;
    public LinearLayout parent_ll;

    public ParentViewHolder(View itemView) {
        super(itemView);
        image_parent = itemView.findViewById(R.id.image_parent);
        mParentTitle = itemView.findViewById(R.id.mParentTitle);
        parent_ll = itemView.findViewById(R.id.parent_ll);
        dot_parent = itemView.findViewById(R.id.dot_parent);

    }

    /**
     * Replaces only the stored reference; the view that was found in the row's layout stays where
     * it is on screen.
     */
    public void setImage_parent(ImageView image_parent) {
        this.image_parent = image_parent;
    }
}
