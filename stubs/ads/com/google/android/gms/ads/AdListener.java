/*
 * Stand-in for Google Mobile Ads' AdListener (not served by our registries; an ad service is not
 * rebuilt). Only the callbacks the app overrides.
 */
package com.google.android.gms.ads;

public abstract class AdListener {
	public void onAdLoaded() {}

	public void onAdClosed() {}

	public void onAdFailedToLoad(int errorCode) {}
}
