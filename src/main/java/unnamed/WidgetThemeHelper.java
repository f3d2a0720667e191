/*
 * Connects widget views to the current theme. Each call looks up the current Theme and
 * ThemeAssetSource, and wraps the assets in a WidgetThemeAdapter only when a theme is active and
 * has an asset named by the type or id.
 */
package unnamed;

import android.content.Context;

import com.melmeren.launcher.theme.model.Theme;
import com.melmeren.launcher.widget.WidgetView;

public class WidgetThemeHelper {
  /**
   * Returns without touching the view when it has no type; otherwise it calls applyTheme, passing
   * null when no themed asset applies.
   */
  public static void applyThemeToWidget(Context context, WidgetView widgetView) {
    String type = widgetView.getWidgetViewType();
    if (StringUtils2.isEmpty(type)) {
      return;
    }

    Theme theme = Theme.getCurrentTheme(context);
    ThemeAssetSource themeAssets = ThemeAssetSource.getInstance(context);
    WidgetTheme widgetTheme = null;
    if (theme == null || !themeAssets.hasAsset(type)) {
      widgetView.applyTheme(widgetTheme);
      return;
    }

    widgetTheme = new WidgetThemeAdapter(themeAssets, type);
    widgetView.applyTheme(widgetTheme);
  }

  /**
   * Returns null for an empty id, when no theme is active, or when the id has no asset.
   */
  public static WidgetTheme createWidgetTheme(Context context, String pkgId) {
    Theme theme = Theme.getCurrentTheme(context);
    ThemeAssetSource themeAssets = ThemeAssetSource.getInstance(context);
    if (StringUtils2.isEmpty(pkgId) || theme == null || !themeAssets.hasAsset(pkgId)) {
      return null;
    }

    return new WidgetThemeAdapter(themeAssets, pkgId);
  }
}
