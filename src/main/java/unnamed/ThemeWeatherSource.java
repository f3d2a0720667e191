/*
 * XmlSource backed by an IntegrateThemeView's current widget theme, which is looked up again on
 * every call, so a theme swap takes effect at once. The document and bitmaps are null while the
 * view has no theme.
 */
package unnamed;

import android.graphics.Bitmap;

import net.melmeren.launcher.widget.clockweather.components.IntegrateThemeView;

import org.w3c.dom.Document;

public class ThemeWeatherSource implements XmlSource {
	final IntegrateThemeView view;

	public ThemeWeatherSource(IntegrateThemeView integrateThemeView) {
		view = integrateThemeView;
	}

	@Override
	public Document getDocument() {
		return IntegrateThemeView.getWidgetTheme(view) == null ? null : IntegrateThemeView.getWidgetTheme(view)
				.getDocument();
	}

	@Override
	public Bitmap getBitmap(String id) {
		return IntegrateThemeView.getWidgetTheme(view) == null ? null : IntegrateThemeView.getWidgetTheme(view)
				.getBitmap(id);
	}

	@Override
	public String getCacheKey() {
		// The key is the theme name and version joined by a hyphen: name "Blue" with version 3
		// gives "Blue-3".
		return new StringBuilder()
				.append(IntegrateThemeView.getWidgetTheme(view).getThemeName()).append("-")
				.append(IntegrateThemeView.getWidgetTheme(view).getThemeVersion()).toString();
	}
}
