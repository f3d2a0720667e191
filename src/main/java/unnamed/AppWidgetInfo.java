/*
 * Database record for a hosted app widget: it sets item type 4, adds its widget id under
 * "appWidgetId" to the parent's values, and drops its host view reference on release.
 */
package unnamed;

import android.appwidget.AppWidgetHostView;
import android.content.ContentValues;

/**
 * 存储在数据库中的AppWidget信息
 */
public class AppWidgetInfo extends WidgetItemInfo {
    public int widgetId;
    public AppWidgetHostView hostView = null;

    public AppWidgetInfo(int id) {
        itemType = 4;
        widgetId = id;
    }

    @Override
    public void fillContentValues(ContentValues values) {
        super.fillContentValues(values);
        values.put("appWidgetId", widgetId);
    }

    @Override
    public String toString() {
        return "AppWidget(id=" + Integer.toString(widgetId) + ")";
    }

    @Override
    public void release() {
        super.release();
        hostView = null;
    }
}
