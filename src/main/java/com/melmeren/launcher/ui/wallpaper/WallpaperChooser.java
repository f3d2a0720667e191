/*
 * Starts the Launcher activity as soon as it is created and then finishes itself, showing no
 * content of its own.
 */
package com.melmeren.launcher.ui.wallpaper;

import android.content.Intent;
import android.os.Bundle;

import com.melmeren.launcher.Launcher;
import com.melmeren.launcher.activity.BaseActivity;

public class WallpaperChooser extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        startActivity(new Intent(this, Launcher.class));
        finish();
    }
}
