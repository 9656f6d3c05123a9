/*
 * Declares the platform actions the game can ask for: an interstitial ad and a consent prompt.
 */
package com.zennorel.maze;

public interface ActionResolver {
    public boolean showInterstitial();
    public void showConsent();
}
