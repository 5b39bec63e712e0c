/*
 * Stores feature unlocks and a restored flag as booleans in one SharedPreferences file, keyed by
 * the string constants below and addressed by the int ids in Products. The preferences object is
 * static and is reloaded from the context on every GetInstance call, so any instance reads and
 * writes the same storage. Writes use apply, which updates the in-memory values at once and saves
 * them to disk in the background. Reads fall back to false when a key was never written.
 */
package com.cynerel.cut.Purchase;

import android.content.Context;
import android.content.SharedPreferences;

public class InappDataBase {

    public static final String PREFS_NAME = "cutoutpropurchase";
    public static InappDataBase myPreference = null;
    /**
     * Shared by every instance and null until GetInstance has run once, so the other methods need
     * GetInstance called first.
     */
    public static SharedPreferences preference;

    /**
     * One key per single-feature product. Purchase-all has no key of its own and is stored by
     * setting all nine.
     */
    public static final String UNLOCK_MOVABLE_EFFECT = "cutoutmovable";
    public static final String UNLOCK_FILTERS = "cutoutfilters";
    public static final String UNLOCK_BLUR_BRUSH = "cutoutblurbrush";
    public static final String UNLOCK_BLUR = "cutoutblur";
    public static final String UNLOCK_PERSPECTIVE = "cutoutperspective";
    public static final String UNLOCK_PHOTO = "cutoutphoto";
    public static final String UNLOCK_FONT = "cutoutfont";
    public static final String UNLOCK_ADS = "cutoutads";
    public static final String UNLOCK_WATERMARK = "cutoutwatermark";
    /**
     * Separate from the feature keys; SetRestored writes it and Is_Restored reads it.
     */
    public static final String RESTORE = "restorecutpro";

    /**
     * Both branches reload the preferences with mode 0, which is Context.MODE_PRIVATE, so the file
     * is private to the app.
     */
    public static InappDataBase GetInstance(Context context) {
        if (myPreference == null) {
            preference = context.getSharedPreferences(PREFS_NAME, 0);
            return new InappDataBase();
        } else {
            preference = context.getSharedPreferences(PREFS_NAME, 0);
            return myPreference;
        }
    }

    /**
     * Maps an int id to its key and reads it with a default of false. Ids without a case, such as
     * PURCHASE_ALL_ID (9), also give false, so purchase-all is checked through the single flags or
     * checkIfAllPurchased.
     */
    public boolean Is__Purchased(int product_id) {
        switch (product_id) {

            case Products.MOVABLE_EFFECT_ID:
                return preference.getBoolean(UNLOCK_MOVABLE_EFFECT, false);

            case Products.FILTERS_ID:
                return preference.getBoolean(UNLOCK_FILTERS, false);

            case Products.BLUR_BRUSH_ID:
                return preference.getBoolean(UNLOCK_BLUR_BRUSH, false);

            case Products.BLUR_ID:
                return preference.getBoolean(UNLOCK_BLUR, false);

            case Products.PERSPECTIVE_ID:
                return preference.getBoolean(UNLOCK_PERSPECTIVE, false);

            case Products.PHOTO_ID:
                return preference.getBoolean(UNLOCK_PHOTO, false);

            case Products.FONT_ID:
                return preference.getBoolean(UNLOCK_FONT, false);

            case Products.ADS_ID:
                return preference.getBoolean(UNLOCK_ADS, false);

            case Products.WATERMARK_ID:
                return preference.getBoolean(UNLOCK_WATERMARK, false);
        }
        return false;
    }

    /**
     * Each case opens an editor, writes one flag and applies it; an id with no case writes
     * nothing.
     */
    public void SetPurchased(int product_id, boolean state) {
        SharedPreferences.Editor editor;
        switch (product_id) {

            case Products.MOVABLE_EFFECT_ID:
                editor = preference.edit();
                editor.putBoolean(UNLOCK_MOVABLE_EFFECT, state);
                editor.apply();
                break;

            case Products.FILTERS_ID:
                editor = preference.edit();
                editor.putBoolean(UNLOCK_FILTERS, state);
                editor.apply();
                break;

            case Products.BLUR_BRUSH_ID:
                editor = preference.edit();
                editor.putBoolean(UNLOCK_BLUR_BRUSH, state);
                editor.apply();
                break;

            case Products.BLUR_ID:
                editor = preference.edit();
                editor.putBoolean(UNLOCK_BLUR, state);
                editor.apply();
                break;

            case Products.PERSPECTIVE_ID:
                editor = preference.edit();
                editor.putBoolean(UNLOCK_PERSPECTIVE, state);
                editor.apply();
                break;

            case Products.PHOTO_ID:
                editor = preference.edit();
                editor.putBoolean(UNLOCK_PHOTO, state);
                editor.apply();
                break;

            case Products.FONT_ID:
                editor = preference.edit();
                editor.putBoolean(UNLOCK_FONT, state);
                editor.apply();
                break;

            case Products.ADS_ID:
                editor = preference.edit();
                editor.putBoolean(UNLOCK_ADS, state);
                editor.apply();
                break;

            case Products.WATERMARK_ID:
                editor = preference.edit();
                editor.putBoolean(UNLOCK_WATERMARK, state);
                editor.apply();
                break;

            // Writes all nine flags in one editor with one apply, so readers see them change
            // together. Example: SetPurchased(9, true) makes Is__Purchased return true for ids 0
            // through 8.
            case Products.PURCHASE_ALL_ID:
                editor = preference.edit();
                editor.putBoolean(UNLOCK_WATERMARK, state);
                editor.putBoolean(UNLOCK_MOVABLE_EFFECT, state);
                editor.putBoolean(UNLOCK_FILTERS, state);
                editor.putBoolean(UNLOCK_BLUR_BRUSH, state);
                editor.putBoolean(UNLOCK_BLUR, state);
                editor.putBoolean(UNLOCK_PERSPECTIVE, state);
                editor.putBoolean(UNLOCK_PHOTO, state);
                editor.putBoolean(UNLOCK_FONT, state);
                editor.putBoolean(UNLOCK_ADS, state);
                editor.apply();
                break;
        }

    }

    /**
     * Returns true only when all nine feature keys are true. The chain stops at the first false
     * key, so a single missing unlock makes the result false.
     */
    public boolean checkIfAllPurchased() {
        boolean state = (preference.getBoolean(UNLOCK_MOVABLE_EFFECT, false))
                && (preference.getBoolean(UNLOCK_FILTERS, false))
                && (preference.getBoolean(UNLOCK_BLUR_BRUSH, false))
                && (preference.getBoolean(UNLOCK_BLUR, false))
                && (preference.getBoolean(UNLOCK_PERSPECTIVE, false))
                && (preference.getBoolean(UNLOCK_PHOTO, false))
                && (preference.getBoolean(UNLOCK_FONT, false))
                && (preference.getBoolean(UNLOCK_ADS, false))
                && (preference.getBoolean(UNLOCK_WATERMARK, false));
        return state;
    }

    /**
     * Uses its own editor and does not touch any feature flag.
     */
    public void SetRestored(boolean state) {
        SharedPreferences.Editor editor = preference.edit();
        editor.putBoolean(RESTORE, state);
        editor.apply();
    }

    public boolean Is_Restored() {
        return preference.getBoolean(RESTORE, false);
    }


}
