/*
 * Checks where each control of the ttm0 home screen leads and how a language change restarts it.
 * The tap helper clicks a view and takes the next started intent, so each assertion sees the
 * intent of its own click. The language test collects the popup's buttons in layout order and
 * picks one. It then follows the restart: the new ttm0's locale, the language parameter the server
 * receives from ttm0 and from Main, and finally a second change made after the first home is
 * destroyed.
 */
package com.solmeno;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.melmemex.solmeno.view.Main;
import com.melmemex.solmeno.view.MainSetting;
import com.melmemex.solmeno.view.SearchList;
import com.melmemex.solmeno.view.Tab;
import com.solmeno.account.LoginActivity;
import com.solmeno.host.AppTest;
import com.solmeno.language.NowLanguage;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** The second home screen, ttm0. */
public class Ttm0Test extends AppTest {

    private static final String ABOUT_US = "http://www.portal.example/en/aboutus?app=1";

    /**
     * getNextStartedActivity removes the intent it returns, so a click that starts nothing gives
     * null and the next tap gets a fresh intent.
     */
    private static Intent tap(ttm0 home, int id) {
        home.findViewById(id).performClick();
        return shadowOf(home).getNextStartedActivity();
    }

    /** Tiles open the sections' tab bar on their section; search, login, language and the banner open their screens. */
    @Test
    public void eachEntryOpensItsScreen() {
        ttm0 home = Robolectric.buildActivity(ttm0.class).setup().get();
        // Each row pairs a tile's view id with the flag extra Tab must receive; the id is boxed in
        // the Object array, hence the Integer cast below.
        Object[][] tiles = { { R.id.ttm0_product_catagory, "ProductCompany" }, { R.id.ttm0_bizmap, "TabBusinessInfo" },
                { R.id.ttm0_news_event, "TabInfo" }, { R.id.ttm0_favo, "MyFavorite" }, { R.id.ttm0_biztube, "Video" } };
        for (Object[] tile : tiles) {
            Intent next = tap(home, (Integer) tile[0]);
            assertEquals(Tab.class.getName(), next.getComponent().getClassName());
            assertEquals(tile[1], next.getStringExtra("flag"));
        }
        Intent search = tap(home, R.id.ttm0_search);
        assertEquals(SearchList.class.getName(), search.getComponent().getClassName());
        assertTrue(search.getBooleanExtra("multiSearchMode", false));
        assertEquals(LoginActivity.class.getName(), tap(home, R.id.ttm0_login).getComponent().getClassName());
        assertEquals(MainSetting.class.getName(), tap(home, R.id.ttm0_language).getComponent().getClassName());
        // The title banner and the sourcing manager tile both open the same about-us page.
        for (int about : new int[] { R.id.ttm0_title_banner, R.id.ttm0_sourcingmanager }) {
            Intent page = tap(home, about);
            assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
            assertEquals(ABOUT_US, page.getStringExtra("url"));
        }
        assertEquals(home.getString(R.string.ttm_about_us),
                ((TextView) home.findViewById(R.id.ttm0_sourcingmanager_text)).getText().toString());
    }

    /**
     * The walk is pre-order, so buttons come out in layout order; a Button is not a ViewGroup, so
     * the walk stops at it.
     */
    private static void buttons(View v, List<Button> out) {
        if (v instanceof Button) out.add((Button) v);
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) buttons(((ViewGroup) v).getChildAt(i), out);
    }

    /** A language picked in the popup restarts the screen in it, and both halves of the app then send its server word;
     *  closed screens (a settings page, the home before the restart) restart no more. */
    @Test
    public void languagePopupRestartsInTheNewLanguage() {
        // A settings screen is opened and destroyed before the change, and the restart must not
        // bring it back.
        Robolectric.buildActivity(MainSetting.class).setup().pause().stop().destroy();
        ActivityController<ttm0> first = Robolectric.buildActivity(ttm0.class).setup();
        ttm0 home = first.get();
        List<Button> items = new ArrayList<>();
        buttons(NowLanguage.getInstance(home).showChangeLanguageDialog(home, home.findViewById(R.id.ttm0_language))
                .getContentView(), items);
        assertEquals(3, items.size());
        assertEquals("日本語", items.get(2).getText().toString());
        // The count is taken first so that only calls made after the pick are searched below.
        int events = received("InfoService.getEventType").size();
        items.get(2).performClick();

        assertTrue(home.isFinishing());
        ttm0 again = Robolectric.buildActivity(ttm0.class, shadowOf(home).getNextStartedActivity()).setup().get();
        // The pick starts exactly one activity.
        assertNull(shadowOf(home).getNextStartedActivity());
        assertEquals(Locale.JAPAN, again.getResources().getConfiguration().locale);
        idleUntil(() -> {
            List<List<String>> calls = received("InfoService.getEventType");
            return calls.subList(events, calls.size()).contains(List.of("ja"));
        });

        Main main = Robolectric.buildActivity(Main.class).setup().get();
        int before = received("InfoService.AddStatistic").size();
        main.findViewById(R.id.topBarLinLayBottom).performClick();
        idleUntil(() -> received("InfoService.AddStatistic").size() > before);
        // The first statistics call after the click carries the language as its first parameter.
        assertEquals("ja", received("InfoService.AddStatistic").get(before).get(0));

        // Destroying the first home, which is already finishing, leaves only again to restart on
        // the next pick.
        first.pause().stop().destroy();
        // The queue is cleared so that the two checks below see only what the second pick starts.
        shadowOf(again).clearNextStartedActivities();
        items.clear();
        buttons(NowLanguage.getInstance(again).showChangeLanguageDialog(again, again.findViewById(R.id.ttm0_language))
                .getContentView(), items);
        items.get(0).performClick();
        assertEquals(ttm0.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
        assertNull(shadowOf(again).getNextStartedActivity());
    }
}
