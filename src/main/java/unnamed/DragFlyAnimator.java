/*
 * Animates a drag view flying toward a target rect while scaling, as one 300 ms frame driven by
 * FrameSequenceAnimator. start records the start position, the deltas and the scales, and onFrame
 * interpolates position and scale on each tick. onFinish ends the view's animation, removes it and
 * notifies the listener, and holds tells callers which drag data is in flight.
 */
package unnamed;

import android.graphics.Rect;

import com.melmeren.launcher.ui.dragdrop.DragView;

public class DragFlyAnimator implements SequenceListener {
    private final int[] screenLocation;
    private DragView dragView;
    private Object dragData;
    private final DragAnimationListener listener;

    private PathEvaluator pathAnimator;
    private float[] pathPoint;
    private final Rect dragRect;

    private float startX, startY, deltaX, deltaY, offsetX, offsetY;
    private float pendingDeltaX, pendingDeltaY;
    private float startScale, deltaScale;

    public DragFlyAnimator(DragAnimationListener listener) {
        this.screenLocation = new int[2];
        this.dragRect = new Rect();
        this.pathAnimator = new PathEvaluator();
        this.pathPoint = new float[2];
        this.listener = listener;
    }

    public void start(DragView dragView, Object dragData, Rect targetRect) {
        resetState();
        // With null data the zeroed values from resetState stand, and the animation still runs, so
        // onEnd still reaches the listener.
        if (dragData != null) {
            this.dragView = dragView;
            this.dragData = dragData;
            final int[] loc = screenLocation;
            dragView.getLocationOnScreen(loc);
            startX = (float) loc[0];
            startY = (float) loc[1];
            final Rect dragRect = this.dragRect;
            dragView.getDrawRect(dragRect);
            // Example: a target centre at 200, a draw-rect centre at 50 and a screen x of 100 give
            // a delta of 50, so x ends at 150.
            deltaX = (targetRect.exactCenterX() - dragRect.exactCenterX()) - loc[0];
            deltaY = (targetRect.exactCenterY() - dragRect.exactCenterY()) - loc[1];

            startScale = dragView.getScale();
            // This is the end scale, not a difference: a 96 px target over a 64 px rect gives 1.5,
            // which onFrame reaches at normalized 1.
            deltaScale = (targetRect.width() * 1.0f) / dragRect.width();
            dragView.prepareAnimation();
        }

        // One frame whose fps is 0 keeps the default 16 ms tick interval.
        FrameSequenceAnimator dragAnimation = new FrameSequenceAnimator(1, this, 0);
        dragAnimation.withDurations(300).start();
    }

    private void resetState() {
        startX = 0;
        deltaX = 0;
        startY = 0;
        deltaY = 0;

        startScale = 0;
        deltaScale = 0;
    }

    public boolean holds(Object data) {
        return this.dragData == data;
    }

    @Override
    public void onFrame(int frameIndex, float normalized) {
        int x = (int) (startX + (deltaX * normalized));
        int y = (int) (startY + (deltaY * normalized));
        // Frames after the first follow the point evaluated by pathAnimator instead of the
        // straight line.
        if (frameIndex != 0) {
            pathAnimator.evaluate(normalized, pathPoint);
            x = (int) pathPoint[0];
            y = (int) pathPoint[1];
        }
        final float scaleX = startScale + ((deltaScale - startScale) * normalized);
        if (dragView != null) {
            dragView.moveTo(x, y, scaleX);
        }

        if (this.listener != null) {
            this.listener.onProgress(normalized);
        }
    }

    /**
     * Carries state into the next frame: the start shifts by the offsets, the deltas take the
     * pending values, and the scale starts from the previous end scale.
     */
    @Override
    public void onStep(int frameIndex) {
        startX += offsetX;
        startY += offsetY;
        deltaX = pendingDeltaX;
        deltaY = pendingDeltaY;
        startScale = deltaScale;
    }

    @Override
    public void onFinish() {
        if (dragView != null) {
            dragView.endAnimation();
            dragView.remove();
            dragView = null;
        }

        dragData = null;
        if (this.listener != null) {
            this.listener.onEnd();
        }
    }
}
