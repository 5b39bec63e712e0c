/*
 * Holds the image view of a child row in an expandable list, found by id once when the holder is
 * built.
 */
package com.cynerel.cut.filterHolders;

import android.view.View;
import android.widget.ImageView;

import com.cynerel.cut.R;

public class ChildViewHolder extends com.bignerdranch.expandablerecyclerview.ViewHolder.ChildViewHolder {
    public ImageView image_child;

    public ChildViewHolder(View itemView) {
        super(itemView);
        image_child = itemView.findViewById(R.id.image_child);


    }
}
