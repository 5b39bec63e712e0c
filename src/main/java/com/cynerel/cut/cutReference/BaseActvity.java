/*
 * Keeps the state every screen shares in static fields. Each activity's onCreate reloads the three
 * animations and the screen width, so they come from the most recently created activity, and tools
 * and fragments can read them without holding an activity. editedBitmap holds the open tool's
 * result, while getLatestBitmap reads the end of App.bitmapsForUndo. EditorMain compares the two
 * by reference to decide whether a tool changed anything, so that comparison depends on both
 * holding the very same objects.
 */
package com.cynerel.cut.cutReference;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.cynerel.cut.R;

/**
 * Parent of every activity: loads the shared animations, measures the screen and keeps the
 * picture being edited.
 */
public class BaseActvity extends AppCompatActivity {

    /**
     * One instance of each is shared by every view that starts it; for example, EditorMain bounces
     * its sticker view with bounce after each kept edit.
     */
    public static Animation slideUp, slideDown, bounce;
    /**
     * Screen width in pixels.
     */
    public static int width;
    /**
     * The result of the tool in use, before it is added to the undo list.
     */
    public static Bitmap editedBitmap;

    /**
     * One rule string for the filter engine per entry of Constants.filterTitles, in the same order.
     */
    public static final String[] EFFECT_CONFIGS = {
            "@adjust saturation 1.6 @adjust contrast 1.1",
            "@curve R(0,0)(120,100)(255,240) G(0,10)(255,255) B(0,30)(255,230)",
            "@adjust brightness 0.08 @adjust hue 20",
            "@adjust contrast 1.3 @adjust saturation 0.7",
            "@curve RGB(0,20)(128,140)(255,255) @adjust saturation 1.2",
            "@adjust exposure 0.2 @adjust whitebalance 0.3 1",
            "@curve R(0,40)(255,255) G(0,20)(255,230) B(0,0)(255,200)",
            "@adjust contrast 1.2 @adjust whitebalance 0.2 1",
            "@adjust saturation 0",
            "@adjust saturation 0.5 @adjust brightness 0.1",
            "@adjust hue 40 @adjust saturation 1.3",
            "@curve G(0,20)(255,255) @adjust saturation 1.1",
            "@adjust whitebalance 0.5 1",
            "@adjust whitebalance -0.3 1 @adjust brightness 0.05",
            "@adjust hue -30 @adjust contrast 1.1",
            "@adjust saturation 1",
            "@adjust brightness 0.15 @adjust contrast 0.8",
            "@adjust shadowhighlight -100 100",
            "@adjust sharpen 2 @adjust brightness 0.05",
            "@adjust brightness 0.2 @adjust saturation 0.6",
            "@curve RGB(0,0)(90,70)(255,255)",
            "@adjust hue 60",
            "@adjust whitebalance -0.5 1 @adjust contrast 1.2",
            "@style crosshatch 0.02 0.003",
            "@adjust level 0.5 0.5 1",
            "@curve R(0,30)(255,255) B(0,0)(255,220) @adjust contrast 0.9",
            "@adjust colorlevel 0.2 0.8 1",
            "@adjust shadowhighlight 100 -100",
            "@style edge 1 2",
            "@style halftone 1.2",
            "@style emboss 1 2 2",
            "@adjust sharpen 3 @adjust contrast 1.2",
            "@adjust saturation 1.4 @adjust hue 10",
            "@style halftone 2",
            "@style sketch 0.9",
            "@adjust saturation 0.4 @adjust contrast 1.3",
            "@curve RGB(0,10)(128,120)(255,245) @adjust saturation 0.9",
            "@style crosshatch 0.03 0.004",
            "@adjust contrast 1.4 @adjust brightness -0.05",
            "@adjust contrast 1.2 @adjust saturation 1.35",
            "@adjust hue 90 @adjust saturation 1.2",
            "@adjust saturation 0.8 @adjust exposure -0.1",
            "@adjust brightness 0.1 @adjust contrast 0.9 @adjust saturation 1.1",
            "@curve R(0,0)(255,255) G(0,0)(128,150)(255,255) @adjust saturation 1.2",
            "@curve R(0,20)(255,230) G(0,10)(255,210) B(0,0)(255,180)",
            "@curve R(0,0)(255,255) B(0,40)(255,255) @adjust hue -20",
            "@adjust brightness 0.2 @curve B(0,40)(255,255)",
            "@adjust saturation 1.5 @curve G(0,30)(255,255)",
            "@curve R(0,30)(255,250) G(0,20)(255,235) B(0,10)(255,210)",
            "@adjust exposure 0.15 @adjust saturation 0.8",
            "@adjust contrast 1.5 @adjust brightness -0.1",
            "@adjust saturation 1.3 @adjust whitebalance 0.1 1",
            "@adjust saturation 0 @adjust contrast 1.4",
            "@adjust whitebalance -0.6 1 @adjust brightness 0.1",
            "@adjust hue 150",
            "@adjust saturation 0.6 @adjust hue -60",
            "@curve R(0,40)(255,240) G(0,20)(255,220) B(0,0)(255,190) @adjust contrast 1.1",
            "@adjust invert",
            "@adjust contrast 0.7 @adjust saturation 0.5",
            "@blur lerp 0.5",
            "@blur lerp 0.8 2",
            "@dynamic wave 1",
            "@dynamic wave 2",
            "@style sketch 0.6",
            "@style emboss 1 1 1",
            "@curve RGB(0,40)(255,220) @adjust saturation 0.7",
            "@adjust invert @adjust saturation 0",
            "@style crosshatch 0.01 0.002",
            "@adjust saturation 0",
            "@adjust contrast 1.3 @adjust saturation 1.2 @adjust brightness 0.05",
            "@curve R(0,60)(255,255) @adjust hue -10",
            "@curve G(0,60)(255,255)",
            "@curve R(0,20)(255,255) B(0,0)(255,170) @adjust brightness -0.1",
            "@curve R(0,30)(255,255) G(0,30)(255,255) B(0,0)(255,150)",
            "@curve B(0,60)(255,255) @adjust saturation 1.1"
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // super.onCreate runs first, and subclasses call this before their own setContentView, so
        // the statics are set before any subclass view or tool reads them.
        super.onCreate(savedInstanceState);
        slideUp = AnimationUtils.loadAnimation(this, R.anim.slide_up);
        slideDown = AnimationUtils.loadAnimation(this, R.anim.slide_down);
        bounce = AnimationUtils.loadAnimation(this, R.anim.bounce);
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        // widthPixels is the width in the current orientation, read again whenever an activity is
        // created. EditorMain fits its frame to it: on a 1080x1920 screen, a 960x540 picture gets
        // ratio min(1080/960, 1152/540) = 1.125, which gives a 1080x608 frame.
        width = displayMetrics.widthPixels;
    }

    /**
     * The newest picture of the undo list.
     */
    public static Bitmap getLatestBitmap() {
        // Returns the stored bitmap itself, not a copy, which is what lets the reference
        // comparison against editedBitmap work. The list must not be empty, because get(-1) throws
        // IndexOutOfBoundsException; EditorMain avoids this by loading a picture before any tool
        // opens and never removing the first entry on undo.
        return App.bitmapsForUndo.get(App.bitmapsForUndo.size() - 1);
    }
}
