/*
 * Refreshes the account field's suggestion drop-down as the user types. Each real change of input
 * rebuilds the suggestions, wraps them in a new ArrayAdapter with the qaet_item layout, installs
 * it on the input view and updates the clear button.
 */
package unnamed;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.ArrayAdapter;

import com.melmeren.launcher.R;
import com.melmeren.launcher.ui.view.QAccountEditText;

public class SearchTextWatcher implements TextWatcher {
    final QAccountEditText editText;
    private final Context context;

    public SearchTextWatcher(final QAccountEditText editText, final Context context) {
        this.editText = editText;
        this.context = context;
    }

    @Override
    public void onTextChanged(final CharSequence s, final int start, final int before, final int count) {
        final String currentInput = QAccountEditText.getInputView(editText).getText().toString();
        // Text callbacks can fire without the content changing; comparing against the stored last
        // input skips the rebuild then.
        if (!currentInput.equals(QAccountEditText.getLastInput(editText))) {
            QAccountEditText.setLastInput(editText, currentInput);
            QAccountEditText.updateSuggestions(editText, currentInput);
            QAccountEditText.setSuggestionAdapter(editText, new ArrayAdapter(context, R.layout.qaet_item, QAccountEditText.getSuggestions(editText)));
            QAccountEditText.getInputView(editText).setAdapter(QAccountEditText.getSuggestionAdapter(editText));
            if (!QAccountEditText.isDropDownWidthSet(editText)) {
                // Set once, from the measured input width plus 4 pixels; the flag stops later
                // changes from resetting it.
                QAccountEditText.getInputView(editText).setDropDownWidth(QAccountEditText.getInputView(editText).getMeasuredWidth() + 4);
                QAccountEditText.setDropDownWidthSet(editText, true);
            }
            QAccountEditText.getClearButton(editText).setVisibility((currentInput.length() > 0) ? 0 : 4);
        }
    }

    @Override
    public void beforeTextChanged(final CharSequence s, final int start, final int count, final int after) {
    }

    @Override
    public void afterTextChanged(final Editable s) {
    }
}
