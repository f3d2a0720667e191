package unnamed;

/**
 * The host of a scene: told when an item value changed (redraw) and when actions have run.
 * invalidate() may be called from any thread.
 */
public interface ThemeConfig {
	void invalidate();

	void refresh();
}
