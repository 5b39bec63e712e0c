/*
 * Shows the tutorials as a vertical list: the layout is inflated, its RecyclerView is found, and a
 * TutorialsAdapter is attached with a vertical LinearLayoutManager.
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

import com.cynerel.cut.R;
import com.cynerel.cut.adapters.TutorialsAdapter;

public class TutorialFragment extends Fragment {

    private RecyclerView tutorials_rv;
    private TutorialsAdapter tutorialsAdapter;
    private Context mContext;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_tutorial,container,false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        intializeUi(view);
        setAdapter();

    }

    private void setAdapter() {
        // The adapter is a field, so if the view is recreated the existing adapter is reused
        // instead of a new one being built; it is created with the context saved in onAttach.
        if (tutorialsAdapter == null)
            tutorialsAdapter = new TutorialsAdapter(mContext);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(),LinearLayoutManager.VERTICAL,false);
        tutorials_rv.setLayoutManager(layoutManager);
        tutorials_rv.setAdapter(tutorialsAdapter);
    }

    private void intializeUi(View view) {
        tutorials_rv = view.findViewById(R.id.tutorials_rv);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Kept for the adapter, which is built after attach, once the view exists.
        mContext = context;
    }
}
