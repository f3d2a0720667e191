/*
 * Builds the app and game recommendation entries once and caches them, with their icons, in static
 * maps keyed by widget view type value. resolveWidgetIcon prefers a theme drawable, then a local
 * fallback resource, renders the result into an icon bitmap and caches it per type.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.SparseArray;

import com.melmeren.launcher.R;
import com.melmeren.launcher.theme.model.Theme;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RecommendationWidgets {
	/**
	 * Keyed by the resolved integer type boxed as Serializable; filled only on a call made while
	 * it is empty.
	 */
	public static final Map<Serializable, WidgetInfo2> entries = new HashMap<Serializable, WidgetInfo2>(4);

	/**
	 * Keyed by the resolved type value, not the resource id; nothing in this class clears it, so
	 * the first icon built for a type is returned on every later call.
	 */
	private static final SparseArray<Drawable> drawableCache
			= new SparseArray<Drawable>();

	public static final List<WidgetInfo2> getRecommendationItems(Activity activity) {
		if (entries.isEmpty()) {
			// Both calls pass a null key and modern resource 0, so the theme branch is skipped and
			// the legacy drawable is rendered in legacy mode.
			addEntry(activity, R.integer.widget_view_type_recommendation_app,
					loadTitle(activity, R.string.app_recommendations, true),
					resolveWidgetIcon(activity, R.integer.widget_view_type_recommendation_app, null, 0, R.drawable.app_recommendation_widget));
			addEntry(activity, R.integer.widget_view_type_recommendation_game,
					loadTitle(activity, R.string.game_recommendations, true),
					resolveWidgetIcon(activity, R.integer.widget_view_type_recommendation_game, null, 0, R.drawable.game_recommendation_widget));
		}
		// Returns a fresh list whose order follows the HashMap, not the insertion order.
		return new ArrayList<WidgetInfo2>(entries.values());
	}

	public static final Drawable resolveWidgetIcon(Context context, int id, String key,
			                                       int defResModern, int defResLegacy) {
		int widgetType;
		boolean legacy;
		Drawable iconImage;

		widgetType = context.getResources().getInteger(id);
		iconImage = drawableCache.get(widgetType);
		if (iconImage != null) {
			return iconImage;
		}
		legacy = false;
		// A theme drawable is tried only with a key and a non-default theme; when it is missing,
		// legacy is set.
		if (key != null && !Theme.isDefaultTheme(context)) {
			iconImage = ThemeDrawables.loadThemeDrawable(context, key, true);
			if (iconImage == null) {
				legacy = true;
			}
		}
		if (iconImage == null) {
			if (defResModern != 0) {
				// With both fallbacks given, the legacy resource is chosen when
				// IconBackground.isNoneSelected returns true, while the legacy flag keeps its
				// earlier value.
				if (defResLegacy != 0) {
					defResModern = IconBackground.isNoneSelected(context)
							? defResLegacy : defResModern;
				}
				iconImage = PackageUtils.getDrawable(context, defResModern);
			} else if (defResLegacy != 0) {
				iconImage = PackageUtils.getDrawable(context, defResLegacy);
				legacy = true;
			}
		}
		if (iconImage != null) {
			// Legacy rendering is also used whenever Theme.isOldVersion is true.
			iconImage = new BitmapHolderDrawable(IconRenderer.createIconBitmap(iconImage,
					context, legacy || Theme.isOldVersion(context)));
			drawableCache.put(widgetType, iconImage);
		}
		return iconImage;
	}

	private static String loadTitle(Context context, int titleId, boolean capitalize) {
		String title;

		title = context.getResources().getString(titleId);
		return capitalize ? PackageUtils.capitalize(title) : title;
	}

	private static void addEntry(Activity activity, int idWidgetViewType,
			                     String title, Drawable iconImage) {
		BaseWidgetInfo widget;
		int type;
		Serializable id;

		type = activity.getResources().getInteger(idWidgetViewType);
		widget = BaseWidgetInfo.forType(activity, type);
		if (widget != null) {
			// A null icon falls back to the widget's preview; when forType returns null, no entry
			// is added.
			if (iconImage == null) {
				iconImage = widget.getPreview();
			}
			entries.put(id = type, new WidgetInfo2(id, title, iconImage));
		}
	}
}
