/*
 * Shows a list of perspective choices, each an icon and title from a CropAspectModal, and reports
 * the chosen row to the hosting Context, which must implement EditClickPositionListener. Binding
 * tints the selected row gold and every other row black. Rows from index 3 on get a lock dot until
 * purchase item 4 is owned. Taps on the first three rows always notify the listener. Taps on later
 * rows notify it only when item 4 is purchased, and otherwise open the purchase dialog. Both paths
 * store selectedPosition and call notifyDataSetChanged, so every visible row is rebound and the
 * gold highlight moves.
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
import com.cynerel.cut.Purchase.InappDataBase;
import com.cynerel.cut.R;
import com.cynerel.cut.cutReference.BaseActvity;
import com.cynerel.cut.listeners.EditClickPositionListener;
import com.cynerel.cut.utils.PurchaseDialog;

import java.util.ArrayList;

public class PerspectiveAdapter extends RecyclerView.Adapter<PerspectiveAdapter.PerspectiveImageHolder> {
    private Context mContext;
    private ArrayList perspectiveList;
    EditClickPositionListener editClickPositionListener;
    /**
     * Row last tapped or auto-selected, drawn in gold; -1 means no row is highlighted.
     */
    int selectedPosition = -1;
    /**
     * One-shot index of the row auto-selected on first bind. It is set to 1 here, so the second
     * row starts selected, and it is reset to -1 once that happens so later rebinds do not notify
     * the listener again.
     */
    int selectedItem;

    public PerspectiveAdapter(Context mContext, ArrayList<CropAspectModal> perspectiveList) {
        this.mContext = mContext;
        this.perspectiveList = perspectiveList;
        // The cast throws ClassCastException if the Context does not implement
        // EditClickPositionListener, so the adapter can only be created from such a host.
        this.editClickPositionListener = (EditClickPositionListener) mContext;
        selectedItem=1;

    }

    @Override
    public PerspectiveImageHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.custom_image_persp_row, parent, false);
        return new PerspectiveImageHolder(view);
    }

    @Override
    public void onBindViewHolder(PerspectiveImageHolder holder, final int position) {
        CropAspectModal data = (CropAspectModal) perspectiveList.get(position);

        // Row height follows the static screen width: with a BaseActvity.width of 1080, each row
        // is 162 pixels tall.
        holder.root_ll.getLayoutParams().height = (int) (BaseActvity.width * .15);


        holder.persp_iv.setImageResource(data.getAspectRatoImage());
        holder.persp_tv.setText(data.getAspectRatioTitle());

        if (position == selectedPosition) {
            holder.persp_iv.setColorFilter(mContext.getResources().getColor(R.color.colorGold));
            holder.persp_tv.setTextColor(mContext.getResources().getColor(R.color.colorGold));

        } else {

            holder.persp_iv.setColorFilter(mContext.getResources().getColor(R.color.colorBlack));
            holder.persp_tv.setTextColor(mContext.getResources().getColor(R.color.colorBlack));
        }

        // Rows 0 to 2 are free and never show the lock dot. The dot on later rows is checked
        // against purchase item 4 on every bind, so it disappears after purchase once the rows are
        // rebound.
        if (position < 3) {
            holder.dot_persp.setVisibility(View.GONE);
        } else {
            if (!InappDataBase.GetInstance(mContext).Is__Purchased(4)) {
                holder.dot_persp.setVisibility(View.VISIBLE);
            } else {
                holder.dot_persp.setVisibility(View.GONE);
            }

        }

        // Tells the listener about the initial selection during binding, tints that row gold and
        // makes it the selected row, so it stays gold when rebound.
        if (selectedItem == position) {
            editClickPositionListener.onPrespectivePositionClicked(position);
            selectedPosition = position;
            holder.persp_iv.setColorFilter(mContext.getResources().getColor(R.color.colorGold));
            holder.persp_tv.setTextColor(mContext.getResources().getColor(R.color.colorGold));
            selectedItem=-1;
        }


    }

    @Override
    public int getItemCount() {
        return perspectiveList.size();
    }

    public class PerspectiveImageHolder extends RecyclerView.ViewHolder {
        ImageView persp_iv;
        TextView persp_tv;
        RelativeLayout root_ll;
        ImageView dot_persp;

        public PerspectiveImageHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // getAdapterPosition is read at click time rather than captured at bind, so
                    // the index matches the holder's current place in the list.
                    if(getAdapterPosition()<3){
                        editClickPositionListener.onPrespectivePositionClicked(getAdapterPosition());
                        selectedPosition = getAdapterPosition();
                        notifyDataSetChanged();

                    }else {
                        if (!InappDataBase.GetInstance(mContext).Is__Purchased(4)) {

                            PurchaseDialog.getInstance().showPurchaseDialog(mContext, "Unlock perspective feature", 4);

                        } else {
                            editClickPositionListener.onPrespectivePositionClicked(getAdapterPosition());
                        }
                        // The tapped row becomes the highlighted one whether or not the listener
                        // was called.
                        selectedPosition = getAdapterPosition();
                        notifyDataSetChanged();
                    }

                }
            });


            persp_iv = (ImageView) itemView.findViewById(R.id.persp_iv);
            persp_tv = (TextView) itemView.findViewById(R.id.persp_tv);
            root_ll = (RelativeLayout) itemView.findViewById(R.id.root_ll);
            dot_persp=(ImageView)itemView.findViewById(R.id.dot_persp);

        }
    }
}
