/*
 * Under the task's lock, sets cancelled and wakes one thread waiting on the task.
 */
package unnamed;

class FinishSignalTask implements Runnable {
    final DesktopLoadTask task;
    FinishSignalTask(DesktopLoadTask t) { task = t; }

    public void run() {
        synchronized (task) {
            task.cancelled = true;
            task.notify();
        }
    }
}
