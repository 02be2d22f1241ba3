// Stand-in for the ad service's interstitial: it never fills, so isLoaded stays false and the
// caller's own no-ad path runs.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener adListener) {
    }

    public void loadAd(AdRequest adRequest) {
    }

    public boolean isLoading() {
        return false;
    }

    public boolean isLoaded() {
        return false;
    }

    /**
     * Empty here; the real call shows a loaded ad.
     */
    public void show() {
    }
}
