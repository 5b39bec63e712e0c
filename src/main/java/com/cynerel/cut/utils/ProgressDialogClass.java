/*
 * Shows a full-screen, non-cancelable dialog holding a progress bar and a percentage label,
 * through one lazily created instance. Callers call show first, then downloadingPercent as
 * progress arrives, then dismiss; downloadingPercent writes to the views that the last show bound.
 */
package com.cynerel.cut.utils;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cynerel.cut.R;

/**
 * Single shared progress dialog. Each call to show closes and replaces the dialog and rebinds the
 * progress views, so one dismiss always closes what is showing.
 */
public class ProgressDialogClass {
    public Dialog dialog;
    private static ProgressDialogClass mInstance;
    private ProgressBar progressBar;
    private TextView tvPercentage;

    /**
     * Synchronized so concurrent first calls create only one instance.
     */
    public static synchronized ProgressDialogClass getInstance() {
        if (mInstance == null) {
            mInstance = new ProgressDialogClass();
        }
        return mInstance;
    }

    public void show(Context mContext, String ProgressText) {
        // Skipped only when a dialog is showing and mContext is null; a null context with nothing
        // showing still reaches the try block.
        if (dialog != null && dialog.isShowing() && mContext == null) {
            Log.e("NULL_DIALOG", "in " + "ProgressDialogClass");
        } else {
            try {
                // Closes the earlier dialog before the field is overwritten, so it isn't left open
                // without a reference.
                dismiss();
                dialog = new Dialog(mContext);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.dialog_progress_layout);
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
                progressBar = (ProgressBar) dialog.findViewById(R.id.progress_bar);
                tvPercentage = (TextView) dialog.findViewById(R.id.progress_percentage);

                // A max of 100 lets downloadingPercent pass its value straight to setProgress.
                progressBar.setMax(100);

                dialog.setCancelable(false);

                //show the dialog
                if (!dialog.isShowing()) {
                    dialog.show();
                }
            } catch (Exception e) {
                // Any failure while building or showing is only logged, so the caller gets no
                // error.
                Log.e("Prog_Dia_Exception", "WindowManager$BadTokenException");
            }
        }
    }

    public void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            try {
                dialog.dismiss();
            } catch (Exception e) {
                Log.e("Prog_Dia_DismissExcp", "" + e);
            }
        }
    }

    /**
     * Needs a prior show, since the view fields are null before it. Example: "42" sets the label
     * to "42%" and the bar to 42; "4.5" makes parseInt throw NumberFormatException.
     */
    public void downloadingPercent(String percent) {
        tvPercentage.setText(percent + "%");
        progressBar.setProgress(Integer.parseInt(percent));
    }


}
