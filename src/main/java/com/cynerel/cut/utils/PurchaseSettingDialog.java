/*
 * Builds and shows a purchase popup that lists paid features with their prices, hides the features
 * already bought, and runs a countdown label beside a discounted unlock-all offer. getInstance
 * returns one shared instance, which keeps the dialog, the timer and the remaining countdown time
 * between openings. Each opening reads purchase flags from InappDataBase and store prices through
 * the BillingProcessor that InAppController holds, then wires each row to InAppController.Purchase
 * with its product id. reverseTimer must run before any row can be tapped, because every tap
 * handler cancels countDownTimer first. Each tick writes the remaining time back to timeInMillis,
 * so the next opening resumes the countdown instead of restarting it.
 */
package com.cynerel.cut.utils;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.anjlab.android.iab.v3.BillingProcessor;
import com.anjlab.android.iab.v3.SkuDetails;
import com.cynerel.cut.Purchase.InAppController;
import com.cynerel.cut.Purchase.InappDataBase;
import com.cynerel.cut.R;

import java.util.concurrent.TimeUnit;

/*
 * Class to show popup of purchase
 */
public class PurchaseSettingDialog {

    /**
     * Lazily created single instance; every field below lives as long as it does, not just one
     * dialog.
     */
    private static PurchaseSettingDialog mInstance;
    /**
     * The dialog from the latest opening; each call to PurchaseSettingDialog replaces it with a
     * new one.
     */
    private Dialog alertDialog;
    private ProgressBar progressBar;
    /**
     * Fetched again from InAppController on each opening; when it is null, only the placeholder
     * price texts are shown.
     */
    BillingProcessor bp;
    /**
     * Counts cancel taps over the life of the shared instance, not per dialog.
     */
    int clickCounter = 0;

    /**
     * Zero-padded two-digit hours, minutes and seconds for the countdown label.
     */
    private static final String FORMAT = "%02d:%02d:%02d";
    /**
     * Countdown that drives tv_time; each reverseTimer call replaces it.
     */
    CountDownTimer countDownTimer;

    /**
     * Remaining countdown time. It starts the first countdown and is overwritten on every tick, so
     * later openings start from whatever time was left.
     */
    private long timeInMillis = 14400000L;//4 hours


    /**
     * Synchronized so that two threads can't each create an instance on first use.
     */
    public static synchronized PurchaseSettingDialog getInstance() {
        if (mInstance == null) {
            mInstance = new PurchaseSettingDialog();
        }
        return mInstance;
    }


