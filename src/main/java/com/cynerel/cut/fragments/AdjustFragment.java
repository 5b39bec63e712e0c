/*
 * Shows a horizontal strip of seven adjustment options, each a label paired with an icon. When the
 * view is created, the fragment looks up the RecyclerView, builds a fresh list of CropAspectModal
 * entries, and hands both to an AdjustAdapter with a horizontal layout manager. The adapter
 * receives the context saved in onAttach.
 */
package com.cynerel.cut.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cynerel.cut.Modals.CropAspectModal;
import com.cynerel.cut.R;
import com.cynerel.cut.adapters.AdjustAdapter;

import java.util.ArrayList;

public class AdjustFragment extends Fragment {
    private Context mContext;
    private RecyclerView adjust_rv;
    private ArrayList<CropAspectModal> adjustList;

    /**
     * Keeps the context for setAdapter; onAttach runs before onViewCreated, so the context is set
     * by the time the adapter is built.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_adjust, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Order matters: the RecyclerView and the list must both exist before setAdapter reads
        // them.
        initializeUi(view);
        populateImageList();
        setAdapter();
    }

    private void populateImageList() {
        // A new list is built each time the view is created, so recreating the view does not
        // duplicate entries.
        adjustList = new ArrayList<>();
        adjustList.add(new CropAspectModal("Brightness", R.drawable.brightnes));
        adjustList.add(new CropAspectModal("Warmth", R.drawable.warmth));
        adjustList.add(new CropAspectModal("Contrast", R.drawable.contrast));
        adjustList.add(new CropAspectModal("Hue", R.drawable.hue));
        adjustList.add(new CropAspectModal("Saturation", R.drawable.saturn));
        adjustList.add(new CropAspectModal("Tint", R.drawable.tint));
        adjustList.add(new CropAspectModal("Gamma", R.drawable.sepia));
    }

    private void initializeUi(View view) {
        adjust_rv = view.findViewById(R.id.adjust_rv);
    }

    private void setAdapter() {
        AdjustAdapter adjustAdapter = new AdjustAdapter(mContext, adjustList);
        // Horizontal and not reversed, so items are laid out in list order from the start edge.
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        adjust_rv.setLayoutManager(layoutManager);
        adjust_rv.setAdapter(adjustAdapter);
    }
}
