package unnamed;

import android.app.Activity;

/**
 * Started when the last widget settings screen is destroyed: after a grace delay with no new
 * screen (a new one interrupts this thread) the process ends.
 */
public class ProcessKillerThread extends Thread {
    /**
     * How long the process stays alive with no screen, in milliseconds.
     */
    private static final long GRACE_DELAY = 10000;

    public ProcessKillerThread(Activity activity) {
        super("util.BaseActivity.killer");
    }

    @Override
    public void run() {
        try {
            Thread.sleep(GRACE_DELAY);
        } catch (InterruptedException e) {
            return;
        }
        android.os.Process.killProcess(android.os.Process.myPid());
    }
}