    /*
   Function to show the purchase dialog
    */
    public void PurchaseSettingDialog(final Context context) {
        // Declared void, so this is an ordinary method named like the class, not a constructor; it
        // is called on the instance from getInstance and rebuilds the whole dialog each time.
        if (alertDialog == null || !alertDialog.isShowing() || context != null) {
            try {
                final LayoutInflater inflater = LayoutInflater.from(context);
                final View dialogView = inflater.inflate(R.layout.dialog_layout_purchase_setting, null);
                // Billing processor shared through InAppController; it is checked for null before
                // any price is read.
                bp = InAppController.GetInstance().GetBillingProcessor();

                alertDialog = new Dialog(context);
                alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                // A transparent window background, so only the layout's own drawing shows around
                // the content.
                alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                alertDialog.setContentView(dialogView);
                // Touches outside do not close it; the cancel text and each purchase row dismiss
                // it.
                alertDialog.setCanceledOnTouchOutside(false);

                TextView tv_remove_watermark = (TextView) dialogView.findViewById(R.id.tv_remove_watermark);
                TextView tv_remove_movable = (TextView) dialogView.findViewById(R.id.tv_remove_movable);
                TextView tv_remove_filter = (TextView) dialogView.findViewById(R.id.tv_remove_filter);
                TextView tv_remove_blur_brush = (TextView) dialogView.findViewById(R.id.tv_remove_blur_brush);
                TextView tv_remove_blur = (TextView) dialogView.findViewById(R.id.tv_remove_blur);
                TextView tv_remove_perspective= (TextView) dialogView.findViewById(R.id.tv_remove_perspective);
                TextView tv_purchase_font= (TextView) dialogView.findViewById(R.id.tv_purchase_font);
                TextView tv_purchase_ads= (TextView) dialogView.findViewById(R.id.tv_purchase_ads);
                TextView tv_purchase_photo= (TextView) dialogView.findViewById(R.id.tv_purchase_photo);
                TextView tvStore = (TextView) dialogView.findViewById(R.id.store);
                progressBar = (ProgressBar) dialogView.findViewById(R.id.progressBar);
                TextView unlockAll = (TextView) dialogView.findViewById(R.id.tv_unlock_all);
                TextView tv_today= (TextView) dialogView.findViewById(R.id.tv_today);
                TextView tv_rupees= (TextView) dialogView.findViewById(R.id.tv_rupees);
                TextView tv_three= (TextView) dialogView.findViewById(R.id.tv_three);
                TextView tv_time= (TextView) dialogView.findViewById(R.id.tv_time);
                LinearLayout unlock_layout= (LinearLayout) dialogView.findViewById(R.id.unlock_layout);
                TextView cancel = (TextView) dialogView.findViewById(R.id.tv_cancel);

                // Divider views, each paired with one row above and hidden together with it.
                View viewwater = dialogView.findViewById(R.id.viewwater);
                View viewmovable = dialogView.findViewById(R.id.viewmovable);
                View viewfilter = dialogView.findViewById(R.id.viewfilter);
                View viewblurbrush = dialogView.findViewById(R.id.viewblurbrush);
                View viewblur = dialogView.findViewById(R.id.viewblur);
                View viewperspective = dialogView.findViewById(R.id.viewperspective);
                View viewfont = dialogView.findViewById(R.id.viewfont);
                View viewads = dialogView.findViewById(R.id.viewads);
                View viewphoto = dialogView.findViewById(R.id.viewphoto);

                // Each stored purchase flag index hides one feature row and its divider, so only
                // unbought features are offered; the unlock-all row is never hidden here.
                if (InappDataBase.GetInstance(context).Is__Purchased(8)) {
                    tv_remove_watermark.setVisibility(View.GONE);
                    viewwater.setVisibility(View.GONE);

                }
                if (InappDataBase.GetInstance(context).Is__Purchased(0)) {
                    tv_remove_movable.setVisibility(View.GONE);
                    viewmovable.setVisibility(View.GONE);
                }
                if (InappDataBase.GetInstance(context).Is__Purchased(1)) {
                    tv_remove_filter.setVisibility(View.GONE);
                    viewfilter.setVisibility(View.GONE);
                }
                if (InappDataBase.GetInstance(context).Is__Purchased(2)) {
                    tv_remove_blur_brush.setVisibility(View.GONE);
                    viewblurbrush.setVisibility(View.GONE);
                }
                if (InappDataBase.GetInstance(context).Is__Purchased(3)) {
                    tv_remove_blur.setVisibility(View.GONE);
                    viewblur.setVisibility(View.GONE);
                }
                if (InappDataBase.GetInstance(context).Is__Purchased(4)) {
                    tv_remove_perspective.setVisibility(View.GONE);
                    viewperspective.setVisibility(View.GONE);
                }
                if (InappDataBase.GetInstance(context).Is__Purchased(5)) {
                    tv_purchase_photo.setVisibility(View.GONE);
                    viewphoto.setVisibility(View.GONE);
                }
                if (InappDataBase.GetInstance(context).Is__Purchased(7)) {
                    tv_purchase_ads.setVisibility(View.GONE);
                    viewads.setVisibility(View.GONE);
                }
                if (InappDataBase.GetInstance(context).Is__Purchased(6)) {
                    tv_purchase_font.setVisibility(View.GONE);
                    viewfont.setVisibility(View.GONE);

                }

                // A Dialog created a few lines above is not yet showing, so it is shown here, and
                // the texts set below change while it is visible.
                if(!alertDialog.isShowing()) {
                    alertDialog.show();
                }

                // Placeholder texts are set first and stay as they are when no billing processor
                // is available.
                unlockAll.setText("Unlock Everything - ");
                tv_rupees.setText("("+context.getString(R.string.dollar)+context.getString(R.string.price)+")");
                // OR keeps any paint flags already on the view and adds strike-through for the
                // crossed-out price.
                tv_rupees.setPaintFlags(tv_rupees.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                tv_three.setText("- " + context.getString(R.string.dollar) + "(null)");
                tv_today.setText("Today Only");
                if (bp != null) {
                    // Any of these lookups may return null; that row then falls back to a fixed
                    // price text instead of the store's price text.
                    SkuDetails skuRemoveWater = bp.getPurchaseListingDetails("com.cynerel.cut.watermark");
                    SkuDetails skuMovableEffect = bp.getPurchaseListingDetails("com.cynerel.cut.movableeffect");
                    SkuDetails skuFilter = bp.getPurchaseListingDetails("com.cynerel.cut.filters");
                    SkuDetails skuBlurBrush = bp.getPurchaseListingDetails("com.cynerel.cut.blurbrush");
                    SkuDetails skuBlur = bp.getPurchaseListingDetails("com.cynerel.cut.blur");
                    SkuDetails skuPerspective = bp.getPurchaseListingDetails("com.cynerel.cut.prespective");
                    SkuDetails skuPhoto = bp.getPurchaseListingDetails("com.cynerel.cut.photo");
                    SkuDetails skuFont = bp.getPurchaseListingDetails("com.cynerel.cut.font");
                    SkuDetails skuAds = bp.getPurchaseListingDetails("com.cynerel.cut.ads");
                    // Two ids feed the unlock-all offer: allpurchase gives the price shown as
                    // current, and alldumy the price shown struck through.
                    SkuDetails skuUnlockAll = bp.getPurchaseListingDetails("com.cynerel.cut.allpurchase");
                    SkuDetails skuDetailsallDummy = bp.getPurchaseListingDetails("com.cynerel.cut.alldumy");

                    if (skuRemoveWater != null) {

                        tv_remove_watermark.setText("Remove WaterMark - " + skuRemoveWater.priceText);
                    } else {
                        tv_remove_watermark.setText("Remove WaterMark - $1.99");
                    }
                    if (skuMovableEffect != null) {

                        tv_remove_movable.setText("Unlock Moveable Effects - " + skuMovableEffect.priceText);
                    } else {
                        tv_remove_movable.setText("Unlock Moveable Effects - $1.99");
                    }

                    if (skuFilter != null) {

                        tv_remove_filter.setText("Unlock Filters - " + skuFilter.priceText);

                    } else {
                        tv_remove_filter.setText("Unlock Filters - $1.99");
                    }


                    if (skuBlurBrush != null) {

                        tv_remove_blur_brush.setText("Unlock Blur Brush - " + skuBlurBrush.priceText);

                    } else {
                        tv_remove_blur_brush.setText("Unlock Blur Brush - $1.99");
                    }


                    if (skuBlur != null) {

                        tv_remove_blur.setText("Unlock Blur - " + skuBlur.priceText);

                    } else {
                        tv_remove_blur.setText("Unlock Blur - $1.99");
                    }

                    if (skuPerspective != null) {

                        tv_remove_perspective.setText("Unlock Perspective - " + skuPerspective.priceText);

                    } else {
                        tv_remove_perspective.setText("Unlock Perspective - $1.99");
                    }


                    if (skuPhoto != null) {

                        tv_purchase_photo.setText("Unlock Photos - " + skuPhoto.priceText);
                    } else {
                        tv_purchase_photo.setText("Unlock Photos - $1.99");
                    }

                    if (skuFont != null) {

                        tv_purchase_font.setText("Unlock Fonts - " + skuFont.priceText);
                    } else {
                        tv_purchase_font.setText("Unlock Fonts - $1.99");
                    }

                    if (skuAds != null) {

                        tv_purchase_ads.setText("Remove Ads - " + skuAds.priceText);
                    } else {
                        tv_purchase_ads.setText("Remove Ads - $1.99");
                    }


                    // With unlock-all details, the struck price comes from alldumy when it is
                    // present (otherwise "$10.99") and tv_three shows " - " followed by the
                    // allpurchase price text.
                    if (skuUnlockAll != null) {
                        unlockAll.setText("Unlock Everything - ");
                        if(skuDetailsallDummy != null){
                            tv_rupees.setText(skuDetailsallDummy.priceText );
                        }else{
                            tv_rupees.setText( "$10.99");
                        }
                        tv_rupees.setPaintFlags(tv_rupees.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                        tv_three.setText( " - "+ skuUnlockAll.priceText);
                        tv_today.setText("Today Only");

                } else {

                        // Without unlock-all details, the offer shows fixed prices only.
                        unlockAll.setText("Unlock Everything - ");
                        if(skuDetailsallDummy != null){
                            tv_rupees.setText("$10.99");
                        }else{
                            tv_rupees.setText( "$10.99");
                        }

                        tv_rupees.setPaintFlags(tv_rupees.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                        tv_three.setText("$2.99");
                        tv_today.setText("Today Only");

                }

                }


                // Every row follows the same order: stop the countdown, close the dialog, then
                // start the store purchase for the matching product id, which is the same id whose
                // price was read above.
                unlock_layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        // countDownTimer is assigned by the reverseTimer call further down, which
                        // has already run by the time any tap is delivered.
                        countDownTimer.cancel();
                        alertDialog.dismiss();
                        InAppController.GetInstance().Purchase("com.cynerel.cut.allpurchase");
                    }
                });

                tv_remove_watermark.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        countDownTimer.cancel();
                        alertDialog.dismiss();
                        InAppController.GetInstance().Purchase("com.cynerel.cut.watermark");
                    }
                });

