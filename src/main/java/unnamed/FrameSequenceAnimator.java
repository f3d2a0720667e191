/*
 * Drives a sequence of timed frames on the Handler of the creating thread and reports them to a
 * SequenceListener. start posts a FrameTicker one tick interval ahead. The ticker reads and
 * advances frameIndex, startTime and cancelRequested here, reads frameDurations, and stop reports
 * onFinish once per run.
 */
package unnamed;

import android.os.Handler;
import android.os.SystemClock;

public class FrameSequenceAnimator {
    int frameIndex;
    final Runnable frameTask;
    final Handler handler;
    final SequenceListener listener;

    int frameCount;
    int frameInterval;
    int[] frameDurations;
    long startTime;
    boolean cancelRequested;
    private boolean running;

    public FrameSequenceAnimator(int frameCount, SequenceListener listener, int fps) {
        this.handler = new Handler();
        this.frameCount = 1;
        this.frameIndex = 0;
        this.startTime = -1;
        this.frameInterval = 16;
        this.cancelRequested = false;
        this.running = false;
        this.frameTask = new FrameTicker(this);
        this.frameCount = frameCount;
        this.listener = listener;
        // An fps of 0 or less keeps the 16 ms tick; for example, fps 30 gives 33 ms.
        if (fps > 0) {
            this.frameInterval = 1000 / fps;
        }
    }

    /**
     * Needs at least frameCount entries, one duration in milliseconds per frame, before start,
     * because the ticker indexes it by frameIndex.
     */
    public FrameSequenceAnimator withDurations(int... durations) {
        this.frameDurations = durations;
        return this;
    }

    public void start() {
        if (!this.running) {
            this.running = true;
            this.frameIndex = 0;
            this.startTime = SystemClock.uptimeMillis();
            long next = this.startTime + ((long) this.frameInterval);
            this.handler.postAtTime(this.frameTask, next);
        }
    }

    final void stop() {
        if (this.running) {
            this.listener.onFinish();
        }
        this.running = false;
    }
}
