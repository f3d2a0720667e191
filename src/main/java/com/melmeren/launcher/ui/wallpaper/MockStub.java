package com.melmeren.launcher.ui.wallpaper;

import android.app.IWallpaperManagerCallback;
import android.app.WallpaperColors;

/**
 * Callback stub that does nothing when the wallpaper or its colours change.
 */
public class MockStub extends IWallpaperManagerCallback.Stub {

    @Override
    public void onWallpaperChanged() {
    }

    @Override
    public void onWallpaperColorsChanged(WallpaperColors colors, int which, int userId) {
    }

}
