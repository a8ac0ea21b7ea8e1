package com.adcolony.sdk;

/**
 * Stand-in for a filled AdColony interstitial (see {@link AdColony}, which fills none).
 */
public class AdColonyInterstitial {

    /**
     * Never shows, unlike the SDK.
     */
    public boolean show() {
        return false;
    }

    public boolean isExpired() {
        return true;
    }
}
