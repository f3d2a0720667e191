/*
 * Deletes the given file through FileUtils2 when run, so the deletion can happen on another
 * thread.
 */
package unnamed;

import java.io.File;

class FileDeleteTask implements Runnable {
    private final File file;

    FileDeleteTask(File file) {
        this.file = file;
    }

    @Override
    public void run() {
        FileUtils2.delete(file);
    }
}
