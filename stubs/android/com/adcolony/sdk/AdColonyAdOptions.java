package com.adcolony.sdk;

/**
 * Stand-in for AdColony's ad options (see {@link AdColony}): no ad shows, so neither do its dialogs.
 */
public class AdColonyAdOptions {

    /**
     * The argument is ignored.
     */
    public AdColonyAdOptions enableConfirmationDialog(boolean enable) {
        return this;
    }

    public AdColonyAdOptions enableResultsDialog(boolean enable) {
        return this;
    }
}
