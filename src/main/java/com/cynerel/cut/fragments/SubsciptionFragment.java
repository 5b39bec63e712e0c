/*
 * Shows a premium-features screen with a looping video, an HTML-styled headline and a horizontal
 * strip of feature images that scrolls by itself and jumps back to its start. Once the view
 * exists, the widgets are bound first, then the video starts, then the image list is filled and
 * handed to the adapter, which also starts the automatic scrolling. The order matters because the
 * list is created during binding, and both the adapter and the scroll listener read it. The button
 * leaves the screen by popping the fragment back stack, and the video source is set again on every
 * resume.
 */
package com.cynerel.cut.fragments;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.VideoView;

import com.cynerel.cut.R;
import com.cynerel.cut.adapters.FeaturedImageAdapter;

import java.util.ArrayList;

public class SubsciptionFragment extends Fragment {

    private VideoView main_video;
    private TextView acs_feature_tv;
    /**
     * Saved in onAttach; setAdapter takes its application context for the layout manager.
     */
    private Context mContext;
    private RecyclerView featured_rv;
    private FeaturedImageAdapter featuredImageAdapter;
    /**
     * Drawable resource ids shown in the strip, created empty in intializeUi and filled by
     * populateFeaturedImage.
     */
    private ArrayList<Integer> imageList;
    private Button tryForFree;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.premium_subscription, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Must run first, because it finds the views and creates imageList, which the next three
        // calls use.
        intializeUi(view);
        setVideoView();
        populateFeaturedImage();
        setAdapter();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Override
    public void onResume() {
        super.onResume();
        // On the first show onViewCreated has already started the video, so the same source is set
        // twice; after a pause, setting the URI again starts playback from the beginning.
        setVideoView();
    }

    /**
     * Fourteen ids in display order; the scroll listener wraps on this list's size, so adding or
     * removing entries moves the point where the strip jumps back.
     */
    private void populateFeaturedImage() {
        imageList.add(R.drawable.access_photos);
        imageList.add(R.drawable.magic_cut);
        imageList.add(R.drawable.blur_style);
        imageList.add(R.drawable.blur_brush);
        imageList.add(R.drawable.pixels);
        imageList.add(R.drawable.exclusive_filters);
        imageList.add(R.drawable.color_adjust);
        imageList.add(R.drawable.transform3d);
        imageList.add(R.drawable.crop_main);
        imageList.add(R.drawable.filters);
        imageList.add(R.drawable.add_layers);
        imageList.add(R.drawable.face_swap);
        imageList.add(R.drawable.shadow_main);
        imageList.add(R.drawable.remove_watermark);


    }


    private void setAdapter() {
        featuredImageAdapter = new FeaturedImageAdapter(getActivity(), imageList);
        final LinearLayoutManager horizontalLayoutManager = new LinearLayoutManager(mContext.getApplicationContext(), LinearLayoutManager.HORIZONTAL, false);
        featured_rv.setLayoutManager(horizontalLayoutManager);
        featured_rv.setAdapter(featuredImageAdapter);
        featured_rv.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // jump back to the start once a full round of images has scrolled past
                int firstItemVisible = horizontalLayoutManager.findFirstVisibleItemPosition();
                // With 14 images the test passes at positions 14, 28 and so on; position 0 is
                // excluded so the check stays quiet at the very start.
                if (firstItemVisible != 0 && 0 == firstItemVisible % imageList.size() ) {
                    recyclerView.getLayoutManager().scrollToPosition(0);
                }
            }
        });
        // Started only after the adapter and layout manager are set, since each tick scrolls
        // featured_rv.
        autoScroll();
    }

    private void setVideoView() {
        // Builds an android.resource URI for this package from a fixed numeric resource id.
        main_video.setVideoURI(Uri.parse("android.resource://" + getActivity().getPackageName() + "/2131623936"));
        main_video.start();
        main_video.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // Looping is a setting of each MediaPlayer, so it is applied every time the view
                // prepares a new one.
                mp.setLooping(true);
            }
        });
    }


    private void intializeUi(View rootView) {
        main_video = rootView.findViewById(R.id.main_video);
        acs_feature_tv = rootView.findViewById(R.id.acs_feature_tv);
        // Html.fromHtml turns the br, font and b tags into a line break, red text and bold text.
        acs_feature_tv.setText(Html.fromHtml("Get access to all Premium Features!<br>It's <font color='#ff0000'><b>FREE</b></font> anyway!"));
        featured_rv = rootView.findViewById(R.id.featured_rv);
        tryForFree = rootView.findViewById(R.id.tryForFree);
        tryForFree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getFragmentManager().popBackStack();
            }
        });
        // populateFeaturedImage and the scroll listener read this list, so it has to exist before
        // either runs.
        imageList = new ArrayList<>();
    }

    /**
     * Each run scrolls one pixel and reposts itself with no delay, so scrolling continues until
     * the screen's view is destroyed; then the runnable stops reposting.
     */
    public void autoScroll(){

        // Created on the main thread during onViewCreated, so every run scrolls the RecyclerView
        // on the UI thread.
        final Handler handler = new Handler();
        final Runnable runnable= new Runnable() {
            @Override
            public void run() {
                if (getView() != null) {
                    featured_rv.scrollBy(1,0);
                    handler.postDelayed(this, 0);
                }
            }
        };
        handler.postDelayed(runnable, 0);
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the video's player when the fragment is destroyed.
        main_video.stopPlayback();
    }
}
