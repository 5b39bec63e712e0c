/*
 * Lays the tutorials out in a horizontal list that snaps to one item per swipe and opens at the
 * tapped index.
 */
package com.cynerel.cut.cutReference;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PagerSnapHelper;
import android.support.v7.widget.RecyclerView;

import com.cynerel.cut.R;
import com.cynerel.cut.adapters.TutorialsAdapter;

/**
 * Shows the tutorials one at a time, opened on the one tapped in the Tutorials page.
 */
public class TutorialsActivity extends BaseActvity {

    private RecyclerView tutorial_rv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tutorials);
        initializeUi();
    }

    private void initializeUi() {
        tutorial_rv = findViewById(R.id.tutorial_rv);
        tutorial_rv.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        tutorial_rv.setAdapter(new TutorialsAdapter(this));
        // Snapping makes each swipe settle on a single tutorial.
        new PagerSnapHelper().attachToRecyclerView(tutorial_rv);
        // The index comes from the "ClickedPosition" extra; without it, the list starts on the
        // first tutorial.
        tutorial_rv.scrollToPosition(getIntent().getIntExtra("ClickedPosition", 0));
    }
}
