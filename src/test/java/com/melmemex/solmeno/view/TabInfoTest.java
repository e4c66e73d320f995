/*
 * Robolectric tests of the news-and-events section: each test starts the Tab activity with the
 * "TabInfo" flag and reaches the embedded TabInfo screen through the Tab's LocalActivityManager.
 * They click tabs, buttons and banners, then check the shown dialogs and popups, the server calls
 * recorded by received(), and the intents the app started. The controller is kept in the tab field
 * so that the @After method can pause it after each test.
 */
package com.melmemex.solmeno.view;

import static com.solmeno.host.Views.popup;
import static com.solmeno.host.Views.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.solmeno.R;
import com.solmeno.gui.dialog.SubscribeDialog;
import com.solmeno.host.AppTest;
import com.solmeno.host.Views;

import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

public class TabInfoTest extends AppTest {

    private ActivityController<Tab> tab;

    /** Main's "News & Events" icon: the Tab on its TabInfo section. */
    private TabInfo open() {
        Main.C_rotationImage.stopRotation(); // the home screen's onPause, as the user leaves it for this section
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Tab.class)
                .setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT).putExtra("flag", "TabInfo");
        // setup() runs the activity through create, start and resume. The controller is stored so
        // that leave() can pause this same activity later.
        tab = Robolectric.buildActivity(Tab.class, intent).setup();
        // The section is not the Tab itself but the activity it currently hosts, so the cast reads
        // that hosted activity.
        return (TabInfo) tab.get().getLocalActivityManager().getCurrentActivity();
    }

    @After
    public void leave() {
        // The field stays null when a test fails before open(), and then there is nothing to
        // pause.
        if (tab != null) tab.pause(); // stops the banner's rotation
    }

    private static Intent next() {
        // Each call removes the returned intent from the application's record of started
        // activities, so consecutive calls return consecutive starts, or null once none are left.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Special reports, news and events tabs; the top-right button gives the newsletter form, then each list's categories; the event banner opens its page and closes. */
    @Test
    public void newsAndEventsTabs() {
        TabInfo info = open();
        // The labels are checked in order, so the special reports tab must be the first one for
        // the English locale.
        assertEquals(Arrays.asList("Special Reports", "News", "Events"), texts(info.getTabWidget()));

        View right = info.findViewById(R.id.tabTopRight);
        right.performClick();
        // The latest dialog is the one the click just showed. Dismissing it below keeps it from
        // being mistaken for a later one.
        Dialog form = ShadowDialog.getLatestDialog();
        assertTrue(form instanceof SubscribeDialog && form.isShowing());
        form.dismiss();

        // Selecting the second tab changes what the same top-right button does: it now shows a
        // category popup instead of the newsletter form.
        info.getTabWidget().getChildAt(1).performClick();
        right.performClick();
        assertEquals(Arrays.asList("All", "Market News", "Opportunities"), popup());
        info.getTabWidget().getChildAt(2).performClick();
        right.performClick();
        assertEquals(Arrays.asList("All", "Seminars", "Trade missions"), popup());

        ImageView ad = info.findViewById(R.id.ad);
        // The ad list loads in the background, and the banner's tag is set to the ad's link only
        // once it has arrived. idleUntil keeps running the loopers until the tag matches.
        idleUntil(() -> "http://www.portal.example/ads/A3".equals(ad.getTag()));
        assertTrue(received("InfoService.getADList").contains(Arrays.asList("en", "1", "androidPhone")));
        ad.performClick();
        Intent page = next();
        assertEquals(WebSite.class.getName(), page.getComponent().getClassName());
        assertEquals("http://www.portal.example/ads/A3", page.getStringExtra("html"));
        // The close button hides both the banner and itself.
        info.findViewById(R.id.close).performClick();
        assertEquals(View.GONE, ad.getVisibility());
        assertEquals(View.GONE, info.findViewById(R.id.close).getVisibility());
    }

    /** Each special of the language, in order: banner, text, link and sub-links, each opening its page. */
    @Test
    public void specialReports() {
        // TabInfo is itself a host of activities, and its first tab's activity is the special
        // reports screen.
        Activity special = open().getLocalActivityManager().getCurrentActivity();
        LinearLayout content = special.findViewById(R.id.specialContent);
        assertEquals(Arrays.asList("Suppliers of solar and wind products.", "Read more", "Solar panels", "Wind turbines",
                "Parts for electric cars.", "See the suppliers"), texts(content));
        // The banner is the first child of the content layout, ahead of the texts listed above.
        ImageView banner = (ImageView) content.getChildAt(0);
        idleUntil(() -> banner.getDrawable() instanceof BitmapDrawable);

        // Each pair holds the text to tap and the page it should open. A null text means the
        // banner image is tapped instead.
        List<String[]> taps = Arrays.asList(new String[] { null, "http://www.portal.example/special/1" },
                new String[] { "Wind turbines", "http://www.portal.example/special/1/wind" },
                new String[] { "See the suppliers", "http://www.portal.example/special/3" });
        for (String[] tap : taps) {
            if (tap[0] == null) banner.performClick();
            else Views.tap(content, tap[0]);
            Intent page = next();
            assertEquals(WebSite.class.getName(), page.getComponent().getClassName());
            assertEquals(tap[1], page.getStringExtra("html"));
        }
    }

    /** Japanese has no special reports: news and events only, the button giving the news categories shown in Japanese. */
    @Test
    public void japaneseHasNoSpecialReports() {
        // The locale is saved before open() so that the section is built in Japanese. Here the
        // first tab is News, so the top-right button gives the news categories straight away.
        Utils.setSaveLocale(RuntimeEnvironment.getApplication(), "ja_JP");
        TabInfo info = open();
        assertEquals(Arrays.asList("News", "Events"), texts(info.getTabWidget()));
        info.findViewById(R.id.tabTopRight).performClick();
        assertEquals(Arrays.asList("All", "市場ニュース"), popup());
    }
}
