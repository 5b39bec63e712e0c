/*
 * Displays CropAspectModal entries as icon-and-title rows in a RecyclerView and reports the tapped
 * index to an EditCropPositionListener supplied by the caller. The tapped row is kept in
 * selectedPosition and drawn gold, with all others black. Each tap rebinds every row through
 * notifyDataSetChanged, so the previously gold row turns black. There is no initial selection, so
 * nothing is gold until the first tap.
 */
package com.cynerel.cut.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cynerel.cut.Modals.CropAspectModal;
import com.cynerel.cut.R;
import com.cynerel.cut.cutReference.BaseActvity;
import com.cynerel.cut.listeners.EditCropPositionListener;

import java.util.ArrayList;

public class CropImageAdapter extends RecyclerView.Adapter<CropImageAdapter.CropImageHolder> {
    private Context mContext;
    /**
     * Raw ArrayList; binding casts each element to CropAspectModal.
     */
    private ArrayList aspectRatioList;
    private EditCropPositionListener editCropPositionListener;
    /**
     * -1 matches no position, so every row is black before the first tap.
     */
    int selectedPosition = -1;

    public CropImageAdapter(Context context, ArrayList<CropAspectModal> aspectRatioList, EditCropPositionListener editCropPositionListener) {
        mContext = context;
        this.editCropPositionListener = editCropPositionListener;
        this.aspectRatioList = aspectRatioList;

    }

    @Override
    public CropImageAdapter.CropImageHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View rootView = LayoutInflater.from(mContext).inflate(R.layout.custom_crop_image_row_main, parent, false);
        return new CropImageHolder(rootView);
    }

    @Override
    public void onBindViewHolder(CropImageHolder holder, final int position) {
        CropAspectModal cropAspectModal = (CropAspectModal) aspectRatioList.get(position);
        // Height is 20 percent of BaseActvity.width, truncated to int, e.g. 720 gives 144.
        holder.root_ll.getLayoutParams().height = (int)(BaseActvity.width*0.2);
        holder.crop_size_tv.setText(cropAspectModal.getAspectRatioTitle());
        holder.crop_iv.setImageResource(cropAspectModal.getAspectRatoImage());

        // Both branches set colours because recycled holders keep whatever colours their last bind
        // gave them.
        if(position == selectedPosition){
            holder.crop_iv.setColorFilter(mContext.getResources().getColor(R.color.colorGold));
            holder.crop_size_tv.setTextColor(mContext.getResources().getColor(R.color.colorGold));
        }
        else{
            holder.crop_iv.setColorFilter(mContext.getResources().getColor(R.color.colorBlack));
            holder.crop_size_tv.setTextColor(mContext.getResources().getColor(R.color.colorBlack));
        }

    }

    @Override
    public int getItemCount() {
        return aspectRatioList.size();
    }

    public class CropImageHolder extends RecyclerView.ViewHolder {
        ImageView crop_iv;
        TextView crop_size_tv;
        RelativeLayout root_ll;

        public CropImageHolder(View itemView) {
            super(itemView);
            crop_iv = (ImageView) itemView.findViewById(R.id.crop_iv);
            crop_size_tv = (TextView) itemView.findViewById(R.id.crop_size_tv);
            root_ll = (RelativeLayout) itemView.findViewById(R.id.root_ll);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener is called before selectedPosition changes, so during the
                    // callback the adapter still holds the previous selection.
                    editCropPositionListener.cropAspectClickedPosition(getAdapterPosition());
                    selectedPosition = getAdapterPosition();
                    CropImageAdapter.this.notifyDataSetChanged();
                }
            });

        }
    }
}
