/*
 * Hosts the app's interface as a local HTML page in a WebView and gives that page native services
 * through a JavaScript bridge registered as "android": text-to-speech, speech recognition,
 * sharing, dialogs and the network country code. Calls run both ways: the page calls bridge
 * methods, and the activity answers by loading javascript: URLs that call page functions such as
 * reSpeak, relist, setSelected and exit. Interstitial ads are shown by a Handler loop that polls a
 * flag the page sets through the bridge. Bridge methods that build dialogs first move to the UI
 * thread.
 */
package net.norlatec.transvoice2;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;
import android.speech.tts.TextToSpeech;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.InputFilter;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Locale;

@SuppressLint("SetJavaScriptEnabled")
public class MainActivity extends Activity implements TextToSpeech.OnInitListener{
	private TextToSpeech mTTS;
	/**
	 * Request code for the TTS data check started in onCreate; onActivityResult matches it to
	 * decide whether to launch the installer.
	 */
	private final static int MY_DATA_CHECK_CODE = 1234;
	private WebView mv;
	int backKeyUse=0;    // 백버튼 관련
	private InterstitialAd interstitial;
	private AdView adView;  // 구글 광고
	private Handler mHandler;
	private Runnable mRunnable;
	//ListView
	private ArrayList<String> mResult; // listAlert
	public String mSelectedString; // listAlert
	//string
	private final static String exit_0="Interpreter Pro";
	private final static String exit_1="Do you really want to EXIT?";
	
