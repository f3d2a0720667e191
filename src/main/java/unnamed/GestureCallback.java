/*
 * Declares the callbacks for an item range moving, a start, a finish and a swap, all keyed by
 * indexes.
 */
package unnamed;

public interface GestureCallback {
    void onRangeMoved(int start, int end, int count);
    void onStarted(int index);
    void onFinished(int index);
    void onSwapped(int from, int to);
}
