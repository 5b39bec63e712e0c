/*
 * A fixed list of eight tutorial thumbnails with titles; tapping a row opens TutorialsActivity
 * with the row's position. Images and titles sit in two parallel lists, filled in the constructor
 * in the same order, so row i pairs imageList[i] with titles[i]. The row count comes from
 * imageList, so titles needs at least as many entries. Thumbnail size is derived from
 * BaseActvity.width.
 */
package com.cynerel.cut.adapters;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.cynerel.cut.R;
import com.cynerel.cut.cutReference.BaseActvity;
import com.cynerel.cut.cutReference.TutorialsActivity;

import java.util.ArrayList;

public class TutorialsAdapter extends RecyclerView.Adapter<TutorialsAdapter.TutorialViewHolder> {

    private ArrayList imageList;
    private Context mContext;
    private ArrayList<String> titles;

    public TutorialsAdapter(Context context) {
        mContext = context;
        imageList = new ArrayList();
        titles = new ArrayList<String>();

        // Both lists must be filled before the first bind, since onBindViewHolder indexes them
        // directly.
        populateImages();
        populateTitles();

    }

    /**
     * The order here must match populateImages, or rows pair the wrong title with a thumbnail.
     */
    private void populateTitles() {

        titles.add("Blur Brush Tutorial");
        titles.add("Cutting Tutorial");
        titles.add("Pixelate Tutorial");
        titles.add("Filter Tutorial");
        titles.add("Tranformation Tutorial");
        titles.add("Adjust Tutorial");
        titles.add("Shadow Tutorial");
        titles.add("Face Swap Tutorial");

    }

    private void populateImages() {

        imageList.add(R.drawable.blur_thumb);
        imageList.add(R.drawable.cut_thumb);
        imageList.add(R.drawable.pixel_thumb);
        imageList.add(R.drawable.filter_thumb);
        imageList.add(R.drawable.trans_thumb);
        imageList.add(R.drawable.adjust_thumb);
        imageList.add(R.drawable.shadow_thumb);
        imageList.add(R.drawable.swap_thumb);
    }

    @Override
    public TutorialViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View rootView = LayoutInflater.from(mContext).inflate(R.layout.custom_image_tutorial_row, parent, false);
        return new TutorialViewHolder(rootView);
    }

    @Override
    public void onBindViewHolder(TutorialViewHolder holder, int position) {

        // The list holds boxed drawable resource ids, which Glide loads as local resources.
        Glide.with(mContext).load(imageList.get(position)).into(holder.imageView);
        // Example: with BaseActvity.width at 1080, each thumbnail is 540 high and 864 wide.
        holder.imageView.getLayoutParams().height = (int) (BaseActvity.width*.50);
        holder.imageView.getLayoutParams().width = (int) (BaseActvity.width*.80);
        holder.textView.setText(titles.get(position));
    }

    @Override
    public int getItemCount() {
        return imageList.size();
    }

    public class TutorialViewHolder extends RecyclerView.ViewHolder {
        ImageView imageView;
        TextView textView;

        public TutorialViewHolder(final View itemView) {
            super(itemView);

            imageView = (ImageView) itemView.findViewById(R.id.tut_iv);
            textView = (TextView) itemView.findViewById(R.id.tutorials_tv);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext ,TutorialsActivity.class);
                    // The receiving activity gets the row index under this key. getAdapterPosition
                    // can return RecyclerView.NO_POSITION, which is -1, while the list is being
                    // laid out.
                    intent.putExtra("ClickedPosition" , getAdapterPosition());
                    mContext.startActivity(intent);
                }
            });
        }
    }
}
