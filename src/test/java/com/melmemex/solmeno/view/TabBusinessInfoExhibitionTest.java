/*
 * Drives the business-info tabs hosted inside Tab. It covers a hall list in the saved language,
 * one hall's page and its actions, and the trade-show list that the hall's venue button opens back
 * in the same Tab. The static helpers build the Tab intent, reach the hosted TabBusinessInfo, read
 * row texts and tap rows; the map and trade-show tests reuse them.
 */
package com.melmemex.solmeno.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.solmeno.R;
import com.solmeno.host.AppTest;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

public class TabBusinessInfoExhibitionTest extends AppTest {

    /**
     * The flag extra is how each test picks what the Tab opens on; for example, TabBusinessInfo
     * show makes the trade-show list current.
     */
    public static Intent tab(String flag) {
        return new Intent(RuntimeEnvironment.getApplication(), Tab.class).setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
                .putExtra("flag", flag);
    }

    /**
     * The cast holds only while TabBusinessInfo is the current activity of the Tab's local
     * activity manager.
     */
    public static TabBusinessInfo info(Tab tab) {
        return (TabBusinessInfo) tab.getLocalActivityManager().getCurrentActivity();
    }

    /** The texts of one view of each row the list shows. */
    static List<String> rows(ListView list, int textId) {
        // Idling the main looper for 100 ms first lets the list lay out its rows. Only laid-out
        // children are read, so rows past the screen's bottom are not included.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) out.add(((TextView) list.getChildAt(i).findViewById(textId)).getText().toString());
        return out;
    }

    /** Taps the row and gives the screen it starts. */
    static Intent tapRow(Activity activity, ListView list, int position) {
        // position indexes the visible children and is also passed as the adapter position and the
        // id. These agree only while the list is scrolled to its top.
        list.performItemClick(list.getChildAt(position), position, position);
        // Returns null if the tap started nothing.
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Halls in the saved language; a hall's page gives its mail, phone, address and venue actions; its venue opens its current trade shows. */
    @Test
    public void hallsOpenTheirPageAndTheirVenuesShows() {
        // The zh_TW locale is saved before the Tab is built, and that is why the halls and shows
        // come back in Chinese.
        Utils.setSaveLocale(RuntimeEnvironment.getApplication(), "zh_TW");
        ActivityController<Tab> c = Robolectric.buildActivity(Tab.class, tab("TabBusinessInfo")).setup();
        TabBusinessInfo info = info(c.get());
        // Tab 1 of the inner tab host is the hall list; tab 2 later holds the trade shows.
        info.getTabHost().getTabWidget().getChildTabViewAt(1).performClick();
        TabBusinessInfoExhibitionList halls = (TabBusinessInfoExhibitionList) info.getLocalActivityManager().getCurrentActivity();
        ListView list = halls.findViewById(R.id.exhibitionListV);
        assertEquals(Arrays.asList("一號展覽館", "南港展覽館"), rows(list, R.id.cadpItemListTxt));

        Intent open = tapRow(halls, list, 0);
        assertEquals("1", open.getStringExtra("itemId"));
        // The Tab is paused and stopped, as it would be behind the hall page, so that the restart
        // below is a valid lifecycle step.
        c.pause().stop();
        TabBusinessInfoExhibitionSub hall = Robolectric.buildActivity(TabBusinessInfoExhibitionSub.class, open).setup().get();
        assertEquals("一號展覽館", ((TextView) hall.findViewById(R.id.exhibitionSubTitleTxt)).getText().toString());
        assertEquals("市中心的展覽館。", ((TextView) hall.findViewById(R.id.exhibitionSubTxt)).getText().toString());
        assertEquals("台北市展覽路1號", ((TextView) hall.findViewById(R.id.exhibitionSubAddressTxt)).getText().toString());
        assertEquals("02-2725-5200", ((TextView) hall.findViewById(R.id.exhibitionSubTelTxt)).getText().toString());

        hall.findViewById(R.id.exhibitionSubEmailIbtn).performClick();
        Intent mail = shadowOf(hall).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:hall1@portal.example", mail.getDataString());
        hall.findViewById(R.id.exhibitionSubTelIbtn).performClick();
        Intent dial = shadowOf(hall).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:02-2725-5200", dial.getDataString());
        hall.findViewById(R.id.exhibitionSubAddressIbtn).performClick();
        assertEquals("https://maps.google.com.tw/maps?hl=zh-TW&q=台北市展覽路1號",
                shadowOf(hall).getNextStartedActivity().getStringExtra("html"));

        // The venue button finishes the hall page and starts a new intent. newIntent then hands
        // that intent to the stopped Tab, bringing it back in place of a new one.
        hall.findViewById(R.id.exhibitionSubBtn).performClick();
        assertTrue(hall.isFinishing());
        c.restart().newIntent(shadowOf(hall).getNextStartedActivity()).resume();
        assertEquals(2, info.getTabHost().getCurrentTab());
        TabBusinessInfoTradeShowList shows = (TabBusinessInfoTradeShowList) info.getLocalActivityManager().getCurrentActivity();
        assertEquals("一號展覽館", shows.byExhibitionTxt.getText().toString());
        // When coming from a hall, only the by-venue list shows, with the hall's name above it.
        assertEquals(View.GONE, shows.tradeShowListV.getVisibility());
        assertEquals(Arrays.asList("汽車零配件展", "工具機展"), rows(shows.byExhibitionListV, R.id.cadpItemListTxt));

        info.findViewById(R.id.tabTopRight).performClick();
        // TabBusinessInfo.button is static and holds the buttons of the menu just opened. Button 0
        // shows every show and hides the by-venue list.
        TabBusinessInfo.button[0].performClick();
        assertEquals(View.GONE, shows.byExhibitionListV.getVisibility());
        assertEquals(Arrays.asList("汽車零配件展", "工具機展", "食品展", "紡織展"), rows(shows.tradeShowListV, R.id.cadpItemListTxt));
    }
}
