/*
 * Multi-choice click handler for ListPreferenceMultiSelect that stores each toggle in the
 * preference's checked array.
 */
package unnamed;

import android.content.DialogInterface;

import com.melmeren.launcher.preference.ListPreferenceMultiSelect;

public class MultiSelectClickListener implements DialogInterface.OnMultiChoiceClickListener {

    final ListPreferenceMultiSelect preference;

    public MultiSelectClickListener(ListPreferenceMultiSelect listPreferenceMultiSelect) {
        this.preference = listPreferenceMultiSelect;
    }

    public void onClick(DialogInterface dialog, int which, boolean val) {
        // When the preference's isItemChecked test passes for this index, setAllChecked is applied
        // with the new value before the single entry is stored.
        if (ListPreferenceMultiSelect.isItemChecked(this.preference, which)) {
            ListPreferenceMultiSelect.setAllChecked(this.preference, dialog, val);
        }
        ListPreferenceMultiSelect.getCheckedItems(this.preference)[which] = val;
    }
}
