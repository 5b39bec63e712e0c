package com.cynerel.cut.Modals;

import android.graphics.Bitmap;

/**
 * One filter preview: the filtered thumbnail and the filter's display name, filled in directly
 * through the public fields.
 */
public class ChildImageModal {

    public Bitmap mChildImage;
    public String mTitle;

    /**
     * The getters return the same public fields, so reading either way gives the same value.
     */
    public Bitmap getmChildImage() {
        return mChildImage;
    }

    public String getmTitle() {
        return mTitle;
    }
}
