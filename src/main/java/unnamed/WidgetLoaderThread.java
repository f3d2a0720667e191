/*
 * Background loader for the widget tab. It fetches all widgets, appends one placeholder view per
 * widget (loading icon, empty text, launcher tag, tab as long-click listener), and then appends
 * the "more" entry. It then sends message 2 so the tab refreshes with the placeholders, and
 * finally calls addWidgetViews to post each widget's real label, preview and size tip.
 */
package unnamed;

import com.melmeren.launcher.R;
import com.melmeren.launcher.screens.screenedit.ScreenEditIcon;

import java.util.Iterator;
import java.util.List;

class WidgetLoaderThread extends Thread {
    final ScreenEditWidgetsTab tab;
    /**
     * Holds the list index of the first widget placeholder.
     */
    private final int size;

    WidgetLoaderThread(ScreenEditWidgetsTab widgetTab, int offset) {
        super();
        tab = widgetTab;
        size = offset;
    }

    @Override
    public void run() {
        List<? extends WidgetItemBase> widgetEntries = WidgetItemBase
                .getAllWidgets(tab.context4);
        Iterator<?> localIterator = widgetEntries.iterator();
        while (localIterator.hasNext()) {
            WidgetItemBase widgetInfo = (WidgetItemBase) localIterator.next();
            ScreenEditIcon widgetView = tab.createIconView();
            widgetView.setText("");
            widgetView.setTag(WidgetTag.createLauncherEntry(widgetInfo));
            widgetView
                    .setIconResource(R.drawable.icon_in_loading);
            widgetView.removeTip();
            widgetView.setColorFilterEnabled(true);
            // Placeholders have the color filter enabled but cleared, and a long press clears it
            // again if it is enabled.
            widgetView.clearColorFilter();
            widgetView.setOnLongClickListener(tab);
            tab.addItem(widgetView);
        }

        ScreenEditIcon moreView = tab.createIconView();
        moreView
                .setIcon(tab.context4
                        .getResources()
                        .getDrawable(R.drawable.default_add_more_selector));
        moreView.setTag(WidgetTag.createMoreEntry());
        tab.addItem(moreView);

        tab.handler.sendEmptyMessage(2);
        // This must follow all addItem calls, because addWidgetViews expects the list size to be
        // offset plus widget count plus one.
        tab.addWidgetViews(widgetEntries, size);
    }
}
