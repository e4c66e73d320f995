/*
 * Checks the trade-show list reached through the Tab, and the pages it opens. It covers the rows
 * and their date ranges, the menu filters for all shows, our own shows and other organisations'
 * shows, and each show page's share action and exhibitor buttons. shows builds a fresh Tab on
 * every call, and open turns a tapped row's intent into a running show page.
 */
package com.melmemex.solmeno.view;

import static com.melmemex.solmeno.view.TabBusinessInfoExhibitionTest.info;
import static com.melmemex.solmeno.view.TabBusinessInfoExhibitionTest.rows;
import static com.melmemex.solmeno.view.TabBusinessInfoExhibitionTest.tab;
import static com.melmemex.solmeno.view.TabBusinessInfoExhibitionTest.tapRow;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.solmeno.R;
import com.solmeno.host.AppTest;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;

public class TabBusinessInfoTradeShowTest extends AppTest {

    /**
     * The TabBusinessInfo show flag makes the trade-show list the current activity inside
     * TabBusinessInfo.
     */
    private static TabBusinessInfoTradeShowList shows() {
        TabBusinessInfo info = info(Robolectric.buildActivity(Tab.class, tab("TabBusinessInfo show")).setup().get());
        return (TabBusinessInfoTradeShowList) info.getLocalActivityManager().getCurrentActivity();
    }

    private static TabBusinessInfoTradeShowSub open(TabBusinessInfoTradeShowList shows, int row) {
        // The row's intent is built into its own activity with full setup, outside the Tab.
        return Robolectric.buildActivity(TabBusinessInfoTradeShowSub.class, tapRow(shows, shows.tradeShowListV, row)).setup().get();
    }

    private static String text(Activity page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    /** Current shows of both kinds by start date; the popup shows all, our own or the other organisations' shows. */
    @Test
    public void currentShowsAndTheirFilters() {
        TabBusinessInfoTradeShowList shows = shows();
        assertEquals(Arrays.asList("Auto Parts Show", "Machine Tools Show", "Food Show", "Textile Show"),
                rows(shows.tradeShowListV, R.id.cadpItemListTxt));
        // Each row's title view holds the start and the end, joined by a full-width tilde.
        assertEquals("2030-04-01 09:00:00 \uff5e 2030-04-04 18:00:00", rows(shows.tradeShowListV, R.id.cadpItemListTitle).get(0));

        // The menu button belongs to the parent TabBusinessInfo, not to the list activity.
        shows.getParent().findViewById(R.id.tabTopRight).performClick();
        assertEquals("Our Trade Shows", TabBusinessInfo.button[1].getText().toString());
        // The menu has a fourth button, which this list keeps hidden.
        assertEquals(View.GONE, TabBusinessInfo.button[3].getVisibility());
        TabBusinessInfo.button[1].performClick();
        // Three of the four shows are our own; the Food Show is the only other organisation's
        // show, and button 2 lists it alone.
        assertEquals(Arrays.asList("Auto Parts Show", "Machine Tools Show", "Textile Show"), rows(shows.tradeShowListV, R.id.cadpItemListTxt));
        TabBusinessInfo.button[2].performClick();
        assertEquals(Arrays.asList("Food Show"), rows(shows.tradeShowListV, R.id.cadpItemListTxt));
        TabBusinessInfo.button[0].performClick();
        // Button 0 restores the full list of four.
        assertEquals(4, rows(shows.tradeShowListV, R.id.cadpItemListTxt).size());
    }

    /** A show's page: its text and link, share, and the exhibitor list and map buttons only for a show with exhibitors. */
    @Test
    public void aShowsPageSharesItAndListsItsExhibitors() {
        TabBusinessInfoTradeShowList shows = shows();
        TabBusinessInfoTradeShowSub show = open(shows, 0);
        assertEquals("Auto Parts Show", text(show, R.id.tradeShowSubTitleTxt));
        assertEquals("Parts and accessories for cars.\nhttp://www.portal.example/show/S100",
                text(show, R.id.tradeShowSubTxt));
        show.findViewById(R.id.tradeShowSubShare).performClick();
        // Share starts a chooser. Its EXTRA_INTENT is the ACTION_SEND intent, which carries the
        // show's title as the subject.
        Intent share = shadowOf(show).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("Auto Parts Show", share.getCharSequenceExtra(Intent.EXTRA_SUBJECT).toString());
        show.findViewById(R.id.tradeShowSubBtnList).performClick();
        Intent list = shadowOf(show).getNextStartedActivity();
        assertEquals(BusinessInfoSupplierList.class.getName(), list.getComponent().getClassName());
        // The exhibitor list receives the show's key as SY_ID.
        assertEquals("S100", list.getStringExtra("SY_ID"));
        assertEquals(View.VISIBLE, show.findViewById(R.id.tradeShowSubBtnMap).getVisibility());

        TabBusinessInfoTradeShowSub tools = open(shows, 1);
        assertEquals("Machine Tools Show", text(tools, R.id.tradeShowSubTitleTxt));
        // A show without exhibitors hides both the list button and the map button.
        assertEquals(View.GONE, tools.findViewById(R.id.tradeShowSubBtnList).getVisibility());
        assertEquals(View.GONE, tools.findViewById(R.id.tradeShowSubBtnMap).getVisibility());

        TabBusinessInfoTradeShowSub food = open(shows, 2);
        assertEquals("Food Show", text(food, R.id.tradeShowSubTitleTxt));
        // Another organisation's show links under a different path, still after a line break.
        assertEquals("Food and drink.\nhttp://www.portal.example/other/O200", text(food, R.id.tradeShowSubTxt));
        assertEquals(View.GONE, food.findViewById(R.id.tradeShowSubBtnList).getVisibility());
    }
}
