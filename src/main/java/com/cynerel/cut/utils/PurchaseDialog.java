/*
 * Shows an upsell dialog offering one feature, chosen by an integer id from 0 to 8, plus a
 * discounted unlock-all bundle with a struck-through reference price and a countdown. Prices come
 * from the billing processor's listing details, and tapping either offer cancels the countdown,
 * closes the dialog and starts a purchase through InAppController. The single shared instance
 * carries the countdown's remaining time and the count of cancels across showings, so the timer
 * resumes where it stopped and ads are initialized and shown based on how often the user cancels.
 */
package com.cynerel.cut.utils;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.anjlab.android.iab.v3.BillingProcessor;
import com.anjlab.android.iab.v3.SkuDetails;
import com.cynerel.cut.Purchase.InAppController;
import com.cynerel.cut.R;
import com.cynerel.cut.ads.CutAds;

import java.util.concurrent.TimeUnit;

public class PurchaseDialog {

    private Dialog alertDialog;
    private static PurchaseDialog mInstance;
    /**
     * Fetched again on every show; when null, every price label keeps its layout text.
     */
    BillingProcessor bp;
    /**
     * Created by reverseTimer and cancelled by each of the three click handlers.
     */
    CountDownTimer countDownTimer;
    /**
     * Counts Cancel taps; purchase taps leave it unchanged, and it resets to 0 once the ad is
     * shown on the second.
     */
    int clickCounter = 0;


    public static synchronized PurchaseDialog getInstance() {
        if (mInstance == null) {
            mInstance = new PurchaseDialog();
        }
        return mInstance;
    }

