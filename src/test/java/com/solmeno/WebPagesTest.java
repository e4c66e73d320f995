package com.solmeno;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.melmemex.solmeno.view.Main;
import com.solmeno.host.AppTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowWebView;

/** The in-app web page of about us, product details and mini-sites (WebViewActivity). */
public class WebPagesTest extends AppTest {

    private static ShadowWebView web(android.app.Activity page, int id) {
        return shadowOf((WebView) page.findViewById(id));
    }

    /** About us shows the page the aboutUs property names, in the app's language; Back returns home. */
    @Test
    public void aboutUsShowsItsPageAndBackGoesHome() {
        Main main = Robolectric.buildActivity(Main.class).setup().get();
        main.findViewById(R.id.topBarLinLayCenter).performClick();
        WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        // The en in the path comes from the app's language.
        assertEquals("http://www.portal.example/en/aboutus?app=1", web(page, R.id.webView1).getLastLoadedUrl());
        page.onBackPressed();
        Intent home = shadowOf(page).getNextStartedActivity();
        assertEquals(Main.class.getName(), home.getComponent().getClassName());
        // The flags must be exactly REORDER_TO_FRONT: the existing Main is brought forward, not
        // started anew.
        assertEquals(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT, home.getFlags());
        assertTrue(page.isFinishing());
    }

    /** A page that fails gives way to the busy page (whose button goes back); without a page the error page asset shows. */
    @Test
    public void failingOrMissingPageShowsTheErrorPage() {
        Intent about = new Intent().putExtra("url", "http://www.portal.example/en/aboutus?app=1");
        WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, about).setup().get();
        WebView view = page.findViewById(R.id.webView1);
        // -2 is WebViewClient.ERROR_HOST_LOOKUP, the error for a host that cannot be resolved.
        shadowOf(view).getWebViewClient().onReceivedError(view, -2, "net::ERR_NAME_NOT_RESOLVED", "http://www.portal.example/en/aboutus?app=1");
        String shown = shadowOf(view).getLastLoadDataWithBaseURL().data;
        // The busy page is loaded as data. Its button calls goBack through the page's JavaScript
        // bridge.
        assertTrue(shown.contains("the server is busy") && shown.contains("callAndroid.goBack()"));

        // No intent extras at all, so no url.
        WebViewActivity none = Robolectric.buildActivity(WebViewActivity.class).setup().get();
        assertEquals("file:///android_asset/error_page.html", web(none, R.id.webView1).getLastLoadedUrl());
    }
}
