/*
 * Stand-in for the ad service's banner view. The ad service is not rebuilt here: this plain View
 * lets the layouts hold a banner and never serves an ad, so its listener is never called.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {

	public AdView(Context context) {
		super(context);
	}

	public AdView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Ignores the request and skips the real view's check that ad size and unit ID are set before
	 * loading.
	 */
	public void loadAd(AdRequest request) {
	}

	public void setAdListener(AdListener listener) {
	}
}
