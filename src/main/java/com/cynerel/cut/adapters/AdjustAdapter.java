/*
 * Feeds a RecyclerView of adjust options, each a CropAspectModal shown as an icon with a title,
 * and reports taps to the hosting Context, which must implement EditClickPositionListener. Two
 * fields drive the colouring. selectedPosition is set by a tap and paints that row gold and the
 * rest black. selectedItem starts at 0, so the first bind of row 0 also fires the listener and
 * paints that row gold once. Each tap stores its position and calls notifyDataSetChanged so every
 * visible row is rebound and recoloured.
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
import com.cynerel.cut.listeners.EditClickPositionListener;

import java.util.ArrayList;

public class AdjustAdapter extends RecyclerView.Adapter<AdjustAdapter.AdjustImageHolder> {
   private Context mContext;
    /**
     * Raw list; onBindViewHolder casts each element to CropAspectModal, so it must hold only that
     * type.
     */
    private ArrayList adjustList;
    EditClickPositionListener editClickPositionListener;
    /**
     * -1 matches no position, so every row starts black until a tap.
     */
    int selectedPosition = -1;
    int selectedItem;

    public AdjustAdapter(Context context, ArrayList<CropAspectModal> adjustList) {
        mContext = context;
        // The cast throws ClassCastException if the context does not implement
        // EditClickPositionListener.
        editClickPositionListener = (EditClickPositionListener)mContext;
        this.adjustList = adjustList;
        editClickPositionListener = (EditClickPositionListener) mContext;
        selectedItem = 0;

    }

    @Override
    public AdjustAdapter.AdjustImageHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View rootView = LayoutInflater.from(mContext).inflate(R.layout.custom_crop_image_row, parent, false);
        return new AdjustImageHolder(rootView);
    }

    @Override
    public void onBindViewHolder(AdjustImageHolder holder, final int position) {
        CropAspectModal cropAspectModal = (CropAspectModal) adjustList.get(position);
        // Row height is a fifth of BaseActvity.width, truncated to int, e.g. 1080 gives 216.
        holder.root_ll.getLayoutParams().height = (int) (BaseActvity.width*0.2);
        holder.adjust_iv.setImageResource(cropAspectModal.getAspectRatoImage());
        holder.adjust_tv.setText(cropAspectModal.getAspectRatioTitle());

        if(position == selectedPosition){
            holder.adjust_iv.setColorFilter(mContext.getResources().getColor(R.color.colorGold));
            holder.adjust_tv.setTextColor(mContext.getResources().getColor(R.color.colorGold));
        }
        else{
            holder.adjust_iv.setColorFilter(mContext.getResources().getColor(R.color.colorBlack));
            holder.adjust_tv.setTextColor(mContext.getResources().getColor(R.color.colorBlack));
        }
        // Runs after the tap colouring so it overrides it. Setting selectedItem to -1 limits this
        // to the first bind of row 0, and later rebinds of row 0 fall back to selectedPosition.
        if(selectedItem==position)
        {
            editClickPositionListener.onAdjustPositionClicked(position);
            holder.adjust_iv.setColorFilter(mContext.getResources().getColor(R.color.colorGold));
            holder.adjust_tv.setTextColor(mContext.getResources().getColor(R.color.colorGold));
            selectedItem = -1;
        }

    }

    @Override
    public int getItemCount() {
        return adjustList.size();
    }

    public class AdjustImageHolder extends RecyclerView.ViewHolder {
        ImageView adjust_iv;
        TextView adjust_tv;
        RelativeLayout root_ll;

        public AdjustImageHolder(View itemView) {
            super(itemView);
            adjust_iv = (ImageView) itemView.findViewById(R.id.crop_iv);
            adjust_tv = (TextView) itemView.findViewById(R.id.crop_size_tv);
            root_ll = (RelativeLayout)itemView.findViewById(R.id.root_ll);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
               public void onClick(View v) {

                    // The listener hears the tap before the highlight moves; the full refresh
                    // repaints both the old and the new gold row.
                    editClickPositionListener.onAdjustPositionClicked(getAdapterPosition());
                selectedPosition = getAdapterPosition();
                AdjustAdapter.this.notifyDataSetChanged();
                }
            });

        }
    }

}
