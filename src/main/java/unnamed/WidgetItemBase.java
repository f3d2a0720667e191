/*
 * Abstract base for widget picker items, holding a context and a widget view type, with static
 * factories that choose between plugin widgets and BaseWidgetInfo types. create picks a plugin
 * info only for the plugin type with an intent; createForType first sends the clock-weather type
 * to the installed clockweather plugin. getAllWidgets merges built-in and plugin widgets into one
 * ordered list.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;

import com.melmeren.launcher.R;
import com.melmeren.launcher.widget.WidgetView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

public abstract class WidgetItemBase {

	protected Context context;

	public final int widgetViewType;

	protected WidgetItemBase(Context context, int widgetViewType) {
		this.context = context;
		this.widgetViewType = widgetViewType;
	}

	public boolean isAddable() {
		return shouldAddImmediately();
	}

	public abstract WidgetView createWidgetView(Activity context);

	public abstract boolean startAddFlow(Activity context, int[] pos, int screen, long widgetId);

	public static boolean isPluginIntent(Context context, int viewType, Intent intent) {
		// Because && binds tighter than ?:, the result is true only when the type is the plugin
		// type and the intent is non-null.
		return viewType == context.getResources().getInteger(R.integer.widget_view_type_plugin)
			&& intent != null ? true : false;
	}

	public static WidgetItemBase create(Context context, int viewType, Intent intent) {
		WidgetItemBase widget;

		if (isPluginIntent(context, viewType, intent)) {
			// fromIntent returns null when the plugin is absent, and that null is returned to the
			// caller.
			widget = PluginWidgetInfo.fromIntent(context, intent);
		} else {
			widget = BaseWidgetInfo.forType(context, viewType);
		}
		return widget;
	}

	public static WidgetItemBase createForType(Context context, int viewType, Intent intent) {
		WidgetItemBase widget;

		// When the clockweather plugin is installed, the clock-weather type is served by its
		// default widget, which is null if its context cannot be created.
		if (PluginWidgetInfo.isClockWeatherInstalled(context) &&
				viewType == context.getResources().getInteger(R.integer.widget_view_type_clockweather)) {
			widget = PluginWidgetInfo.getDefault(context, "net.melmeren.launcher.widget.clockweather");
		} else {
			widget = WidgetItemBase.create(context, viewType, intent);
		}
		return widget;
	}

	public static List<? extends WidgetItemBase> getAllWidgets(Context context) {
		List<BaseWidgetInfo> info = BaseWidgetInfo.getAll(context);
		// Drops the built-in clock-weather entry when the plugin is installed, so the plugin
		// version replaces it.
		if (PluginWidgetInfo.isClockWeatherInstalled(context) &&
				BaseWidgetInfo.hasClockWeatherView()) {
			for (Iterator<BaseWidgetInfo> iterator = info.iterator(); iterator.hasNext();) {
				BaseWidgetInfo one = iterator.next();
				if (one != null && one.getKey().equals(BaseWidgetInfo.getClockWeatherKey())) {
					iterator.remove();
				}
			}
		}
		List<PluginWidgetInfo> p = PluginWidgetInfo.loadAll(context);
		List<WidgetItemBase> all = new ArrayList<WidgetItemBase>(info.size() + p.size());
		List<PluginWidgetInfo> sorted = new ArrayList<PluginWidgetInfo>(p.size());
		List<BaseWidgetInfo> defaults = new ArrayList<BaseWidgetInfo>();

		// Default built-ins are moved out of info, giving the final order: defaults, remaining
		// built-ins in getAll order, then plugins sorted by widgetOrder.
		for (Iterator<BaseWidgetInfo> iterator = info.iterator(); iterator.hasNext();) {
			BaseWidgetInfo one = iterator.next();
			if (one.isDefault() == true) {
				defaults.add(one);
				iterator.remove();
			}
		}
		sorted.addAll(p);
		Collections.sort(sorted, widgetOrder);
		all.addAll(defaults);
		all.addAll(info);
		all.addAll(sorted);
		return all;
	}

	public abstract boolean isViewClass(Class<? extends WidgetView> cls);

	public static String getClockWeatherPackage(Context context, WidgetView view) {
		// Returns the clockweather package only for a view whose exact class is the built-in
		// clock-weather view class and only when the plugin is installed; otherwise null.
		return view != null && BaseWidgetInfo.hasClockWeatherView()
			&& view.getClass().equals(BaseWidgetInfo.clockWeatherViewClass)
			&& PluginWidgetInfo.isClockWeatherInstalled(context)
			? "net.melmeren.launcher.widget.clockweather" : null;
	}

	public abstract String getLabel();

	public abstract Drawable getPreview();

	public abstract String getPackageName();

	public abstract int getSpanX();

	public abstract int getSpanY();

	protected abstract boolean shouldAddImmediately();

	public abstract boolean isResizable();

	public abstract boolean isSingleton();

	private static final Comparator<WidgetItemBase> widgetOrder
		= new WidgetItemComparator();
}
