package unnamed;

/**
 * Receiver for FrameSequenceAnimator ticks.
 */
public interface SequenceListener {

    /**
     * Signals that we have made some progress interpolating the animation.
     * @param frame the index of this frame
     * @param percent interpolated value between 0 and 1
     */
    void onFrame(int frame, float percent);

    /**
     * Signals that we finished the frame.
     */
    void onStep(int step);

    /**
     * Signals that we finished the animation.
     */
    void onFinish();
}
