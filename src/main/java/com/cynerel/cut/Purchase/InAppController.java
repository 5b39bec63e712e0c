/*
 * Wraps a BillingProcessor behind a lazily created shared instance and turns store product id
 * strings into the int ids of Products. Initialise must run first: it keeps the context, which
 * must also implement PurchaseCallBack, and builds the processor. That processor's handler writes
 * unlocks through InappDataBase and then notifies the callback. Purchase goes ahead only after the
 * billing library reports initialisation by setting readyToPurchase. A restore walks the
 * owned-product list, counts the matches and reports success only when at least one was found.
 */
package com.cynerel.cut.Purchase;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.anjlab.android.iab.v3.BillingProcessor;
import com.anjlab.android.iab.v3.TransactionDetails;

import java.util.List;

public class InAppController {

    public Context context;
    /**
     * Filled in by GetInstance and never cleared, so later Initialise calls replace the context,
     * callback and processor on the same object.
     */
    public static InAppController inAppController;
    BillingProcessor bp;
    PurchaseCallBack purchaseCallBack;
    /**
     * Boxed Boolean starting at false; only onBillingInitialized sets it to true, and Purchase
     * reads it as a gate.
     */
    Boolean readyToPurchase = false;
    /**
     * Counts recognised products during one restore pass and goes back to 0 at the end of each
     * pass, so counts never carry over.
     */
    int restore_count = 0;

    /**
     * The first call creates the instance and stores it in the static field; every later call
     * returns that same object.
     */
    public static InAppController GetInstance() {
        if (inAppController == null)
            return inAppController = new InAppController();
        else return inAppController;
    }


