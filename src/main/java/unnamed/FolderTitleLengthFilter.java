/*
 * Caps the folder name at maxLength through the parent LengthFilter, and shows a too-long toast
 * when text is added once the field already holds warnLength characters.
 */
package unnamed;

import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;

import com.melmeren.launcher.R;
import com.melmeren.launcher.component.choiceapps.AddUserExFolder;

public class FolderTitleLengthFilter extends InputFilter.LengthFilter {
    private final int warnLength;
    final AddUserExFolder folder;

    public FolderTitleLengthFilter(AddUserExFolder folder, int maxLength, int warnLength) {
        super(maxLength);
        this.folder = folder;
        this.warnLength = warnLength;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        // An empty source means a deletion, which never warns; the length read is the field's text
        // before this edit is applied.
        if (AddUserExFolder.getNameEditText(folder).length() >= warnLength && !TextUtils.isEmpty(source)) {
            long currentTime = System.currentTimeMillis();
            // The last toast time lives on the folder, so a toast at t=0 blocks another until more
            // than 2000 ms have passed.
            if (currentTime - AddUserExFolder.getLastActionTime(folder) > 2000L) {
                ToastUtils.show(folder, R.string.folder_title_too_long);
                AddUserExFolder.setLastActionTime(folder, currentTime);
            }
        }

        return super.filter(source, start, end, dest, dstart, dend);
    }
}
