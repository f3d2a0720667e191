/*
 * Forwards a click on a drop-down suggestion to the account field's item-click callback when one
 * is set; the clicked position and id are not passed on.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;

import com.melmeren.launcher.ui.view.QAccountEditText;

public class SuggestionClickListener implements AdapterView.OnItemClickListener {
    final QAccountEditText editText;

    public SuggestionClickListener(final QAccountEditText editText) {
        this.editText = editText;
    }

    @Override
    public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
        if (QAccountEditText.getItemClickCallback(editText) != null) {
            QAccountEditText.getItemClickCallback(editText).onSuggestionSelected();
        }
    }
}
