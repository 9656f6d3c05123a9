package com.zennorel.maze.desktop;

import com.badlogic.gdx.Gdx;
import com.zennorel.maze.ActionResolver;

/**
 * Desktop stand-in for the ad and consent services, which exist only on the mobile platforms. It
 * shows nothing and logs each request.
 */
public class DesktopActionResolver implements ActionResolver {

	@Override
	public boolean showInterstitial() {
		Gdx.app.log("DesktopActionResolver", "an interstitial ad was asked for; none is shown");
		return false;
	}

	@Override
	public void showConsent() {
		Gdx.app.log("DesktopActionResolver", "the consent form was asked for");
	}
}
