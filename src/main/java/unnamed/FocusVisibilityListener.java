/*
 * Shows the account field's clear button only while the field has focus and holds text; losing
 * focus always hides it.
 */
package unnamed;

import android.view.View;

import com.melmeren.launcher.ui.view.QAccountEditText;

public class FocusVisibilityListener implements View.OnFocusChangeListener {
    final QAccountEditText editText;

    public FocusVisibilityListener(final QAccountEditText editText) {
        this.editText = editText;
    }

    @Override
    public void onFocusChange(final View v, final boolean hasFocus) {
        if (hasFocus) {
            final String currentInput = QAccountEditText.getInputView(editText).getText().toString();
            // 0 is View.VISIBLE and 4 is View.INVISIBLE, so an empty field keeps the button hidden
            // even when focused.
            QAccountEditText.getClearButton(editText).setVisibility((currentInput.length() > 0) ? 0 : 4);
        }
        else {
            QAccountEditText.getClearButton(editText).setVisibility(4);
        }
    }
}
