/*
 * Single-method callback that the animated folder parts invoke when their animation finishes.
 */
package unnamed;

public interface AnimationEndCallback {
    
    void onAnimationEnd();
    
}
