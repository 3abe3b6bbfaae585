/*
 * Stand-in for the ad service's listener. The ad service is not rebuilt here: no ad loads, so
 * onAdLoaded is never called.
 */
package com.google.android.gms.ads;

public abstract class AdListener {

	public void onAdLoaded() {
	}
}
