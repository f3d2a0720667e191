package unnamed;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.Log;

import com.melmeren.launcher.R;
import com.melmeren.launcher.widget.WidgetView;
import com.melmeren.launcher.widget.taskmanager.TaskManagerView;

import java.util.ArrayList;
import java.util.List;

/**
 * A widget built into the launcher (task manager, clock-weather, app and game recommendations):
 * its view class, widget view type, cell span, label and preview. The views are made through
 * their (Activity) constructor. The clock-weather and recommendation views are looked up by name,
 * so a build without them lists only the widgets it has.
 */
public abstract class BaseWidgetInfo extends WidgetItemBase {

    private static final String TAG = "Launcher.BaseWidgetInfo";

    /** The built-in clock-weather view, or null when this build has none. */
    public static final Class<? extends WidgetView> clockWeatherViewClass =
            findViewClass("net.melmeren.launcher.widget.clockweather.IntegrateClockWeatherView");
    private static final Class<? extends WidgetView> appViewClass =
            findViewClass("com.melmeren.launcher.widget.recommendation.AppView");
    private static final Class<? extends WidgetView> gameViewClass =
            findViewClass("com.melmeren.launcher.widget.recommendation.GameView");

    private final Class<? extends WidgetView> viewClass;
    private final int spanX;
    private final int spanY;
    private final int labelRes;
    private final int previewRes;
    private final boolean singleton;
    private final boolean isDefault;

    /**
     * @param typeRes integer resource holding the widget view type
     * @param singleton at most one such widget in the launcher
     * @param isDefault listed before the others in the widget picker
     */
    public BaseWidgetInfo(Context context, Class<? extends WidgetView> viewClass, int typeRes, int spanX,
            int spanY, int labelRes, int previewRes, boolean singleton, Boolean isDefault) {
        super(context, context.getResources().getInteger(typeRes));
        this.viewClass = viewClass;
        this.spanX = spanX;
        this.spanY = spanY;
        this.labelRes = labelRes;
        this.previewRes = previewRes;
        this.singleton = singleton;
        this.isDefault = isDefault != null && isDefault.booleanValue();
    }

    private static Class<? extends WidgetView> findViewClass(String name) {
        try {
            return Class.forName(name).asSubclass(WidgetView.class);
        } catch (ClassNotFoundException e) {
            return null;
        } catch (ClassCastException e) {
            return null;
        }
    }

    /** The built-in widgets this build has, in a new list the caller may change. */
    public static List<BaseWidgetInfo> getAll(Context context) {
        List<BaseWidgetInfo> all = new ArrayList<BaseWidgetInfo>();
        if (clockWeatherViewClass != null) {
            all.add(new WidgetInfo(context, clockWeatherViewClass, R.integer.widget_view_type_clockweather, 4, 2,
                    R.string.clockweather_integrate_name, R.drawable.clockweather_preview, true, Boolean.TRUE));
        }
        all.add(new WidgetInfo(context, TaskManagerView.class, R.integer.widget_view_type_taskmanager, 1, 1,
                R.string.taskmanager_name, R.drawable.taskmanager_preview, false, Boolean.FALSE));
        if (appViewClass != null) {
            all.add(new WidgetInfo(context, appViewClass, R.integer.widget_view_type_recommendation_app, 1, 1,
                    R.string.app_recommendations, R.drawable.app_recommendation_widget, true, Boolean.FALSE));
        }
        if (gameViewClass != null) {
            all.add(new WidgetInfo(context, gameViewClass, R.integer.widget_view_type_recommendation_game, 1, 1,
                    R.string.game_recommendations, R.drawable.game_recommendation_widget, true, Boolean.FALSE));
        }
        return all;
    }

    /** The built-in widget of a widget view type, or null if there is none. */
    public static BaseWidgetInfo forType(Context context, int type) {
        for (BaseWidgetInfo info : getAll(context)) {
            if (info.widgetViewType == type) {
                return info;
            }
        }
        return null;
    }

    public static boolean hasClockWeatherView() {
        return clockWeatherViewClass != null;
    }

    public static String getClockWeatherKey() {
        return clockWeatherViewClass == null ? null : clockWeatherViewClass.getName();
    }

    /** Identifies the widget: its view class name. */
    public String getKey() {
        return viewClass.getName();
    }

    public boolean isDefault() {
        return isDefault;
    }

    @Override
    public WidgetView createWidgetView(Activity activity) {
        try {
            return viewClass.getConstructor(Activity.class).newInstance(activity);
        } catch (Exception e) {
            Log.e(TAG, "Can't create " + viewClass.getName(), e);
            return null;
        }
    }

    /** Built-in widgets have no setup screen: they are added directly. */
    @Override
    public boolean startAddFlow(Activity activity, int[] pos, int screen, long widgetId) {
        return false;
    }

    @Override
    public boolean isViewClass(Class<? extends WidgetView> cls) {
        return viewClass.equals(cls);
    }

    @Override
    public String getLabel() {
        return context.getString(labelRes);
    }

    @Override
    public Drawable getPreview() {
        return context.getResources().getDrawable(previewRes);
    }

    @Override
    public String getPackageName() {
        return context.getPackageName();
    }

    @Override
    public int getSpanX() {
        return spanX;
    }

    @Override
    public int getSpanY() {
        return spanY;
    }

    @Override
    protected boolean shouldAddImmediately() {
        return true;
    }

    @Override
    public boolean isResizable() {
        return false;
    }

    @Override
    public boolean isSingleton() {
        return singleton;
    }
}
