/*
 * A worker thread that runs queued Runnables one at a time in arrival order, waiting on the
 * queue's monitor while it is empty. enqueue skips a task already waiting, compared by identity,
 * so one instance is never queued twice. quit ends the loop once the running task finishes, and
 * any tasks still queued never run.
 */
package unnamed;

import java.util.LinkedList;
import java.util.Queue;

public class RunnableQueueThread extends Thread {

    /**
     * Every access in this class holds this queue's own monitor.
     */
    Queue<Runnable> tasks = new LinkedList<Runnable>();

    private boolean quit = false;

    RunnableQueueThread() {
    }

    public void quit() {
        quit = true;
        synchronized (tasks) {
            tasks.notify();
        }
    }

    public void enqueue(Runnable runnable) {
        synchronized (tasks) {
            for (Runnable item : tasks) {
                if (item == runnable) {
                    return;
                }
            }
            tasks.add(runnable);
            tasks.notifyAll();
        }
    }

    @Override
    public void run() {
        while (!quit) {
            Runnable task = null;
            synchronized (tasks) {
                if (quit) break;
                if (tasks.isEmpty()) {
                    try {
                        tasks.wait();
                    } catch (InterruptedException e) {
                        // ignore
                    }
                    // After waking, the loop rechecks quit and the queue instead of assuming a
                    // task arrived.
                    continue;
                }
                task = tasks.poll();
            }
            if (task != null) {
                try {
                    // A task's exception is swallowed, so one failing task does not end the
                    // thread.
                    task.run();
                } catch (Exception e) {
                    // ignore
                }
            }
        }
    }
}
