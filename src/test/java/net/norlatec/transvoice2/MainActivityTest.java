/*
 * Robolectric tests for MainActivity, which hosts the asset page in a WebView and registers a
 * bridge object under the name "android". Each test gets a freshly set-up activity from start().
 * page() calls bridge methods the way the page's script would, and idles the main looper so UI
 * work the bridge posts has run before the test checks it. Answers to the page are checked as
 * javascript: URLs through lastUrl(). Dialogs are read as the latest AlertDialog, and shared text
 * is unwrapped from the chooser intent.
 */
package net.norlatec.transvoice2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.speech.RecognizerIntent;
import android.speech.tts.TextToSpeech;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebView;
import android.widget.EditText;

import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;
import java.util.concurrent.FutureTask;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowTextToSpeech;

/** The main screen, and the bridge driven as the page drives it. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	/**
	 * The text shared by the exit dialog's share button and by kakaoSend must end with this store
	 * link.
	 */
	private static final String STORE = "https://play.google.com/store/apps/details?id=net.norlatec.transvoice2";
	/**
	 * Kept so the closing test can drive pause, stop and destroy itself.
	 */
	private ActivityController<MainActivity> controller;
	private MainActivity main;
	private WebView web;

	@Before
	public void start() {
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		main = controller.get();
		web = main.findViewById(R.id.webview);
	}

	/**
	 * Calls the bridge as the page's script does: only methods marked for JavaScript are reachable,
	 * and, as in WebView, they run on a background thread.
	 */
	private Object page(String name, Object... args) throws Exception {
		Object bridge = shadowOf(web).getJavascriptInterface("android");
		// getMethods() lists public methods, including inherited ones, and only those with the
		// annotation count, so a public but unannotated method fails as unreachable.
		for (Method method : bridge.getClass().getMethods()) {
			if (method.getName().equals(name) && method.isAnnotationPresent(JavascriptInterface.class)) {
				// call.get() blocks until the other thread is done and rethrows any failure
				// wrapped in an ExecutionException, so a throwing bridge method fails the test.
				FutureTask<Object> call = new FutureTask<>(() -> method.invoke(bridge, args));
				new Thread(call).start();
				Object result = call.get();
				idle();
				return result;
			}
		}
		throw new AssertionError("window.android." + name + " is not reachable from the page");
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static AlertDialog dialog() {
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	private static void press(int button) {
		// Fails with a NullPointerException if no dialog has been shown.
		dialog().getButton(button).performClick();
		idle();
	}

	private String lastUrl() {
		return shadowOf(web).getLastLoadedUrl();
	}

	private String sharedText() {
		// getNextStartedActivity() takes the intent off the queue, so each share can be read only
		// once.
		Intent chooser = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		return chooser.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getStringExtra(Intent.EXTRA_TEXT);
	}

	@Test
	public void loadsThePageRegistersTheBridgeAndTurnsAlertsIntoDialogs() throws Exception {
		assertEquals("file:///android_asset/sbob/index.html", lastUrl());
		// open() throws if the asset is not packaged, which fails the test.
		main.getAssets().open("sbob/index.html").close();
		assertTrue(web.getSettings().getJavaScriptEnabled());
		assertTrue(web.getSettings().getDomStorageEnabled());
		assertTrue(shadowOf(web).getJavascriptInterface("android") instanceof MainActivity.JavaScriptExtention);

		// A one-element array lets the anonymous receiver record the outcome. Pressing OK confirms
		// the JsResult, which sets it true.
		final boolean[] confirmed = {false};
		JsResult result = new JsResult(new JsResult.ResultReceiver() {
			public void onJsResultComplete(JsResult r) {
				confirmed[0] = r.getResult();
			}
		});
		// Returning true means the client handled the alert itself rather than leaving it to
		// WebView.
		assertTrue(shadowOf(web).getWebChromeClient().onJsAlert(web, "file:///android_asset/sbob/index.html", "hello", result));
		assertEquals("hello", shadowOf(dialog()).getMessage());
		press(DialogInterface.BUTTON_POSITIVE);
		assertTrue(confirmed[0]);
	}

	@Test
	public void backAsksThePageAndItsExitDialogCancelsSharesOrCloses() throws Exception {
		// Back is consumed and handed to the page's exit(). The activity stays open until the page
		// answers through backout().
		assertTrue(main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertEquals("javascript:exit();", lastUrl());
		assertFalse(main.isFinishing());

		page("backout");
		// Negative cancels, neutral shares the store link, and positive is the only button that
		// finishes the activity.
		press(DialogInterface.BUTTON_NEGATIVE);
		assertFalse(main.isFinishing());
		page("backout");
		press(DialogInterface.BUTTON_NEUTRAL);
		assertTrue(sharedText().endsWith(STORE));
		assertFalse(main.isFinishing());
		page("backout");
		press(DialogInterface.BUTTON_POSITIVE);
		assertTrue(main.isFinishing());
	}

	@Test
	public void speechInIsOfferedToPickAndThePickIsSpokenBackQuoted() throws Exception {
		// The first activity started for a result is the voice-data check from setup. Discarding
		// it leaves the recognizer as the next one.
		shadowOf(main).getNextStartedActivityForResult(); // the voice-data check
		page("voiceIntend", "ko");
		IntentForResult speech = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, speech.intent.getAction());
		// The bare code "ko" becomes the locale string "ko_KR".
		assertEquals("ko_KR", speech.intent.getStringExtra(RecognizerIntent.EXTRA_LANGUAGE));

		// A cancelled recognition offers no list of picks.
		shadowOf(main).receiveResult(speech.intent, Activity.RESULT_CANCELED, null);
		assertNull(dialog());

		Intent heard = new Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS,
				new ArrayList<>(Arrays.asList("hello", "say \"hi\"")));
		shadowOf(main).receiveResult(speech.intent, Activity.RESULT_OK, heard);
		shadowOf(dialog()).clickOnItem(1);
		// Item 1 is say "hi". Its quotes come back escaped with backslashes inside a double-quoted
		// JavaScript string.
		assertEquals("javascript:reSpeak(\"say \\\"hi\\\"\")", lastUrl());
	}

	@Test
	public void typedTextIsCappedAndSentQuoted() throws Exception {
		page("nkeyboard");
		EditText text = (EditText) ((ViewGroup) shadowOf(dialog()).getView()).getChildAt(0);
		// new char[250] is all NUL characters, so this sets 250 'a' characters, and the field
		// keeps only the first 200.
		text.setText(new String(new char[250]).replace('\0', 'a'));
		assertEquals(200, text.length());
		text.setText("He said \"hi\"");
		press(DialogInterface.BUTTON_POSITIVE);
		assertEquals("javascript:reSpeak(\"He said \\\"hi\\\"\")", lastUrl());
	}

	@Test
	public void speechOutTakesTheLanguageFromTheCodesSuffixAndInterrupts() throws Exception {
		// With "ko-en", the part after the dash, "en", picks Locale.ENGLISH. QUEUE_FLUSH drops
		// anything still being spoken.
		page("ttsStart", "ko-en", "good morning");
		ShadowTextToSpeech tts = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance());
		assertEquals(Locale.ENGLISH, tts.getCurrentLanguage());
		assertEquals("good morning", tts.getLastSpokenText());
		assertEquals(TextToSpeech.QUEUE_FLUSH, tts.getQueueMode());
	}

	@Test
	public void languagePickGoesToSetSelected() throws Exception {
		page("nchange", "to");
		// Of the 9 languages, index 8 is the last. Both the direction and the index reach
		// setSelected as quoted strings.
		assertEquals(9, shadowOf(dialog()).getItems().length);
		shadowOf(dialog()).clickOnItem(8);
		assertEquals("javascript:setSelected('to', '8')", lastUrl());
	}

	@Test
	public void listMenuPickGoesToRelist() throws Exception {
		page("nlist");
		shadowOf(dialog()).clickOnItem(1);
		assertEquals("javascript:relist('1')", lastUrl());
	}

	@Test
	public void sendTextAndShareTheAppOpenShareChoosers() throws Exception {
		// Non-ASCII text is passed through to the chooser unchanged.
		page("emailSendT", "hello = 안녕하세요");
		assertEquals("hello = 안녕하세요", sharedText());
		page("kakaoSend");
		assertTrue(sharedText().endsWith(STORE));
	}

	@Test
	public void countryIsTheNetworksCountryCode() throws Exception {
		// nation() returns the network country ISO as the telephony service reports it.
		shadowOf((TelephonyManager) main.getSystemService(Context.TELEPHONY_SERVICE)).setNetworkCountryIso("kr");
		assertEquals("kr", page("nation"));
	}

	@Test
	public void restartClosesAndStartsTheAppAgainFromTheSplash() throws Exception {
		page("restart");
		assertTrue(main.isFinishing());
		assertEquals(BannerActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void adShowsAtTheNextTickOnlyWhenThePageAsks() throws Exception {
		// 1600 ms with no request still brings no ad. After ad(), 300 ms is enough for it to show.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600));
		assertNull(dialog());
		page("ad");
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
		assertTrue(dialog().isShowing());
		assertEquals("Ad", shadowOf(dialog()).getMessage());
	}

	@Test
	public void failedVoiceDataCheckOpensTheInstaller() {
		IntentForResult check = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(TextToSpeech.Engine.ACTION_CHECK_TTS_DATA, check.intent.getAction());
		// A failed voice-data check is answered by starting the TTS data installer.
		shadowOf(main).receiveResult(check.intent, TextToSpeech.Engine.CHECK_VOICE_DATA_FAIL, null);
		assertEquals(TextToSpeech.Engine.ACTION_INSTALL_TTS_DATA, shadowOf(main).getNextStartedActivity().getAction());
	}

	@Test
	public void closingDestroysThePageShutsSpeechDownAndStopsTheAdLoop() throws Exception {
		page("ad");
		// Once the activity is destroyed after an ad request, no ad dialog appears within 1300 ms,
		// and speech is both stopped and shut down.
		controller.pause().stop().destroy();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1300));
		assertNull(dialog());
		assertTrue(shadowOf(web).wasDestroyCalled());
		ShadowTextToSpeech tts = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance());
		assertTrue(tts.isStopped());
		assertTrue(tts.isShutdown());
	}
}
