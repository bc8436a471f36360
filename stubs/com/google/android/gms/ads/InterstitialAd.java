/*
 * Stand-in for the ad service's interstitial, so the studio's ad calls run here. It never has an
 * ad: isLoaded() answers false and show() does nothing.
 */
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {

	public InterstitialAd(Context context) {
	}

	public void setAdUnitId(String unitId) {
	}

	/**
	 * This loads nothing and never calls the listener, unlike the real one.
	 */
	public void loadAd(AdRequest request) {
	}

	public void setAdListener(AdListener listener) {
	}

	public boolean isLoaded() {
		return false;
	}

	public void show() {
	}
}
