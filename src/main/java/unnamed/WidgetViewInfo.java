/*
 * Database record for a WidgetView item: it sets itemType 5, stores its type number in the
 * appWidgetId column and its intent as a URI string. Title, icon and the folder and dock checks
 * come from the attached WidgetView and fall back to an empty title, a null icon or false while
 * none is attached; release detaches it.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Intent;
import android.graphics.drawable.Drawable;

import com.melmeren.launcher.widget.WidgetView;

import java.io.Serializable;

/**
 * 存储在数据库中的WidgetView信息
 */
public class WidgetViewInfo extends WidgetItemInfo implements HomeItem, ItemWithIcon {
    private boolean checked;
    public Serializable data;
    public Intent intent;
    public int type;

    public WidgetViewInfo(int id, Serializable data) {
        type = id;
        this.data = data;
        itemType = 5;
    }

    public WidgetView widgetView = null;

    @Override
    public void fillContentValues(ContentValues values) {
        super.fillContentValues(values);
        values.put("appWidgetId", type);
        // toUri(0) turns the intent into text for the column; a missing intent stores null.
        values.put("intent",
                intent != null ? intent.toUri(0) : null);
    }

    @Override
    public long getItemId() {
        return id;
    }

    public WidgetView getWidgetView() {
        return this.widgetView;
    }

    @Override
    public String toString() {
        return "LauncherWidgetViewInfo(type=" + Integer.toString(type) + ")";
    }

    @Override
    public void release() {
        super.release();
        widgetView = null;
    }

    public boolean isAcceptedByFolder() {
        // instanceof is false for null, so an item with no view is refused.
        if (widgetView instanceof WidgetView) {
            return ((WidgetView) widgetView).acceptByFolder();
        }
        return false;
    }

    public boolean isAcceptedByDockbar() {
        if (widgetView instanceof WidgetView) {
            return ((WidgetView) widgetView).acceptByDockbar();
        }
        return false;
    }

    @Override
    public Drawable getIconDrawable(AppCore masks) {
        return widgetView != null ? widgetView.getIconDrawable() : null;
    }

    @Override
    public Intent.ShortcutIconResource getIconResource() {
        return null;
    }

    @Override
    public GridItem getGridItem() {
        return this;
    }

    @Override
    public CharSequence getTitle() {
        return widgetView != null ? widgetView.getDisplayName() : "";
    }

    @Override
    public boolean isHidden() {
        return false;
    }

    @Override
    public Intent getIntent() {
        return intent;
    }

    @Override
    public boolean isLaunchable() {
        return false;
    }

    @Override
    public boolean isSameItem(AppItemInfo other) {
        // The same instance is not reported as the same item; another WidgetViewInfo matches when
        // its data equals this one's.
        return this == other ? false : (other instanceof WidgetViewInfo ? this.data.equals(((WidgetViewInfo) other).data) : false);
    }

    @Override
    public boolean isFolderLike() {
        // Returns the flag that setEnabled writes, not any folder state.
        return this.checked;
    }

    @Override
    public void setEnabled(boolean enabled) {
        this.checked = enabled;
    }
}
