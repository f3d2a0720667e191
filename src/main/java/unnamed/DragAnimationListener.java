package unnamed;

/**
 * Callbacks for the drag fly animation, called on the handler thread.
 */
public interface DragAnimationListener {
    /**
     * Signals that we have made some progress interpolating the drag animation.
     * @param progress interpolated value between 0 and 1
     */
    void onProgress(float progress);

    /**
     * Signals that we finished the drag animation.
     */
    void onEnd();
}
