/*
 * Shows one fixed web page in a WebView with zoom, JavaScript and DOM storage turned on. Followed
 * links load in the same view, and the back key is passed to the activity group.
 */
package com.solmeno;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.solmeno.activityGroup.ttm13_Group;

@SuppressLint("SetJavaScriptEnabled")
public class ttm13 extends Activity {
	private ttm_title t;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ttm13);
		init();
	}
	
	
	
	public void init(){
		t = new ttm_title(this,R.id.ttm_title,13);
		WebView webview = (WebView) findViewById(R.id.webview);
		
		WebSettings websettings = webview.getSettings();// 取得WebSettings
		websettings.setSupportZoom(true);
		// open zoom
		websettings.setBuiltInZoomControls(true);
		websettings.setJavaScriptEnabled(true);
		websettings.setDomStorageEnabled(true);
		
		webview.setWebViewClient(new InsideWebViewClient());
		webview.loadUrl("https://www.youtube.com/user/ExampleTradeChannel");

	}
	
	@Override
    public void onBackPressed() {
		// Back goes to the static activity group instead of closing this activity.
		ttm13_Group.group.back();
		
		
    }
	
	class InsideWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// webView應用這個url
			view.loadUrl(url);
			return true;
		}
	}
}
