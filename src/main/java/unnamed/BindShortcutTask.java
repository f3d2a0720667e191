package unnamed;

import java.lang.ref.WeakReference;

/**
 * Binds an installed shortcut on the main thread if its callbacks are still the current ones.
 */
public class BindShortcutTask implements Runnable {
    private final LauncherCallbacks callbacks;
    private final WeakReference<LauncherCallbacks> callbacksRef;
    private final HomeShortcutInfo info;

    public BindShortcutTask(LauncherCallbacks callbacks, WeakReference<LauncherCallbacks> callbacksRef, HomeShortcutInfo info) {
        this.callbacks = callbacks;
        this.callbacksRef = callbacksRef;
        this.info = info;
    }

    @Override
    public void run() {
        if (callbacks != null && callbacks == callbacksRef.get()) {
            callbacks.bindItem(info);
        }
    }
}
