/*
 * Callback with one method, refresh(), that takes no arguments.
 */
package unnamed;

public interface LocationListener2 {
    void refresh();
}
