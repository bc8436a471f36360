/*
 * Stand-in for the ad service's interstitial, so the studio's ad calls run here. It never has an
 * ad: b() (is loaded) answers false and c() (show) does nothing.
 */
package com.google.android.gms.ads;

import android.content.Context;

public class i {

	public i(Context context) {
	}

	/** The ad unit id. */
	public void a(String unitId) {
	}

	/** Loads an ad for the request. */
	public void a(d_2 request) {
	}

	/** The listener told of the ad's events. */
	public void a(a listener) {
	}

	public boolean b() {
		return false;
	}

	public void c() {
	}
}
