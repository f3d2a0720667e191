/*
 * Broadcast receiver that accepts any intent and does nothing with it.
 */
package net.melmeren.launcher.widget.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class DummyReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
	// do nothing.
    }
}
