/*
 * Shows a full-screen share sheet from a single shared instance and routes taps on its share
 * targets and quality options. Each showShareDialog call builds a new Dialog and stores the
 * context and quality TextViews in fields, which this object's onClick then reads. Target taps go
 * through ifAppInstalled, which checks the package and hands off to
 * EditorMain.successIfAppInstalled. Quality taps write Constants.IMAGE_QUALITY and refresh the
 * size estimate, and any dismissal clears Constants.isFileSaved.
 */
package com.cynerel.cut.utils;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cynerel.cut.R;
import com.cynerel.cut.ads.CutAds;
import com.cynerel.cut.cutReference.BaseActvity;
import com.cynerel.cut.cutReference.EditorMain;

public class ShareVideoDialog implements View.OnClickListener {
    /**
     * Created lazily by getInstance. It is synchronized so that two concurrent first calls cannot
     * build two instances, and its fields carry over from one show to the next.
     */
    private static ShareVideoDialog mInstance;
    /**
     * Replaced on every showShareDialog call, so the close icon and dismissShareDialog act on
     * whichever dialog was built last.
     */
    public Dialog dialog;
    private Context mContext;
    private TextView low_tv, medium_tv, high_tv;
    private TextView mb_tv;
    private TextView image_size_tv;
    public static synchronized ShareVideoDialog getInstance() {
        if (mInstance == null) {
            mInstance = new ShareVideoDialog();
        }
        return mInstance;
    }

