/*
 * Exercises the member area: its tab host, the login prompt shown to logged-out users, and the
 * business-exchange inbox with its inquiry details and replies. logIn and text are static so other
 * test classes can use them. logIn fills in the login screen and waits for it to finish, so later
 * screens see a logged-in member. inbox() opens tab 3, waits until ttm8_1 in ttm8_1_Group has
 * rows, and lays them out. open() taps a row, checks which activity the tap starts, and builds
 * that activity.
 */
package com.solmeno;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.solmeno.account.LoginActivity;
import com.solmeno.account.LoginBundleCreater;
import com.solmeno.activityGroup.ttm8_1_Group;
import com.solmeno.activityGroup.ttm9_Group;
import com.solmeno.host.AppTest;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class MemberAreaTest extends AppTest {

    /** Logs in on the login screen, as the user does. */
    public static void logIn(String account, String password) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.ttm1_account)).setText(account);
        ((EditText) login.findViewById(R.id.ttm1_password)).setText(password);
        login.findViewById(R.id.ttm1_login).performClick();
        // The wait ends when the login screen finishes itself; a login that never finishes keeps
        // it waiting for as long as idleUntil allows.
        idleUntil(login::isFinishing);
    }

    /**
     * Fails with a ClassCastException if the id is not a TextView, and with a NullPointerException
     * if no view has that id.
     */
    static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    static String text(Activity screen, int id) {
        return text(screen.getWindow().getDecorView(), id);
    }

    /** buyer01's inbox in the member area's business-exchange tab, loaded and laid out. */
    private static ListView inbox() {
        ttm8 member = Robolectric.buildActivity(ttm8.class).setup().get();
        ((TabHost) member.findViewById(R.id.ttm8_tabhost)).getTabWidget().getChildAt(3).performClick();
        // Tab index 3 is the business-exchange tab, and its content is looked up in ttm8_1_Group
        // by class name.
        ttm8_1 inbox = (ttm8_1) ttm8_1_Group.group.getLocalActivityManager().getActivity(ttm8_1.class.getName());
        idleUntil(() -> inbox.getListAdapter().getCount() > 0);
        shadowOf(inbox.getListView()).populateItems();
        return inbox.getListView();
    }

    /** Taps an inquiry of the inbox and opens its detail as the app starts it. */
    private static ttm8_1_1 open(ListView inbox, int row) {
        inbox.performItemClick(inbox.getChildAt(row), row, 0);
        // The detail is started from the inbox's own activity, taken from the ListView's context.
        Intent detail = shadowOf((Activity) inbox.getContext()).getNextStartedActivity();
        assertEquals(ttm8_1_1.class.getName(), detail.getComponent().getClassName());
        ttm8_1_1 screen = Robolectric.buildActivity(ttm8_1_1.class, detail).setup().get();
        // Waits for the company name and for at least one getReplyByID request; the following 200
        // ms lets the reply history be laid out.
        idleUntil(() -> !text(screen, R.id.companyNameTxt).isEmpty() && received("InfoService.getReplyByID").size() > 0);
        idleFor(200);
        return screen;
    }

    /** The member area opens on the saved events, or on the alerts when a notification starts it; its home tab goes home. */
    @Test
    public void memberAreaOpensOnItsTabs() {
        ActivityController<ttm8> shown = Robolectric.buildActivity(ttm8.class).setup();
        ttm8 member = shown.get();
        TabHost tabs = member.findViewById(R.id.ttm8_tabhost);
        // Without the notification extra the host opens on calendar, whose content is a
        // ttm9_Group.
        assertEquals("calendar", tabs.getCurrentTabTag());
        Activity calendar = member.mLocalActivityManager.getActivity("calendar");
        assertTrue(calendar instanceof ttm9_Group);
        assertTrue(calendar.isResumed());
        // Pausing the host pauses the embedded tab activity too, shown by isResumed turning false.
        shown.pause();
        assertFalse(calendar.isResumed());
        shown.resume();
        assertEquals(Color.parseColor("#fdb84c"), ((TextView) tabs.getTabWidget().getChildAt(2).findViewById(R.id.textView1)).getCurrentTextColor());

        // Tab 0 does not switch tabs: it starts ttm0 and finishes the member area.
        tabs.getTabWidget().getChildAt(0).performClick();
        assertEquals(ttm0.class.getName(), shadowOf(member).getNextStartedActivity().getComponent().getClassName());
        assertTrue(member.isFinishing());

        member = Robolectric.buildActivity(ttm8.class, new Intent().putExtra(KeyRecard.isNotified.name(), true)).setup().get();
        // With isNotified set, the host opens on subscription instead.
        assertEquals("subscription", ((TabHost) member.findViewById(R.id.ttm8_tabhost)).getCurrentTabTag());
    }

    /** Logged out, the alerts and the inbox ask for the login: OK opens the login screen, Cancel the member area again. */
    @Test
    public void loggedOutTabsAskForTheLogin() {
        ttm8 member = Robolectric.buildActivity(ttm8.class, new Intent().putExtra(KeyRecard.isNotified.name(), true)).setup().get();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        // No logIn runs in this test, so opening on the alerts raises the login prompt at once.
        assertEquals(member.getString(R.string.ttm_goto_login_check), shadowOf(ask).getMessage().toString());
        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idleFor(0);
        Intent login = shadowOf(member).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // OK starts LoginActivity with TYPE_BACK_FINISH as its back type.
        assertEquals("TYPE_BACK_FINISH", login.getStringExtra(LoginBundleCreater.KEY_BACK_TYPE));

        member = Robolectric.buildActivity(ttm8.class).setup().get();
        ((TabHost) member.findViewById(R.id.ttm8_tabhost)).getTabWidget().getChildAt(3).performClick();
        // Cancel finishes the bizexchange tab's activity and starts ttm8 again without isNotified.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idleFor(0);
        assertTrue(member.mLocalActivityManager.getActivity("bizexchange").isFinishing());
        Intent again = shadowOf(member).getNextStartedActivity();
        assertEquals(ttm8.class.getName(), again.getComponent().getClassName());
        assertFalse(again.hasExtra(KeyRecard.isNotified.name()));
    }

    /** An inquiry opens on the server's detail; a reply goes to the sender's company, is stored and shows in the history. */
    @Test
    public void replyToAnInquiryJoinsItsHistory() {
        logIn("buyer01", "pass1234");
        ListView inbox = inbox();
        assertEquals("Quotation for forged pistons", text(inbox.getChildAt(0), R.id.textView1));
        assertEquals("Dear buyer,", text(inbox.getChildAt(0), R.id.textView2));
        assertEquals("New LED catalogue", text(inbox.getChildAt(1), R.id.textView1));

        ttm8_1_1 detail = open(inbox, 0);
        assertEquals("Quotation for forged pistons", text(detail, R.id.mfd_subject_E));
        assertEquals("Dear buyer,\r\nplease find our price for 500 forged pistons: USD 42 each.\r\nRegards, Daniel", text(detail, R.id.mfd_querymessage_E));
        assertEquals("Precise Pistons Co.", text(detail, R.id.companyNameTxt));
        LinearLayout history = detail.findViewById(R.id.listlayout);
        int replies = history.getChildCount();
        assertTrue(replies > 0);

        // System.nanoTime makes the text unique, so the last saved entry and the new history row
        // cannot match an earlier reply.
        String reply = "We can take 1000 pieces at USD 41 " + System.nanoTime();
        ((EditText) detail.findViewById(R.id.mfd_reply_content)).setText(reply);
        detail.findViewById(R.id.mfd_send).performClick();
        // The wait ends once exactly one history row has been added.
        idleUntil(() -> history.getChildCount() == replies + 1);
        assertEquals("Your reply has been sent.", ShadowToast.getTextOfLatestToast());
        List<List<String>> saved = received("InfoService.saveReply");
        // saveReply receives language, password, account, the sender's company id C001, the reply
        // text and B1.
        assertEquals(Arrays.asList("en", "pass1234", "buyer01", "C001", reply, "B1"), saved.get(saved.size() - 1));
        // The new row sits at the old child count, that is, it is appended after the existing
        // history.
        assertEquals(reply, text(history.getChildAt(replies), R.id.textView2));
        assertEquals("", text(detail, R.id.mfd_reply_content));
    }

    /** An empty reply is refused on the screen; "more" lists the sender's filled fields; an opened inquiry stays marked read; a notice takes no reply. */
    @Test
    public void replyRulesMoreDetailsAndReadMarks() {
        logIn("buyer01", "pass1234");
        ListView inbox = inbox();
        ttm8_1_1 quotation = open(inbox, 0);
        int sent = received("InfoService.saveReply").size();
        ((EditText) quotation.findViewById(R.id.mfd_reply_content)).setText("  \n ");
        // Whitespace-only text counts as empty.
        quotation.findViewById(R.id.mfd_send).performClick();
        idleFor(300);
        assertEquals("Please enter your reply.", ShadowToast.getTextOfLatestToast());
        // After 300 ms the saveReply count must be unchanged, so nothing was sent.
        assertEquals(sent, received("InfoService.saveReply").size());

        quotation.findViewById(R.id.mfd_more).performClick();
        ttm8_1_1_1 more = Robolectric.buildActivity(ttm8_1_1_1.class, shadowOf(quotation).getNextStartedActivity()).setup().get();
        assertEquals("Daniel Wu", text(more, R.id.mfd_senderContact));
        assertEquals("1 Industry Road, Taipei", text(more, R.id.mfd_senderAddr));
        // A sender field with no value hides its whole table row.
        assertEquals(View.GONE, more.findViewById(R.id.senderFaxTR).getVisibility());

        // Reopening the inbox reloads its rows, so the colours reflect that row 0 was opened
        // earlier.
        inbox = inbox();
        // #6b8399 marks a read row; row 1, which was never opened, must have a different colour.
        int read = Color.parseColor("#6b8399");
        assertEquals(read, ((TextView) inbox.getChildAt(0).findViewById(R.id.textView)).getCurrentTextColor());
        assertNotEquals(read, ((TextView) inbox.getChildAt(1).findViewById(R.id.textView)).getCurrentTextColor());

        ttm8_1_1 notice = open(inbox, 1);
        assertEquals("Our new LED headlight catalogue is online.", text(notice, R.id.mfd_querymessage_E));
        // A notice shows no reply field: it must not be VISIBLE.
        assertNotEquals(View.VISIBLE, notice.findViewById(R.id.mfd_reply_field).getVisibility());
    }
}