    /**
     * The context must implement PurchaseCallBack, because the cast on the next line throws
     * ClassCastException otherwise. Purchase later casts the same context to Activity.
     */
    public void Initialise(Context context) {

        this.context = context;
        this.purchaseCallBack = (PurchaseCallBack) context;

        // The toast only informs the user; setup carries on and still constructs the
        // BillingProcessor.
        if (!BillingProcessor.isIabServiceAvailable(context)) {
            showToast("In-app billing service is unavailable, please upgrade Android Market/Play to version >= 3.9.16");
        }

        // Keys supplies the license key and merchant id. The anonymous handler below captures
        // context and reaches the callback through the purchaseCallBack field.
        bp = new BillingProcessor(context, Keys.LICENSE_KEY, Keys.MERCHANT_ID, new BillingProcessor.IBillingHandler() {
            @Override
            public void onProductPurchased(String productId, TransactionDetails details) {

                /*
                 * Called then requested PRODUCT ID was successfully purchased
                 */

                Log.e("called :", "" + productId);
                // Ids are trimmed before comparison, so surrounding whitespace does not stop a
                // match. An id with no matching branch is logged and otherwise ignored.
                String id = productId.trim();
                // Each branch records the unlock first and then calls OnPurchased, so the callback
                // already sees the stored state. For example, com.cynerel.cut.filters stores
                // FILTERS_ID and reports 1.
                if (id.equals(Products.PRODUCT_MOVABLE_EFFECT_ID)) {
                    InappDataBase.GetInstance(context).SetPurchased(Products.MOVABLE_EFFECT_ID, true);
                    purchaseCallBack.OnPurchased(Products.MOVABLE_EFFECT_ID);
                } else if (id.equals(Products.PRODUCT_FILTERS_ID)) {
                    InappDataBase.GetInstance(context).SetPurchased(Products.FILTERS_ID, true);
                    purchaseCallBack.OnPurchased(Products.FILTERS_ID);
                } else if (id.equals(Products.PRODUCT_BLUR_BRUSH_ID)) {
                    InappDataBase.GetInstance(context).SetPurchased(Products.BLUR_BRUSH_ID, true);
                    purchaseCallBack.OnPurchased(Products.BLUR_BRUSH_ID);
                } else if (id.equals(Products.PRODUCT_BLUR_ID)) {
                    InappDataBase.GetInstance(context).SetPurchased(Products.BLUR_ID, true);
                    purchaseCallBack.OnPurchased(Products.BLUR_ID);
                } else if (id.equals(Products.PRODUCT_PERSPECTIVE_ID)) {
                    InappDataBase.GetInstance(context).SetPurchased(Products.PERSPECTIVE_ID, true);
                    purchaseCallBack.OnPurchased(Products.PERSPECTIVE_ID);
                } else if (id.equals(Products.PRODUCT_PHOTO_ID)) {
                    InappDataBase.GetInstance(context).SetPurchased(Products.PHOTO_ID, true);
                    purchaseCallBack.OnPurchased(Products.PHOTO_ID);
                } else if (id.equals(Products.PRODUCT_FONT_ID)) {
                    InappDataBase.GetInstance(context).SetPurchased(Products.FONT_ID, true);
                    purchaseCallBack.OnPurchased(Products.FONT_ID);
                } else if (id.equals(Products.PRODUCT_ADS_ID)) {
                    InappDataBase.GetInstance(context).SetPurchased(Products.ADS_ID, true);
                    purchaseCallBack.OnPurchased(Products.ADS_ID);
                } else if (id.equals(Products.PRODUCT_WATERMARK_ID)) {
                    InappDataBase.GetInstance(context).SetPurchased(Products.WATERMARK_ID, true);
                    purchaseCallBack.OnPurchased(Products.WATERMARK_ID);
                } else if (id.equals(Products.PRODUCT_PURCHASE_ALL_ID)) {
                    // The purchase-all id goes through SetPurchased, which sets every
                    // single-feature flag in one edit.
                    InappDataBase.GetInstance(context).SetPurchased(Products.PURCHASE_ALL_ID, true);
                    purchaseCallBack.OnPurchased(Products.PURCHASE_ALL_ID);
                } else if (id.equals(Products.PRODUCT_UNLOCK_ALL_DUMMY)) {
                    InappDataBase.GetInstance(context).SetPurchased(Products.UNLOCK_ALL_DUMMY, true);
                    purchaseCallBack.OnPurchased(Products.UNLOCK_ALL_DUMMY);
                }
            }

            @Override
            public void onPurchaseHistoryRestored() {

                // Reads the owned list from the processor when the restore finishes. Each entry is
                // trimmed before comparison, and an unknown id neither changes state nor raises
                // the count.
                List<String> restoreproducts = bp.listOwnedProducts();

                /*
                 * Called when some products were successfully restored from
                 * user's Google Account History
                 */
                for (String product : restoreproducts) {
                    if (product.trim().equals(Products.PRODUCT_MOVABLE_EFFECT_ID)) {
                        InappDataBase.GetInstance(context).SetPurchased(Products.MOVABLE_EFFECT_ID, true);
                        restore_count++;
                    } else if (product.trim().equals(Products.PRODUCT_FILTERS_ID)) {
                        InappDataBase.GetInstance(context).SetPurchased(Products.FILTERS_ID, true);
                        restore_count++;
                    } else if (product.trim().equals(Products.PRODUCT_BLUR_BRUSH_ID)) {
                        InappDataBase.GetInstance(context).SetPurchased(Products.BLUR_BRUSH_ID, true);
                        restore_count++;
                    } else if (product.trim().equals(Products.PRODUCT_BLUR_ID)) {
                        InappDataBase.GetInstance(context).SetPurchased(Products.BLUR_ID, true);
                        restore_count++;
                    } else if (product.trim().equals(Products.PRODUCT_PERSPECTIVE_ID)) {
                        InappDataBase.GetInstance(context).SetPurchased(Products.PERSPECTIVE_ID, true);
                        restore_count++;
                    } else if (product.trim().equals(Products.PRODUCT_PHOTO_ID)) {
                        InappDataBase.GetInstance(context).SetPurchased(Products.PHOTO_ID, true);
                        restore_count++;
                    } else if (product.trim().equals(Products.PRODUCT_FONT_ID)) {
                        InappDataBase.GetInstance(context).SetPurchased(Products.FONT_ID, true);
                        restore_count++;
                    } else if (product.trim().equals(Products.PRODUCT_ADS_ID)) {
                        InappDataBase.GetInstance(context).SetPurchased(Products.ADS_ID, true);
                        restore_count++;
                    } else if (product.trim().equals(Products.PRODUCT_WATERMARK_ID)) {
                        InappDataBase.GetInstance(context).SetPurchased(Products.WATERMARK_ID, true);
                        restore_count++;
                    } else if (product.trim().equals(Products.PRODUCT_PURCHASE_ALL_ID)) {
                        InappDataBase.GetInstance(context).SetPurchased(Products.PURCHASE_ALL_ID, true);
                        restore_count++;
                    } else if (product.trim().equals(Products.PRODUCT_UNLOCK_ALL_DUMMY)) {
                        InappDataBase.GetInstance(context).SetPurchased(Products.UNLOCK_ALL_DUMMY, true);
                        restore_count++;
                    }
                }

                // Example: owning filters and font gives restore_count 2, so
                // OnPuchaseRestored(true) fires and the restored flag is saved. Owning nothing
                // leaves the count at 0, and no callback is made.
                if (restore_count > 0) {
                    purchaseCallBack.OnPuchaseRestored(true);
                    InappDataBase.GetInstance(context).SetRestored(true);
                    Log.e("restore", "success");
                    // Resetting on both branches makes the next restore pass start from zero.
                    restore_count = 0;
                } else {
                    restore_count = 0;
                }

            }

            @Override
            public void onBillingError(int errorCode, Throwable error) {
                // Errors are only logged; no PurchaseCallBack method is invoked here.
                Log.e("onBillingError", "" + Integer.toString(errorCode));
            }

            @Override
            public void onBillingInitialized() {
                // Unblocks Purchase; until this runs, purchase requests are dropped silently.
                readyToPurchase = true;

            }
        });
    }

    private void showToast(String s) {
        Toast.makeText(context, s, Toast.LENGTH_LONG).show();
    }


    /**
     * Returns without feedback if Initialise has not run or billing is not yet initialised.
     * Otherwise it starts the store flow from the stored context, which must be an Activity.
     */
    public void Purchase(String productId) {
        if (bp == null || !readyToPurchase)
            return;
        Log.e("called", "Purchase");
        bp.purchase((Activity) context, productId);

    }

    /**
     * Gives null before Initialise has created the processor, so callers must check for it.
     */
    public BillingProcessor GetBillingProcessor() {
        if (bp != null)
            return bp;
        else
            return null;
    }
}
