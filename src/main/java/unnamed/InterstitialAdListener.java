/*
 * When an interstitial ad finishes loading, shows the launcher's interstitial if it exists and
 * reports loaded, then records the showing with AdTimer.
 */
package unnamed;

import com.melmeren.launcher.Launcher;
import com.google.android.gms.ads.AdListener;

class InterstitialAdListener extends AdListener {
    final LauncherHandler launcherHandler;

    InterstitialAdListener(LauncherHandler launcherhandler) {
        super();
        launcherHandler = launcherhandler;
    }

    @Override
    public void onAdLoaded() {
        super.onAdLoaded();
        // The null check guards the show call that follows.
        if (Launcher.getInterstitialAd(launcherHandler.launcher) != null && Launcher.getInterstitialAd(launcherHandler.launcher).isLoaded()) {
            Launcher.getInterstitialAd(launcherHandler.launcher).show();
            AdTimer.markShown();
        }
    }
}
