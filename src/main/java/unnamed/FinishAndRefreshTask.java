/*
 * A runnable posted after a font is applied; it closes the typeface activity held by the handler,
 * then calls restartLauncher with the stored context.
 */
package unnamed;

import android.content.Context;

class FinishAndRefreshTask implements Runnable {
    final TypefaceMessageHandler handler;
    private final Context context;

    FinishAndRefreshTask(TypefaceMessageHandler handler, Context context) {
        this.handler = handler;
        this.context = context;
    }

    @Override
    public void run() {
        handler.activity.finish();
        PackageUtils.restartLauncher(context, true);
    }
}
