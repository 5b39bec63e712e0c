/*
 * Two id sets for the same features. The ints 0 to 10 serve as local keys for InappDataBase and
 * PurchaseCallBack, and the store product id strings are matched by InAppController.
 */
package com.cynerel.cut.Purchase;

public class Products {

    /**
     * These ints are case labels in InappDataBase's switches, so they must stay distinct
     * constants. Changing one alters which preference key an existing id reads.
     */
    public static final int MOVABLE_EFFECT_ID = 0;
    public static final int FILTERS_ID = 1;
    public static final int BLUR_BRUSH_ID = 2;
    public static final int BLUR_ID = 3;
    public static final int PERSPECTIVE_ID = 4;
    public static final int PHOTO_ID = 5;
    public static final int FONT_ID = 6;
    public static final int ADS_ID = 7;
    public static final int WATERMARK_ID = 8;
    public static final int PURCHASE_ALL_ID = 9;
    public static final int UNLOCK_ALL_DUMMY = 10;

    /**
     * InAppController compares trimmed store ids with these strings using equals, so each one must
     * match the store's product id exactly, case included.
     */
    public static final String PRODUCT_MOVABLE_EFFECT_ID = "com.cynerel.cut.movableeffect";
    public static final String PRODUCT_FILTERS_ID = "com.cynerel.cut.filters";
    public static final String PRODUCT_BLUR_BRUSH_ID = "com.cynerel.cut.blurbrush";
    public static final String PRODUCT_BLUR_ID = "com.cynerel.cut.blur";
    public static final String PRODUCT_PERSPECTIVE_ID = "com.cynerel.cut.prespective";
    public static final String PRODUCT_PHOTO_ID = "com.cynerel.cut.photo";
    public static final String PRODUCT_FONT_ID = "com.cynerel.cut.font";
    public static final String PRODUCT_ADS_ID = "com.cynerel.cut.ads";
    public static final String PRODUCT_WATERMARK_ID = "com.cynerel.cut.watermark";

    /**
     * These two strings pair with ids 9 and 10 in InAppController.
     */
    public static final String PRODUCT_PURCHASE_ALL_ID = "com.cynerel.cut.allpurchase";
    public static final String PRODUCT_UNLOCK_ALL_DUMMY = "com.cynerel.cut.alldumy";

}
