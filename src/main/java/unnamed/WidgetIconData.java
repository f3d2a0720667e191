/*
 * Carries one widget's prepared preview, label and size tip to WidgetTabHandler, which applies
 * them to that widget's view.
 */
package unnamed;

import android.graphics.drawable.Drawable;
import android.view.View;

class WidgetIconData {
    Drawable icon;
    String text;
    View tipView;
    final ScreenEditWidgetsTab tab;

    WidgetIconData(ScreenEditWidgetsTab screenEditWidgetsTab) {
        tab = screenEditWidgetsTab;
    }
}
