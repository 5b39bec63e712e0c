/*
 * Shows six perspective tools in a horizontal list and one SeekBar whose changes go to the host
 * activity through EditClickPositionListener. The bar starts disabled, and the host drives it from
 * outside with enableSeekbar, setProgress and setProgressParameters. Only changes made by the
 * user's finger are forwarded back. onAttach must run before a drag so the listener is set, and
 * initializeUi must run before populateImageList because it creates the list.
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
import android.widget.SeekBar;

import com.cynerel.cut.Modals.CropAspectModal;
import com.cynerel.cut.R;
import com.cynerel.cut.adapters.PerspectiveAdapter;
import com.cynerel.cut.listeners.EditClickPositionListener;
import com.cynerel.cut.utils.StartPointSeekBar;

import java.util.ArrayList;

public class PerspectiveFragment extends Fragment {

    private ArrayList<CropAspectModal> perspectiveList;
    private Context mContext;
    private RecyclerView perspective_rv;
    private int selectedProgres;
    private SeekBar persp_seekbar;
    private StartPointSeekBar check_seekbar;
    private EditClickPositionListener editClickPositionListener;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_perspective, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initializeUi(view);
        populateImageList();
        setAdapter();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
        // A host that does not implement EditClickPositionListener makes this cast throw
        // ClassCastException.
        editClickPositionListener = (EditClickPositionListener) mContext;
    }

    /**
     * Appends six entries to the list created in initializeUi; calling this without initializeUi
     * first would hit a null list.
     */
    private void populateImageList() {
        perspectiveList.add(new CropAspectModal("Reset", R.drawable.reset_persp));
        perspectiveList.add(new CropAspectModal("Width", R.drawable.width_persp));
        perspectiveList.add(new CropAspectModal("Height", R.drawable.height_persp));
        perspectiveList.add(new CropAspectModal("Skew W", R.drawable.skew_h));
        perspectiveList.add(new CropAspectModal("Skew H", R.drawable.skew_v));
        perspectiveList.add(new CropAspectModal("Rotate 2D", R.drawable.rotate__2d));

    }

    private void initializeUi(View view) {
        perspective_rv = (RecyclerView) view.findViewById(R.id.perspective_rv);
        persp_seekbar = (SeekBar) view.findViewById(R.id.persp_seekbar);
        check_seekbar = (StartPointSeekBar) view.findViewById(R.id.seek_bar);
        perspectiveList = new ArrayList<>();
        perspSeekbarTouch();
        persp_seekbar.setEnabled(false);
    }

    private void perspSeekbarTouch() {
        persp_seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Checking fromUser stops the host's own setProgress calls from being sent back to
                // it.
                if (fromUser) editClickPositionListener.perspectiveSeekabrProgress(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
    }

    /**
     * Zero is replaced by 50, e.g. setProgress(0) shows 50 while setProgress(30) shows 30. The
     * current max is kept.
     */
    public void setProgress(int prespWidth) {
        persp_seekbar.setProgress(prespWidth == 0 ? 50 : prespWidth);
    }

    /**
     * Sets max before progress because SeekBar clamps progress to the current max. With an old max
     * of 100, a new max of 200 and progress 150, the reverse order would leave 100.
     */
    public void setProgressParameters(int maxprogress, int progress) {
        persp_seekbar.setMax(maxprogress);
        persp_seekbar.setProgress(progress);
    }

    public void enableSeekbar(Boolean enabled) {
        persp_seekbar.setEnabled(enabled);
    }

    private void setAdapter() {
        PerspectiveAdapter perspectiveAdapter = new PerspectiveAdapter(mContext, perspectiveList);
        LinearLayoutManager layoutManager
                = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        perspective_rv.setLayoutManager(layoutManager);
        perspective_rv.setAdapter(perspectiveAdapter);
    }

    /**
     * Rebuilds the adapter over the same six-item list without adding the entries again.
     */
    public void refreshAdapter() {
        setAdapter();
    }
}
