/*
 * Process-wide static values: fixed share-target identifiers, filter titles, and mutable global
 * state such as the current share target, saved-file path, permission flags, image size and a
 * bitmap shared between screens. The non-final fields are plain statics with no synchronization,
 * so any writer changes what every reader sees.
 */
package com.cynerel.cut.utils;

import android.graphics.Bitmap;

public class Constants {

    public static final String FACEBOOK_PACKAGE_NAME = "com.facebook.katana";
    public static final String PINTEREST_PACKAGE_NAME = "com.pinterest";
    public static final String TWITTER_PACKAGE_NAME = "com.twitter.android";
    public static final String WHATSAPP_PACKAGE_NAME = "com.whatsapp";
    public static final String INSTAGRAM_PACKAGE_NAME = "com.instagram.android";
    public static final String SNAPCHAT_PACKAGE_NAME = "com.snapchat.android";
    /**
     * GALLERY and OTHERS hold plain labels, not dotted package identifiers.
     */
    public static final String GALLERY_PACKAGE_NAME = "Gallery";
    public static final String EMAIL_PACKAGE_NAME = "com.google.android.gm";
    public static final String OTHERS_PACKAGE_NAME = "Others";
    /**
     * Starts as the gallery label and is reassigned at runtime.
     */
    public static String CURRENT_SHARED_PACKAGE = GALLERY_PACKAGE_NAME;
    public static String CURRENT_FILE_PATH = "";
    // request code when requesting for a permission
    public static int PERMISSION_REQUEST_CODE_FOR_CAMERA = 53;
    public static Boolean CAMERA_PERMISSION_GRANTED = false;
    public static Boolean isFileSaved = false;

    /**
     * Titles are not unique (Sketch, Emboss and Invert repeat), so match filters by index rather
     * than by text.
     */
    public static String[] filterTitles={"Vibrant","Dean","Arizona","Metropolis","Berselona","Cairo","1977",
        "Hefe","Mono","Bailey","Shanghai","Keylime","Kelvin","Marie","Kowloon","false","Haze","HighTone","StarDust","Clouds","Tobey","Banya","Setera",
            "Square","Binary","1980","CGA","Tone","Brush","Pixel","Emboss","Clarity","Bala","Polka","Sketch","London","Elegance","Check","NewYork","Clarendon",
            "Rugus","Shallow","Silk","Daisy","Coffee","Berry","IceCream","Garden","Crema","Reyes","Deep","Growth","Penguin","Winter","Comet","Morass",
    "ChocoPie","Invert","Ludwig","Blur","BoxBlur","Swirl","Swirl2","Sketch","Emboss","1990","Invert","Cross Hatch","Gray","New York",
    "Mars", "Green", "Evening", "Yellow", "Blue2"};
    /**
     * These ints stay 0, and bitmapForBlur stays null, until some code assigns them.
     */
    public static int IMAGE_QUALITY;
    public static int width, height;

    public static Bitmap bitmapForBlur;


    public static boolean showBlendGestures = true;
}
