/*
 * Dispatches launcher messages by msg.what, reaching the launcher's state through Launcher's
 * static accessors. Codes 2 and 9 mark the workspace ready and start the model loader. They then
 * schedule code 4, which re-posts itself each second until it can dismiss the progress dialog and
 * clear the ad flag. Other codes handle plugin widgets (7, 10), ads (777 to 779), side bars (15,
 * 16) and the home chooser (780). Messages run on the looper of the thread that created the
 * handler.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.melmeren.launcher.Launcher;
import com.melmeren.launcher.screens.Workspace;
import com.melmeren.launcher.widget.PluginWidgetView;
import com.melmeren.launcher.widget.WidgetView;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

/**
 * Handles the messages posted to the launcher.
 *
 */
public class LauncherHandler extends Handler {
    final Launcher launcher;
    public LauncherHandler(Launcher launcher) {
        this.launcher = launcher;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            // Dismisses the progress dialog if one is shown and nulls it, so later checks skip it.
            case 0:
                if (Launcher.getProgressDialog(launcher) != null) {
                    DialogUtils.dismissSafely(Launcher.getProgressDialog(launcher),
                            launcher);
                    Launcher.setProgressDialog(launcher, null);
                }
                break;
            // Same steps as code 9: the loader starts with a forced flag, the all-apps state and
            // the reload flag.
            case 2:
                Launcher.setWorkspaceReady(launcher, true);
                Launcher.getModel(launcher).startLoader(launcher, true,
                        launcher.isAllAppsShown(),
                        Launcher.isReloadRequired(launcher));
                // Starts the one-second polling loop of code 4.
                Launcher.getHandler(launcher).sendEmptyMessageDelayed(
                        4, 1000);
                break;

            case 4:
                // Keeps polling every 1000 ms while home is visible or the workspace is not ready.
                if (Launcher.isHomeVisible(launcher) || !Launcher.isWorkspaceReady(launcher)) {
                    Launcher.getHandler(launcher).sendEmptyMessageDelayed(
                            4, 1000);
                    return;
                }

                if (Launcher.getProgressDialog(launcher) != null) {
                    DialogUtils.dismissSafely(Launcher.getProgressDialog(launcher),
                            launcher);
                    Launcher.setProgressDialog(launcher, null);
                }
                // On first run the ad flag is cleared, but screen edit mode is not opened.
                if (Launcher.isFirstRun(launcher)) {
                    Launcher.clearAdFlagFor(launcher);
                    return;
                }
                // Workspace.editMode is static, so it reflects the workspace state at polling
                // time.
                if (Workspace.editMode) {
                    launcher.openScreenEditDefault(null);
                }
                Launcher.clearAdFlagFor(launcher);
                break;

            case 9:
                Launcher.setWorkspaceReady(launcher, true);
                Launcher.getModel(launcher).startLoader(launcher, true,
                        launcher.isAllAppsShown(),
                        Launcher.isReloadRequired(launcher));
                Launcher.getHandler(launcher).sendEmptyMessageDelayed(
                        4, 1000);
                break;

            case 7:
                Launcher.updatePluginWidgetsFor(launcher, (String) msg.obj);
                break;

            // msg.obj is a plugin package name. The loop finds plugin widgets of that package with
            // info, keeps the screen of the last one seen, and stops at the first in the desktop
            // container. If some match but none is on the desktop, nothing happens. A desktop
            // match snaps the workspace to its screen. If nothing matches, screen stays -1 and a
            // new widget is added.
            case 10:
                boolean onDesktop = false;
                int screen = -1;
                for (int i = 0, N = Launcher.getWidgetViews(launcher).size(); i < N; i++) {
                    WidgetView view = (WidgetView) Launcher.getWidgetViews(launcher).get(i);
                    if (view instanceof PluginWidgetView
                            && ((PluginWidgetView) view).getPackageName().equals(
                                    msg.obj)) {
                        if (view.getInfo() != null) {
                            screen = view.getInfo().screen;
                            // -100 is the desktop container
                            if (view.getInfo().container == -100L) {
                                onDesktop = true;
                                break;
                            }
                        }
                    }
                }
                if (screen >= 0 && !onDesktop) {
                    break;
                }
                if (screen >= 0) {
                    Launcher.getWorkspaceOf(launcher).snapToScreen(screen);
                    break;
                }
                Launcher.addPluginWidgetFor(launcher, (String) msg.obj, true);
                break;

            case 779:
                // INVISIBLE hides the ad but keeps its layout space.
                if (Launcher.getAdContainer(launcher) != null) {
                    Launcher.getAdContainer(launcher).setVisibility(View.INVISIBLE);
                }
                break;

            case 778: {
                // A new banner request is made when the resumed flag is set or more than 600000 ms
                // have passed since the last request. abs also covers a clock set backwards. The
                // container is shown only if an ad has already loaded, since loading is
                // asynchronous.
                if (Launcher.isResumedFlag(launcher)
                        || Math.abs(Launcher.getSavedTime(launcher) - System
                                .currentTimeMillis()) > 600000) { // 10 minutes
                    AdRequest adRequest = new AdRequest.Builder().build();
                    Launcher.getAdView(launcher).loadAd(adRequest);
                    Launcher.setSavedTime(launcher, System.currentTimeMillis());
                }
                if (Launcher.isAdLoaded(launcher) && Launcher.getAdContainer(launcher) != null) {
                    Launcher.getAdContainer(launcher).setVisibility(View.VISIBLE);
                }
            }
            break;

            case 777:
                // Skips when ads are disabled, or when less than 60000 ms have passed since the
                // last attempt.
                if (!AppPreferences.isAdEnabled(launcher.getApplicationContext())) {
                    return;
                }
                if (Math.abs(Launcher.getLastTimeCheck(launcher)
                        - System.currentTimeMillis()) < 60000) { // 1 minute
                    return;
                }
                // The time is stored before trying, so a failed attempt still waits a minute
                // before the next one.
                Launcher.setLastTimeCheck(launcher, System.currentTimeMillis());
                try {
                    // The interstitial is created lazily once, and its unit ID is set only at
                    // creation.
                    if (Launcher.getInterstitialAd(launcher) == null) {
                        Launcher.setInterstitialAd(launcher, new InterstitialAd(
                                launcher));
                        Launcher.getInterstitialAd(launcher).setAdUnitId(
                                "ca-app-pub-0000000000000000/0000000000");
                    }
                    AdRequest adRequest = new AdRequest.Builder().build();
                    Launcher.getInterstitialAd(launcher).loadAd(adRequest);
                    // The listener is attached after each request and gets this handler. Any
                    // exception while loading is dropped.
                    Launcher.getInterstitialAd(launcher).setAdListener(
                            new InterstitialAdListener(LauncherHandler.this));
                } catch (Exception e) {
                }
                break;

            case 15:
                Launcher.removeLeftBarFor(launcher);
                break;

            case 16:
                Launcher.removeRightBarFor(launcher);
                break;

            case 780:
                Launcher.showHomeChooserFor(launcher);
                break;

            default:
                break;
        }
    }
}
