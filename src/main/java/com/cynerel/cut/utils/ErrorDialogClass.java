package com.cynerel.cut.utils;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.cynerel.cut.R;

/**
 * Single shared error dialog. Each call to showErrorDialog closes and replaces the previous Dialog
 * object.
 */
public class ErrorDialogClass {
    TextView ok, title, error_message;
    public Dialog errorDialog;
    private static ErrorDialogClass errorDialogInstance;

    /**
     * Lazily created. The synchronized keyword stops two threads from creating separate instances.
     */
    public static synchronized ErrorDialogClass getInstance() {
        if (errorDialogInstance == null) {
            errorDialogInstance = new ErrorDialogClass();
        }
        return errorDialogInstance;
    }

    /**
     * Skips showing only when all three conditions hold at once: a dialog exists, it is showing,
     * and the context is null. In every other case a new Dialog is built, and one already visible
     * is closed first.
     */
    public void showErrorDialog(final Context activity, String tittle, String message) {
        if (errorDialog != null && errorDialog.isShowing() && activity == null) {
            Log.e("NULL_DIALOG", "in " + "ErrorDialogClass");
        } else {
            try {
                dismiss();
                // Requesting a window feature must happen before setContentView, or the platform
                // throws.
                errorDialog = new Dialog(activity);
                errorDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                errorDialog.setContentView(R.layout.erro_dialog_layout);
                title = (TextView) errorDialog.findViewById(R.id.tv_error_dialog_title);
                error_message = (TextView) errorDialog.findViewById(R.id.tv_message);
                title.setText(tittle);
                error_message.setText(message);
                ok = (TextView) errorDialog.findViewById(R.id.tv_ok);
                // Set with the dialog it closes, so a failed build leaves no stale button.
                ok.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        errorDialog.dismiss();
                    }
                });
                // Not cancelable, so the ok button is the only way to close the dialog.
                errorDialog.setCancelable(false);

                Window window = errorDialog.getWindow();
                WindowManager.LayoutParams wlp = window.getAttributes();
                wlp.gravity = Gravity.CENTER;
                window.setAttributes(wlp);
                // A transparent background plus a full-screen layout lets the layout file draw its
                // own frame and dimming.
                errorDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                errorDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
                if (!errorDialog.isShowing()) {
                    errorDialog.show();
                }
            } catch (Exception e) {
                // Every failure is logged under this one message, whatever the real exception was.
                Log.e("Exception", "WindowManager$BadTokenException");
            }
        }
    }


    /**
     * Closes the dialog only if it is showing. Dismiss errors, such as a destroyed window, are
     * logged instead of thrown.
     */
    public void dismiss() {
        if (errorDialog != null && errorDialog.isShowing()) {
            try {
                errorDialog.dismiss();
            } catch (Exception e) {
                Log.e("Error_Dia_DismissExcp", "" + e);
            }
        }
    }

}
