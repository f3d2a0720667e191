package unnamed;

import android.os.Handler;
import android.os.Looper;

/**
 * Delayed one-shot callback: each schedule replaces the pending one, so only the last request of
 * a burst (e.g. drag moves over the workspace) runs.
 */
public class Debouncer implements Runnable {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private WorkspaceCallback callback;

    public void schedule(WorkspaceCallback callback, long delayMillis) {
        cancel();
        this.callback = callback;
        handler.postDelayed(this, delayMillis);
    }

    public void cancel() {
        handler.removeCallbacks(this);
        callback = null;
    }

    @Override
    public void run() {
        final WorkspaceCallback current = callback;
        callback = null;
        if (current != null) {
            current.onComplete(this);
        }
    }
}
