/*
 * Shows a list of drawable resource ids in a RecyclerView twice over, so the strip repeats once;
 * rows are image-only with no click handling.
 */
package com.cynerel.cut.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.cynerel.cut.R;

import java.util.ArrayList;

public class FeaturedImageAdapter extends RecyclerView.Adapter<FeaturedImageAdapter.FeatureViewHolder> {
    private Context mContext;
    private ArrayList<Integer> imageList;

    public FeaturedImageAdapter(Context context, ArrayList<Integer> imageList) {
        mContext = context;
        this.imageList = imageList;

    }

    @Override
    public FeatureViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View rootView = LayoutInflater.from(mContext).inflate(R.layout.custom_feature_img_row, parent, false);
        return new FeatureViewHolder(rootView);
    }

    @Override
    public void onBindViewHolder(FeatureViewHolder holder, int position) {
        // The modulo maps the second pass back onto the list: with 3 images there are 6 rows, and
        // row 4 shows image 4 % 3 = 1.
        holder.custom_image.setImageResource(imageList.get(position%imageList.size()));
    }

    @Override
    public int getItemCount() {
        // A null or empty list gives zero rows, so onBindViewHolder is never called and the modulo
        // never divides by zero.
        return imageList == null ? 0 : imageList.size() * 2;
    }

    public class FeatureViewHolder extends RecyclerView.ViewHolder {
        ImageView custom_image;

        public FeatureViewHolder(View itemView) {
            super(itemView);
            custom_image = (ImageView) itemView.findViewById(R.id.custom_image);
        }
    }
}
