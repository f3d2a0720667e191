package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * While the screen-edit widget tab is shown, an installed, removed or changed package makes the
 * tab reload its widget list (message 1 of the tab's handler).
 */
class WidgetReceiver extends BroadcastReceiver {

    public final IntentFilter filter = new IntentFilter();
    private final ScreenEditWidgetsTab tab;

    WidgetReceiver(ScreenEditWidgetsTab tab) {
        this.tab = tab;
        filter.addAction(Intent.ACTION_PACKAGE_ADDED);
        filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        filter.addAction(Intent.ACTION_PACKAGE_CHANGED);
        filter.addDataScheme("package");
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        tab.handler.sendEmptyMessage(1);
    }
}
