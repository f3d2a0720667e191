/*
 * Dialog button handler for an uninstall whose activity could not be resolved: the positive button
 * removes the item from the launcher model, and any other button only dismisses the dialog.
 */
package unnamed;

import android.content.Context;
import android.content.DialogInterface;

import com.melmeren.launcher.LauncherApplication;

class UninstallClickListener implements DialogInterface.OnClickListener {
    private final Context context;
    private final LauncherItem item;

    UninstallClickListener(Context context, LauncherItem item) {
        this.context = context;
        this.item = item;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (which == DialogInterface.BUTTON_POSITIVE) {
            ((LauncherApplication) context.getApplicationContext()).getModel().removeItem(context, item);
        } else {
            dialog.dismiss();
        }
    }
}
