package net.norlatec.transvoice2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.webkit.JsResult;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** Job 2: the main screen. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	@Test
	public void loadsThePageRegistersTheBridgeAndTurnsAlertsIntoDialogs() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		WebView web = main.findViewById(R.id.webview);

		assertEquals("file:///android_asset/sbob/index.html", shadowOf(web).getLastLoadedUrl());
		assertTrue(web.getSettings().getJavaScriptEnabled());
		assertTrue(web.getSettings().getDomStorageEnabled());
		assertTrue(shadowOf(web).getJavascriptInterface("android") instanceof MainActivity.JavaScriptExtention);

		final boolean[] confirmed = {false};
		JsResult result = new JsResult(new JsResult.ResultReceiver() {
			public void onJsResultComplete(JsResult r) {
				confirmed[0] = r.getResult();
			}
		});
		assertTrue(shadowOf(web).getWebChromeClient().onJsAlert(web, "file:///android_asset/sbob/index.html", "hello", result));
		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("hello", shadowOf(alert).getMessage());
		alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(confirmed[0]);
	}
}
