package com.adcolony.sdk;

/**
 * Stand-in for an AdColony reward (see {@link AdColony}, which grants none).
 */
public class AdColonyReward {
}
