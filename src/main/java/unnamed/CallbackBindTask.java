/*
 * Runnable that forwards a stored package, class name and position to bindShortcutTarget.
 */
package unnamed;

import com.melmeren.launcher.LauncherModel;

public class CallbackBindTask implements Runnable
{

    public CallbackBindTask(LauncherModel model, LauncherCallbacks callbacks, String packageName, String className, int position)
    {
        this.model = model;
        this.callbacks = callbacks;
        this.packageName = packageName;
        this.className = className;
        this.position = position;
    }

    @Override
    public void run()
    {
        // The call is skipped when the model's current callbacks are no longer the instance
        // captured at construction, so a replaced callbacks object is never bound.
        if (callbacks == model.callbacks.get())
            callbacks.bindShortcutTarget(packageName, className, position);
    }

    private final LauncherCallbacks callbacks;
    private final String packageName;
    private final String className;
    private final int position;
    final LauncherModel model;
}
