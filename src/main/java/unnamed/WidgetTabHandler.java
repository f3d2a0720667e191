/*
 * Applies widget-tab updates on the handler's thread. Message 0 copies a WidgetIconData into the
 * view at index arg1. Message 1 marks loading done and resets the list through updateStyle(true).
 * Message 2 refreshes the tab through updateStyle(false) without resetting it.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

import com.melmeren.launcher.screens.screenedit.ScreenEditIcon;

class WidgetTabHandler extends Handler {
    final ScreenEditWidgetsTab widgetTab;

    WidgetTabHandler(ScreenEditWidgetsTab screenEditWidgetsTab) {
        widgetTab = screenEditWidgetsTab;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
        case 0:
            if (widgetTab.widgetViews != null
                    && msg.arg1 < widgetTab.widgetViews.size() - 1) {
                ScreenEditIcon icon = (ScreenEditIcon) widgetTab.widgetViews
                        .get(msg.arg1);
                WidgetIconData obj = (WidgetIconData) msg.obj;
                icon.setIcon(obj.icon);
                icon.setText(obj.text);
                icon.setTipView(obj.tipView, true);
            }
            break;
        case 1:
            // Queued duplicates are discarded so a burst of signals causes a single reset.
            removeMessages(1);
            widgetTab.loaded = true;
            widgetTab.updateStyle(true);
            break;
        case 2:
            removeMessages(2);
            widgetTab.updateStyle(false);
            break;
        default:
            break;
        }
    }
}
