/*
 * Clears the account field when its clear button is clicked: the input is emptied, the clear
 * button hidden and any clear callback notified.
 */
package unnamed;

import android.view.View;

import com.melmeren.launcher.ui.view.QAccountEditText;

public class ClearTextListener implements View.OnClickListener {
    final QAccountEditText editText;

    public ClearTextListener(final QAccountEditText editText) {
        this.editText = editText;
    }

    @Override
    public void onClick(final View v) {
        // When forget-on-clear is set and the text being cleared matches the remembered account,
        // that account is forgotten first; the check must run before the text is reset.
        if (QAccountEditText.isForgetOnClear(editText)) {
            final String currentText = QAccountEditText.getInputView(editText).getText().toString();
            if (QAccountEditText.getRememberedAccount(editText).equals(currentText)) {
                editText.forgetAccount();
            }
        }
        QAccountEditText.getInputView(editText).setText("");
        // 4 is View.INVISIBLE.
        QAccountEditText.getClearButton(editText).setVisibility(4);
        if (QAccountEditText.getClearCallback(editText) != null) {
            QAccountEditText.getClearCallback(editText).onSuggestionSelected();
        }
    }
}
