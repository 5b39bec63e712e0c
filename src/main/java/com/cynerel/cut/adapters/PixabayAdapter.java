/*
 * Shows remote photos loaded by Glide from Url.IMAGE_URL plus a picture id and the _960x540.jpg
 * suffix, and opens EditorMain with that id in the UrlFromPixabay extra when a photo is tapped.
 * Depending on isImageSearched, the list holds either raw picture id strings or DashboardData
 * objects, and each bind casts to match. Every photo shows a lock dot and opens the purchase
 * dialog instead of the editor until purchase item 5 is owned. Binding the last item calls
 * onBottomReached, which tells the caller that the end of the current list was reached.
 */
package com.cynerel.cut.adapters;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.cynerel.cut.Modals.DashboardData;
import com.cynerel.cut.Purchase.InappDataBase;
import com.cynerel.cut.R;
import com.cynerel.cut.ads.CutAds;
import com.cynerel.cut.api.Url;
import com.cynerel.cut.cutReference.EditorMain;
import com.cynerel.cut.listeners.OnBottomReachedListenerUnsplash;
import com.cynerel.cut.utils.PurchaseDialog;

import java.util.ArrayList;

public class PixabayAdapter extends RecyclerView.Adapter<PixabayAdapter.PixabayViewHolder> {
    ArrayList dashBoardData;
    Context mContext;
    OnBottomReachedListenerUnsplash onBottomReachedListenerUnsplash;
    /**
     * This boxed Boolean is unboxed in onBindViewHolder; the constructor always sets it from a
     * primitive, so it is never null there.
     */
    Boolean isImageSearched;


    /**
     * With isImageSearched the items of dashBoardData are picture_id strings, otherwise
     * DashboardData.
     */
    public PixabayAdapter(FragmentActivity activity, ArrayList dashBoardData, OnBottomReachedListenerUnsplash onBottomReachedListenerUnsplash,boolean isImageSearched) {
        this.mContext = activity;
        this.dashBoardData = dashBoardData;
        this.onBottomReachedListenerUnsplash = onBottomReachedListenerUnsplash;
        this.isImageSearched = isImageSearched;
    }

    @Override
    public PixabayViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.custom_unsplash_row, parent, false);
        return new PixabayViewHolder(view);
    }

    @Override
    public void onBindViewHolder(PixabayViewHolder holder, final int position) {

     // Dot visibility is reset on each bind because recycled holders keep the state of the item
     // they last showed.
     if(!InappDataBase.GetInstance(mContext).Is__Purchased(5)) {
         holder.dot.setVisibility(View.VISIBLE);
     }else {
         holder.dot.setVisibility(View.GONE);
     }

        if(isImageSearched){

            // In search mode the list item is the picture_id itself.
            Glide.with(mContext).load(Url.IMAGE_URL + dashBoardData.get(position) + "_960x540.jpg").error(R.drawable.ic_launcher_background).dontAnimate().dontAnimate().placeholder(R.drawable.loading2).dontAnimate().into(holder.custom_image_gallery);

            // A new listener is attached on each bind, so the captured position matches the item
            // this holder now shows.
            holder.custom_image_gallery.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Once item 5 is owned, search mode launches the editor directly, with no ad
                    // step.
                    if(!InappDataBase.GetInstance(mContext).Is__Purchased(5)){
                        PurchaseDialog.getInstance().showPurchaseDialog(mContext,"Unlock photo library",5);
                    }else {
                        String s = (String) dashBoardData.get(position);
                        Intent intent=new Intent(mContext, EditorMain.class);
                        intent.putExtra("UrlFromPixabay",s);
                        mContext.startActivity(intent);
                    }



                }
            });

            // Fires when the last item binds; with 20 items, it fires when position 19 is bound.
            // It can fire again if that row is rebound.
            if(position==dashBoardData.size()-1){
                onBottomReachedListenerUnsplash.onBottomReached(position);
            }

        }else {
            // Outside search mode, each list item is a DashboardData whose getPictureId supplies
            // the URL part.
            final DashboardData data = (DashboardData) dashBoardData.get(position);

            Glide.with(mContext).load(Url.IMAGE_URL + data.getPictureId() + "_960x540.jpg").error(R.drawable.ic_launcher_background).dontAnimate().dontAnimate().placeholder(R.drawable.loading2).dontAnimate().into(holder.custom_image_gallery);


            holder.custom_image_gallery.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {


                    if(!InappDataBase.GetInstance(mContext).Is__Purchased(5)){
                        PurchaseDialog.getInstance().showPurchaseDialog(mContext,"Unlock photo library",5);
                    }else {
                        // Without purchase item 7, the editor intent goes through CutAds.ShowAd
                        // instead of being started here; with it, the activity starts directly.
                        if (!InappDataBase.GetInstance(mContext).Is__Purchased(7)) {

                            String s = ((DashboardData) dashBoardData.get(position)).getPictureId();
                            Intent intent = new Intent(mContext, EditorMain.class);
                            intent.putExtra("UrlFromPixabay", s);
                            CutAds.GetInstance().ShowAd(intent);

                        } else {
                            String s = ((DashboardData) dashBoardData.get(position)).getPictureId();
                            Intent intent = new Intent(mContext, EditorMain.class);
                            intent.putExtra("UrlFromPixabay", s);
                            mContext.startActivity(intent);
                        }

                    }

                }
            });

            if (position == dashBoardData.size() - 1) {
                onBottomReachedListenerUnsplash.onBottomReached(position);
            }
        }


    }

    @Override
    public int getItemCount() {
        return dashBoardData.size();
    }

    public class PixabayViewHolder extends RecyclerView.ViewHolder {
        ImageView custom_image_gallery;
        ImageView dot;

        public PixabayViewHolder(View itemView) {
            super(itemView);
            custom_image_gallery = (ImageView) itemView.findViewById(R.id.custom_image_gallery);
            dot = (ImageView) itemView.findViewById(R.id.dot);

            // Sets the dot once at creation; onBindViewHolder sets it again, so this only affects
            // the holder before its first bind.
            if(!InappDataBase.GetInstance(mContext).Is__Purchased(5)) {
                dot.setVisibility(View.VISIBLE);
            }else {
                dot.setVisibility(View.GONE);
            }


        }
    }
}
