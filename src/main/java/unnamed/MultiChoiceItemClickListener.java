/*
 * Item click handler for multi-choice dialog lists that copies the list's new checked state into
 * AlertParams and reports it to the multi-choice listener.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;

import com.melmeren.launcher.dialog.AlertController;
import com.melmeren.launcher.dialog.AlertController.RecycleListView;

class MultiChoiceItemClickListener implements AdapterView.OnItemClickListener {

    final AlertParams params;
    private final RecycleListView listView;
    private final AlertController controller;

    MultiChoiceItemClickListener(AlertParams alertParams, RecycleListView recycleListView, AlertController alertController) {
        this.params = alertParams;
        this.listView = recycleListView;
        this.controller = alertController;
    }

    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        if (this.params.checkedItems != null) {
            // The list has already toggled the item when this runs, so the stored flag follows the
            // new state.
            this.params.checkedItems[i] = this.listView.isItemChecked(i);
        }
        // createListView installs this listener only when multiChoiceListener is set.
        this.params.multiChoiceListener.onClick(AlertController.getDialog(this.controller), i, this.listView.isItemChecked(i));
    }
}
