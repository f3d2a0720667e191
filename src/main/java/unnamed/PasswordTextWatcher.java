/*
 * Keeps a QPasswordEditText's delete button visible exactly when its input holds text, rechecked
 * on every text change; the before and after hooks do nothing.
 */
package unnamed;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.melmeren.launcher.ui.view.QPasswordEditText;

public class PasswordTextWatcher implements TextWatcher {

    final QPasswordEditText editText;

    public PasswordTextWatcher(final QPasswordEditText editText) {
        this.editText = editText;
    }

    @Override
    public void onTextChanged(final CharSequence s, final int start, final int before, final int count) {
        // Reads the input view's whole current text, not the changed span in s. Unlike the focus
        // listener, this ignores focus, so typing shows the button.
        final String str = QPasswordEditText.getInputView(editText).getText().toString();

        QPasswordEditText.getDeleteButton(editText).setVisibility(str.length() > 0 ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public void beforeTextChanged(final CharSequence s, final int start, final int count, final int after) {
    }

    @Override
    public void afterTextChanged(final Editable s) {
    }
}