	//stt
		private String extraLanguage;
		private String encoding = "UTF-8";
		/**
		 * GOOGLE_STT tags the recognizer launch; MY_UI is only tested in showSelectDialog when
		 * choosing which result key to read.
		 */
		private final int GOOGLE_STT = 1000;
		private final int MY_UI=1001;
		
		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.main);
			// This activity is the init listener, and the data check below reports back through
			// onActivityResult with MY_DATA_CHECK_CODE.
			mTTS = new TextToSpeech(this, this);
			startActivityForResult(new Intent(TextToSpeech.Engine.ACTION_CHECK_TTS_DATA), MY_DATA_CHECK_CODE);
			interstitial = new InterstitialAd(this);
			interstitial.setAdUnitId("YOUR_MAIN_INTERSTITIAL_AD_UNIT_ID");
			AdRequest adRequest = new AdRequest.Builder().build();
			interstitial.loadAd(adRequest);
			
			//지연루프넣기
			mRunnable = new Runnable() {
				public void run() {
					if(adRequested == 1) {
						displayInterstitial();
					}
						adRequested=0;
						// Rescheduling itself keeps the loop alive until onDestroy removes the
						// pending callback.
						mHandler.postDelayed(mRunnable, 300);
				}
			};
			mHandler = new Handler();  
			mHandler.postDelayed(mRunnable, 1000);
			
			setLayout();
			
			mv.setWebChromeClient(new WebChromeClient() {
				@Override
				public boolean onJsAlert(WebView view, String url, String message, final android.webkit.JsResult result){
			        AlertDialog.Builder b = new AlertDialog.Builder(view.getContext());
			        b.setTitle("alert");
			        b.setMessage(message);
			        b.setPositiveButton(android.R.string.ok, 
			        new DialogInterface.OnClickListener() {
			            public void onClick(DialogInterface dialog, int which){
			                result.confirm();
			            }
			        });	        
			        b.setCancelable(true);
			        b.create().show();
			        return true;  
			    };
			});
			
			mv.setVerticalScrollBarEnabled(false); 
			mv.setHorizontalScrollBarEnabled(false); 
			mv.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY); 
			mv.getSettings().setDomStorageEnabled(true);
			mv.getSettings().setJavaScriptEnabled(true);
			mv.loadUrl("file:///android_asset/sbob/index.html");
			// Page scripts reach the JavaScriptExtention methods as window.android.
			mv.addJavascriptInterface(new JavaScriptExtention() , "android"); 
			
			
			
			// Once the page finishes loading, the WebView is made visible, and a delayed message
			// sets backKeyUse to 1 after 2000 ms.
			mv.setWebViewClient(new WebViewClient() {
			    public void onPageFinished(WebView view, String url)
				{
					mv.setVisibility(View.VISIBLE);
					
					Handler hd = new Handler(){
						public void handleMessage(Message msg){
							backKeyUse=1;
						}
					};
					hd.sendEmptyMessageDelayed(0, 2000);
				}

		
			 });	
		}

		@Override
		public boolean onKeyDown(int keyCode, KeyEvent event) {
				boolean ret;
				
				// The back key never finishes the activity directly: it calls the page's exit()
				// function, and returning true suppresses the default back handling.
				if (keyCode == KeyEvent.KEYCODE_BACK){
					mv.loadUrl("javascript:exit();");
					ret = true;
				} else {
					ret = super.onKeyDown(keyCode, event);
				}
					return ret;	
		}
		
		
		
		
		public final class JavaScriptExtention {
			JavaScriptExtention() {}

			//엑시트
			@JavascriptInterface
			public void backout(){
				// Bridge calls come on a background thread; dialogs are built on the UI thread.
				runOnUiThread(new Runnable() {
					public void run() {
						exit();
					}
				});
			}
			
			@JavascriptInterface
			public void ad() {
				adRequested=1;
			}
			
			@JavascriptInterface
			public void emailSendT(String text) {
				Intent intent = new Intent(android.content.Intent.ACTION_SEND);
				intent.setType("text/html");
				intent.putExtra(android.content.Intent.EXTRA_EMAIL, "");
				intent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Interpreter Pro");
				intent.putExtra(android.content.Intent.EXTRA_TEXT, text);
				startActivity(android.content.Intent.createChooser(intent, "Interpreter Pro"));
			}	
			
			@JavascriptInterface
			public void kakaoSend(){
				Intent intent = new Intent(android.content.Intent.ACTION_SEND);
	            intent.setType("text/html");
	            intent.putExtra(android.content.Intent.EXTRA_EMAIL, "");
	            intent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Interpreter Pro");
	            intent.putExtra(android.content.Intent.EXTRA_TEXT, "Interpreter Pro\n\nPlay Store\nhttps://play.google.com/store/apps/details?id=net.norlatec.transvoice2");
	            MainActivity.this.startActivity(android.content.Intent.createChooser(intent, "Interpreter Pro"));
			}
			
			@JavascriptInterface
			public void ttsStart(String language, String text){
				Locale locale;
				if (language.endsWith("en")) //영어
							 {locale = Locale.ENGLISH;}
					     else if (language.endsWith("ja")) //일본어
								{locale = Locale.JAPAN;}
					     else if (language.endsWith("zh")) //중국어
							   {locale = Locale.CHINA;}
					     else if (language.endsWith("it")) //이태리
					            {locale = Locale.ITALY;}
					     else if (language.endsWith("es")) //스페인어
					            {locale = new Locale("spa", "ESP");}
					     else if (language.endsWith("fr")) //프랑스어
					            {locale = Locale.FRANCE;}
					     else if (language.endsWith("de")) //독일어
			                   {locale = Locale.GERMAN;}
					     else if (language.endsWith("ko")) //한국어
		                       {locale = Locale.KOREA;}
					     else if (language.endsWith("ru")) //러시아어
					           {locale =new Locale("ru", "RUS");}
					     else  //기타언어
		                       { locale =new Locale("OTHER");}
				mTTS.setLanguage(locale);	
				mTTS.speak(text, TextToSpeech.QUEUE_FLUSH, null);	
			}	
			
			@JavascriptInterface
			public String nation() {
			    // Returns the lower-case ISO country code of the network the phone is registered
			    // on; it can be empty when there is no such network.
			    TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
			    return tm.getNetworkCountryIso();
				}
			
			
			@JavascriptInterface
			public void restart(){
				finish();
                Intent intent = MainActivity.this.context.getPackageManager().getLaunchIntentForPackage("net.norlatec.transvoice2");
                MainActivity.this.startActivity(intent);
           }
			
			//리스트//스트링
			@JavascriptInterface
			public void nlist(){
				runOnUiThread(new Runnable() {
					public void run() {
						list();
					}
				});
			}
			
			
			@JavascriptInterface
			public void voiceIntend(String str) {
				startVoiceRecognitionActivity(str);
		     }
			
			@JavascriptInterface
			public void nchange(final String arg){
				runOnUiThread(new Runnable() {
					public void run() {
						nnchange(arg);
					}
				});
			}
			
			@JavascriptInterface
			public  void nkeyboard(){
				runOnUiThread(new Runnable() {
					public void run() {
				//키보드를 매뉴얼로 만듬.
				AlertDialog.Builder alert = new AlertDialog.Builder(MainActivity.this);
		        alert.setTitle("translate text");
		       
		        // Set an EditText view to get user input  
		        final EditText editText = new EditText(MainActivity.this); 
		        InputFilter[] FilterArray = new InputFilter[1];         
		        FilterArray[0] = new InputFilter.LengthFilter(200);
		        editText.setFilters(FilterArray);
		        
		        editText.requestFocus(); 
		        editText.setTextSize(20);
		        
		        ViewGroup.LayoutParams editTextLayoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT); 

		        editText.setLayoutParams(editTextLayoutParams);
		          
		        
		        LinearLayout layout = new LinearLayout(MainActivity.this);
		        layout.setOrientation(LinearLayout.VERTICAL);
		        layout.addView(editText);
		        
		        
		        alert.setView(layout);
		        
		        alert.setPositiveButton("done", new DialogInterface.OnClickListener() {
		            public void onClick(DialogInterface dialog, int whichButton) {  
		            
		            	Editable value = editText.getText(); 
		    			// 입력 문자열을 JS 문자열 리터럴로 이스케이프
		    			mv.loadUrl("javascript:reSpeak("+JSONObject.quote(value.toString())+")");
		    			
		            }
		        });
		        
		        alert.setNegativeButton("cancle", new DialogInterface.OnClickListener() {
		            public void onClick(DialogInterface dialog, int whichButton) {
		            	dialog.dismiss();
		            }
		        });
		        final AlertDialog dialog = alert.show();  
		        // The soft input mode is set after show(), when the dialog's window exists, so the
		        // keyboard opens together with the dialog.
		        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
					}
				});
			}
			
			@JavascriptInterface
			public String nUrl(){
				// Gives the page a fixed server address as a string.
				return "http://translate-host.example/google_trans/make.php"; 
			}
		}
		
		private JavaScriptExtention javaT = new JavaScriptExtention(); 
  	    /**
  	     * Used by restart() to reach the package manager from inside the bridge class.
  	     */
  	    final Context context = this;
		
		/**
		 * Three-button exit dialog: OK finishes the activity, Share opens the nshare chooser, and
		 * Cancel only dismisses.
		 */
		public void exit() {
			AlertDialog.Builder alert = new AlertDialog.Builder(this);

			alert.setTitle(getText(R.string.app_name));
			alert.setMessage("Exit?");

			alert.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					finish();
				}

			});
			alert.setNeutralButton("Share", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					nshare();
				}

			});
			
			alert.setNegativeButton(
					android.R.string.cancel,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,
								int whichButton) {
							dialog.dismiss();
						}
					});
			alert.show();
		}
		
		public void nshare(){
			// The share text combines the app name with a store link built from getPackageName(),
			// so it follows whatever package the app is installed under.
			String strShare = "'"+getText(R.string.app_name)+"' PlayStore Download\nhttps://play.google.com/store/apps/details?id="+getPackageName() ;
	        Intent intent = new Intent(android.content.Intent.ACTION_SEND);
	        intent.setType("text/html");
	        intent.putExtra(android.content.Intent.EXTRA_EMAIL, "");
	        intent.putExtra(android.content.Intent.EXTRA_SUBJECT, getText(R.string.app_name));
	        intent.putExtra(android.content.Intent.EXTRA_TEXT, strShare);
	        startActivity(android.content.Intent.createChooser(intent, "Share "+getText(R.string.app_name)));	
		}

		/**
		 * Each tap sends the chosen index as a quoted string to the page, for example "App Share"
		 * gives relist('2'), and then closes the dialog.
		 */
		public void list(){
	    	CharSequence[] menuItems = {"List Delite","List Send","App Share"};
			
	    	AlertDialog.Builder alt_bld = new AlertDialog.Builder(this);
	    	alt_bld.setTitle("Select");
	    	alt_bld.setSingleChoiceItems(menuItems, -1, new DialogInterface.OnClickListener() {
	    	    public void onClick(DialogInterface dialog, int item) {
	    	    	mv.loadUrl("javascript:relist('"+item+"')");
	    	    	dialog.cancel();
	    	    }
	    	});
	    	AlertDialog alert = alt_bld.create();
	    
	    	alert.show();
		}
		
		// 언어 바귀
		
		public String nnchange(final String arg){
			// The caller's arg is echoed back so the page can tell which selector asked. Picking
			// "français" loads setSelected(arg, '3'), and the first item starts pre-selected.
			final String[] items = { "한국어", "中国的", "italiano","français", "日本","español","Deutsch","русский","English"};
			AlertDialog.Builder ab = new AlertDialog.Builder(this);
			ab.setTitle("select");
			
			ab.setSingleChoiceItems(items, 0,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
							
							mv.loadUrl("javascript:setSelected('"+arg +"', '"+whichButton+"')");
							dialog.cancel();
						}
					});
			ab.show();
			return null;
		}

		//stt
		private void startVoiceRecognitionActivity(String arg) {

		extraLanguage=getLocale(arg);
		Intent intent = new Intent(
				RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
		intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE,
				extraLanguage);
		intent.putExtra(
				RecognizerIntent.EXTRA_PROMPT,
				"Speak");
		startActivityForResult(intent,
				GOOGLE_STT);
		}
		
		/**
		 * Unlike ttsStart, this needs an exact match and returns Locale.toString(): "en" gives
		 * "en", "ko" gives "ko_KR", and "es" gives "spa_ESP". Any other code gives the
		 * language-only locale "other", which the Locale constructor lower-cases.
		 */
		private String getLocale(String arg)
		{
			String locale;// 언어

			//STT 언어 선택
				 if (arg.equals("en")) // 영어
					 {locale = Locale.ENGLISH.toString();}
				 else if (arg.equals("ja")) // 일본어
					 {locale =Locale.JAPAN.toString();}
				 else if (arg.equals("zh")) // 중국어
			 		{locale =Locale.CHINA.toString();}
				 else if (arg.equals("it")) // 이태리
			 		{locale =Locale.ITALY.toString();}
				 else if (arg.equals("es")) //스페인어
			 		{locale =new Locale("spa", "ESP").toString();}
				 else if (arg.equals("fr")) //프랑스
			 		{locale =Locale.FRANCE.toString();} 
				 else if (arg.equals("de")) //독일
			 		{locale =Locale.GERMAN.toString();} 
				 else if (arg.equals("ko")) //한국
			 		{locale =Locale.KOREA.toString();}
				 else if (arg.equals("ru")) //러시아
				 	{locale =new Locale("ru", "RUS").toString();}
				 else
				 	{locale =new Locale("OTHER").toString();}		

				return locale;
		}//getLocale
		
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only successful recognizer results open the choice dialog; a cancelled recognition does
		// nothing.
		if (requestCode == GOOGLE_STT && resultCode == RESULT_OK) { //google voice intent start
			showSelectDialog(requestCode, data);
		} else if (requestCode == MY_DATA_CHECK_CODE && resultCode != TextToSpeech.Engine.CHECK_VOICE_DATA_PASS) {
			// fail, install the TTS data
			Intent installIntent = new Intent();
			installIntent.setAction(TextToSpeech.Engine.ACTION_INSTALL_TTS_DATA);
			startActivity(installIntent);
		}
			
		super.onActivityResult(requestCode, resultCode, data);
	}  //함수 끝

	/**
	 * Reads the candidate list under the key that matches the request code and shows it as
	 * single-choice items. The tapped index is mapped back through mResult, and the chosen string
	 * is escaped with JSONObject.quote into a call to reSpeak, so He said "hi" arrives as "He said
	 * \"hi\"".
	 */
	private void showSelectDialog(int requestCode, Intent data) {
		String key = "";
		if (requestCode == GOOGLE_STT) {
			key = RecognizerIntent.EXTRA_RESULTS;
		} else if (requestCode == MY_UI) {
			key = SpeechRecognizer.RESULTS_RECOGNITION;
		}
		mResult = data.getStringArrayListExtra(key);
		String[] result = new String[mResult.size()];
		mResult.toArray(result);
		
		AlertDialog.Builder alt_bld = new AlertDialog.Builder(this);
		alt_bld.setTitle("Select");
		alt_bld.setSingleChoiceItems(result, -1,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int item) {
						mSelectedString = mResult.get(item);
						
						// 인식 결과를 JS 문자열 리터럴로 이스케이프
						mv.loadUrl("javascript:reSpeak("+JSONObject.quote(mSelectedString)+")");
						dialog.cancel();
					}
				});
		AlertDialog alert = alt_bld.create();

		alert.show();

	} //여기까지

	
@Override
protected void onPause() {
super.onPause();
}

@Override
protected void onResume() {
super.onResume();
}


@Override
public void onDestroy() {
 super.onDestroy();
 // Stops the ad loop, destroys the WebView, then stops and shuts down the TTS engine so it
 // releases its resources.
 mHandler.removeCallbacks(mRunnable);
 mv.destroy();
 if (mTTS != null) {
    mTTS.stop();
    mTTS.shutdown();
}

}

private void setLayout() {
	mv = findViewById(R.id.webview);
}

public void displayInterstitial() {
	  if (interstitial.isLoaded()) {
		    interstitial.show();
	  }
	}

@Override
public void onInit(int status) {
}

/**
 * Written by the bridge's ad() on a background thread and read and reset by the polling runnable
 * on the UI thread; only the value 1 triggers a display.
 */
private int adRequested=1000;
}// main end
