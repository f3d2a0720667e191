package unnamed;

import android.os.Handler;
import android.os.Message;

import com.melmeren.launcher.theme.model.TinyTypefaceActivity;

import java.io.File;
import java.io.IOException;

public class FontDownloadCallback implements DownloadListener {
    final TinyTypefaceActivity activity;
    private final Handler handler;
    private final String fontPath;

    public FontDownloadCallback(TinyTypefaceActivity paramActivity,
                               Handler paramHandler, String paramString) {
        activity = paramActivity;
        handler = paramHandler;
        fontPath = paramString;
    }

    /**
     * The error code is dropped; every failure only offers a retry button.
     */
    @Override
    public void onError(int paramInt) {
        Message.obtain(handler, 302).sendToTarget();
    }

    @Override
    public void onFinish() {
        // Success is reported before the archive is deleted, so a failed delete still counts as
        // installed. An unzip failure removes the archive and offers the retry button.
        try {
            ZipUtils.unzip(fontPath, FontLibraries.LIBS_DIR);
            Message.obtain(handler, 301).sendToTarget();
            FileUtils2.deleteRecursively(new File(fontPath));
        } catch (IOException iOException) {
            new File(fontPath).delete();
            Message.obtain(handler, 302).sendToTarget();
        }
    }

    @Override
    public void onStart() {
        Message.obtain(handler, 303).sendToTarget();
    }
}
