/*
 * Timer task scheduled by TypefaceSource.getTypeface after a font load fails; when it fires, it
 * unregisters the media-mount receiver if one is still set.
 */
package unnamed;

import android.content.Context;

import java.util.TimerTask;

class TypefaceRetryTask extends TimerTask {
    private final Context context;
    
    TypefaceRetryTask(Context context) {
        this.context = context;
    }

    @Override
    public void run() {
        if (TypefaceSource.changeReceiver != null) {
            TypefaceSource.unregisterMediaReceiver(context);
        }
    }
}
