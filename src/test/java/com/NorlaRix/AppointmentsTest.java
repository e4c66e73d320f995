/*
 * Exercises the supplier's appointment screens through Robolectric: the list tab of MyAppointment,
 * its calendar tab, and the MyAppointmentDetail shown inside MyAppointmentInfo. Helpers open a
 * detail from the MeetingID and BuyerID extras, read a text field (or "(hidden)" when it is not
 * shown), and run the cancel flow through its confirmation dialog, waiting until the cancel
 * request reaches the test server. Tests log in either through loggedIn or through the app's own
 * login, then check the rendered rows, the status labels and the parameters the server received.
 */
package com.NorlaRix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import com.NorlaRix.view.calendar.CalendarView;
import com.NorlaRix.view.calendar.MyReservationInfo;
import com.NorlaRix.view.reservation.MyAppointment;
import com.NorlaRix.view.reservation.MyAppointmentDetail;
import com.NorlaRix.view.reservation.MyAppointmentInfo;
import com.solmeno.MemberAreaTest;
import com.solmeno.R;

import java.time.Duration;
import java.util.Arrays;
import java.util.Calendar;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Each test opens the section itself, and detail() builds a fresh MyAppointmentInfo on every call,
 * so the status test gets one screen per meeting.
 */
public class AppointmentsTest extends SourcingTest {

    private static MyAppointmentDetail detail(String meetingId, String buyerId) {
        Intent intent = new Intent().putExtra("MeetingID", meetingId).putExtra("BuyerID", buyerId);
        // setup() takes the activity through create, start and resume, so the detail child exists
        // when child() reads it.
        return child(Robolectric.buildActivity(MyAppointmentInfo.class, intent).setup().get());
    }

    private static String text(Activity screen, int id) {
        TextView view = screen.findViewById(id);
        // A field that is not shown reads as "(hidden)" rather than its leftover text, so a test
        // can check with a plain equality that a waiting-list appointment hides its meeting time.
        return view.isShown() ? view.getText().toString() : "(hidden)";
    }

    private static void cancel(MyAppointmentDetail detail) {
        detail.findViewById(R.id.btn_cancel_reservation).performClick();
        AlertDialog confirm = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("確定要取消嗎？", shadowOf(confirm).getMessage().toString());
        // The cancel requests are counted before OK is pressed, so the wait below ends only on the
        // request this press sends, not on one from an earlier test.
        int sent = received("/NorlaRix/ForMobile/CancelRegister.aspx").size();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idleUntil(() -> received("/NorlaRix/ForMobile/CancelRegister.aspx").size() > sent);
        // The extra 200 ms lets the server's reply be handled on the main looper before the caller
        // reads the status.
        idleFor(200);
    }

    /** My appointments lists the reservations, latest first; one opens its detail with its status. */
    @Test
    public void appointmentsAreListedAndOpenTheirDetail() {
        loggedIn("3");
        MyAppointment tabs = child(openSection());
        Activity list = child(tabs);
        // Dates are relative to today and the rows run from day 7 down to day 0, so the latest
        // appointment comes first.
        assertEquals(Arrays.asList(day(7, "MM/dd") + " 15:00 | 線上採購媒合：東南亞食品 - Asia Foods Pte. Ltd.",
                day(5, "MM/dd") + " 14:00 | 台北國際工具機展採購洽談 - Tooling Partners Ltd.",
                day(3, "MM/dd") + " 11:00 | 美國電子產品買主來台採購 - Circuit Supply Inc.",
                day(2, "MM/dd") + " 14:00 | 拓展中南美市場說明會 - 貿協市場研究處",
                day(1, "MM/dd") + " 10:00 | 德國汽車零件買主來台採購洽談會 - Auto Teile GmbH",
                day(0, "MM/dd") + " 14:00 | 中東視訊採購會 - Gulf Trading LLC"), rows(list));
        // The list request carries Ban=12345678 from the account that loggedIn set up.
        assertTrue(lastReceived("/NorlaRix/ForMobile/GetMyReservation.aspx").contains("Ban=12345678"));

        tapRow(list, "Auto Teile GmbH");
        // The row tap only records the started intent; the test builds that MyAppointmentInfo
        // itself in order to inspect it.
        MyAppointmentInfo info = Robolectric.buildActivity(MyAppointmentInfo.class, nextStarted()).setup().get();
        assertTrue(info.findViewById(R.id.ic_my_appointment).isSelected());
        MyAppointmentDetail detail = child(info);
        assertEquals("德國汽車零件買主來台採購洽談會", text(detail, R.id.subject));
        assertEquals(day(1, "yyyy/MM/dd") + " 10:00-10:30", text(detail, R.id.MeetingTime));
        assertEquals("台北世貿中心第一展館", text(detail, R.id.MeetingPlace));
        assertEquals("Auto Teile GmbH", text(detail, R.id.CompanyName));
        assertEquals("A12", text(detail, R.id.DeskNo));
        assertEquals("煞車來令片", text(detail, R.id.Product));
        assertEquals("審核通過", text(detail, R.id.info));
        // An approved appointment offers no cancel button.
        assertFalse(detail.findViewById(R.id.btn_cancel_reservation).isShown());
    }

