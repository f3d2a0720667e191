/*
 * Shows a QPasswordEditText's delete button only while its input has focus and holds text; losing
 * focus always hides it.
 */
package unnamed;

import android.view.View;

import com.melmeren.launcher.ui.view.QPasswordEditText;

public class PasswordFocusListener implements View.OnFocusChangeListener {

    final QPasswordEditText editText;

    public PasswordFocusListener(final QPasswordEditText editText) {
        this.editText = editText;
    }

    @Override
    public void onFocusChange(final View v, final boolean hasFocus) {
        if (hasFocus) {
            final String str = QPasswordEditText.getInputView(editText).getText().toString();

            // On focus gain the button follows the current text: "ab" shows it, while an empty
            // field keeps it INVISIBLE.
            QPasswordEditText.getDeleteButton(editText).setVisibility(str.length() > 0 ? View.VISIBLE : View.INVISIBLE);
        } else {
            QPasswordEditText.getDeleteButton(editText).setVisibility(View.INVISIBLE);
        }
    }
}
