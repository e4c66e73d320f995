/*
 * Drives the daily alert check end to end under Robolectric. A boot broadcast schedules a
 * repeating wake-up alarm. The test then stores an account and the ids already notified, and fires
 * the alarm's PendingIntent twice. The first firing must call the product alert service with the
 * stored credentials and post a notification. The second firing comes after the notifications are
 * cancelled; it must call both alert services yet post nothing.
 */
package com.solmeno.services.relation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.melmemex.solmeno.view.MyFavorite;
import com.solmeno.KeyRecard;
import com.solmeno.host.AppTest;
import com.solmeno.sharedpreferences.PreferencesController;

import java.util.Arrays;
import java.util.Calendar;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

public class DailyAlertTest extends AppTest {

    /**
     * After boot the check is set for 10:00 every day; when the alarm goes off, the stored account's newest
     * product and supplier alerts are asked for, and a notification opening the subscriptions is posted only
     * while the newest ids differ from the last ones notified.
     */
    @Test
    public void dailyCheckNotifiesNewAlertsOnce() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        // Gives the boot broadcast's receiver a chance to run before the alarm manager is read for
        // its next alarm.
        idleFor(0);
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm();
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.getType());
        // 24 * 60 * 60 * 1000 = 86,400,000 ms, so the alarm repeats once a day.
        assertEquals(24 * 60 * 60 * 1000L, alarm.getIntervalMs());
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(alarm.getTriggerAtMs());
        assertEquals(10, at.get(Calendar.HOUR_OF_DAY));
        assertEquals(0, at.get(Calendar.MINUTE));
        // Together with the next check, this keeps the first trigger within the coming day, which
        // holds for 10:00 today or tomorrow, whichever is still ahead.
        assertTrue(at.getTimeInMillis() > System.currentTimeMillis());
        assertTrue(at.getTimeInMillis() <= System.currentTimeMillis() + 24 * 60 * 60 * 1000L);

        // the account ttm10_Group stores, and the ids notified on an earlier day
        PreferencesController.getInstance(app, KeyRecard.alert.name(), KeyRecard.account.name())
                .add("{\"username\":\"buyer01\",\"password\":\"pass1234\"}");
        new GetData(app).setPastProductid("P0001");
        new GetData(app).setSupplierPastid("C001");

        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Counts the calls recorded so far, so that get(asked) below reads the first call made by
        // this firing.
        int asked = received("InfoService.getProductAlertByUser").size();
        alarm.operation.send();
        // The work ends asynchronously, so the test waits for both a new product request and a
        // posted notification.
        idleUntil(() -> received("InfoService.getProductAlertByUser").size() > asked && shadowOf(nm).size() > 0);
        idleFor(300);
        assertEquals(Arrays.asList("en", "pass1234", "buyer01", "1", "1"), received("InfoService.getProductAlertByUser").get(asked));
        Notification shown = shadowOf(nm).getNotification(5);
        Intent open = shadowOf(shown.contentIntent).getSavedIntent();
        assertEquals(MyFavorite.class.getName(), open.getComponent().getClassName());
        assertTrue(open.getBooleanExtra("notifyMode", false));

        // With the earlier notification gone, the final size check sees only what the second
        // firing posts.
        nm.cancelAll();
        int products = received("InfoService.getProductAlertByUser").size(), suppliers = received("InfoService.getSupplierAlertByUser").size();
        alarm.operation.send();
        // Waits until both services are asked again, so the alert code has had its chance to
        // notify before the assertion.
        idleUntil(() -> received("InfoService.getProductAlertByUser").size() > products && received("InfoService.getSupplierAlertByUser").size() > suppliers);
        idleFor(500);
        assertEquals(0, shadowOf(nm).size());
    }
}
