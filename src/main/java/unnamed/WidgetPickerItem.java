/*
 * Picker entry built from a WidgetInfo2, copying its id, label and icon. getPickerItems lists
 * recommendation entries first, then one entry per plugin widget whose created view is a
 * PluginWidgetView with its text ready.
 */
package unnamed;

import android.app.Activity;
import android.graphics.drawable.Drawable;

import com.melmeren.launcher.widget.PluginWidgetView;
import com.melmeren.launcher.widget.WidgetView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class WidgetPickerItem
extends HomeShortcutInfo {
	public Serializable id;

	public Drawable icon2;

	public WidgetPickerItem(WidgetInfo2 item) {
		storage = 2;
		id = item.getId();
		super.title = item.getLabel();
		icon2 = item.getIcon();
	}

	public static List<WidgetPickerItem> getPickerItems(Activity activity) {
		List<WidgetPickerItem> pickerItems;
		CharSequence iconText;
		Drawable iconImage;
		WidgetView view;

		pickerItems = new ArrayList<WidgetPickerItem>(4);
		for (WidgetInfo2 item : RecommendationWidgets.getRecommendationItems(activity)) {
			pickerItems.add(new WidgetPickerItem(item));
		}
		for (PluginWidgetInfo item : PluginWidgetInfo.loadAll(activity)) {
			// A full view is created per plugin widget just to read its label and icon.
			view = item.createWidgetView(activity);
			if (view instanceof PluginWidgetView) {
				if (((PluginWidgetView) view).isTextViewReady()) {
					iconText = ((PluginWidgetView) view).getLabel();
					iconImage = ((PluginWidgetView) view).getIconDrawable();
					// The id is the view's package name, so widgets of one package share an id; a
					// null label becomes an empty string.
					pickerItems.add(new WidgetPickerItem(new WidgetInfo2(((PluginWidgetView) view).packageName,
						iconText == null ? "" : iconText.toString(), iconImage)));
				}
			}
		}
		return pickerItems;
	}
}
