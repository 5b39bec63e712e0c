/*
 * Shows a rate-us popup with a star bar, then sends the user either to the app's store listing or
 * to an email draft, depending on the rating chosen. getInstance returns one shared instance, and
 * the star listener keeps the latest whole-star value in ratingReview, which the submit handler
 * reads. Only a rating above 4 opens the store; any lower rating, including none, calls sendEmail.
 * sendEmail builds a send intent aimed at the Gmail package with a fixed subject and body.
 */
package com.cynerel.cut.utils;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.cynerel.cut.R;

/*
 * Class to show popup of rate us
 */
public class RatingDialog {

    /**
     * Lint's static-field warning is silenced for the shared instance, which holds the last Dialog
     * and therefore its Context.
     */
    @SuppressLint("StaticFieldLeak")
    private static RatingDialog dialogInstance;
    /**
     * Mail body: leading blank lines, then a fixed app name and signature footer.
     */
    String emailBody = "\n" + "\n" + "\n" + "\n" + " Intro Pro 1.0.3" + "\n" + "\n" + " Sent from my android";

    Dialog alertDialog;

    private RatingBar ratingBar;
    /**
     * Latest star value as a whole number; reset to 0 on each opening.
     */
    int ratingReview = 0;

    public static synchronized RatingDialog getInstance() {
        if (dialogInstance == null) {
            dialogInstance = new RatingDialog();
        }
        return dialogInstance;
    }


    /*
    Function to show Dialog for Rate Us
     */
    public void showDialogForRateUs(final Context context) {
        // A new dialog is built only when none is showing and there is a context to show it in.
        if ((alertDialog == null || !alertDialog.isShowing()) && context != null) {

            Log.e("I am here in", "Rating Dialog");
            try {
                final LayoutInflater inflater = LayoutInflater.from(context);
                final View dialogView = inflater.inflate(R.layout.dialog_layout_rating, null);
                alertDialog = new Dialog(context);
                alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                alertDialog.setContentView(dialogView);
                // Unlike the purchase popup, this one closes when the user touches outside it.
                alertDialog.setCanceledOnTouchOutside(true);
                Window window = alertDialog.getWindow();
                WindowManager.LayoutParams wlp = window.getAttributes();

                // The window is centered and stretched to full screen below, with a transparent
                // background, so the layout itself draws the visible content.
                wlp.gravity = Gravity.CENTER;
                window.setAttributes(wlp);

                alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                alertDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
                // The font is loaded from assets on every opening; if loading fails, the exception
                // is caught below and no dialog is shown.
                Typeface font = Typeface.createFromAsset(context.getAssets(), "SFUIDisplay-Medium.ttf");
                TextView tvTitle = (TextView) dialogView.findViewById(R.id.tv_title);
                tvTitle.setTypeface(font);
                TextView tvReviewString = (TextView) dialogView.findViewById(R.id.tv_review_string);
                tvReviewString.setTypeface(font);

                ImageView cancel = (ImageView) dialogView.findViewById(R.id.iv_close);

                ratingBar = (RatingBar) dialogView.findViewById(R.id.rating_bar);
                ratingBar.setEnabled(true);
                // The rating is reset to 0 on each opening, ratingReview with it, since the
                // listener does not hear this reset.
                ratingBar.setRating(0);
                ratingReview = 0;
                addListenerOnRatingBar();
                TextView tv_submit = (TextView) dialogView.findViewById(R.id.tv_submit);
                tv_submit.setTypeface(font);
                tv_submit.setVisibility(View.VISIBLE);

                cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        alertDialog.dismiss();
                    }
                });

                tv_submit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Only a rating above 4 goes to the store; for example, 4.5 stars is
                        // stored as 4 and takes the email branch.
                        if (ratingReview > 4) {

                            Log.e("Rating=", ratingReview + "  playstore");
                            try {
                                alertDialog.dismiss();
                                // A market: URI opens the store app's page for this package; the
                                // flags open it as a separate document task that leaves no history
                                // entry.
                                Uri uri = Uri.parse("market://details?id=" + context.getApplicationContext().getPackageName());
                                Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                                goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                                        Intent.FLAG_ACTIVITY_MULTIPLE_TASK |
                                        Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
                                context.startActivity(goToMarket);
                            } catch (ActivityNotFoundException e) {
                                // When no app handles the market scheme, the same listing opens as
                                // a web page instead.
                                context.startActivity(new Intent(Intent.ACTION_VIEW,
                                        Uri.parse("http://play.google.com/store/apps/details?id=" + context.getApplicationContext().getPackageName())));
                            }

                        }
                        else  {
                            //send-email;
                            Log.e("Rating=", ratingReview + " sugesstions");
                            String title = "Photo Editor Ideas  & Suggestions";

                            sendEmail(title,context);

                        }

                    }
                });

                alertDialog.show();

            } catch (Exception e) {
                // Any exception while building the dialog is logged under this fixed message, and
                // the dialog is not shown.
                Log.e("Exception", "WindowManager$BadTokenException");
            }
        }

        else {
            // Logged when a dialog is already showing or no context was given.
            Log.e("NULL_DIALOG", "in RatingDialogClass");
        }
    }


    private void addListenerOnRatingBar() {

        //keep the current rating value whenever it changes
        ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {

            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating,
                                        boolean fromUser) {

                // The cast drops the fraction, so half stars round down.
                ratingReview = (int) rating;

            }
        });
    }


    /**
     * Builds a send intent with one recipient, the given subject and emailBody as text, then opens
     * it through a chooser titled "Send mail".
     */
    public void sendEmail(String title,Context context) {

        Intent intent = new Intent(Intent.ACTION_SEND);

        String[] recipients = {"feedback@apps.example"};

        intent.putExtra(Intent.EXTRA_EMAIL, recipients);
        intent.putExtra(Intent.EXTRA_SUBJECT, title);
        intent.putExtra(Intent.EXTRA_PACKAGE_NAME,"Intro Pro");
        intent.putExtra(Intent.EXTRA_TEXT, emailBody);
        intent.setType("text/html");
        // With a package set, only that app can take the intent, so the chooser offers no other
        // mail app.
        intent.setPackage("com.google.android.gm");
       context.startActivity(Intent.createChooser(intent, "Send mail"));

    }
}