    /**
     * Skips rebuilding only when a dialog is showing and context is null. In every other case a
     * new dialog is attempted, even if one is already on screen. An exception while building is
     * logged, and the field may then hold a partly set-up dialog.
     */
    public void showShareDialog(final Context context) {
        if (dialog != null && dialog.isShowing() && context == null) {
            Log.e("NULL_DIALOG", "in ShareVideoDialog");
        } else {
            try {
                mContext = context;
                dialog = new Dialog(context);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.share);
                // Not cancelable, so the back key and outside taps leave it open; only the close
                // icon or dismissShareDialog closes it.
                dialog.setCancelable(false);
                Window window = dialog.getWindow();
                WindowManager.LayoutParams wlp = window.getAttributes();
                wlp.gravity = Gravity.CENTER;
                window.setAttributes(wlp);
                // A transparent window background and match-parent size let the share layout fill
                // the screen and draw its own backdrop.
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
                final ImageView iv_cross = (ImageView) dialog.findViewById(R.id.close_share_iv);

                CutAds.GetInstance().InitializeAds(mContext, mContext.getResources().getString(R.string.unit_ad_id_test));

                iv_cross.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                    }
                });

                TextView gallery_tv = (TextView) dialog.findViewById(R.id.gallery_tv);
                TextView facebook_tv = (TextView) dialog.findViewById(R.id.facebook_tv);
                TextView snapchat_tv = (TextView) dialog.findViewById(R.id.snapchat_tv);
                TextView twitter_tv = (TextView) dialog.findViewById(R.id.twitter_tv);
                TextView email_tv = (TextView) dialog.findViewById(R.id.email_tv);
                TextView instagram_tv = (TextView) dialog.findViewById(R.id.instagram_tv);
                TextView others_tv = (TextView) dialog.findViewById(R.id.others_tv);
                TextView share_tv = (TextView) dialog.findViewById(R.id.share_tv);
                LinearLayout gallery = (LinearLayout) dialog.findViewById(R.id.gallery);
                LinearLayout facebook = (LinearLayout) dialog.findViewById(R.id.facebook);
                LinearLayout snapchat = (LinearLayout) dialog.findViewById(R.id.snapchat);
                LinearLayout twitter = (LinearLayout) dialog.findViewById(R.id.twitter);
                LinearLayout email = (LinearLayout) dialog.findViewById(R.id.email);
                LinearLayout instagram = (LinearLayout) dialog.findViewById(R.id.instagram);
                LinearLayout others = (LinearLayout) dialog.findViewById(R.id.others);
                LinearLayout pinterest = (LinearLayout) dialog.findViewById(R.id.pinterest);
                mb_tv = (TextView) dialog.findViewById(R.id.mb);

                low_tv = (TextView) dialog.findViewById(R.id.low_tv);
                medium_tv = (TextView) dialog.findViewById(R.id.medium_tv);
                high_tv = (TextView) dialog.findViewById(R.id.high_tv);
                image_size_tv = (TextView) dialog.findViewById(R.id.image_size_tv);


                gallery.setOnClickListener(this);
                facebook.setOnClickListener(this);
                snapchat.setOnClickListener(this);
                twitter.setOnClickListener(this);
                email.setOnClickListener(this);
                instagram.setOnClickListener(this);
                others.setOnClickListener(this);
                pinterest.setOnClickListener(this);
                share_tv.setOnClickListener(this);

                low_tv.setOnClickListener(this);
                medium_tv.setOnClickListener(this);
                high_tv.setOnClickListener(this);

                dialog.show();
                // Sets the default selection after show: IMAGE_QUALITY 1, medium highlighted, and
                // an estimate from getSizeOfBitmap(100). If the EditorMain cast or the call fails,
                // the stack trace is printed and the dialog stays open without an estimate.
                try {
                    Constants.IMAGE_QUALITY = 1;
                    medium_tv.setTextColor(mContext.getResources().getColor(R.color.colorBlack));
                    // The result is multiplied by 0.000001 and shown as the raw double string. For
                    // example, 3,000,000 shows as about 3.0, and fractions are not rounded.
                    image_size_tv.setText(String.valueOf(((EditorMain)mContext).getSizeOfBitmap(100) * 0.000001));
                } catch (Exception e) {
                    e.printStackTrace();
                }

            } catch (Exception e) {
                Log.e("shareDialog_Exception", e + "");
            }
            // Registered on whatever dialog the field holds, so closing it by any path, including
            // the close icon, resets Constants.isFileSaved to false.
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    Constants.isFileSaved = false;
                }
            });
        }
    }

    /**
     * Does nothing when no dialog has been built or it is not showing. A failure during dismiss is
     * logged, not thrown.
     */
    public void dismissShareDialog() {
        if (dialog != null && dialog.isShowing()) {
            try {
                dialog.dismiss();
            } catch (Exception e) {
                Log.e("shareDia_DismissExcp", "" + e);
            }
        }
    }


    /**
     * "Gallery" and "Others", in any letter case, skip the package check and count as installed;
     * any other name must resolve through the PackageManager. On success the name is stored in
     * Constants.CURRENT_SHARED_PACKAGE before successIfAppInstalled runs, so the value is already
     * set when that method is called. On failure an error dialog names appName. context must be an
     * EditorMain.
     */
    public void ifAppInstalled(String packageName, String appName, Context context) {
        boolean is_app_installed = false;
        if (packageName.equalsIgnoreCase("Gallery")) {
            is_app_installed = true;
        } else if (packageName.equalsIgnoreCase("Others")) {
            is_app_installed = true;
        } else {
            is_app_installed = appInstalledOrNot(packageName, context);
        }
        if (is_app_installed) {
            Constants.CURRENT_SHARED_PACKAGE = packageName;

            ((EditorMain)context).successIfAppInstalled();

        } else {
            ErrorDialogClass.getInstance().showErrorDialog(context, "Alert", appName + " is not installed on your Phone");

        }
    }


    /**
     * A package counts as installed only when getPackageInfo returns without throwing. Any
     * exception, including the not-found case, is logged and gives false.
     */
    private boolean appInstalledOrNot(String packageName, Context context) {
        PackageManager pm = context.getPackageManager();
        boolean app_installed = false;
        try {
            pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            app_installed = true;
        } catch (Exception e) {
            Log.e("Exception_appInstled", "" + e);
            app_installed = false;
        }
        return app_installed;
    }


    /**
     * Dispatches on the tapped view's id. mContext is cast to Activity and to EditorMain, so the
     * dialog must have been shown from such a context.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.gallery:
                // Without write permission, this branch only requests it with code 12 and does not
                // call ifAppInstalled. Gallery sharing proceeds only on a tap made while the
                // permission is held.
                if (!PermissionUtils.hasPermission((((Activity) (mContext))), Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    PermissionUtils.requestPermissions(((Activity) (mContext)), new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 12);
                } else {
                    ifAppInstalled("Gallery", "Gallery", mContext);
                }
                break;
            case R.id.facebook:
                // Each target passes a package name, plus a display name that ifAppInstalled puts
                // in the not-installed message.
                ifAppInstalled("com.facebook.katana", "Facebook", mContext);
                break;
            case R.id.pinterest:
                ifAppInstalled("com.pinterest", "Pinterest", mContext);
                break;
            case R.id.snapchat:
                ifAppInstalled("com.snapchat.android", "Snapchat", mContext);
                break;
            case R.id.email:
                ifAppInstalled("com.google.android.gm", "Email", mContext);
                break;
            case R.id.instagram:
                ifAppInstalled("com.instagram.android", "Instagram", mContext);
                break;
            case R.id.twitter:
                ifAppInstalled("com.twitter.android", "Twitter", mContext);
                break;
            case R.id.others:
                ifAppInstalled("Others", "Others", mContext);
                break;
            // low_tv sets IMAGE_QUALITY to 2 and sizes with getSizeOfBitmap(80). medium_tv sets 1
            // and high_tv sets 0, and both size with getSizeOfBitmap(100), so those two show the
            // same estimate.
            case R.id.low_tv:
                Constants.IMAGE_QUALITY = 2;
                low_tv.setTextColor(mContext.getResources().getColor(R.color.colorBlack));
                low_tv.setLinkTextColor(mContext.getResources().getColor(R.color.colorBlack));
                medium_tv.setTextColor(mContext.getResources().getColor(R.color.colorGrey));
                high_tv.setTextColor(mContext.getResources().getColor(R.color.colorGrey));
                // size is declared here and reused by the later cases, because all the cases share
                // one switch scope. The Long is unboxed for the multiplication.
                Long size = ((EditorMain)mContext).getSizeOfBitmap(80);
                image_size_tv.setText(String.valueOf(size * 0.000001));
                image_size_tv.startAnimation(BaseActvity.bounce);
                mb_tv.startAnimation(BaseActvity.bounce);

                break;
            case R.id.medium_tv:
                Constants.IMAGE_QUALITY = 1;
                medium_tv.setTextColor(mContext.getResources().getColor(R.color.colorBlack));
                low_tv.setTextColor(mContext.getResources().getColor(R.color.colorGrey));
                high_tv.setTextColor(mContext.getResources().getColor(R.color.colorGrey));
                size = ((EditorMain)mContext).getSizeOfBitmap(100);
                image_size_tv.setText(String.valueOf(size * 0.000001));
                image_size_tv.startAnimation(BaseActvity.bounce);
                mb_tv.startAnimation(BaseActvity.bounce);

                break;
            case R.id.high_tv:
                Constants.IMAGE_QUALITY = 0;
                high_tv.setTextColor(mContext.getResources().getColor(R.color.colorBlack));
                low_tv.setTextColor(mContext.getResources().getColor(R.color.colorGrey));
                medium_tv.setTextColor(mContext.getResources().getColor(R.color.colorGrey));
                size = ((EditorMain)mContext).getSizeOfBitmap(100);
                image_size_tv.setText(String.valueOf(size * 0.000001));
                image_size_tv.startAnimation(BaseActvity.bounce);
                mb_tv.startAnimation(BaseActvity.bounce);

                break;
        }

    }
}
