package unnamed;

import android.os.Handler;
import android.os.HandlerThread;

/**
 * A simple static class to run tasks on a single background thread.
 */
public class BackgroundExecutor
{
    /**
     * One shared background thread, started when the class loads and never quit; tasks run in
     * posting order.
     */
    private static final HandlerThread thread = new HandlerThread("launcher-daemon");
    private static final Handler handler;

    static
    {
        thread.start();
        handler = new Handler(thread.getLooper());
    }


    public static void post(Runnable runnable)
    {
        handler.post(runnable);
    }
}
