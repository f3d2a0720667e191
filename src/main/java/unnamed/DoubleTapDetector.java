/*
 * Decides whether a tap on the workspace completes a double tap with the previous tap.
 */
package unnamed;

import com.melmeren.launcher.screens.Workspace;

public class DoubleTapDetector {
    final Workspace workspace;
    private long lastTapTime;
    private int lastX;
    private int lastY;

    private DoubleTapDetector(Workspace workspace) {
        this.workspace = workspace;
        this.lastX = -1;
        this.lastY = -1;
    }

    public DoubleTapDetector(Workspace workspace, DoubleTapDetector detector) {
        this(workspace);
    }

    /**
     * A tap counts when the earlier tap is within 1 pixel on each axis and 0 to 300 ms back:
     * (10,10) at 1000 followed by (11,10) at 1200 returns true. A match clears the stored tap, so
     * a third tap starts a new pair. A miss stores this tap instead. A stored tap with a negative
     * coordinate never matches.
     */
    public boolean isDoubleTap(int x, int y, long time) {
        int i = 1;
        long l = time - this.lastTapTime;
        if ((this.lastX >= 0) && (this.lastY >= 0) && (Math.abs(this.lastX - x) <= 1) && (Math.abs(this.lastY - y) <= 1) && (l >= 0L) && (l <= 300L)) {
            this.lastX = -1;
            this.lastY = -1;
            this.lastTapTime = time;
        }else {
            this.lastX = x;
            this.lastY = y;
            this.lastTapTime = time;
            i = 0;
        }

        return i !=0;
    }
}
