// Stand-in for the ad service's listener: no ad is shown, so onAdClosed is never called by it.
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdClosed() {
    }
}
