package com.adcolony.sdk;

/**
 * Stand-in for an AdColony zone (see {@link AdColony}).
 */
public class AdColonyZone {

    public AdColonyZone(String zoneId) {
    }
}
