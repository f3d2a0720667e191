/*
 * Searches the loaded font themes for one with a matching name and stores the first match on the
 * activity. It then messages the activity's handler.
 */
package unnamed;

import com.melmeren.launcher.theme.model.TinyTypefaceActivity;

public class FontLookupTask implements Runnable {

	final TinyTypefaceActivity activity;
	private final String fontName;

	public FontLookupTask(TinyTypefaceActivity activity, String name) {
		this.activity = activity;
		this.fontName = name;
	}

	@Override
	public void run() {
		for (FontTheme converter : FontTheme.loadAll(activity)) {
			if (converter.getName().equals(fontName)) {
				TinyTypefaceActivity.setConverter(activity, converter);
				break;
			}
		}

		// Checks the stored converter, so one set earlier also counts as found; 1 means found, and
		// 2 makes the handler finish the activity.
		TinyTypefaceActivity.getHandler(activity).sendEmptyMessage(
				TinyTypefaceActivity.getConverter(activity) == null ? 2 : 1);
	}
}
