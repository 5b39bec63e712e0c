/*
 * A grid of Unsplash photos: each cell loads the photo's small URL, scaled down, and shows a dot
 * while purchase index 5 is not owned. A tap first checks index 5 and opens the purchase dialog if
 * it is missing. Otherwise it builds an EditorMain intent carrying the photo's regular URL,
 * starting it directly when index 7 is owned and passing it to CutAds.ShowAd when not. Binding the
 * last position calls onBottomReached, so the caller can append more photos. The adapter keeps a
 * reference to the caller's list, so items appended there show after the caller notifies the
 * adapter.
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
import com.cynerel.cut.Purchase.InappDataBase;
import com.cynerel.cut.R;
import com.cynerel.cut.ads.CutAds;
import com.cynerel.cut.cutReference.EditorMain;
import com.cynerel.cut.listeners.OnBottomReachedListenerUnsplash;
import com.cynerel.cut.unsplash.models.Photo;
import com.cynerel.cut.utils.PurchaseDialog;

import java.util.ArrayList;

public class UnsplashAdapter extends RecyclerView.Adapter<UnsplashAdapter.UnsplashViewHolder> {

    Context mContext;
    ArrayList images;
    OnBottomReachedListenerUnsplash onBottomReachedListenerUnsplash;

    /**
     * Stores the activity as the context used for inflating, image loads, purchase checks and
     * starting the editor.
     */
    public UnsplashAdapter(FragmentActivity fragmentActivity, ArrayList<Photo> search, OnBottomReachedListenerUnsplash onBottomReachedListenerUnsplash) {
        mContext = fragmentActivity;
        images = search;

        this.onBottomReachedListenerUnsplash =onBottomReachedListenerUnsplash;
    }


    @Override
    public UnsplashViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View rootView = LayoutInflater.from(mContext).inflate(R.layout.custom_unsplash_row, parent, false);
        return new UnsplashViewHolder(rootView);
    }

    @Override
    public void onBindViewHolder(UnsplashViewHolder holder, int position) {
        // Set both ways on every bind because holders are recycled and the purchase state can
        // change after the holder was created.
        if (!InappDataBase.GetInstance(mContext).Is__Purchased(5)) {
            holder.dot.setVisibility(View.VISIBLE);
        } else {
            holder.dot.setVisibility(View.GONE);

        }

        // The list is raw, so an item that is not a Photo throws ClassCastException here.
        final Photo photo = (Photo) images.get(position);

        // Example: a 4000 by 3000 photo is decoded at 400 by 300, a tenth of each side. The error
        // drawable replaces it if the load fails.
        Glide.with(mContext).load(photo.getUrls().getSmall())
                .error(R.drawable.ic_launcher_background)
                .dontAnimate()
                .dontAnimate()
                .placeholder(R.drawable.loading2)
                .dontAnimate()
                .override((int) (photo.getWidth() * .10), (int) (photo.getHeight() * .10))
                .into(holder.custom_image_gallery);

        // Purchase state is read at tap time, not taken from the bind.
        holder.custom_image_gallery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!InappDataBase.GetInstance(mContext).Is__Purchased(5)) {
                    PurchaseDialog.getInstance().showPurchaseDialog(mContext, "Unlock photo library", 5);
                } else {
                   // Index 7 decides only whether the editor is reached through CutAds or started
                   // directly. Both paths carry the same URL extra.
                   if (!InappDataBase.GetInstance(mContext).Is__Purchased(7)) {
                       Intent shareIntent = new Intent(mContext, EditorMain.class);
                       shareIntent.putExtra("UrlFromUnsplash", photo.getUrls().getRegular());
                       CutAds.GetInstance().ShowAd(shareIntent);
                   }else {
                       Intent shareIntent = new Intent(mContext, EditorMain.class);
                       shareIntent.putExtra("UrlFromUnsplash", photo.getUrls().getRegular());
                       mContext.startActivity(shareIntent);
                   }

                }

            }
        });


        // Runs on every bind of the last row, including rebinds, so the listener can be called
        // more than once with the same position. With 30 photos it receives 29.
        if (position == images.size() -1){
            onBottomReachedListenerUnsplash.onBottomReached(position);
        }

    }

    @Override
    public int getItemCount() {
        return images.size();
    }

    public class UnsplashViewHolder extends RecyclerView.ViewHolder {
        ImageView custom_image_gallery;
        ImageView dot;


        public UnsplashViewHolder(View itemView) {
            super(itemView);

            custom_image_gallery = (ImageView) itemView.findViewById(R.id.custom_image_gallery);
            dot = (ImageView) itemView.findViewById(R.id.dot);

            // Sets the dot when the holder is created. onBindViewHolder sets it again on each
            // bind.
            if (!InappDataBase.GetInstance(mContext).Is__Purchased(5)) {
                dot.setVisibility(View.VISIBLE);
            } else {
                dot.setVisibility(View.GONE);

            }
        }
    }

}
