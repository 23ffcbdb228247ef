/*
 * Shows and hides one app-wide, non-cancelable progress dialog built in code from an indeterminate
 * spinner and a text label. The dialog lives in a single static field. showDialog builds and shows
 * a dialog only when none is held, and dismissDialog closes it and clears the field, so the next
 * showDialog creates a fresh one. Callers pair each show with a dismiss; when two requests
 * overlap, the second show does nothing and the first dismiss closes the dialog for both.
 */
package ba.blicnet.servisnestrane;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

public class ProgressHelper {

    /**
     * Null means no dialog is held. While set, it keeps a reference to the Context the dialog was
     * built with until dismissDialog clears it.
     */
    private static AlertDialog pDialog;

    /**
     * Any exception while building or showing clears the field, so a later call builds again from
     * scratch. The message is shown as given, and the callers here pass an empty string.
     */
    public static void showDialog(Context context, String message) {
        try {
            if (pDialog == null) {
                LinearLayout layout = new LinearLayout(context);
                layout.setOrientation(LinearLayout.HORIZONTAL);
                layout.setPadding(30, 30, 30, 30);
                layout.setGravity(Gravity.CENTER);
                LinearLayout.LayoutParams linearLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                linearLayoutParams.gravity = Gravity.CENTER;
                layout.setLayoutParams(linearLayoutParams);
                ProgressBar progressBar = new ProgressBar(context);
                progressBar.setIndeterminate(true);
                progressBar.setPadding(0, 0, 30, 0);
                progressBar.setLayoutParams(linearLayoutParams);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                params.gravity = Gravity.CENTER;
                TextView tvText = new TextView(context);
                tvText.setText(message);
                tvText.setTextColor(Color.parseColor("#000000"));
                tvText.setTextSize(20);
                tvText.setLayoutParams(params);
                layout.addView(progressBar);
                layout.addView(tvText);
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setCancelable(false);
                builder.setView(layout);
                pDialog = builder.create();
                // The transparent background removes the default dialog frame, so only the spinner
                // and label show.
                pDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                pDialog.show();
                // After show(), the window's attributes are copied with width and height reset to
                // WRAP_CONTENT, so the dialog is sized to its spinner and label.
                if (pDialog.getWindow() != null) {
                    WindowManager.LayoutParams wmlp = new WindowManager.LayoutParams();
                    wmlp.copyFrom(pDialog.getWindow().getAttributes());
                    wmlp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                    wmlp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                    pDialog.getWindow().setAttributes(wmlp);
                }
            }
        } catch (Exception e) {
            pDialog = null;
        }
    }

    /**
     * False both when no dialog is held and when the held one is not showing.
     */
    public static boolean isDialogVisible() {
        if (pDialog != null) {
            return pDialog.isShowing();
        } else {
            return false;
        }
    }

    public static void dismissDialog() {
        // Clearing the field after dismiss is what lets showDialog build a new dialog next time;
        // without it, later calls would find the old dialog and do nothing.
        if (pDialog != null) {
            pDialog.dismiss();
            pDialog = null;
        }
    }
}