                tv_remove_movable.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        countDownTimer.cancel();
                        alertDialog.dismiss();
                        InAppController.GetInstance().Purchase("com.cynerel.cut.movableeffect");
                    }
                });

                tv_remove_filter.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        countDownTimer.cancel();
                        alertDialog.dismiss();

                        InAppController.GetInstance().Purchase("com.cynerel.cut.filters");

                    }
                });

                tv_remove_blur_brush.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        countDownTimer.cancel();
                        alertDialog.dismiss();
                        InAppController.GetInstance().Purchase("com.cynerel.cut.blurbrush");

                    }
                });

                tv_remove_blur.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        countDownTimer.cancel();
                        alertDialog.dismiss();
                        InAppController.GetInstance().Purchase("com.cynerel.cut.blur");

                    }
                });

                tv_remove_perspective.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        countDownTimer.cancel();
                        alertDialog.dismiss();
                        InAppController.GetInstance().Purchase("com.cynerel.cut.prespective");

                    }
                });

                tv_purchase_photo.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        countDownTimer.cancel();
                        alertDialog.dismiss();
                        InAppController.GetInstance().Purchase("com.cynerel.cut.photo");

                    }
                });

                tv_purchase_font.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        countDownTimer.cancel();
                        alertDialog.dismiss();
                        InAppController.GetInstance().Purchase("com.cynerel.cut.font");

                    }
                });

                tv_purchase_ads.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        countDownTimer.cancel();
                        alertDialog.dismiss();
                        InAppController.GetInstance().Purchase("com.cynerel.cut.ads");

                    }
                });

                tv_three.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                    }
                });


         // Started before this method returns, so the timer exists before any click can arrive; it
         // counts down from whatever time the previous opening left in timeInMillis.
         reverseTimer(timeInMillis, tv_time);
                cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(final View v) {


                        countDownTimer.cancel();
                        // Counted across openings, because the instance outlives each dialog.
                        clickCounter++;

                        alertDialog.dismiss();
                        if (clickCounter == 2) {

                        }
                    }
                });

                // Hidden once setup finishes, and also in the catch below, so the spinner does not
                // stay on after a failure.
                progressBar.setVisibility(View.GONE);
            } catch (Exception e) {
                // Any exception while building or showing the dialog is logged under this fixed
                // message.
                Log.e("Exception", "WindowManager$BadTokenException");
                progressBar.setVisibility(View.GONE);
            }
        }

     else {
        // Reached only when a dialog is already showing and context is null.
        Log.e("NULL_DIALOG", "in PurchaseSettingDialog");
    }
}



    /**
     * Takes the duration in milliseconds and ticks once a second; the new timer is stored in
     * countDownTimer and started at once.
     */
    public  void reverseTimer(long Seconds,final TextView tv){

        countDownTimer = new CountDownTimer(Seconds, 1000) {

            @Override
            public void onTick(long millisUntilFinished) {


                // Minutes and seconds subtract the whole hours and whole minutes already counted.
                // For example, 3,725,000 ms gives 1 h, 62 - 60 = 2 min and 3,725 - 3,720 = 5 s,
                // shown as 01:02:05; the first run from 14,400,000 shows 04:00:00.
                tv.setText(""+String.format(FORMAT,
                        TimeUnit.MILLISECONDS.toHours(millisUntilFinished),
                        TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished) - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(millisUntilFinished)),
                        TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished))));
                // Saved so that a later opening resumes from here; after cancel() the last value
                // ticked stays.
                timeInMillis = millisUntilFinished;

            }

            @Override
            public void onFinish() {

                // When the countdown reaches zero, fixed text replaces the clock.
                tv.setText("Time Completed");
            }

        }.start();

    }
    }
