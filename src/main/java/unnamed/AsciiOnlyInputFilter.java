/*
 * Input filter for a QPasswordEditText that rejects any inserted text containing a character
 * outside ASCII, and puts the field's cursor back at the insertion point.
 */
package unnamed;

import android.text.InputFilter;
import android.text.Spanned;

import com.melmeren.launcher.ui.view.QPasswordEditText;

import java.io.UnsupportedEncodingException;

public class AsciiOnlyInputFilter implements InputFilter {

    final QPasswordEditText editText;

    public AsciiOnlyInputFilter(final QPasswordEditText editText) {
        this.editText = editText;
    }

    @Override
    public CharSequence filter(final CharSequence source, final int start, final int end, final Spanned dest, final int dstart, final int dend) {
        // A rejected insertion returns an empty string, so the whole inserted span is dropped, not
        // just the offending characters.
        if (containsNonAscii(source.toString())) {
            QPasswordEditText.getInputView(editText).setSelection(dstart);
            return "";
        }

        return source;
    }

    public boolean containsNonAscii(final String str) {
        boolean contains = false;
        try {
            // UTF-8 writes each ASCII char as one byte and every other char as two or more, so any
            // length mismatch means non-ASCII; e.g. "aé" is 2 chars but 3 bytes.
            if (str.getBytes("UTF-8").length != str.length()) {
                contains = true;
            }
        } catch (final UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return contains;
    }
}
