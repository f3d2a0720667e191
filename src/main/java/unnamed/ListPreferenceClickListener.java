/*
 * Item click handler for a list preference dialog. It records the tapped index, runs the
 * preference's own click handling as if the positive button (-1) had been pressed, and then
 * dismisses the dialog.
 */
package unnamed;

import android.content.DialogInterface;

import com.melmeren.launcher.preference.ListPreference;

public class ListPreferenceClickListener implements DialogInterface.OnClickListener {

    final ListPreference preference;

    public ListPreferenceClickListener(ListPreference listPreference) {
        this.preference = listPreference;
    }

    public void onClick(DialogInterface dialog, int which) {
        ListPreference.setClickedIndex(this.preference, which);
        this.preference.onClick(dialog, -1);
        dialog.dismiss();
    }
}
