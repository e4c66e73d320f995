package com.NorlaRix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.KeyEvent;
import android.widget.ListView;
import android.widget.TextView;

import com.NorlaRix.service.NotifyService;
import com.NorlaRix.view.allPurchase.PurchaseInfo;
import com.NorlaRix.view.notified.AnnouncementInfo;
import com.NorlaRix.view.notified.ECUser;
import com.NorlaRix.view.notified.Notified;
import com.NorlaRix.view.reservation.MyAppointmentInfo;
import com.solmeno.MemberAreaTest;
import com.solmeno.R;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

public class MessagesTest extends SourcingTest {

    private static final List<String> MESSAGES = Arrays.asList(
            day(0, "MM/dd") + " 公告通知 | 系統維護公告",
            day(-1, "MM/dd") + " 更新通知 | 美國電子產品買主來台採購",
            day(-1, "MM/dd") + " 公告通知 | 春節期間服務時間調整",
            day(-2, "MM/dd") + " 開放報名通知 | 德國汽車零件買主來台採購洽談會");

    /** The inbox lists the messages since the last date with the reminder of tomorrow's meeting, newest first;
     *  a meeting's message opens the meeting. */
    @Test
    public void inboxListsMessagesAndRemindersNewestFirst() {
        loggedIn("1");
        Main section = openSection();
        Notified inbox = child(section);
        List<String> rows = rows(inbox);
        assertEquals(day(0, "MM/dd") + " 明日洽談通知 | 德國汽車零件買主來台採購洽談會", rows.get(0));
        assertEquals(MESSAGES, rows.subList(1, rows.size()));
        assertTrue(lastReceived("/NorlaRix/GetMessage.ashx").containsAll(Arrays.asList("lastDate=" + day(-3, "yyyy/MM/dd"),
                "Account=acme", "invnum=12345678")));

        tapRow(inbox, "開放報名通知");
        Intent open = nextStarted();
        assertEquals(PurchaseInfo.class.getName(), open.getComponent().getClassName());
        assertEquals(Arrays.asList("M001", "2", "1"), Arrays.asList(open.getStringExtra("pid"), open.getStringExtra("itemType"),
                open.getStringExtra("btnType")));
    }

    /** An announcement opens its page, or is shown in the app when it has none; a reminder opens the appointment. */
    @Test
    public void messageTypesOpenTheirPages() {
        loggedIn("1");
        Notified inbox = child(openSection());
        rows(inbox);
        tapRow(inbox, "系統維護公告");
        Intent web = nextStarted();
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        assertEquals("http://www.portal.example/news/N001", web.getDataString());

        tapRow(inbox, "春節期間服務時間調整");
        AnnouncementInfo info = Robolectric.buildActivity(AnnouncementInfo.class, nextStarted()).setup().get();
        assertEquals("Announcement", ((TextView) info.findViewById(R.id.top_subject)).getText().toString());
        assertEquals("春節期間服務時間調整", ((TextView) child(info).findViewById(R.id.itemText)).getText().toString());

        tapRow(inbox, "明日洽談通知");
        Intent reminder = nextStarted();
        assertEquals(MyAppointmentInfo.class.getName(), reminder.getComponent().getClassName());
        assertEquals("R001", reminder.getStringExtra("RegID"));
    }

    /** With no last date stored (a fresh install opened from a notice), the inbox takes the server's. */
    @Test
    public void inboxWithoutAStoredLastDateUsesTheServersDate() {
        loggedIn("1");
        Notified inbox = Robolectric.buildActivity(Notified.class, new Intent().putExtra("MeetingID", "M001")).setup().get();
        assertEquals(MESSAGES, rows(inbox));
        assertEquals(day(0, "yyyy/MM/dd"), prefs().getString("setting_last_date_key", ""));
    }

    /** A closed inbox stops listening for the services' notices and a new one listens; with the messages loaded, a last
     *  date it can't read lists nothing. */
    @Test
    public void closedInboxStopsListeningAndAnUnreadableLastDateListsNothing() {
        loggedIn("1");
        ActivityController<Notified> closed = Robolectric.buildActivity(Notified.class).setup();
        assertEquals(MESSAGES, rows(closed.get()));
        closed.pause().stop().destroy();
        Intent notice = new Intent(NotifyService.SERVICE_NOTIFY);
        assertFalse(shadowOf(RuntimeEnvironment.getApplication()).hasReceiverForIntent(notice));

        prefs().edit().putString("setting_last_date_key", "10 May").commit();
        ListView list = Robolectric.buildActivity(Notified.class).setup().get().findViewById(R.id.list_view);
        idleUntil(() -> list.getAdapter() != null);
        assertEquals(0, list.getAdapter().getCount());
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).hasReceiverForIntent(notice));
    }

    /** Left with back while it loads, offline and with nothing to list, the inbox shows its error on no closed screen. */
    @Test
    public void inboxLeftWhileLoadingShowsNoError() {
        loggedIn("1");
        prefs().edit().putString("setting_last_date_key", "2099/01/01").commit();
        Context app = RuntimeEnvironment.getApplication();
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        Notified inbox = Robolectric.buildActivity(Notified.class).create().get();
        AlertDialog loading = ShadowAlertDialog.getLatestAlertDialog();
        inbox.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        idleUntil(() -> !loading.isShowing());
        assertSame(loading, ShadowAlertDialog.getLatestAlertDialog());
    }

    /** After the app's own login, the messages icon shows an EC member the notice for his member type (settings too),
     *  and a supplier his inbox. */
    @Test
    public void ecMemberSeesTheNotice() {
        MemberAreaTest.logIn("ecshop", "secret");
        openSection().findViewById(R.id.ic_notified).performClick();
        Main section = Robolectric.buildActivity(Main.class, nextStarted()).setup().get();
        ECUser notice = child(section);
        assertTrue(texts(notice.getWindow().getDecorView()), texts(notice.getWindow().getDecorView()).contains("not available for your member type"));
        section.findViewById(R.id.ic_setting).performClick();
        section = Robolectric.buildActivity(Main.class, nextStarted()).setup().get();
        assertTrue(child(section) instanceof ECUser);
        assertEquals("Settings", ((TextView) section.findViewById(R.id.top_subject)).getText().toString());

        com.solmeno.account.User.getInatance().logout();
        MemberAreaTest.logIn("seller01", "pass5678");
        openSection().findViewById(R.id.ic_notified).performClick();
        assertTrue(child(Robolectric.buildActivity(Main.class, nextStarted()).setup().get()) instanceof Notified);
    }
}
