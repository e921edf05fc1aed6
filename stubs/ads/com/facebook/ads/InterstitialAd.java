// Stand-in for Facebook Audience Network (an ad service, not rebuilt here): an interstitial that is
// never loaded, so it is never shown.
package com.facebook.ads;

import android.content.Context;

public class InterstitialAd {
    public InterstitialAd(Context context, String placementId) {
    }

    /**
     * The listener is dropped, unlike in the SDK, which calls it back.
     */
    public void setAdListener(InterstitialAdListener adListener) {
    }

    public void loadAd() {
    }

    public boolean isAdLoaded() {
        return false;
    }

    public void show() {
    }

    public void destroy() {
    }
}
