/*
 * Callback contract with one no-argument, no-result method, invoke.
 */
package unnamed;

public interface ActionCallback {

    void invoke();
}
