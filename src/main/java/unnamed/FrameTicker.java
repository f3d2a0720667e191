/*
 * Runs each tick of FrameSequenceAnimator: it works out the current frame's progress from elapsed
 * time and reports it. It then reposts itself at the next tick boundary, moves to the next frame
 * with a fresh start time, or stops after the last frame.
 */
package unnamed;

import android.os.SystemClock;

class FrameTicker implements Runnable {
    final FrameSequenceAnimator owner;

    FrameTicker(FrameSequenceAnimator owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        if (this.owner.cancelRequested) {
            this.owner.stop();
            return;
        }
        long startTime = this.owner.startTime;
        long now = SystemClock.uptimeMillis();
        long frameElapsed = now - startTime;
        int targetTime = this.owner.frameDurations[this.owner.frameIndex];
        // Progress is elapsed time over the frame's duration, clamped to 0..1, and a zero duration
        // counts as done; for example, 150 ms of a 300 ms frame gives 0.5.
        float interpolated = targetTime == 0 ? 1.0f : (((float) frameElapsed) * 1.0f) / ((float) targetTime);
        if (interpolated > 1.0f) {
            interpolated = 1.0f;
        } else if (interpolated < 0.0f) {
            interpolated = 0.0f;
        }
        this.owner.listener.onFrame(this.owner.frameIndex, interpolated);
        // Rounds to the next frameInterval boundary; e.g. 40 ms elapsed at 16 ms
        // interval gives startTime + 48.
        long next = (((int) (frameElapsed / this.owner.frameInterval)) + 1) * this.owner.frameInterval + startTime;
        // The last frame stops without reposting; onStep fires only when a further frame remains.
        if (frameElapsed >= ((long) targetTime)) {
            FrameSequenceAnimator frameSequenceAnimator = this.owner;
            frameSequenceAnimator.frameIndex = frameSequenceAnimator.frameIndex + 1;
            if (this.owner.frameIndex < this.owner.frameCount) {
                this.owner.startTime = now;
                this.owner.listener.onStep(this.owner.frameIndex);
            } else {
                this.owner.stop();
                return;
            }
        }
        this.owner.handler.postAtTime(this.owner.frameTask, next);
    }
}
