/*
 * Handles its launch by broadcasting the open-hidden-apps theme action, then finishes right away
 * without showing any screen of its own.
 */
package com.melmeren.launcher.theme.store;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class ThemesStore extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        sendBroadcast(new Intent("com.android.launcher.theme.action.openhideapp"));

        finish();
    }
}
