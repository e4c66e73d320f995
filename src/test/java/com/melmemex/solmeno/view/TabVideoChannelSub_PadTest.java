/*
 * Tests of the tablet video sub-page: each test starts it with a "selectedTab" extra on a
 * tablet-sized configuration. They then read the titles of its lists by building every row through
 * the adapter, and tap rows to check the intents that open videos. Tab 1 fills fixed lists, while
 * tabs 2 to 5 load sub-categories and pages of videos from the server. Some tests drive the page
 * through its static eventName, eventId and data fields, in the way its host would.
 */
package com.melmemex.solmeno.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.solmeno.R;
import com.solmeno.VideoChannelTest;
import com.solmeno.host.AppTest;
import com.solmeno.ttm5_5_1;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The tablet's video sub-page, started by its host with the tab the user picked. */
@Config(qualifiers = "w800dp-h1280dp")
public class TabVideoChannelSub_PadTest extends AppTest {

    /**
     * The int extra is the only thing that tells the page which tab it is showing.
     */
    public static TabVideoChannelSub_Pad open(int selectedTab) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TabVideoChannelSub_Pad.class).putExtra("selectedTab", selectedTab);
        return Robolectric.buildActivity(TabVideoChannelSub_Pad.class, intent).setup().get();
    }

    /** The titles a list shows, under the given view id of its rows. */
    static List<String> titles(ListView list, int titleId) {
        List<String> out = new ArrayList<String>();
        for (int i = 0; i < list.getCount(); i++) {
            // getView with a null recycled view builds each row fresh, so rows that are off screen
            // are read too. Rows without the title view are skipped, so the returned size can be
            // smaller than getCount().
            TextView t = list.getAdapter().getView(i, null, list).findViewById(titleId);
            if (t != null) out.add(t.getText().toString());
        }
        return out;
    }

    static List<String> titles(TabVideoChannelSub_Pad page, int listId) {
        return titles((ListView) page.findViewById(listId), R.id.cadpItemListTitle);
    }

    static Intent tap(TabVideoChannelSub_Pad page, int listId) {
        ListView list = page.findViewById(listId);
        // The click passes a null view with position 0 and id 0, so the page's listener must work
        // from the position alone.
        list.performItemClick(null, 0, 0);
        return shadowOf(page).getNextStartedActivity();
    }

    /** Tab 1: new videos in two columns, the power video, product videos and recommended ones; a tap opens the video. */
    @Test
    public void newPowerProductAndRecommendedVideos() {
        TabVideoChannelSub_Pad page = open(1);
        assertEquals(Arrays.asList("Pistons at work", "Power brands"), titles(page, R.id.videoChannelNewsListLeft));
        assertEquals(Arrays.asList("Trade council news"), titles(page, R.id.videoChannelNewsListRight));
        assertEquals(Arrays.asList("Power brands"), titles(page, R.id.videoChannelPowerListV));
        assertEquals(Arrays.asList("Spark plug P0002"), titles(page, R.id.videoChannelProductListLeft));
        // A list with no rows gives an empty title list.
        assertEquals(Arrays.asList(), titles(page, R.id.videoChannelProductListRight));
        assertEquals(Arrays.asList("Editor's pick"), titles(page, R.id.videoChannelRecommandListV));

        Intent product = tap(page, R.id.videoChannelProductListLeft);
        assertEquals(ttm5_5_1.class.getName(), product.getComponent().getClassName());
        assertEquals(Arrays.asList("Spark plug P0002", "P0002", "P0002", "http://www.portal.example/videos/p2.mp4", "4"),
                Arrays.asList(product.getStringExtra("title"), product.getStringExtra("vid"), product.getStringExtra("PID"),
                        product.getStringExtra("link"), product.getStringExtra("count")));
        Intent power = tap(page, R.id.videoChannelPowerListV);
        assertEquals("V2", power.getStringExtra("vid"));
        assertNull(power.getStringExtra("PID")); // a video id, not a product's
    }

    /** Tabs 2-5: the category's sub-categories from the server, the first one's videos, another one from the host's popup. */
    @Test
    public void subCategoryVideos() {
        TabVideoChannelSub_Pad page = open(2);
        ListView list = page.getListView();
        // The three rows include one without a textView1 view, so only two titles are read below.
        idleUntil(() -> list.getCount() == 3);
        assertEquals(Arrays.asList("Pistons at work", "Spark plug P0002"), titles(list, R.id.textView1));
        assertTrue(received("InfoService.getVideoSubCategory").contains(Arrays.asList("en", "201")));
        // The videos of the first sub-category are requested with the id 11 from that sub-category
        // list, starting at 1 with 30 per page.
        assertTrue(received("InfoService.getVideoByCategory").contains(Arrays.asList("en", "11", "1", "30", "androidphone")));
        // eventName is static, so the sub-category names the page loaded can be read straight from
        // the test.
        assertEquals(Arrays.asList("Machinery", "Electronics"), TabVideoChannelSub_Pad.eventName);

        // This stands in for the host's popup choosing the second sub-category: its id is passed
        // to the page's first click handler, and the list then reloads with that sub-category's
        // videos.
        TabVideoChannelSub_Pad.data[0].getClickData(TabVideoChannelSub_Pad.eventId.get(1));
        idleUntil(() -> titles(list, R.id.textView1).equals(Arrays.asList("Power brands")));
        list.performItemClick(null, 0, 0);
        Intent video = shadowOf(page).getNextStartedActivity();
        assertEquals(ttm5_5_1.class.getName(), video.getComponent().getClassName());
        assertEquals("V2", video.getStringExtra("vid"));
    }

    /** A category without sub-categories lists its own videos, 30 at a time as the list is scrolled, until a page comes back empty. */
    @Test
    public void categoryWithoutSubCategoriesPagesItsVideos() {
        TabVideoChannelSub_Pad page = open(5);
        ListView list = page.getListView();
        // 31 rows means a full first page of 30 videos plus one more row.
        idleUntil(() -> list.getCount() == 31);
        assertEquals("Trade council news", titles(list, R.id.textView1).get(0));
        VideoChannelTest.scrollDown(list);
        // The second page brings two more videos, so the count goes from 31 to 33.
        idleUntil(() -> list.getCount() == 33);
        assertEquals("Weekly bulletin 1", titles(list, R.id.textView1).get(31));
        TextView status = page.findViewById(R.id.loading_status);
        VideoChannelTest.scrollDown(list);
        idleUntil(() -> status.getText().toString().equals("No data available."));
        List<List<String>> asked = received("InfoService.getVideoByCategory");
        List<String> starts = new ArrayList<>(); // a page may be asked twice (the list keeps no "loading" flag)
        // Consecutive calls with the same start are merged into one. For example, starts 1, 31,
        // 31, 33 become 1, 31, 33.
        for (List<String> call : asked) if (starts.isEmpty() || !starts.get(starts.size() - 1).equals(call.get(2))) starts.add(call.get(2));
        // Paging starts at 1, so after 30 videos the next start is 31. After 2 more videos it is
        // 33, and that page comes back empty.
        assertEquals(Arrays.asList("31", "33"), starts.subList(starts.size() - 2, starts.size()));
        VideoChannelTest.scrollDown(list);
        // Once an empty page has been seen, scrolling again sends no further request.
        assertEquals(asked.size(), received("InfoService.getVideoByCategory").size());
    }

    /** An empty sub-category shows "no data"; the member-page entry opens the member page. */
    @Test
    public void emptyCategoryAndMemberPage() {
        TabVideoChannelSub_Pad page = open(4);
        TextView status = page.findViewById(R.id.loading_status);
        idleUntil(() -> status.getText().toString().equals("No data available."));
        // Only the status row is left when the sub-category has no videos.
        assertEquals(1, page.getListView().getCount());
        // Passing "202" to the third click handler starts WebSite with the member page's address.
        TabVideoChannelSub_Pad.data[2].getClickData("202");
        Intent member = shadowOf(page).getNextStartedActivity();
        assertEquals(WebSite.class.getName(), member.getComponent().getClassName());
        assertEquals("http://trade-portal.example/CH/resources/MAIN/TC/S3/member/memberl.htm", member.getStringExtra("html"));
    }
}
