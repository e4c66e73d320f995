package com.solmeno;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.melmemex.solmeno.view.Tab;
import com.melmemex.solmeno.view.TabVideoChannel_Pad;
import com.melmemex.solmeno.view.WebSite;
import com.solmeno.activityGroup.ttm13_Group;
import com.solmeno.host.AppTest;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The video section: the channel page (phone and tablet) and the videos of a channel category (ttm13_1). */
public class VideoChannelTest extends AppTest {

    /** Main's video icon: the footer's video tab, showing the screen size's channel screen. */
    static Activity videoSection() {
        // The "Video" flag picks the footer's video tab.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Tab.class).putExtra("flag", "Video");
        // Tab hosts its sections through a LocalActivityManager. The section's screen is that
        // manager's current activity.
        return Robolectric.buildActivity(Tab.class, intent).setup().get().getLocalActivityManager().getCurrentActivity();
    }

    /** The channel page as the WebView shows it: the page, its settings, and a link followed inside. */
    static void assertChannelPage(WebView page, String url) {
        assertEquals(url, shadowOf(page).getLastLoadedUrl());
        // The page needs both JavaScript and DOM storage on.
        assertTrue(page.getSettings().getJavaScriptEnabled() && page.getSettings().getDomStorageEnabled());
        // Returning true means the client handles the link itself. The next line shows it loads
        // the link in the same view.
        assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "https://www.youtube.com/watch?v=abc"));
        assertEquals("https://www.youtube.com/watch?v=abc", shadowOf(page).getLastLoadedUrl());
    }

    /** The rows' titles as the list shows them (the footer left out). */
    static List<String> titles(ListView list) {
        List<String> out = new ArrayList<String>();
        for (int i = 0; i < list.getCount(); i++) {
            // Row views are built straight from the adapter. The footer has no textView1, so it is
            // left out.
            TextView t = list.getAdapter().getView(i, null, list).findViewById(R.id.textView1);
            if (t != null) out.add(t.getText().toString());
        }
        return out;
    }

    /** On a phone the group shows the channel page; its title's back leaves the video section. */
    @Test
    public void phoneChannelPage() {
        // With default qualifiers the video tab holds ttm13_Group, which holds the channel page.
        ttm13_Group group = (ttm13_Group) videoSection();
        Activity channel = group.getLocalActivityManager().getCurrentActivity();
        assertChannelPage(channel.findViewById(R.id.webview), "https://www.youtube.com/user/ExampleTradeChannel");
        channel.findViewById(R.id.ttm_back).performClick();
        assertTrue(group.isFinishing() && channel.isDestroyed());
    }

    /** On a tablet the tab shows the tablet's channel page; its back button closes it. */
    @Test
    @Config(qualifiers = "w800dp-h1280dp")
    public void tabletChannelPage() {
        // The tablet qualifiers make the tab show TabVideoChannel_Pad itself, without a group.
        TabVideoChannel_Pad channel = (TabVideoChannel_Pad) videoSection();
        assertChannelPage(channel.findViewById(R.id.webview), "https://www.youtube.com/user/ExampleChannel");
        channel.findViewById(R.id.videoChannelTopLeft).performClick();
        assertTrue(channel.isFinishing());
    }

    /** ttm13_1 pushed on the video section's group, as the groups' screens push their next screen. */
    static ttm13_1 categoryVideos(String categoryId) {
        // Called for its effect: building the section sets the static ttm13_Group.group used next.
        videoSection();
        ttm13_Group group = ttm13_Group.group;
        Intent intent = new Intent(group, ttm13_1.class).putExtra("list", new ArrayList<HashMap<String, Object>>())
                .putExtra("categoryId", categoryId);
        // replaceView puts the new screen's decor view into the group, which is how the group
        // shows it.
        group.replaceView(group.getLocalActivityManager().startActivity(ttm13_1.class.getName(),
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)).getDecorView());
        return (ttm13_1) group.getLocalActivityManager().getCurrentActivity();
    }

    /** A category without videos says so where the screen said it was loading. */
    @Test
    public void emptyCategorySaysNoData() {
        videoSection();
        ttm13_Group group = ttm13_Group.group;
        HashMap<String, Object> industries = new HashMap<String, Object>();
        industries.put("categoryID", "201");
        industries.put("categoryName", "Industries");
        Intent intent = new Intent(group, ttm13_1.class).putExtra("list", new ArrayList<HashMap<String, Object>>(Arrays.asList(industries)));
        group.replaceView(group.getLocalActivityManager().startActivity(ttm13_1.class.getName(), intent).getDecorView());
        TextView status = group.getLocalActivityManager().getCurrentActivity().findViewById(R.id.loading_status);
        // The arguments are language, category id, 1-based start, page size 50 and device kind.
        idleUntil(() -> received("InfoService.getVideoByCategory").contains(Arrays.asList("en", "201", "1", "50", "androidphone")));
        // The status is shown only once the empty answer has come.
        idleUntil(() -> status.isShown());
        assertEquals("No data available.", status.getText().toString());
    }

    /** Scrolls the list down row by row, as a finger does. */
    public static void scrollDown(ListView list) {
        // Selecting each row in turn, with 10 ms idle between, runs the list's near-the-end check
        // at every position.
        for (int i = 0; i < list.getCount(); i++) {
            list.setSelection(i);
            idleFor(10);
        }
    }

    /** The category button's popup entry with that name, tapped. */
    static void pick(View button, String name) {
        button.performClick();
        // The entry is found by its text in the latest popup window.
        CompanyPageTest.findText(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), name).performClick();
    }

    /**
     * Videos of a category: its first sub-category's videos in pages of 50 with a footer, another one from the
     * popup, the member page from it, a video tapped, and back to the channel page.
     */
    @Test
    public void videosByCategory() {
        ttm13_1 screen = categoryVideos("1");
        ListView list = screen.getListView();
        // The 3 rows are two videos plus the footer.
        idleUntil(() -> list.getCount() == 3);
        assertEquals(Arrays.asList("Pistons at work", "Spark plug P0002"), titles(list));
        assertTrue(received("InfoService.getVideoByCategory").contains(Arrays.asList("en", "11", "1", "50", "androidphone")));
        assertEquals(1, list.getFooterViewsCount());

        View categories = screen.findViewById(R.id.ttm_set);
        assertEquals(View.VISIBLE, categories.getVisibility());
        pick(categories, "Electronics");
        idleUntil(() -> titles(list).equals(Arrays.asList("Power brands")));
        pick(categories, "Member page");
        Intent member = CompanyPageTest.next(screen);
        assertEquals(WebSite.class.getName(), member.getComponent().getClassName());
        assertEquals("http://www.trade-portal.example/CH/resources/MAIN/TC/S3/member/memberl.htm", member.getStringExtra("html"));

        // Row 0 is now the Electronics video, because the pick replaced the list.
        list.performItemClick(null, 0, 0);
        Intent video = CompanyPageTest.next(screen);
        assertEquals(ttm5_5_1.class.getName(), video.getComponent().getClassName());
        assertEquals(Arrays.asList("Power brands", "V2", "http://www.portal.example/videos/v2.mp4"),
                Arrays.asList(video.getStringExtra("title"), video.getStringExtra("vid"), video.getStringExtra("link")));

        screen.findViewById(R.id.ttm_back).performClick();
        ttm13_Group group = ttm13_Group.group;
        assertTrue(screen.isDestroyed());
        // After back, the group's first content view is the channel page again.
        assertTrue(group.getContentView(0).findViewById(R.id.webview) != null);
    }

    /** Near the end of the list the next page is asked for after the rows shown; an empty page ends the paging. */
    @Test
    public void categoryVideosPageUntilTheEnd() {
        ttm13_1 screen = categoryVideos("1");
        ListView list = screen.getListView();
        idleUntil(() -> list.getCount() == 3);
        pick(screen.findViewById(R.id.ttm_set), "News");
        idleUntil(() -> list.getCount() == 33);
        assertEquals("Trade council news", titles(list).get(0));
        int asked = received("InfoService.getVideoByCategory").size();
        scrollDown(list);
        idleUntil(() -> received("InfoService.getVideoByCategory").size() > asked);
        List<List<String>> calls = received("InfoService.getVideoByCategory");
        // The next page starts at 33, right after the rows already shown, and still asks for 50.
        assertEquals(Arrays.asList("en", "104", "33", "50", "androidphone"), calls.get(calls.size() - 1));
        idleFor(300);
        scrollDown(list);
        // The empty page ends the paging: more scrolling asks nothing and adds no rows.
        assertEquals(calls.size(), received("InfoService.getVideoByCategory").size());
        assertEquals(33, list.getCount());
    }
}
