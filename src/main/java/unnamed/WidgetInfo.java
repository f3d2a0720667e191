package unnamed;

import android.content.Context;

import com.melmeren.launcher.widget.WidgetView;

/**
 * Passes every argument straight through to BaseWidgetInfo.
 */
public class WidgetInfo extends BaseWidgetInfo {

	public WidgetInfo(Context context, Class<? extends WidgetView> viewClass, int cellX, int cellY, int spanY,
			int maxSpanY, int minSpanY, boolean persistable, Boolean addHereOnOpenFrame) {
		super(context, viewClass, cellX, cellY, spanY, maxSpanY, minSpanY, persistable, addHereOnOpenFrame);
	}

}