    /** The calendar tab marks today; a day opens the appointments of that day. */
    @Test
    public void calendarDayListsItsAppointments() {
        loggedIn("3");
        MyAppointment tabs = child(openSection());
        rows(child(tabs));
        tabs.findViewById(R.id.my_calendar).performClick();
        ViewGroup content = tabs.findViewById(R.id.tab_content_layout);
        // The calendar is added to the tab content later, so the test waits for a first child
        // before reading it.
        idleUntil(() -> content.getChildCount() > 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        CalendarView calendar = (CalendarView) ((ScrollView) content.getChildAt(0)).getChildAt(0);

        Calendar today = Calendar.getInstance();
        float density = calendar.getResources().getDisplayMetrics().density;
        Calendar first = (Calendar) today.clone();
        first.set(Calendar.DAY_OF_MONTH, 1);
        // Cell index of today in the month grid: the first day's weekday gives the blank cells
        // before it. Example: a month starting on a Wednesday (DAY_OF_WEEK 4) has 3 blanks, so the
        // 10th is index 3 + 9 = 12, in column 5 of row 1.
        int index = first.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY + today.get(Calendar.DAY_OF_MONTH) - 1;
        float x = calendar.getWidth() / 7f * (index % 7 + 0.5f);
        // Rows are 48 dp apart below a fixed 80 dp, so for row 1 the point lies at (80 + 48 × 1.5)
        // = 152 dp, scaled by density to pixels.
        float y = (48 + 32 + 48 * (index / 7 + 0.5f)) * density;
        long now = SystemClock.uptimeMillis();
        // A DOWN and an UP at the same point and time make a tap on today's cell.
        calendar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        calendar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));

        Intent day = nextStarted();
        assertEquals(MyReservationInfo.class.getName(), day.getComponent().getClassName());
        // The day extra uses an unpadded yyyy/M/d date, unlike the padded dates shown in the rows.
        assertEquals(day(0, "yyyy/M/d"), day.getStringExtra("dateItem"));
        MyReservationInfo info = Robolectric.buildActivity(MyReservationInfo.class, day).setup().get();
        assertEquals(Arrays.asList(day(0, "MM/dd") + " 14:00 | 中東視訊採購會 - Gulf Trading LLC"), rows(child(info)));
    }

    /** After the app's own login, a pending appointment can be cancelled: the server accepts and the detail shows it cancelled. */
    @Test
    public void pendingAppointmentIsCancelled() {
        MemberAreaTest.logIn("seller01", "pass5678");
        openSection();
        MyAppointmentDetail detail = detail("M003", "B004");
        assertEquals("待審核", text(detail, R.id.info));
        cancel(detail);
        // A pending appointment sends iAfterRegister=0; the waiting-list one in the next test
        // sends 1.
        assertEquals(Arrays.asList("RegisterID=R002", "Account=seller01", "iAfterRegister=0"), lastReceived("/NorlaRix/ForMobile/CancelRegister.aspx"));
        // The label changes only after the reply is handled, so the test waits for it.
        idleUntil(() -> text(detail, R.id.info).equals("廠商自行取消"));
        assertFalse(detail.findViewById(R.id.btn_cancel_reservation).isShown());
    }

    /** A cancellation the server refuses (registration closed) leaves the waiting-list appointment pending. */
    @Test
    public void refusedCancelLeavesTheAppointment() {
        loggedIn("3");
        openSection();
        MyAppointmentDetail detail = detail("M002", "B003");
        assertEquals("待審核─候補報名", text(detail, R.id.info));
        assertEquals("(hidden)", text(detail, R.id.MeetingTime));
        cancel(detail);
        assertEquals(Arrays.asList("RegisterID=R003", "Account=acme", "iAfterRegister=1"), lastReceived("/NorlaRix/ForMobile/CancelRegister.aspx"));
        // The server refused, so the same cancel flow leaves the status label unchanged.
        assertEquals("待審核─候補報名", text(detail, R.id.info));
    }

    /** Each status has its label. */
    @Test
    public void statusesHaveTheirLabels() {
        loggedIn("3");
        openSection();
        assertEquals("審核不過", text(detail("M004", "B005"), R.id.info));
        assertEquals("買主取消出席", text(detail("M005", "B006"), R.id.info));
        assertEquals("後端取消", text(detail("M006", "B007"), R.id.info));
    }
}
