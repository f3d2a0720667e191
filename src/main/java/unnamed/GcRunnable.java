/*
 * Runnable that asks the JVM for a garbage collection when run.
 */
package unnamed;

class GcRunnable implements Runnable {
    final LauncherModel2 task;

    GcRunnable(LauncherModel2 task) {
        this.task = task;
    }

    @Override
    public void run() {
        System.gc();
    }
}
