/*
 * Progress dialog that remembers its cancelable flag and its cancel listener, so that a back press
 * still reaches the listener when cancelling is off.
 */
package unnamed;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;

public class CancelableProgressDialog extends ProgressDialog {
    /**
     * Copies of the values handed to the overridden setters, read by onBackPressed.
     */
    private DialogInterface.OnCancelListener cancelListener;
    private boolean cancelable;

    public CancelableProgressDialog(Context context) {
        super(context);
    }

    public void setCancelable(boolean flag) {
        super.setCancelable(flag);
        this.cancelable = flag;
    }

    public void setOnCancelListener(DialogInterface.OnCancelListener listener) {
        super.setOnCancelListener(listener);
        this.cancelListener = listener;
    }

    public void onBackPressed() {
        // This cancels a cancelable dialog, which already reaches the listener, so the check below
        // avoids a second call.
        super.onBackPressed();
        // A non-cancelable dialog still notifies its cancel listener on back
        if (!this.cancelable && this.cancelListener != null) {
            this.cancelListener.onCancel(this);
        }
    }
}
