/*
 * Concrete BaseWidgetInfo that forwards every constructor argument to the superclass and adds no
 * state or behaviour.
 */
package unnamed;

import android.content.Context;

import com.melmeren.launcher.widget.WidgetView;

public class WidgetInfo extends BaseWidgetInfo {

	public WidgetInfo(Context context, Class<? extends WidgetView> viewClass, int typeRes, int spanX, int spanY,
			int labelRes, int previewRes, boolean singleton, Boolean isDefault) {
		super(context, viewClass, typeRes, spanX, spanY, labelRes, previewRes, singleton, isDefault);
	}

}
