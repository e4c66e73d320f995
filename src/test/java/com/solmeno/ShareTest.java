/*
 * Drives the share flow of a news screen and the compose screen under Robolectric. The share
 * helper opens the share popup and clicks an entry by its label. The first test reaches a news
 * screen through a keyword search and shares it three times, changing the package manager between
 * the first two shares so that the microblog entry first finds its app absent and then present.
 * Results are checked through started intents, the requests the server recorded, a toast and an
 * alert dialog.
 */
package com.solmeno;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.widget.ListView;
import android.widget.TextView;

import com.solmeno.host.AppTest;
import com.solmeno.share.ForTwitterShareActivity;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class ShareTest extends AppTest {

    /**
     * The entry is looked up in the latest popup window the application recorded, so the button
     * click must open the share popup first.
     */
    static void share(ttm5_4_1 news, String entry) {
        news.findViewById(R.id.share_btn).performClick();
        CompanyPageTest.findText(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), entry).performClick();
    }

    /** From a news page found by the search: the microblog entry sends the short link to its app, or opens the app's store page; the social entry posts. */
    @Test
    public void newsPageSharedToMicroblogAndSocialFeed() throws Exception {
        KeywordSearchActivity results = KeywordSearchTest.results(R.id.button4, "buyers");
        ListView list = results.getListView();
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        ttm5_4_1 news = Robolectric.buildActivity(ttm5_4_1.class, CompanyPageTest.next(results)).setup().get();

        share(news, "Twitter");
        // The result comes back through the main looper, so the looper runs until an activity is
        // queued; peek leaves that activity for next to take.
        idleUntil(() -> shadowOf(news).peekNextStartedActivity() != null);
        assertEquals("market://details?id=com.twitter.android", CompanyPageTest.next(news).getDataString());
        // Each recorded call is its parameter list, so this matches a call whose only parameter is
        // the long news link.
        assertTrue(received("/shorturl").contains(Arrays.asList("url=http://www.portal.example/news?id=N3&lang=2")));

        ComponentName app = new ComponentName("com.twitter.android", "com.twitter.android.StartActivity");
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        // Registering a launcher activity for the package makes it resolvable, so the second share
        // takes the send path instead of the store page.
        shadowOf(news.getPackageManager()).addActivityIfNotPresent(app);
        shadowOf(news.getPackageManager()).addIntentFilterForActivity(app, launcher);
        share(news, "Twitter");
        idleUntil(() -> shadowOf(news).peekNextStartedActivity() != null);
        Intent send = CompanyPageTest.next(news);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("com.twitter.android", send.getPackage());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).startsWith("http://app-server.example/s/"));

        share(news, "Facebook");
        // The toast is read without idling, because the social entry shows it before share
        // returns.
        assertEquals("Shared successfully.", ShadowToast.getTextOfLatestToast());
    }

    /** The compose screen counts what is left of 140 characters; a post the service can't take offers a retry, and No closes it. */
    @Test
    public void composeScreenOffersRetryWhenTheServiceCantBeReached() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ForTwitterShareActivity.class).putExtra("title", "Buyers join")
                .putExtra("link", "http://app-server.example/s/rs");
        ForTwitterShareActivity screen = Robolectric.buildActivity(ForTwitterShareActivity.class, intent).setup().get();
        assertEquals("Buyers join http://app-server.example/s/rs", ((TextView) screen.findViewById(R.id.share_content)).getText().toString());
        // The text is 42 characters (12 for the title and space, 30 for the link), so 140 − 42
        // leaves 98.
        assertEquals("98", ((TextView) screen.findViewById(R.id.remain_text)).getText().toString());
        screen.findViewById(R.id.ttm_set).performClick();
        idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog retry = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Network connection failed.,Try again?", shadowOf(retry).getMessage().toString());
        // The negative button (No) finishes the screen, and the wait covers any work posted before
        // that.
        retry.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idleUntil(screen::isFinishing);
    }
}
