package com.adcolony.sdk;

/**
 * Stand-in for AdColony's app options (see {@link AdColony}): the user id is not sent anywhere.
 */
public class AdColonyAppOptions {

    public AdColonyAppOptions setUserID(String userId) {
        return this;
    }
}
