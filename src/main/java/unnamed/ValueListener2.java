/*
 * Callback interface that receives the sender object and a new double value.
 */
package unnamed;

public interface ValueListener2 {
    void onValueChanged(Object sender, double value);
}
