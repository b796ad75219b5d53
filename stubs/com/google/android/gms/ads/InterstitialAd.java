// Stand-in for Google's ad SDK, which no registry here serves: loadAd tells the listener that an
// ad has loaded at once, and show shows nothing.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {
    private AdListener adListener;

    public InterstitialAd(Context context) {
    }

    /**
     * Ignored here. The SDK's loadAd throws when no ad unit id was set.
     */
    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener listener) {
        this.adListener = listener;
    }

    public void loadAd(AdRequest request) {
        if (this.adListener != null) {
            this.adListener.onAdLoaded();
        }
    }

    public void show() {
    }
}
