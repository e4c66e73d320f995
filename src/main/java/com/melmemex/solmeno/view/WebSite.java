/*
 * Opens the URL passed in the html extra in a portrait WebView, with a progress dialog showing the
 * load percentage. init configures the WebView and starts the load only when a connection exists.
 * It creates the dialog only when the extra is present; offline it shows a toast instead. The
 * WebViewClient keeps link navigation in the view and brings the dialog back for each link. The
 * WebChromeClient updates the percentage and hides the dialog at 100, and onDestroy dismisses it.
 */
package com.melmemex.solmeno.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.melmemex.solmeno.module.C_progressDialog;
import com.melmemex.solmeno.module.C_webService;
import com.solmeno.R;

public class WebSite extends Activity {

    private LinearLayout webSiteLinLayTopBar;
    private ImageButton webSiteTopLeft;
    private WebView webSiteWebView;
    private DisplayMetrics dm;
    private Resources res;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.web_site);
        webSiteLinLayTopBar = (LinearLayout) findViewById(R.id.webSiteLinLayTopBar);
        webSiteTopLeft = (ImageButton) findViewById(R.id.webSiteTopLeft);
        webSiteWebView = (WebView) findViewById(R.id.webSiteWebView);

        res = getResources();

        // The views are looked up above because both init and style use them.
        init();
        style();

        webSiteTopLeft.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    protected void onDestroy() {
        // The progress dialog is reached only through static C_progressDialog calls, so it is
        // dismissed here before the activity goes away.
        C_progressDialog.dismiss();
        super.onDestroy();
    }

    /**
     * 初始化
     */
    @SuppressLint("SetJavaScriptEnabled")
    private void init() {
        WebSettings webSettings = webSiteWebView.getSettings();
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setJavaScriptEnabled(true);// 支援javascript
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSiteWebView.setBackgroundColor(res.getColor(R.color.Transparent));
        webSiteWebView.setWebViewClient(new WebViewClient() {
            @Override
            // 讓目前頁打開新url
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Only if the dialog was created in init: it is hidden first if showing and then
                // shown again, so each followed link brings it back before the page loads.
                if (C_progressDialog.isCreate()) {
                    if (C_progressDialog.getAlert().isShowing()) {
                        C_progressDialog.getAlert().hide();
                    }
                    C_progressDialog.getAlert().show();
                }
                view.loadUrl(url);
                return true;
            }
        });
        webSiteWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                if (C_progressDialog.isCreate()) {
                    // Progress 42 shows "42%"; at 100 the message reads "100%" and the dialog
                    // hides until the next link.
                    C_progressDialog.setMessage(WebSite.this, new StringBuilder().append(newProgress).append("%").toString());
                    if (newProgress == 100) {
                        C_progressDialog.setMessage(WebSite.this, "100%");
                        C_progressDialog.getAlert().hide();
                    }
                }
            }
        });

        if (C_webService.isConnect(this)) {
            String htmlUrl = getIntent().getStringExtra("html");
            // Creating the dialog before loadUrl lets the progress callbacks find it; a missing
            // html extra creates no dialog and loads nothing.
            if (htmlUrl != null) {
                C_progressDialog.create(this);
                webSiteWebView.loadUrl(htmlUrl);
            }
        } else {
            Utils.setToast(this,
                    res.getString(R.string.noNetworkConnection), Toast.LENGTH_SHORT);
        }
    }

    /**
     * 風格設置
     */
    private void style() {
        dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);

        int itemWi = dm.widthPixels;
        // The top bar is full width and 61.5 dp high.
        int itemHe = (int) (61.5f * dm.density);
        LinearLayout.LayoutParams linLayPar = new LinearLayout.LayoutParams(
                itemWi, itemHe);
        webSiteLinLayTopBar.setLayoutParams(linLayPar);
    }

}
