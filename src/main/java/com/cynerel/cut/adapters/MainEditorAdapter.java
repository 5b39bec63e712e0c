/*
 * Drives the main editor tool strip: a RecyclerView of drawable ids, tinted gold for the tapped
 * tool and black otherwise, with taps forwarded to the hosting Context as an
 * EditClickPositionListener. Only position 5 is gated; it shows a dot and opens a purchase dialog
 * until InappDataBase reports item 2 as bought. After every tap, accepted or not, a delayed task
 * clears selectedPosition, so the gold tint is a brief flash rather than a lasting selection.
 */
package com.cynerel.cut.adapters;

import android.content.Context;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.cynerel.cut.Purchase.InappDataBase;
import com.cynerel.cut.R;
import com.cynerel.cut.cutReference.BaseActvity;
import com.cynerel.cut.listeners.EditClickPositionListener;
import com.cynerel.cut.utils.PurchaseDialog;

import java.util.ArrayList;

public class MainEditorAdapter extends RecyclerView.Adapter<MainEditorAdapter.MainEditorViewHolder> {
    private Context mContext;
    private ArrayList<Integer> imageList;
    EditClickPositionListener editClickPositionListener;
    /**
     * -1 means nothing is highlighted; both the tap handler and the delayed reset write this
     * field.
     */
    int selectedPosition = -1;

    public MainEditorAdapter(Context context, ArrayList<Integer> imageList) {
        mContext = context;
        this.imageList = imageList;
        // The cast throws ClassCastException when the context does not implement
        // EditClickPositionListener.
        editClickPositionListener = (EditClickPositionListener)mContext;
    }

    @Override
    public MainEditorAdapter.MainEditorViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View rootView = LayoutInflater.from(mContext).inflate(R.layout.custom_editor_img_row, parent, false);
        return new MainEditorViewHolder(rootView);
    }

    @Override
    public void onBindViewHolder(MainEditorViewHolder holder, int position) {

        holder.root_ll.getLayoutParams().height = (int) (BaseActvity.width*0.2);
         holder.custom_image.setImageResource(imageList.get(position));

       if(position == selectedPosition){
           holder.custom_image.setColorFilter(mContext.getResources().getColor(R.color.colorGold));
       }
        else{
           holder.custom_image.setColorFilter(mContext.getResources().getColor(R.color.colorBlack));
       }

       // The else branches are needed because a recycled holder may have shown the dot for row 5
       // before.
       if (position == 5){
           if(!InappDataBase.GetInstance(mContext).Is__Purchased(2) ){
               holder.dot_main.setVisibility(View.VISIBLE);
           }
           else{
               holder.dot_main.setVisibility(View.GONE);

           }
       }
       else{
           holder.dot_main.setVisibility(View.GONE);
       }



    }

    @Override
    public int getItemCount() {
        return imageList.size();
    }

    public class MainEditorViewHolder extends RecyclerView.ViewHolder {
        ImageView custom_image;
        RelativeLayout root_ll;
        ImageView dot_main;

        public MainEditorViewHolder(View itemView) {
            super(itemView);
            custom_image = (ImageView) itemView.findViewById(R.id.custom_image);
            root_ll = (RelativeLayout)itemView.findViewById(R.id.root_ll);
            dot_main = (ImageView)itemView.findViewById(R.id.dot_main);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Other positions skip the purchase check and are handled at once.
                    if(getAdapterPosition()==5){
                        if(!InappDataBase.GetInstance(mContext).Is__Purchased(2)) {

                            PurchaseDialog.getInstance().showPurchaseDialog(mContext,"Unlock Blur Brush Feature", 2);
                        }
                        else {
                            editClickPositionListener.onMainPositionClicked(getAdapterPosition());
                            selectedPosition = getAdapterPosition();
                            notifyDataSetChanged();
                        }
                    } else {
                        editClickPositionListener.onMainPositionClicked(getAdapterPosition());
                        selectedPosition = getAdapterPosition();
                        notifyDataSetChanged();
                    }
                    // Handler() binds to the looper of the thread running onClick, the main
                    // thread, so the reset runs on the UI thread 2000 ms later. Each tap posts its
                    // own reset. For example, a tap made 1.5 s after another loses its tint 0.5 s
                    // later, when the first reset runs.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // clear the highlight after the delay

                            selectedPosition = -1;
                            MainEditorAdapter.this.notifyDataSetChanged();

                        }
                    }, 2000);

                }
            });


        }
    }
}
