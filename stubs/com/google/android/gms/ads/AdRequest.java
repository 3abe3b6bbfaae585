/*
 * Stand-in for the ad service's request. The ad service is not rebuilt here: a request carries
 * nothing and is never sent anywhere.
 */
package com.google.android.gms.ads;

public class AdRequest {

	private AdRequest() {
	}

	public static class Builder {

		public AdRequest build() {
			return new AdRequest();
		}
	}
}
