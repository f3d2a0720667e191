// Stand-in for com.google.android.gms.ads.AdListener (Google Mobile Ads SDK), which this build
// can't have. Its callbacks are never called, because the stand-in ads never load.
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdLoaded() {
    }
}
