/*
 * Shows a fixed YouTube channel page in a WebView with JavaScript, DOM storage and zoom enabled,
 * keeping link navigation inside the view. init finds the views and starts loading, style then
 * sizes the top bar, and the top-left button closes the activity.
 */
package com.melmemex.solmeno.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.solmeno.R;

@SuppressLint("SetJavaScriptEnabled")
public class TabVideoChannel_Pad extends Activity {
	// 影音頻道
	private DisplayMetrics dm;
	private LinearLayout videoChannelLinLayTopBar;
	private ImageButton videoChannelTopLeft;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.tab_video_channel);

		// init must run first because style and the click listener use the views it looks up.
		init();
		style();

		videoChannelTopLeft.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	/**
	 * 初始化物件
	 */
	private void init() {
		videoChannelLinLayTopBar = (LinearLayout) findViewById(R.id.videoChannelLinLayTopBar);
		videoChannelTopLeft = (ImageButton) findViewById(R.id.videoChannelTopLeft);
		WebView webview = (WebView) findViewById(R.id.webview);
		WebSettings websettings = webview.getSettings();
		websettings.setSupportZoom(true);
		websettings.setBuiltInZoomControls(true);
		websettings.setJavaScriptEnabled(true); // 支援javascript
		websettings.setDomStorageEnabled(true); // 開啟local storage
		websettings.setJavaScriptCanOpenWindowsAutomatically(true);
		webview.setWebViewClient(new InsideWebViewClient());
		webview.loadUrl("https://www.youtube.com/user/ExampleChannel");
	}

	/**
	 * Returning true after loadUrl keeps every clicked link inside this WebView instead of handing
	 * it to another app.
	 */
	class InsideWebViewClient extends WebViewClient {
		@Override
		// 讓目前頁打開新url
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			view.loadUrl(url);
			return true;
		}
	}

	/**
	 * 風格設置
	 */
	private void style() {
		dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);

		int itemWi = dm.widthPixels;
		// The bar is full width and 61.5 dp high, e.g. 123 px at density 2.0.
		int itemHe = (int) (61.5f * dm.density);
		LinearLayout.LayoutParams linLayPar = new LinearLayout.LayoutParams(
				itemWi, itemHe);
		videoChannelLinLayTopBar.setLayoutParams(linLayPar);
	}

}
