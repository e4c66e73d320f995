/*
 * Tests the video screen ttm5_5_1 opened from three sources: a category list row, a product row
 * carrying only an ID, and the tablet channel's rows. Small helpers open the screen fully, read a
 * TextView, parse its view count and check that the next started intent is a VIEW intent whose
 * data is the media link. Each test also checks the request log for the view-count call and, when
 * sharing, for the short-link request.
 */
package com.solmeno;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.melmemex.solmeno.view.TabVideoChannelSub_Pad;
import com.melmemex.solmeno.view.TabVideoChannelSub_PadTest;
import com.solmeno.host.AppTest;

import java.util.Arrays;
import java.util.HashMap;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The video screen (ttm5_5_1): what it shows, plays, counts and shares. */
public class VideoDetailTest extends AppTest {

    static ttm5_5_1 open(Intent intent) {
        // setup() runs create, start and resume, so whatever the screen starts in onCreate has
        // already been started when this returns.
        return Robolectric.buildActivity(ttm5_5_1.class, intent).setup().get();
    }

    static String text(ttm5_5_1 screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    static int views(ttm5_5_1 screen) {
        // The text must be exactly "Views:" followed by digits: "Views:12" gives 12, while any
        // space left after the colon makes parseInt throw.
        return Integer.parseInt(text(screen, R.id.view_count).replace("Views:", ""));
    }

    static Intent played(ttm5_5_1 screen) {
        Intent play = CompanyPageTest.next(screen);
        assertEquals(Intent.ACTION_VIEW, play.getAction());
        return play;
    }

    /** A video of a category list: its title, text and picture, played at once and on replay, one view more each time, shared by its link. */
    @Test
    public void videoFromACategoryList() {
        // Count 3 is two video rows plus the list's footer.
        ttm13_1 list = VideoChannelTest.categoryVideos("1");
        idleUntil(() -> list.getListView().getCount() == 3);
        // Position 0 is the first row; the view passed is null.
        list.getListView().performItemClick(null, 0, 0);
        Intent intent = CompanyPageTest.next(list);

        ttm5_5_1 screen = open(intent);
        assertEquals("Pistons at work", text(screen, R.id.title));
        assertEquals("How our pistons are made.", shadowOf((WebView) screen.findViewById(R.id.webView)).getLastLoadDataWithBaseURL().data);
        assertEquals("http://www.portal.example/videos/v1.mp4", played(screen).getDataString());
        ImageView picture = screen.findViewById(R.id.imageView1);
        // The picture loads asynchronously, so the test waits until a BitmapDrawable has been set.
        idleUntil(() -> picture.getDrawable() instanceof BitmapDrawable);
        assertEquals(120, ((BitmapDrawable) picture.getDrawable()).getBitmap().getWidth()); // the video's picture, not "coming soon"
        int seen = views(screen);
        assertTrue(received("InfoService.getVideoCount").contains(Arrays.asList("0", "V1")));
        // A second screen opened with the same intent shows seen + 1, so each opening records one
        // view.
        assertEquals(seen + 1, views(open(intent)));

        screen.findViewById(R.id.replayImg).performClick();
        assertEquals("http://www.portal.example/videos/v1.mp4", played(screen).getDataString());
        screen.findViewById(R.id.button2).performClick();
        // Picking a share entry from the popup sends the video's link to /shorturl.
        CompanyPageTest.findText(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), "Twitter").performClick();
        idleUntil(() -> received("/shorturl").contains(Arrays.asList("url=http://www.portal.example/video?vid=V1")));
    }

    /** A product row with a video (the search list's) names only the product: its video comes by GetVideoByCatalog, counted and shared as the product's. */
    @Test
    public void productVideoByItsId() {
        HashMap<String, Object> row = new HashMap<String, Object>();
        row.put("ID", "P0002");
        // The row holds only an ID, so the screen has to fetch the title and link itself.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ttm5_5_1.class).putExtra("selected_obj", row);
        ttm5_5_1 screen = open(intent);
        // This waits until the title view can be found, which covers the asynchronous fetch by
        // catalogue.
        idleUntil(() -> screen.findViewById(R.id.title) != null);
        assertTrue(received("InfoService.getVideoByCatalog").contains(Arrays.asList("en", "P0002", "androidphone")));
        assertEquals("Spark plug P0002", text(screen, R.id.title));
        assertEquals("http://www.portal.example/videos/p2.mp4", played(screen).getDataString());
        // A product id is counted with "1", while the video ids V1 and V7 are counted with "0".
        assertTrue(received("InfoService.getVideoCount").contains(Arrays.asList("1", "P0002")));
        // Only a lower bound is checked.
        assertTrue(views(screen) > 4);
        screen.findViewById(R.id.button2).performClick();
        CompanyPageTest.findText(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), "Twitter").performClick();
        idleUntil(() -> received("/shorturl").contains(Arrays.asList("url=http://www.portal.example/video?pid=P0002")));
    }

    /** The tablet's channel rows: a new video's fields come as extras and it is counted as a video; a streamed one plays without its playlist name. */
    @Test
    @Config(qualifiers = "w800dp-h1280dp")
    public void videosFromTheTabletChannel() {
        TabVideoChannelSub_Pad page = TabVideoChannelSub_PadTest.open(1);
        ((ListView) page.findViewById(R.id.videoChannelNewsListRight)).performItemClick(null, 0, 0);
        ttm5_5_1 screen = open(CompanyPageTest.next(page));
        assertEquals("Trade council news", text(screen, R.id.title));
        assertEquals("http://www.portal.example/videos/v7.mp4", played(screen).getDataString());
        assertTrue(received("InfoService.getVideoCount").contains(Arrays.asList("0", "V7")));
        assertTrue(views(screen) > 2);

        TabVideoChannelSub_Pad news = TabVideoChannelSub_PadTest.open(5);
        // The second page's row is tapped only after the list has reached 31 entries.
        idleUntil(() -> news.getListView().getCount() == 31);
        news.getListView().performItemClick(null, 1, 1);
        screen = open(CompanyPageTest.next(news));
        assertEquals("Weekly bulletin 31", text(screen, R.id.title));
        assertEquals("http://www.portal.example/vod/b31", played(screen).getDataString());
    }
}
