/*
 * Holds one font and its key for a preview load; FontRowHolder.bind passes the font name as the
 * key.
 */
package unnamed;

class FontLoadRequest {
	final FontListAdapter adapter;
	public FontTheme item;
	public String path;

	public FontLoadRequest(FontListAdapter adapter, String path, FontTheme item) {
		this.adapter = adapter;
		this.item = item;
		this.path = path;
	}
}
