package com.melmeren.launcher.ui.wallpaper;

import android.app.IWallpaperManagerCallback;

/**
 * Callback stub whose only override does nothing when the wallpaper changes.
 */
public class MockStub extends IWallpaperManagerCallback.Stub {

    @Override
    public void onWallpaperChanged() {
    }

}
