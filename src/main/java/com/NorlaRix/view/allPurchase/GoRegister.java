package com.NorlaRix.view.allPurchase;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.solmeno.R;

/**
 * Shows the registration page (extra urlHtml) inside GoRegisterInfo; the pages it links to open
 * in the same view.
 */
public class GoRegister extends Activity {

	private WebView wv;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.go_sign_up_webview);
		
		wv = (WebView) findViewById(R.id.webView1);
		wv.getSettings().setJavaScriptEnabled(true);
		// The WebViewClient keeps the links inside this view instead of handing them to a browser.
		wv.setWebViewClient(new WebViewClient());
		
		Bundle bundle = getIntent().getExtras();
		// Without a urlHtml extra the view stays blank.
		if (bundle != null && bundle.getString("urlHtml") != null) {
			wv.loadUrl(bundle.getString("urlHtml"));
		}
	}
}
