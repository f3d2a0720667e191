/*
 * Click handler for the three alert buttons. It matches the clicked view against the controller's
 * buttons, sends a copy of that button's stored message if one exists, and then asks the
 * controller's handler to dismiss the dialog.
 */
package unnamed;

import android.os.Message;
import android.view.View;

import com.melmeren.launcher.dialog.AlertController;

public class ButtonClickListener implements View.OnClickListener {

    final AlertController controller;

    public ButtonClickListener(AlertController alertController) {
        controller = alertController;
    }

    public void onClick(View v) {
        Message m = null;
        if (v == AlertController.getPositiveButton(controller) && AlertController.getPositiveMessage(controller) != null) {
            // Message.obtain copies the stored message, so the original stays usable for a later
            // click, since a sent message is recycled.
            m = Message.obtain(AlertController.getPositiveMessage(controller));
        } else if (v == AlertController.getNegativeButton(controller) && AlertController.getNegativeMessage(controller) != null) {
            m = Message.obtain(AlertController.getNegativeMessage(controller));
        } else if (v == AlertController.getNeutralButton(controller) && AlertController.getNeutralMessage(controller) != null) {
            m = Message.obtain(AlertController.getNeutralMessage(controller));
        }
        if (m != null) {
            m.sendToTarget();
        }
        // Ask the controller's handler to dismiss the dialog
        AlertController.getHandler(controller).obtainMessage(1, AlertController.getDialog(controller)).sendToTarget();
    }
}
