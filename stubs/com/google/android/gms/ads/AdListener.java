// Stand-in of the ad service's listener (the ad service is not served here): the callbacks that
// the app overrides; no ad is ever filled, so only onAdFailedToLoad is ever called.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdLoaded() {
    }

    public void onAdClosed() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }
}
