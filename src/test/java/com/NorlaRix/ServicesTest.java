/*
 * Robolectric tests of the three notice services. The two periodic services are built from the
 * start intents the app itself issues. started skips over other queued service starts until it
 * finds one for the wanted class, and extra if one is named. The first command sets up the
 * schedule. After the main looper is advanced, the next start carrying notifyMsg posts the
 * notification, whose title, text, target and defaults are checked. PurchaseService is started
 * directly with an intent built in the test.
 */
package com.NorlaRix;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.NorlaRix.service.NotificationService;
import com.NorlaRix.service.NotifyService;
import com.NorlaRix.service.PurchaseService;
import com.NorlaRix.view.notified.Notified;
import com.NorlaRix.view.reservation.MyAppointmentInfo;
import com.NorlaRix.xml.handler.IndustryHandler;
import com.solmeno.R;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

public class ServicesTest extends SourcingTest {

    private static NotificationManager notifications() {
        return (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /** The next start of the service the app asked for, with the extra if one is named. */
    private static Intent started(Class<? extends Service> service, String extra) {
        // Each queued start that does not match is taken off the queue so the next one can be
        // peeked; a matching start is left in place for the return line to take.
        idleUntil(() -> {
            Intent next;
            while ((next = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedService()) != null) {
                // A null extra accepts any start of the class; otherwise the start must carry that
                // extra.
                if (next.getComponent().getClassName().equals(service.getName()) && (extra == null || next.hasExtra(extra))) return true;
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
            }
            return false;
        });
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
    }

    private static String title(Notification n) {
        return n.extras.getCharSequence(Notification.EXTRA_TITLE) + " / " + n.extras.getCharSequence(Notification.EXTRA_TEXT);
    }

    /** Every 30 minutes the inbox's service looks for new messages and posts how many came, opening the section. */
    @Test
    public void newMessagesAreNotifiedEvery30Minutes() {
        loggedIn("1");
        // Only industry 1 is chosen when the service first starts; industry 12 is added later.
        for (int i = 1; i <= 43; i++) prefs().edit().putBoolean(String.format("setting_industry_%02d_key", i), i == 1).commit();
        Main section = openSection();
        rows(child(section));
        ServiceController<NotificationService> service = Robolectric.buildService(NotificationService.class,
                started(NotificationService.class, null)).create().startCommand(0, 1);

        prefs().edit().putBoolean("setting_industry_12_key", true).commit();
        // After industry 12 is also chosen and applied, the check 30 minutes later must report
        // exactly one new message.
        IndustryHandler.setIndustries(section);
        // Advancing the main looper by 30 minutes brings the service's next check, which shows up
        // as a start with notifyMsg.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(30));
        service.withIntent(started(NotificationService.class, "notifyMsg")).startCommand(0, 2);

        Notification n = shadowOf(notifications()).getNotification(NotificationService.NOTICIFICATION_ID);
        assertEquals("新訊息通知 / 您有1封新訊息", title(n));
        assertEquals(Main.class.getName(), shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
        // Sound and vibration are left as they are here, so all defaults are used; the reminder
        // test turns sound off and gets vibration only.
        assertEquals(Notification.DEFAULT_ALL, n.defaults);
    }

    /** Before an approved appointment, the reminder service posts the meeting, which opens the appointment. */
    @Test
    public void reminderBeforeTheMeetingOpensTheAppointment() {
        loggedIn("1");
        // With sound off, the reminder uses vibration alone, which is checked at the end.
        prefs().edit().putBoolean("setting_notice_sound_key", false).commit();
        rows(child(openSection()));
        ServiceController<NotifyService> service = Robolectric.buildService(NotifyService.class,
                started(NotifyService.class, null)).create().startCommand(0, 1);
        // The reminder's next check comes within 30 seconds of main looper time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        service.withIntent(started(NotifyService.class, "notifyMsg")).startCommand(0, 2);

        Notification n = shadowOf(notifications()).getNotification(NotifyService.NOTIFY_ID);
        // The title is the meeting's date and 10:00 start with the reminder label, and the text is
        // the meeting name.
        assertEquals(day(1, "MM/dd") + " 10:00 會前通知 / 德國汽車零件買主來台採購洽談會", title(n));
        assertEquals(Notification.DEFAULT_VIBRATE, n.defaults);
        Intent open = shadowOf(n.contentIntent).getSavedIntent();
        MyAppointmentInfo info = Robolectric.buildActivity(MyAppointmentInfo.class, open).setup().get();
        // The appointment opened from the notice shows its approved status.
        assertEquals("審核通過", ((TextView) child(info).findViewById(R.id.info)).getText().toString());
        assertEquals("M001", open.getStringExtra("MeetingID"));
    }

    /** The purchase notice (started by the host) opens the inbox; with notices turned off it posts none. */
    @Test
    public void purchaseNoticeOpensTheInbox() {
        // Built by hand, as the host would start the service, with the message and the meeting and
        // buyer ids.
        Intent start = new Intent(RuntimeEnvironment.getApplication(), PurchaseService.class)
                .putExtra("notifyMsg", "美國電子產品買主來台採購 開放報名").putExtra("MeetingID", "M002").putExtra("BuyerID", "B003");
        Robolectric.buildService(PurchaseService.class, start).create().startCommand(0, 1);
        Notification n = shadowOf(notifications()).getNotification(PurchaseService.NOTIFY_ID);
        // The title is fixed text from the service; the text is notifyMsg as given.
        assertEquals("TEST!!! / 美國電子產品買主來台採購 開放報名", title(n));
        Intent open = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(Notified.class.getName(), open.getComponent().getClassName());
        assertEquals("M002", open.getStringExtra("MeetingID"));

        prefs().edit().putBoolean("setting_notice_msg_key", false).commit();
        // Turning message notices off and clearing the first notification lets size() prove that
        // the second start posted nothing.
        notifications().cancelAll();
        Robolectric.buildService(PurchaseService.class, start).create().startCommand(0, 1);
        assertEquals(0, shadowOf(notifications()).size());
    }
}
