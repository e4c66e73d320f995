/*
 * Runs an OAuth 2 authorization in a WebView and closes once the provider redirects back. onCreate
 * selects the Google Tasks parameters, builds an OAuth2Helper on the default shared preferences
 * and gets the authorization URL, which init loads. When a page URL starts with the redirect URI,
 * either shouldOverrideUrlLoading or onPageFinished starts a ProcessToken task. In the background,
 * that task extracts the authorization code, saves it and has the helper exchange it for an access
 * token. It then finishes the activity on the UI thread.
 */
package com.melmemex.solmeno.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.util.Log;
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

import java.net.URLDecoder;

public class WebSite2 extends Activity {

    private LinearLayout webSiteLinLayTopBar;
    private ImageButton webSiteTopLeft;
    private WebView webSiteWebView;
    private DisplayMetrics dm;
    private Resources res;
    private String authorizationUrl;
    private OAuth2Helper oAuth2Helper;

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
        // The static OAUTH2PARAMS is set before the helper is built and before any redirect check
        // reads getRederictUri.
        Constants.OAUTH2PARAMS = Oauth2Params.GOOGLE_TASKS_OAUTH2;
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        oAuth2Helper = new OAuth2Helper(prefs);
        // The authorization URL is computed before init, which loads it.
        authorizationUrl = oAuth2Helper.getAuthorizationUrl();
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
        // The dialog is reached only through static C_progressDialog calls, so it is dismissed
        // here when the activity ends.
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
                if (C_progressDialog.isCreate()) {
                    if (C_progressDialog.getAlert().isShowing()) {
                        C_progressDialog.getAlert().hide();
                    }
                    C_progressDialog.getAlert().show();
                }
                // the redirect URL is not loaded; the token exchange is started here
                if (!url.startsWith(Constants.OAUTH2PARAMS.getRederictUri())) {
                    view.loadUrl(url);
                } else {
                    // The dialog is hidden because no page loads for the redirect.
                    if (C_progressDialog.isCreate()) {
                        C_progressDialog.getAlert().hide();
                    }
                    new ProcessToken(url,oAuth2Helper).execute();
                }
                return true;
            }
            @Override
            public void onPageFinished(WebView view, String url) {
                // A redirect page that finishes loading also starts a token task, so the redirect
                // can be handled here as well as in shouldOverrideUrlLoading.
                if (url.startsWith(Constants.OAUTH2PARAMS.getRederictUri())) {
                    new ProcessToken(url,oAuth2Helper).execute();
                } else {
                    System.out.println("url="+url);
                }
                
            }
            
        });
        webSiteWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                if (C_progressDialog.isCreate()) {
                    // Same percentage display as in WebSite: 42 shows "42%", and 100 hides the
                    // dialog.
                    C_progressDialog.setMessage(WebSite2.this, new StringBuilder().append(newProgress).append("%").toString());
                    if (newProgress == 100) {
                        C_progressDialog.setMessage(WebSite2.this, "100%");
                        C_progressDialog.getAlert().hide();
                    }
                }
            }
        });

        if (C_webService.isConnect(this)) {
            // No intent extra is read here; a null authorization URL creates no dialog and loads
            // nothing.
            String htmlUrl = authorizationUrl;
            if (htmlUrl != null) {
                C_progressDialog.create(this);
                webSiteWebView.loadUrl(htmlUrl);
            }
        } else {
            Utils.setToast(this,
                    res.getString(R.string.noNetworkConnection), Toast.LENGTH_SHORT);
        }
    }

    private String extractCodeFromUrl(String url) throws Exception {
        // Drops the redirect URI plus the seven characters after it and URL-decodes the remainder
        // as UTF-8, keeping any later parameters.
        return URLDecoder.decode(url.substring(Constants.OAUTH2PARAMS.getRederictUri().length()+7,url.length()),"UTF-8");
    }

    /**
     * Stores only the URL; the token exchange calls the enclosing activity's oAuth2Helper field.
     */
    private class ProcessToken extends AsyncTask<Uri, Void, Void> {
        /**
         * Set on the background thread and read in onPostExecute; true finishes the activity.
         */
        boolean startActivity = false;
        String url;

        public ProcessToken(String url,OAuth2Helper oAuth2Helper) {
            this.url = url;
        }

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected Void doInBackground(Uri... params) {
            // Re-checks the URL, so a task built from any other URL only logs.
            if (url.startsWith(Constants.OAUTH2PARAMS.getRederictUri())) {
                Log.i("AndroidOauth2","Redirect URL found");
                try {


                    // A "code=" URL stores the code in the "Solmeno" preferences and exchanges
                    // it for an access token. An "error=" URL just closes the activity. If the
                    // exchange throws, the activity stays open.
                    if (url.indexOf("code=") != -1) {
                        String authorizationCode = extractCodeFromUrl(url);
                        SharedPreferences sp = getSharedPreferences("Solmeno", Activity.MODE_PRIVATE);
                        Editor ed = sp.edit();
                        ed.putString("code", authorizationCode);
                        ed.commit();

                        oAuth2Helper.retrieveAndStoreAccessToken(authorizationCode);
                     startActivity = true;

                    }else if (url.indexOf("error=") != -1){
                    	startActivity = true;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                Log.i("AndroidOauth2", "Not doing anything for url " + url);
            }
                return null;
        }

        private String extractCodeFromUrl(String url) throws Exception {
            // This inner method, not the activity's, is the one called above, since the inner
            // declaration shadows it. It skips the redirect URI plus seven characters and cuts at
            // the first '&'; if the rest is abc%2Fdef&scope=x, the code is abc/def.
            String code = url.substring(Constants.OAUTH2PARAMS.getRederictUri().length()+7,url.length());
            int amp = code.indexOf('&');
            if (amp != -1) {
                code = code.substring(0, amp);
            }
            return URLDecoder.decode(code,"UTF-8");

        }

        @Override
        protected void onPostExecute(Void result) {
            // Runs on the UI thread after doInBackground; the activity stays open when the URL had
            // neither code= nor error=.
            if (startActivity){
                WebSite2.this.finish();
            }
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
