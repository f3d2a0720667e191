/*
 * AlertController subclass that adds nothing and passes the context, dialog and window straight to
 * the parent constructor.
 */
package unnamed;

import android.content.Context;
import android.content.DialogInterface;
import android.view.Window;

import com.melmeren.launcher.dialog.AlertController;

class CompatAlertController extends AlertController {
    public CompatAlertController(Context context, DialogInterface di, Window window) {
        super(context, di, window);
    }
}
