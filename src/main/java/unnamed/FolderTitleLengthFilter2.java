/*
 * Length filter for a folder's title editor. Besides capping the input through the parent
 * LengthFilter, it shows a "title too long" toast when more text is typed into an editor that
 * already holds maxLength characters. The toast is throttled through the folder's last touch time,
 * so it appears at most once every two seconds.
 */
package unnamed;

import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;

import com.melmeren.launcher.R;
import com.melmeren.launcher.features.folder.UserFolder;

/**
 * This class provides a toast, so when the maximum string length is reached,
 * the user is notified.
 */
public class FolderTitleLengthFilter2 extends InputFilter.LengthFilter
{
    final UserFolder folder;

    private final int maxLength;

    public FolderTitleLengthFilter2(UserFolder folder, int max, int maxLength)
    {
        super(max);
        this.folder = folder;
        this.maxLength = maxLength;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend)
    {
        // The check uses the editor's current length and the separate maxLength, not the limit
        // given to the parent; an empty source means a deletion, which never toasts.
        if ((UserFolder.nameEditorOf(folder).length() >= maxLength) && !TextUtils.isEmpty(source))
        {
            long time = System.currentTimeMillis();

            // With a stored time of 10000, a keystroke at 11500 stays silent, while one at 12001
            // shows the toast and stores 12001.
            if (time - UserFolder.lastTouchTimeOf(folder) > 2000)
            {
                ToastUtils.show(UserFolder.contextOf(folder), R.string.folder_title_too_long);
                UserFolder.setLastTouchTime(folder, time);
            }
        }

        //Clear the selected state of the editor
        UserFolder.nameEditorOf(folder).setSelected(false);

        return super.filter(source, start, end, dest, dstart, dend);
    }
}
