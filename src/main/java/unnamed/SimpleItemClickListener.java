/*
 * Item click handler that forwards the tapped position to the item listener held in AlertParams.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;

import com.melmeren.launcher.dialog.AlertController;

class SimpleItemClickListener implements AdapterView.OnItemClickListener {

    final AlertParams params;
    private final AlertController controller;

    SimpleItemClickListener(AlertParams alertParams, AlertController alertController) {
        this.params = alertParams;
        this.controller = alertController;
    }

    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        this.params.itemListener.onClick(AlertController.getDialog(this.controller), i);
        // Single-choice lists stay open so the user can change the selection, while any other list
        // closes after one tap.
        if (!this.params.singleChoice) {
            AlertController.getDialog(this.controller).dismiss();
        }
    }
}
