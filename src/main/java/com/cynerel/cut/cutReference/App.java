package com.cynerel.cut.cutReference;

import android.app.Application;
import android.graphics.Bitmap;

import com.cynerel.cut.Modals.ChildImageModal;

import java.util.ArrayList;

/**
 * Holds what every screen shares while the app runs: the filter previews and the undo list of
 * the picture being edited.
 */
public class App extends Application {

    /**
     * Filter previews, rendered once per picture by FilterFragment.
     */
    public static ArrayList<ChildImageModal> childIMages = new ArrayList<>();
    /**
     * Every state of the picture being edited, oldest first; the last one is what shows.
     */
    public static ArrayList<Bitmap> bitmapsForUndo = new ArrayList<>();
}
