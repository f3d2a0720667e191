/*
 * Receives broadcasts for a wallpaper screen-edit view. Download-done broadcasts, and installs of
 * packages that PackageUtils treats as wallpaper packages, post message 1 to that view's handler.
 * WALLPAPER_CHANGED clears the selection flag, dismisses and drops the progress dialog, and sets
 * pickerLaunched. Two filters are exposed: one for the download and wallpaper actions, and one for
 * package additions.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

class WallpaperReceiver extends BroadcastReceiver {
    public WallpaperReceiver(WallpaperScreenEdit wallpaperScreenEdit) {
        launcher=wallpaperScreenEdit;
        wallpaperFilter.addAction("android.intent.action.WALLPAPER_CHANGED");
        packageFilter = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
        // Package-added broadcasts carry a "package:" URI, so the filter must declare that scheme
        // to match them.
        packageFilter.addDataScheme("package");
    }

    final WallpaperScreenEdit launcher;
    public IntentFilter wallpaperFilter=new IntentFilter(
            "wallpaper_download_done");
    public IntentFilter packageFilter;
    @Override
    public void onReceive(Context context, Intent intent) {
        if ("wallpaper_download_done".equals(intent.getAction())) {
            launcher.handler.sendEmptyMessage(1);
        } else if (Intent.ACTION_WALLPAPER_CHANGED.equals(intent
                .getAction())) {
            launcher.wallpaperSelected = false;
            DialogUtils.dismissSafely(launcher.progressDialog, launcher.context);
            launcher.progressDialog=null;
            launcher.pickerLaunched=true;
        }else if (intent.getAction().equals(
                        Intent.ACTION_PACKAGE_ADDED)) {
            // The scheme-specific part of that URI is the installed package's name.
            if(PackageUtils.isWallpaperPackage(intent.getData().getSchemeSpecificPart()))
                launcher.handler.sendEmptyMessage(1);
        }
    }

}
