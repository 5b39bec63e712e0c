/*
 * Shows eleven blur presets in a RecyclerView and forwards taps to the hosting Context as an
 * EditClickPositionListener. Each row is drawn with the same 200x200 thumbnail of the newest
 * bitmap in App.bitmapsForUndo. Positions 0 to 4 are always selectable. Positions 5 to 10 carry a
 * dot marker and open a purchase dialog until InappDataBase reports item 3 as bought. An accepted
 * tap stores selectedPosition and refreshes all rows, so only that row gets the highlight
 * background.
 */
package com.cynerel.cut.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.cynerel.cut.Purchase.InappDataBase;
import com.cynerel.cut.R;
import com.cynerel.cut.cutReference.App;
import com.cynerel.cut.cutReference.BaseActvity;
import com.cynerel.cut.listeners.EditClickPositionListener;
import com.cynerel.cut.utils.PurchaseDialog;

import java.util.ArrayList;

public class BlurAdapter extends RecyclerView.Adapter<BlurAdapter.BlurViewHolder> {
    private Context mContext;
    private ArrayList<Integer> imageList;
    int selectedPosition = -1;
    EditClickPositionListener editClickPositionListener;
    /**
     * Shared by every row; it is rebuilt from the undo stack each time a holder is created, so
     * rows created later can show a newer image than earlier ones.
     */
    private Bitmap thumbnailBitmap;

    public BlurAdapter(Context context) {
        mContext = context;
        editClickPositionListener = (EditClickPositionListener)mContext;
    }

    @Override
    public BlurAdapter.BlurViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View rootView = LayoutInflater.from(mContext).inflate(R.layout.custom_blur_img_row, parent, false);
        // Takes the last undo entry, so App.bitmapsForUndo must hold at least one bitmap whenever
        // holders are created.
        thumbnailBitmap = ThumbnailUtils.extractThumbnail(App.bitmapsForUndo.get(App.bitmapsForUndo.size()-1), 200, 200);

        return new BlurViewHolder(rootView);
    }

    @Override
    public void onBindViewHolder(BlurViewHolder holder, int position) {

        holder.root_ll.getLayoutParams().height = (int) (BaseActvity.width*0.2);
        holder.custom_image.setImageBitmap(thumbnailBitmap);

        if(position == selectedPosition){
            holder.custom_image.setBackground(mContext.getResources().getDrawable(R.drawable.back_rectangle_highlight));
        }
        else{
            // Clearing the background is needed because recycled holders may still carry the
            // highlight from an earlier bind.
            holder.custom_image.setBackground(null);
        }
        // Example: position 7 shows the dot only while item 3 is unpurchased, and position 3 never
        // shows it.
        if(position < 5){
            holder.dot_blur.setVisibility(View.GONE);
        }
        else{
            if(!InappDataBase.GetInstance(mContext).Is__Purchased(3)) {
                holder.dot_blur.setVisibility(View.VISIBLE);
            }
            else{
                holder.dot_blur.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public int getItemCount() {
        // Fixed count; the adapter keeps no per-row data, so the listener receives only the index.
        return 11;
    }

    public class BlurViewHolder extends RecyclerView.ViewHolder {
        ImageView custom_image;
        CardView root_ll;
        ImageView dot_blur;

        public BlurViewHolder(View itemView) {
            super(itemView);
            custom_image = (ImageView) itemView.findViewById(R.id.custom_image);
            root_ll = (CardView)itemView.findViewById(R.id.root_ll);
            dot_blur = (ImageView)itemView.findViewById(R.id.dot_blur);

            root_ll.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (getAdapterPosition()< 5){
                        editClickPositionListener.onblurEffectPositionClicked(getAdapterPosition());
                        selectedPosition = getAdapterPosition();
                        notifyDataSetChanged();
                    }
                    else {
                        // A locked tap shows the dialog only, leaving selectedPosition and the
                        // highlight unchanged.
                        if(!InappDataBase.GetInstance(mContext).Is__Purchased(3)) {
                            PurchaseDialog.getInstance().showPurchaseDialog(mContext, "Unlock Blur Effects", 3);
                        }
                        else{
                            editClickPositionListener.onblurEffectPositionClicked(getAdapterPosition());
                            selectedPosition = getAdapterPosition();
                            notifyDataSetChanged();
                        }
                    }

                }
            });


            }
    }
}
