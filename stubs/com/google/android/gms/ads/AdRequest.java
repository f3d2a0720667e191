// Stand-in for com.google.android.gms.ads.AdRequest (Google Mobile Ads SDK), which this build
// can't have. It carries nothing: no ad is ever requested.
package com.google.android.gms.ads;

public class AdRequest {

    private AdRequest() {
    }

    public static class Builder {

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
