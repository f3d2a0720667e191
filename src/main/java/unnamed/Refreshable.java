/*
 * Anything that can be asked to refresh its content on demand.
 */
package unnamed;

public interface Refreshable {
	public void refresh();
}