    /**
     * id picks the single-feature product; ids outside 0 to 8 match no switch case, so the feature
     * tap buys nothing.
     */
    public void showPurchaseDialog(final Context activity, String itemName,final int id) {

        // Skipped only when a dialog is showing and the context is null; any build or show failure
        // is just logged in the catch.
        if (alertDialog != null && alertDialog.isShowing() && activity == null) {
            Log.e("NULL_DIALOG", "in " + "PurchaseDialog");
        } else {
            try {
                LayoutInflater inflater = LayoutInflater.from(activity);
                final View dialogView = inflater.inflate(R.layout.dialog_layout_purchase, null);
                bp = InAppController.GetInstance().GetBillingProcessor();
                alertDialog = new Dialog(activity);
                alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                alertDialog.setContentView(dialogView);
                WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
                // Trace: the first Cancel makes clickCounter 1, so the next show initializes ads,
                // and the Cancel after that reaches 2 and shows one.
                if (clickCounter == 1) {
                    CutAds.GetInstance().InitializeAds(activity, activity.getString(R.string.unit_ad_id_test));
                }
                // Starts from the window's current attributes so only width, height and gravity
                // change.
                lp.copyFrom(alertDialog.getWindow().getAttributes());
                lp.width = WindowManager.LayoutParams.MATCH_PARENT;
                lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
                lp.gravity = Gravity.CENTER;
                alertDialog.getWindow().setAttributes(lp);
                // Outside touches don't close it, but back presses still can since setCancelable
                // is not called; that path skips the timer cancel and clickCounter.
                alertDialog.setCanceledOnTouchOutside(false);
                final TextView remove_watermark = (TextView) dialogView.findViewById(R.id.tv_remove_watermark);
                final TextView unlockAll = (TextView) dialogView.findViewById(R.id.tv_unlock_all);
                final TextView tv_today = (TextView) dialogView.findViewById(R.id.tv_today);
                final TextView tv_rupees = (TextView) dialogView.findViewById(R.id.tv_rupees);
                final TextView tv_three = (TextView) dialogView.findViewById(R.id.tv_three);
                final TextView tv_time = (TextView) dialogView.findViewById(R.id.tv_time);
                final LinearLayout unlock_layout = (LinearLayout) dialogView.findViewById(R.id.unlock_layout);
                final TextView cancel = (TextView) dialogView.findViewById(R.id.tv_cancel);

                if (bp != null) {
                    // Three listings: the chosen feature, the unlock-all bundle, and a second id
                    // whose price only feeds the struck-through label.
                    SkuDetails skuDetails = bp.getPurchaseListingDetails(GetProductName(id));
                    SkuDetails skuDetailsall = bp.getPurchaseListingDetails("com.cynerel.cut.allpurchase");
                    SkuDetails skuDetailsallDummy = bp.getPurchaseListingDetails("com.cynerel.cut.alldumy");
                    if (skuDetails != null) {
                        // Example: itemName "Filters" with priceText "$1.99" gives "Filters -
                        // $1.99"; a missing listing leaves just " -  " without the item name.
                        remove_watermark.setText(itemName + " -  " + skuDetails.priceText);
                    } else {
                        remove_watermark.setText(" -  ");
                    }

                    // Without a bundle listing this label keeps its layout text.
                    if (skuDetailsall != null) {
                        unlockAll.setText("Unlock Everthing - ");
                    }

                    if (skuDetailsallDummy != null) {
                        tv_rupees.setText(skuDetailsallDummy.priceText);
                    } else {
                        // Fixed fallback when the reference listing is missing.
                        tv_rupees.setText("$11.99");
                    }
                    // OR adds strike-through while keeping the label's existing paint flags.
                    tv_rupees.setPaintFlags(tv_rupees.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                    if (skuDetailsall != null) {

                        tv_three.setText(" - " + skuDetailsall.priceText);
                    } else {
                        tv_three.setText(" - Price Not Found");
                    }

                    tv_today.setText("Today Only");

                }

                // Buys the bundle id regardless of which feature id opened the dialog.
                unlock_layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        countDownTimer.cancel();
                        alertDialog.dismiss();
                        InAppController.GetInstance().Purchase("com.cynerel.cut.allpurchase");


                    }
                });


                // Same id-to-product mapping as GetProductName; keep the two switches in step when
                // adding a product.
                remove_watermark.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        countDownTimer.cancel();
                        alertDialog.dismiss();
                        Log.e("called_dialog",""+id);
                        switch (id){
                            case 0:InAppController.GetInstance().Purchase("com.cynerel.cut.movableeffect");break;
                            case 1: InAppController.GetInstance().Purchase("com.cynerel.cut.filters");break;
                            case 2:InAppController.GetInstance().Purchase("com.cynerel.cut.blurbrush");break;
                            case 3:InAppController.GetInstance().Purchase("com.cynerel.cut.blur");
                            break;
                            case 4:InAppController.GetInstance().Purchase("com.cynerel.cut.prespective");
                            break;
                            case 5:InAppController.GetInstance().Purchase("com.cynerel.cut.photo");
                                break;
                            case 6: InAppController.GetInstance().Purchase("com.cynerel.cut.font"); break;
                            case 7:InAppController.GetInstance().Purchase("com.cynerel.cut.ads");
                            break;
                            case 8:InAppController.GetInstance().Purchase("com.cynerel.cut.watermark");
                            break;

                        }

                    }

                });

                // Runs before show, so countDownTimer is non-null by the time any click handler
                // cancels it; it starts from the remaining time saved by earlier showings.
                reverseTimer(timeInMillis, tv_time);

                cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        countDownTimer.cancel();
                        clickCounter++;
                        alertDialog.dismiss();
                        // The second Cancel since the last ad shows one and resets the counter.
                        if (clickCounter == 2) {
                            CutAds.GetInstance().ShowAd();
                            clickCounter = 0;
                        }
                    }
                });

                //show the dialog
                if (!alertDialog.isShowing()) {
                    alertDialog.show();
                }
            } catch (Exception e) {
                Log.e("Exception", "WindowManager$BadTokenException");
            }
        }
    }

    /**
     * Overwritten on every tick; onFinish leaves it at the last ticked value, and nothing here
     * resets it.
     */
    private long timeInMillis = 14400000;  // 4 hours
    /**
     * Zero-padded two-digit hours, minutes and seconds.
     */
    private static final String FORMAT = "%02d:%02d:%02d";

    /**
     * Seconds is passed to CountDownTimer as milliseconds, ticking once per 1000 ms.
     */
    public void reverseTimer(long Seconds, final TextView tv) {
        countDownTimer = new CountDownTimer(Seconds, 1000) {

            public void onTick(long millisUntilFinished) {
                // Minutes and seconds subtract the whole hours and minutes; for example 3723000 ms
                // gives 01:02:03.
                tv.setText("" + String.format(FORMAT,
                        TimeUnit.MILLISECONDS.toHours(millisUntilFinished),
                        TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished) - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(millisUntilFinished)),
                        TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished))));
                // Saving the remaining time here is what lets the next showPurchaseDialog continue
                // the countdown.
                timeInMillis = millisUntilFinished;
            }

            public void onFinish() {
                tv.setText("Time Completed");
            }
        }.start();
    }

    /**
     * Maps ids 0 to 8 to product ids; any other id returns null.
     */
    public String GetProductName(int id) {
        String product_name = null;
        switch (id) {
            case 0:product_name = "com.cynerel.cut.movableeffect";break;
            case 1: product_name = "com.cynerel.cut.filters"; break;
            case 2: product_name = "com.cynerel.cut.blurbrush";
            break;
            case 3: product_name = "com.cynerel.cut.blur";
            break;
            case 4:product_name = "com.cynerel.cut.prespective";
            break;
            case 5:product_name = "com.cynerel.cut.photo";
            break;
            case 6: product_name = "com.cynerel.cut.font";break;
            case 7: product_name = "com.cynerel.cut.ads";
            break;
            case 8: product_name = "com.cynerel.cut.watermark";
            break;

        }

        return product_name;
    }
}
