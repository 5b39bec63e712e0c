/*
 * Turns a list of image file paths into grid rows. Each bind makes a File from the path at that
 * position and has Glide load it into the row's image, with a loading placeholder and a fallback
 * drawable on failure. It also sets a tap on the row that starts EditorMain with the file's uri
 * string. The list is held by reference, so the grid follows its contents once the adapter is
 * notified.
 */
package com.cynerel.cut.adapters;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.cynerel.cut.R;
import com.cynerel.cut.cutReference.EditorMain;

import java.io.File;
import java.util.ArrayList;

/**
 * Grid of the device's images, one file path per item; tapping one opens it in the editor.
 */
public class ImageGalleryAdapter extends RecyclerView.Adapter<ImageGalleryAdapter.ImageGalleryViewHolder> {

    Context mContext;
    /**
     * Raw list: each element is cast to String on bind, so any other element type throws
     * ClassCastException there.
     */
    ArrayList imagePaths;

    public ImageGalleryAdapter(FragmentActivity activity, ArrayList imagePaths) {
        mContext = activity;
        this.imagePaths = imagePaths;
    }

    @Override
    public ImageGalleryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the parent only supplies layout params, and RecyclerView
        // adds the row itself.
        View rootView = LayoutInflater.from(mContext).inflate(R.layout.custom_image_gallery_row, parent, false);
        return new ImageGalleryViewHolder(rootView);
    }

    @Override
    public void onBindViewHolder(ImageGalleryViewHolder holder, int position) {
        // Final so the click listener below captures this same file.
        final File file = new File((String) imagePaths.get(position));

        Glide.with(mContext).load(file)
                .error(R.drawable.ic_launcher_background)
                .placeholder(R.drawable.loading2)
                .dontAnimate()
                .into(holder.gallery_image_iv);

        // Set on every bind, replacing the listener left from the holder's previous position, so a
        // recycled row opens its current file.
        holder.gallery_image_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The editor reads "BitmapUrl" as a uri string, as for a picture chosen in the
                // gallery.
                Intent intent = new Intent(mContext, EditorMain.class);
                intent.putExtra("BitmapUrl", Uri.fromFile(file).toString());
                mContext.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return imagePaths.size();
    }

    public class ImageGalleryViewHolder extends RecyclerView.ViewHolder {
        ImageView gallery_image_iv;

        public ImageGalleryViewHolder(View itemView) {
            super(itemView);
            gallery_image_iv = (ImageView) itemView.findViewById(R.id.gallery_image_iv);
        }
    }
}
