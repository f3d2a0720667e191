/*
 * Click handler for a QPasswordEditText's clear button: it empties the input and hides the delete
 * button.
 */
package unnamed;

import android.view.View;

import com.melmeren.launcher.ui.view.QPasswordEditText;

public class PasswordClearListener implements View.OnClickListener {

    final QPasswordEditText editText;

    public PasswordClearListener(final QPasswordEditText editText) {
        this.editText = editText;
    }

    @Override
    public void onClick(final View v) {
        QPasswordEditText.getInputView(editText).setText("");
        // INVISIBLE hides the button but keeps its layout space, so the field does not reflow.
        QPasswordEditText.getDeleteButton(editText).setVisibility(View.INVISIBLE);
    }
}
