/*
 * Holds one theme and its key for a preview load; ThemeRowHolder.bind passes the theme name as the
 * key.
 */
package unnamed;

import com.melmeren.launcher.theme.model.Theme;

class ThemeLoadRequest {
	final ThemeListAdapter adapter;
	public Theme theme;
	public String path;

	public ThemeLoadRequest(ThemeListAdapter adapter, String path, Theme item) {
		this.adapter = adapter;
		theme = item;
		this.path = path;
	}
}
