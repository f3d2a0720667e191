/*
 * Declares callbacks for a new state value and for three flags reported together.
 */
package unnamed;

public interface StateListener2 {
    void onStateChanged(int newState);
    void onFlagsChanged(boolean detecting, boolean ready, boolean idle);
}
