package unnamed;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;

/**
 * Shows and closes the launcher's confirm and progress dialogs.
 */
public class DialogUtils {

    /**
     * Dismisses a showing dialog unless its activity is finishing; null is ignored and a failed
     * dismiss (window already gone) is only logged.
     */
    public static void dismissSafely(Dialog dialog, Context context) {
        if (dialog == null || !dialog.isShowing()) {
            return;
        }
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            return;
        }
        try {
            dialog.dismiss();
        } catch (Exception e) {
            Log.w("Launcher.DialogUtils", "Failed to dismiss the dialog.", e);
        }
    }

    /**
     * Title, message and two buttons; a button click runs its listener and closes the dialog.
     */
    public static void showConfirmDialog(Context context, String title, String message, String positive,
            DialogInterface.OnClickListener positiveListener, String negative, DialogInterface.OnClickListener negativeListener) {
        new AlertDialogBuilder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(positive, positiveListener)
                .setNegativeButton(negative, negativeListener)
                .show();
    }

    public static ProgressDialog showProgressDialog(Context context, CharSequence title, CharSequence message,
            boolean indeterminate, boolean cancelable) {
        return ProgressDialog.show(context, title, message, indeterminate, cancelable);
    }
}
