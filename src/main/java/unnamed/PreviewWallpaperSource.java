/*
 * DownloadedFontTheme variant read from a "previews" directory, with font file name "data" and an
 * empty info file name. It is never default and always reports result code -1.
 */
package unnamed;

import android.content.Context;
import android.os.Handler;

/**
 * A font stored in the previews folder.
 *
 */
public class PreviewWallpaperSource extends DownloadedFontTheme {

    public PreviewWallpaperSource(Context context, String fullPath) {
        super(context, fullPath);
    }

    @Override
    protected String getFontFileName() {
        return "data";
    }

    @Override
    protected String getDirName() {
        return "previews";
    }

    @Override
    protected String getInfoFileName() {
        return "";
    }

    @Override
    public boolean isDefault() {
        return false;
    }

    @Override
    protected int applyInternal(Handler handler) {
        // Returns 1 when isApplied() is false; otherwise it saves a FontFileTypeface built from
        // mode 3, the author and fontPath, and returns 0.
        if (!isApplied()) {
            return 1;
        }
        new FontFileTypeface(context, 3, author, fontPath).saveToPreferences();
        return 0;
    }

    @Override
    public int getResultCode() {
        return -1;
    }
}
