/*
 * Drives the company page's video catalog under Robolectric. It opens a company page through
 * CompanyPageTest, waits until its list holds five entries, and taps the fourth entry to start the
 * catalog screen. It then checks the two listed videos, the count header and the request the
 * server logged. Tapping a video row must start the video screen with the video id, product id and
 * link extras.
 */
package com.solmeno;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.solmeno.host.AppTest;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;

public class CompanyVideoCatalogTest extends AppTest {

    /** The EP company page's "Video Catalog": the company's videos, and a tapped one opens in the video screen. */
    @Test
    public void companyVideosOpenInTheVideoScreen() {
        ttm5_2_1 page = CompanyPageTest.open("C001", "Precise Pistons Co.");
        // The list fills asynchronously, so the wait checks both that the view exists and that the
        // adapter has reached five rows; tapping earlier could hit an empty list.
        idleUntil(() -> page.findViewById(R.id.listView1) != null && ((AdapterView<?>) page.findViewById(R.id.listView1)).getCount() == 5);
        CompanyPageTest.tap(page.findViewById(R.id.listView1), 3);
        // The catalog is built from the intent the company page started, so it gets whatever
        // company extras the page put there.
        ttm5_2_1_video_catalog videos = Robolectric.buildActivity(ttm5_2_1_video_catalog.class, CompanyPageTest.next(page)).setup().get();
        ListView list = videos.getListView();
        idleUntil(() -> CatalogueTest.shown(list).size() == 2);
        assertEquals(Arrays.asList("Pistons at work", "Spark plug P0002"), CatalogueTest.names(list, "Name"));
        assertEquals("Video Catalog(2)", ((TextView) videos.findViewById(R.id.listOtherData)).getText().toString());
        // The logged call carries language, company id and platform, then 1 and 30 as the first
        // page's range.
        assertTrue(received("InfoService.getCatalogVideoByCompany").contains(Arrays.asList("en", "C001", "androidphone", "1", "30")));

        // Position 1 picks the second row, the one whose extras below carry V4 and P0002.
        list.performItemClick(null, 1, 1);
        Intent video = CompanyPageTest.next(videos);
        assertEquals(ttm5_5_1.class.getName(), video.getComponent().getClassName());
        assertEquals("V4", video.getStringExtra("vid"));
        assertEquals("P0002", video.getStringExtra("PID"));
        assertEquals("http://www.portal.example/videos/p2.mp4", video.getStringExtra("link"));
    }
}
