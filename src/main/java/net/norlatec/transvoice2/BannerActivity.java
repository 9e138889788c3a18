/*
 * Shows a local loading page in a WebView while a full-screen interstitial ad is requested, then
 * hands off to MainActivity. When a mobile or Wi-Fi network is connected, the ad listener drives
 * the flow: a loaded ad is shown, and closing it or failing to load it starts MainActivity and
 * finishes this activity. With no connection, MainActivity is started at once, and the WebView
 * setup below still runs before the finish takes effect.
 */
package net.norlatec.transvoice2;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

public class BannerActivity extends Activity{
	private WebView mv;
	private InterstitialAd interstitial;
	private final static String interstitial_ID = "YOUR_SPLASH_INTERSTITIAL_AD_UNIT_ID";
	private Handler mHandler;
	private Runnable mRunnable;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);

		ConnectivityManager connect = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		
		// A device without mobile or Wi-Fi has no info for that type. With neither connected, no ad
		// is requested and the app goes straight on.
		NetworkInfo mobile = connect.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		NetworkInfo wifi = connect.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		if ((mobile != null && mobile.getState() == NetworkInfo.State.CONNECTED) || ((wifi != null && wifi.getState() == NetworkInfo.State.CONNECTED))) {

		 interstitial = new InterstitialAd(this);
		    interstitial.setAdUnitId(interstitial_ID);
		    AdRequest adRequest = new AdRequest.Builder().build();
			interstitial.loadAd(adRequest);
			
			
			// Both the close path and the failure path start MainActivity and call finish(), so
			// this splash screen is not left on the back stack behind the main screen.
			interstitial.setAdListener(new AdListener() {

		        public void onAdLoaded() {
		        	// Showing happens as soon as loading completes; displayInterstitial re-checks
		        	// isLoaded before calling show.
		        	displayInterstitial();
		        }

		        public void onAdClosed() {
		       		Intent intent = new Intent(BannerActivity.this, MainActivity.class);
		       		startActivity(intent);
		       		finish();
		        }

		       public void onAdFailedToLoad(int errorCode) {
		       			Intent intent = new Intent(BannerActivity.this, MainActivity.class);
		       			startActivity(intent);
		       			finish();	
		                    }	
		     });
			} else{
				Intent intent = new Intent(BannerActivity.this, MainActivity.class);
				startActivity(intent);
				finish();
			}
		
	    setLayout(); //mv정의
		// A wide viewport with overview mode scales the page so its full width fits the screen.
		mv.getSettings().setUseWideViewPort(true);
		mv.getSettings().setLoadWithOverviewMode(true);
		mv.setVerticalScrollBarEnabled(false); 
		mv.setHorizontalScrollBarEnabled(false); 
		mv.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY); 
		mv.getSettings().setAllowFileAccess(true);
		// The cache is cleared and then disabled, so the asset page is read fresh each time
		// instead of from a stored copy.
		mv.clearCache(true);
		mv.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		mv.loadUrl("file:///android_asset/sbob/loading.html"); 
	}

	private void setLayout() {
		mv = findViewById(R.id.webview);
	}
	
	public void displayInterstitial() {
		  // The isLoaded check makes a call before the ad has finished loading do nothing rather
		  // than attempt to show it.
		  if (interstitial.isLoaded()) {
			    interstitial.show();
		  }
		}
}
