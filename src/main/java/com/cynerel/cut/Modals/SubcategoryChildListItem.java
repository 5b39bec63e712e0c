/*
 * List item holding a Bitmap, a title, a position and a blend number, all as public fields.
 * blendNo and mCurrentPos start at 0, and only blendNo has a setter.
 */
package com.cynerel.cut.Modals;

import android.graphics.Bitmap;

public class SubcategoryChildListItem {

    public Bitmap bitmap;
    public String mTitle;
    public int mCurrentPos;
    public int blendNo;

    public int getmCurrentPos() {
        return mCurrentPos;
    }

    public int getBlendNo() {
        return blendNo;
    }

    public void setBlendNo(int blendNo) {
        this.blendNo = blendNo;
    }

    /**
     * Without arguments the title falls back to the class name string and the bitmap stays null.
     */
    public SubcategoryChildListItem() {
        mTitle = "SubcategoryChildListItem";
    }

    public SubcategoryChildListItem(Bitmap bitmap, String title) {
        this.bitmap = bitmap;
        this.mTitle = title;
    }
}
