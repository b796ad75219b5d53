// Stand-in for Google's ad SDK, which no registry here serves: told when an ad has loaded.
package com.google.android.gms.ads;

/**
 * The SDK's AdListener also has onAdClosed, onAdFailedToLoad and others.
 */
public abstract class AdListener {
    public void onAdLoaded() {
    }
}
