/*
 * Stand-in for Google Mobile Ads' InterstitialAd (not served by our registries; an ad service is
 * not rebuilt). A load settles later on the main thread: the ad is then loaded and the listener
 * hears onAdLoaded(). show() puts up a plain dialog that stands for the ad; dismissing it closes
 * the ad, which is then no longer loaded, and the listener hears onAdClosed().
 */
package com.google.android.gms.ads;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd {
	private final Context context;
	private AdListener listener;
	private boolean loaded;

	public InterstitialAd(Context context) {
		this.context = context;
	}

	public void setAdUnitId(String adUnitId) {}

	public void setAdListener(AdListener listener) {
		this.listener = listener;
	}

	public void loadAd(AdRequest request) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				loaded = true;
				if (listener != null) {
					listener.onAdLoaded();
				}
			}
		});
	}

	public boolean isLoaded() {
		return loaded;
	}

	public void show() {
		AlertDialog ad = new AlertDialog.Builder(context)
				.setMessage("Ad")
				.setPositiveButton("Close", null)
				.create();
		ad.setOnDismissListener(new DialogInterface.OnDismissListener() {
			public void onDismiss(DialogInterface dialog) {
				loaded = false;
				if (listener != null) {
					listener.onAdClosed();
				}
			}
		});
		ad.show();
	}
}
