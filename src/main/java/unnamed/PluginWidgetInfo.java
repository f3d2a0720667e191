/*
 * Describes widgets supplied by installed packages whose names start with a fixed widget prefix,
 * reading each widget's label, preview, spans and flags from that package's resources named by
 * widget id plus a suffix. loadAll scans installed applications, and loadWidgets expands a package
 * into one info per id in its widget_ids array, or a single default id. Only infos with positive
 * spans, a preview and a label are kept. An info becomes a PluginWidgetView, or an intent carrying
 * package and WIDGET_ID that fromIntent and createPluginView read back.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.util.Log;

import com.melmeren.launcher.R;
import com.melmeren.launcher.widget.PluginWidgetView;
import com.melmeren.launcher.widget.WidgetView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PluginWidgetInfo
		extends WidgetItemBase {

	protected final String packageName;

	protected final String widgetId;

	/**
	 * Context of the plugin package, or the caller's own context when the package is the running
	 * app; every resource lookup goes through it.
	 */
	protected final Context packageContext;

	/**
	 * Fallback previews in this app's resources, keyed by package name joined directly to widget
	 * id, e.g. the clockweather package plus default.
	 */
	private static HashMap<String, Integer> previewResIds
		= new HashMap<String, Integer>();

	private static Intent lastSkinIntent;

	static {
		previewResIds.put("net.melmeren.launcher.widget.clockweatherdefault", R.drawable.clockweather_preview);
	}

	/**
	 * Same as the three-argument constructor with widget id default.
	 */
	@Deprecated
	public PluginWidgetInfo(Context context, String packageName)
	throws NameNotFoundException {
		this(context, packageName, "default");
	}

	public PluginWidgetInfo(Context context, String packageName, String widgetId)
	throws NameNotFoundException {
		// The view type comes from this app's widget_view_type_plugin integer. Throws
		// NameNotFoundException for a null package name or when the package context cannot be
		// created; a null widget id becomes default.
		super(context, context.getResources().getInteger(R.integer.widget_view_type_plugin));
		if (packageName == null) {
			throw new NameNotFoundException("Package name is null.");
		}
		this.packageName = packageName;
		this.packageContext = getPluginContext(context, packageName);
		this.widgetId = widgetId == null ? "default" : widgetId;
	}

	public static List<PluginWidgetInfo> loadWidgets(Context context, String packageName)
	throws NameNotFoundException {
		PluginWidgetInfo widget;
		List<PluginWidgetInfo> widgets;
		String[] widgetIds;

		widgets = new ArrayList<PluginWidgetInfo>();
		widgetIds = null;
		// Any failure reading the array is swallowed so the single default widget is tried; that
		// constructor then throws NameNotFoundException for a missing package.
		try {
			widgetIds = getResourceArray(getPluginContext(context, packageName), "widget_ids",
				packageName);
		} catch (Exception e) {
		}
		// Example: an array of a and b yields up to two infos, with ids a and b, each kept only if
		// valid.
		if (widgetIds == null || widgetIds.length == 0) {
			widget = new PluginWidgetInfo(context, packageName);
			if (widget.isValid()) {
				widgets.add(widget);
			}
		} else {
			for (int i = 0; i < widgetIds.length; i++) {
				widget = new PluginWidgetInfo(context, packageName, widgetIds[i]);
				if (widget.isValid()) {
					widgets.add(widget);
				}
			}
		}
		return widgets;
	}

	@Override
	public String getLabel() {
		String label;

		// Reads the string named id plus _label, e.g. default_label; null when the plugin has no
		// such string.
		label = getStringResource(widgetId + "_label");
		return label;
	}

	@Override
	public Drawable getPreview() {
		Drawable preview;

		// Lookup order is the plugin drawable named id plus _preview, then the local fallback map;
		// any exception gives null, which makes isValid reject the widget.
		try {
			preview = getDrawableResource(widgetId + "_preview");
			if (preview == null) {
				Integer resId = previewResIds.get(getPackageName() + widgetId);
				if (resId != null && resId > 0) {
					preview = context.getResources().getDrawable(resId);
				}
			}
		} catch (Exception e) {
			preview = null;
		}
		return preview;
	}

	@Override
	public int getSpanX() {
		// A missing integer resource gives -1, which fails isValid.
		return getIntResource(widgetId + "_span_x");
	}

	@Override
	public int getSpanY() {
		return getIntResource(widgetId + "_span_y");
	}

	/**
	 * Every resource lookup runs again on each call; the preview drawable is loaded only to test
	 * that it exists.
	 */
	protected boolean isValid() {
		return getSpanX() > 0 && getSpanY() > 0 && getPreview() != null && getLabel() != null;
	}

	@Override
	public WidgetView createWidgetView(Activity context) {
		PluginWidgetView view;

		try {
			view = new PluginWidgetView(context, packageName, widgetId, isScrollable());
		} catch (Exception e) {
			// If constructing the view with the scroll flag throws, PluginWidgetView.create builds
			// it without that flag.
			view = PluginWidgetView.create(context, packageName, widgetId);
		}
		return view;
	}

	/**
	 * Reads package and WIDGET_ID from an intent made by createWidgetIntent.
	 */
	public static PluginWidgetView createPluginView(Activity context, Intent widgetIntent) {
		PluginWidgetView view;
		String packageName;
		String widgetId;

		packageName = widgetIntent.getPackage();
		widgetId = widgetIntent.getStringExtra("WIDGET_ID");
		view = PluginWidgetView.create(context, packageName, widgetId);
		return view;
	}

	@Override
	public boolean isViewClass(Class<? extends WidgetView> a) {
		return PluginWidgetView.class.equals(a);
	}

	@Override
	public boolean isResizable() {
		return false;
	}

	@Override
	public boolean isSingleton() {
		return false;
	}

	protected boolean isScrollable() {
		// False when the plugin has no bool named id plus _scrollable.
		return getBoolResource(widgetId + "_scrollable", false);
	}

	/**
	 * The intent names no component; it only carries package and widget id for fromIntent and
	 * createPluginView.
	 */
	public Intent createWidgetIntent() {
		Intent intent;

		intent = new Intent();
		intent.setPackage(packageName);
		intent.putExtra("WIDGET_ID", widgetId);
		return intent;
	}

	private String getStringResource(String resName) {
		Resources res;
		int resId;
		String text;

		// getIdentifier returns 0 for a missing name, and each helper here maps 0 to its default:
		// null string, defValue, -1 or null drawable.
		res = packageContext.getResources();
		resId = res.getIdentifier(resName, "string", packageName);
		text = resId == 0 ? null : packageContext.getString(resId);
		return text;
	}

	private boolean getBoolResource(String resName, boolean defValue) {
		Resources res;
		int resId;
		boolean bool;

		res = packageContext.getResources();
		resId = res.getIdentifier(resName, "bool", packageName);
		bool = resId == 0 ? defValue : res.getBoolean(resId);
		return bool;
	}

	private int getIntResource(String resName) {
		Resources res;
		int resId;
		int integer;

		res = packageContext.getResources();
		resId = res.getIdentifier(resName, "integer", packageName);
		integer = resId == 0 ? -1 : res.getInteger(resId);
		return integer;
	}

	private Drawable getDrawableResource(String resName) {
		Resources res;
		int resId;
		Drawable drawable;

		res = packageContext.getResources();
		resId = res.getIdentifier(resName, "drawable", packageName);
		drawable = resId == 0 ? null : res.getDrawable(resId);
		return drawable;
	}

	/**
	 * Static so loadWidgets can read the id list before any instance exists; returns null when the
	 * array is missing.
	 */
	protected static String[] getResourceArray(Context context, String resName, String packageName) {
		Resources res;
		int resId;
		String[] textArray;

		res = context.getResources();
		resId = res.getIdentifier(resName, "array", packageName);
		textArray = resId == 0 ? null : context.getResources().getStringArray(resId);
		return textArray;
	}

	protected static Context getPluginContext(Context context, String packageName)
	throws NameNotFoundException {
		Context pluginContext;

		// The running app's own package reuses the given context; other packages get a context
		// with flags 0, which gives access to their resources without loading their code.
		if (context.getPackageName().equals(packageName)) {
			pluginContext = context;
		} else {
			pluginContext = context.createPackageContext(packageName, 0);
		}
		return pluginContext;
	}

	/**
	 * Returns null when the package is null or absent, because create swallows the constructor's
	 * exception.
	 */
	public static PluginWidgetInfo fromIntent(Context context, Intent intent) {
		String packageName;
		String widgetId;

		packageName = intent.getPackage();
		widgetId = intent.getStringExtra("WIDGET_ID");
		return create(context, packageName, widgetId);
	}

	public static PluginWidgetInfo getDefault(Context context, String packageName) {
		return create(context, packageName, "default");
	}

	public static PluginWidgetInfo create(Context context, String packageName, String widgetId) {
		PluginWidgetInfo info;

		info = null;
		try {
			info = new PluginWidgetInfo(context, packageName, widgetId);
		} catch (Exception e) {
		}
		return info;
	}

	/**
	 * Packages that fail to load are skipped silently; result order follows
	 * getInstalledApplications.
	 */
	public static List<PluginWidgetInfo> loadAll(Context context) {
		String packageName;
		PackageManager packageManager;
		List<ApplicationInfo> packages;
		List<PluginWidgetInfo> widgets;
		List<PluginWidgetInfo> found;

		packageManager = context.getPackageManager();
		packages = packageManager.getInstalledApplications(0);
		widgets = new ArrayList<PluginWidgetInfo>();
		for (ApplicationInfo info : packages) {
			packageName = info.packageName;
			if (isWidgetPackage(packageName)) {
				try {
					found = loadWidgets(context, packageName);
					if (found != null) {
						widgets.addAll(found);
					}
				} catch (Exception e) {
				}
			}
		}
		return widgets;
	}

	public static boolean isWidgetPackage(String packageName) {
		return packageName != null && packageName.startsWith("net.melmeren.launcher.widget.");
	}

	@Override
	public String getPackageName() {
		return packageName;
	}

	@Override
	protected boolean shouldAddImmediately() {
		// Returns false only for the clock package with widget id default or digital; every other
		// widget reads id plus _add_to_launcher_immediately, default true. Example: clock with id
		// analog reads the resource, clock with id digital returns false.
		if (!packageName.equals("net.melmeren.launcher.widget.clock") ||
			!widgetId.equals("default") && !widgetId.equals("digital")) {
			return getBoolResource(widgetId + "_add_to_launcher_immediately", true);
		}
		return false;
	}

	public static Intent getLastSkinIntent() {
		return lastSkinIntent;
	}

	@Override
	public boolean startAddFlow(Activity context, int[] pos, int screen, long widgetId) {
		Intent intent;
		boolean textNotEmpty;
		WidgetTheme theme;

		if (shouldAddImmediately()) {
			return false;
		}
		intent = new Intent();
		// Targets the class packageName plus .skin.SkinOverview in the plugin; widget_view_id gets
		// the long parameter, which shadows the field, while widget_view_form gets the field.
		intent.setClassName(packageName, packageName + ".skin.SkinOverview");
		intent.putExtra("add_item_from_list", true);
		intent.putExtra("widget_view_id", widgetId);
		intent.putExtra("widget_view_form", this.widgetId);
		intent.putExtra("add_item_position", pos);
		intent.putExtra("add_item_type", screen);
		intent.putExtra("add_item_packagename", packageName);
		intent.addFlags(524288);
		// Only for the clockweather package is the theme parser's binder passed, and only when a
		// theme exists for the CLOCKWEATHER_4x2 entry.
		if (packageName.equals("net.melmeren.launcher.widget.clockweather")) {
			theme = WidgetThemeHelper.createWidgetTheme(context, WidgetInfos.CLOCKWEATHER_4x2.getId());
			if (theme != null) {
				intent.putExtra("current_theme_parser", theme.getParser().asBinder());
			}
		}
		// Stored before launching, so getLastSkinIntent returns it even when the start fails.
		lastSkinIntent = intent;
		try {
			// Request code 10; returns true once started, while a RuntimeException such as a
			// missing activity is logged and false is returned.
			context.startActivityForResult(intent, 10);
			textNotEmpty = true;
		} catch (RuntimeException e) {
			Log.e("Launcher.Widget", "Start skin changing interface failed.", e);
			textNotEmpty = false;
		}
		return textNotEmpty;
	}

	public static boolean isClockWeatherInstalled(Context context) {
		PackageManager packageManager;

		packageManager = context.getPackageManager();
		try {
			// Installation is tested by whether getPackageInfo throws NameNotFoundException.
			packageManager.getPackageInfo("net.melmeren.launcher.widget.clockweather", 0);
			return true;
		} catch (NameNotFoundException e) {
			return false;
		}
	}
}
