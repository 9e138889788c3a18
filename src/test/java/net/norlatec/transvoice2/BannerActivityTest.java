/*
 * Robolectric tests for the launcher splash screen. When a network is connected, whether mobile or
 * Wi-Fi alone, the splash loads its loading page and shows an ad dialog. It holds off starting
 * MainActivity until that dialog is dismissed. With no connection, it starts MainActivity and
 * finishes at once, and no dialog is ever created. Each test sets connectivity on the shadow
 * ConnectivityManager before building the activity, then idles the main looper so work posted
 * during setup runs before the assertions.
 */
package net.norlatec.transvoice2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

/** The splash, started as the launcher. */
@RunWith(RobolectricTestRunner.class)
public class BannerActivityTest {

	/**
	 * Registers a NetworkInfo for one network type, with both the detailed and the coarse state
	 * set to CONNECTED or DISCONNECTED to match, subtype 0 and availability true.
	 */
	private static void connect(int type, boolean connected) {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setNetworkInfo(type, ShadowNetworkInfo.newInstance(
				connected ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
				type, 0, true, connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED));
	}

	@Test
	public void launcherShowsTheInterstitialWhenConnectedThenGoesOnToMainWhenItCloses() {
		connect(ConnectivityManager.TYPE_MOBILE, true);
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("net.norlatec.transvoice2");
		assertEquals(BannerActivity.class.getName(), launch.getComponent().getClassName());
		BannerActivity splash = Robolectric.buildActivity(BannerActivity.class, launch).setup().get();
		// The ad load settles through a post to the main looper, so the dialog exists only after
		// this idle.
		shadowOf(Looper.getMainLooper()).idle();

		WebView web = splash.findViewById(R.id.webview);
		assertEquals("file:///android_asset/sbob/loading.html", shadowOf(web).getLastLoadedUrl());
		AlertDialog ad = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(ad.isShowing());
		// While the ad is up, nothing has been started yet.
		assertNull(shadowOf(splash).getNextStartedActivity());

		// Dismissing the dialog fires the ad's close callback, and the idle that follows runs
		// whatever that callback posts before the started intent is read.
		ad.dismiss();
		shadowOf(Looper.getMainLooper()).idle();
		Intent next = shadowOf(splash).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(splash.isFinishing());
		MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
		WebView page = main.findViewById(R.id.webview);
		assertEquals("file:///android_asset/sbob/index.html", shadowOf(page).getLastLoadedUrl());
	}

	@Test
	public void wifiOnlyDeviceWithNoMobileNetworkStillGetsTheAd() {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null entry for mobile models a device with no mobile network, so only the Wi-Fi entry
		// can make the splash count as connected.
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
		connect(ConnectivityManager.TYPE_WIFI, true);
		Robolectric.buildActivity(BannerActivity.class).setup();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
	}

	@Test
	public void disconnectedGoesStraightOnWithNoAd() {
		connect(ConnectivityManager.TYPE_MOBILE, false);
		connect(ConnectivityManager.TYPE_WIFI, false);
		BannerActivity splash = Robolectric.buildActivity(BannerActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();

		Intent next = shadowOf(splash).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(splash.isFinishing());
		// The latest-dialog query is null only if no AlertDialog was shown during the test.
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}
}
