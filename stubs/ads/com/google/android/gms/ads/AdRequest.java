/*
 * Stand-in for Google Mobile Ads' AdRequest (not served by our registries; an ad service is not
 * rebuilt). Only what the app calls: new AdRequest.Builder().build().
 */
package com.google.android.gms.ads;

public class AdRequest {
	private AdRequest() {}

	public static class Builder {
		public AdRequest build() {
			return new AdRequest();
		}
	}
}
