package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Registered by TypefaceSource after a font file could not be read: once storage is mounted the
 * font is tried again on the next lookup, and the receiver stops listening.
 */
public class MediaMountReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (Intent.ACTION_MEDIA_MOUNTED.equals(intent.getAction())) {
            TypefaceSource.useFallback = false;
            TypefaceSource.fallbackFontName = null;
            TypefaceSource.unregisterMediaReceiver(context);
        }
    }
}
