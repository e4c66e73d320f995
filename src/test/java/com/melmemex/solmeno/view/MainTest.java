/*
 * Robolectric tests of the Main home screen: its texts and top-bar views, the ad banner filled
 * from the server, and the search entry. collect gathers every view of the window in pre-order,
 * and the banner is found among them by the ad URL in its tag. The ad-list and statistic calls are
 * checked as the arguments received(...) recorded after a count taken before acting.
 */
package com.melmemex.solmeno.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.solmeno.R;
import com.solmeno.host.AppTest;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;

public class MainTest extends AppTest {

    /**
     * Pre-order: the view itself, then each child subtree in order.
     */
    private static void collect(View v, List<View> out) {
        out.add(v);
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), out);
    }

    /** The home screen shows its sections, search, login, settings and about, and the banner of the server's ads, whose page opens in WebSite. */
    @Test
    public void homeShowsSectionsAndTheAdBanner() {
        int asked = received("InfoService.getADList").size();
        Main main = Robolectric.buildActivity(Main.class).setup().get();
        List<View> views = new ArrayList<>();
        collect(main.getWindow().getDecorView(), views);
        List<String> texts = new ArrayList<>();
        // Buttons are TextViews too, so they are left out to keep only labels.
        for (View v : views) if (v instanceof TextView && !(v instanceof android.widget.Button)) texts.add(((TextView) v).getText().toString());
        assertTrue(texts.containsAll(Arrays.asList("Products & Companies", "News & Events", "About Us", "Business Map",
                "My Favorites", "Videos", "Search")));
        assertNotNull(main.findViewById(R.id.topBarLinLayLeft));
        assertNotNull(main.findViewById(R.id.topBarLinLayRight));
        assertNotNull(main.findViewById(R.id.topBarLinLayCenter));

        // The banner's tag is set when the ad list arrives, so the test waits for a view carrying
        // the ad URL.
        idleUntil(() -> {
            // The views were collected once, before waiting, so this finds only a view that
            // already existed at that point.
            for (View v : views) if ("http://www.portal.example/ads/A1".equals(v.getTag())) return true;
            return false;
        });
        ImageView banner = null;
        // The last matching view is taken as the banner ImageView.
        for (View v : views) if ("http://www.portal.example/ads/A1".equals(v.getTag())) banner = (ImageView) v;
        // A final copy, so the lambda below can use it.
        ImageView ad = banner;
        // The image loads after the tag is set; a bitmap of nonzero width shows it arrived.
        idleUntil(() -> ad.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) ad.getDrawable()).getBitmap().getWidth() > 0);
        // The ad list is asked for with the language, "0" and "androidPhone".
        assertEquals(Arrays.asList("en", "0", "androidPhone"), received("InfoService.getADList").get(asked));

        ad.performClick();
        Intent page = shadowOf(main).getNextStartedActivity();
        assertEquals(WebSite.class.getName(), page.getComponent().getClassName());
        // The ad URL goes to WebSite as the "html" extra.
        assertEquals("http://www.portal.example/ads/A1", page.getStringExtra("html"));
        WebSite site = Robolectric.buildActivity(WebSite.class, page).setup().get();
        // WebSite loads that URL into its WebView.
        assertEquals("http://www.portal.example/ads/A1", shadowOf((android.webkit.WebView) site.findViewById(R.id.webSiteWebView)).getLastLoadedUrl());
    }

    /** The search field opens the multi-search screen and reports the statistic. */
    @Test
    public void searchSendsItsStatistic() {
        Main main = Robolectric.buildActivity(Main.class).setup().get();
        int before = received("InfoService.AddStatistic").size();
        // The bottom of the top bar is the search field.
        main.findViewById(R.id.topBarLinLayBottom).performClick();
        Intent search = shadowOf(main).getNextStartedActivity();
        assertEquals(SearchList.class.getName(), search.getComponent().getClassName());
        // The search screen is opened in multi-search mode.
        assertTrue(search.getBooleanExtra("multiSearchMode", false));
        idleUntil(() -> received("InfoService.AddStatistic").size() > before);
        List<String> sent = received("InfoService.AddStatistic").get(before);
        // The statistic names MultiSearch, with the language, "android" and "host0001".
        assertEquals(Arrays.asList("en", "MultiSearch", "android", "host0001"), sent);
    }
}
