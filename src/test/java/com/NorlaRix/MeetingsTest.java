/*
 * Robolectric tests of the meeting list, a meeting's detail and buyer tabs, and the sign-up from
 * either. The list tests log in, open the section and read the rows of its child screen. The
 * detail tests build PurchaseInfo for a meeting id through meeting and read the fields of its
 * EventInfo or BuyerList child with text. text reports hidden views as (hidden), so absent fields
 * can be asserted. Sign-up tests wait for the next started activity, then check the fields of the
 * last save request and the registration page that comes back.
 */
package com.NorlaRix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.NorlaRix.view.allPurchase.BuyerList;
import com.NorlaRix.view.allPurchase.EventInfo;
import com.NorlaRix.view.allPurchase.PurchaseInfo;
import com.solmeno.R;
import com.solmeno.account.LoginActivity;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;

public class MeetingsTest extends SourcingTest {

    /**
     * Every meeting opened here uses btnType 2, the same value the list passes on when a row is
     * tapped in the first test.
     */
    private static PurchaseInfo meeting(String pid) {
        Intent intent = new Intent().putExtra("pid", pid).putExtra("btnType", "2");
        return Robolectric.buildActivity(PurchaseInfo.class, intent).setup().get();
    }

    /**
     * isShown is false when the view or any ancestor is not visible, so (hidden) covers rows the
     * screen removes as well as the view itself.
     */
    private static String text(Activity screen, int id) {
        TextView view = screen.findViewById(id);
        return view.isShown() ? view.getText().toString() : "(hidden)";
    }

    /** The meetings are grouped by type under separators, newest first; a row opens the meeting. */
    @Test
    public void meetingsAreGroupedByTypeAndOpenTheirDetail() {
        loggedIn("2");
        Main section = openSection();
        // The expected rows hold five type separators, each followed by its meetings with the
        // newest date first; under the first type the day-3 meeting comes before the day-1 one.
        assertEquals(Arrays.asList("來台採購", day(3, "MM/dd") + " | 美國電子產品買主來台採購", day(1, "MM/dd") + " | 德國汽車零件買主來台採購洽談會",
                "展覽洽談", day(5, "MM/dd") + " | 台北國際工具機展採購洽談", "線上採購媒合", day(7, "MM/dd") + " | 線上採購媒合：東南亞食品",
                "視訊採購", day(0, "MM/dd") + " | 中東視訊採購會", "說明會", day(2, "MM/dd") + " | 拓展中南美市場說明會"), rows(child(section)));
        // The list request sends exactly two fields: type=0 and the user's tax number.
        assertEquals(Arrays.asList("type=0", "invnum=12345678"), lastReceived("/NorlaRix/AllProcurement.ashx"));

        tapRow(child(section), "德國汽車零件買主來台採購洽談會");
        Intent open = nextStarted();
        assertEquals(PurchaseInfo.class.getName(), open.getComponent().getClassName());
        assertEquals("M001", open.getStringExtra("pid"));
        assertEquals("2", open.getStringExtra("btnType"));
    }

    /** Only meetings sharing an industry the user chose, or naming none, are listed. */
    @Test
    public void meetingsAreFilteredByTheChosenIndustries() {
        loggedIn("2");
        // All 43 industry preferences are written, with only industry 12 true; the two-digit
        // format gives keys such as setting_industry_07_key.
        for (int i = 1; i <= 43; i++) prefs().edit().putBoolean(String.format("setting_industry_%02d_key", i), i == 12).commit();
        List<String> rows = rows(child(openSection()));
        // Only three of the five types keep a meeting, and a separator appears only above kept
        // rows, so the empty types drop out entirely.
        assertEquals(Arrays.asList("來台採購", day(3, "MM/dd") + " | 美國電子產品買主來台採購", "視訊採購", day(0, "MM/dd") + " | 中東視訊採購會",
                "說明會", day(2, "MM/dd") + " | 拓展中南美市場說明會"), rows);
    }

    /** A meeting with several buyers shows its fields and, on the second tab, its buyers. */
    @Test
    public void meetingDetailShowsItsFieldsAndBuyers() {
        PurchaseInfo info = meeting("M001");
        EventInfo event = child(info);
        // Waits until the subject is both filled and visible, since the detail arrives after the
        // screen is set up.
        idleUntil(() -> text(event, R.id.subject).length() > 0 && !text(event, R.id.subject).equals("(hidden)"));
        assertEquals("德國汽車零件買主來台採購洽談會", text(event, R.id.subject));
        assertEquals("來台採購", text(event, R.id.MeetingType));
        // Start and end are each shown as date and time; here both fall on day(1), from 09:00 to
        // 17:00.
        assertEquals(day(1, "MM/dd") + " 09:00 - " + day(1, "MM/dd") + " 17:00", text(event, R.id.MeetingDate));
        assertEquals("台北世貿中心第一展館", text(event, R.id.MeetingPlace));
        assertEquals("02-2725-5200", text(event, R.id.tel));
        assertEquals("02-2757-6653", text(event, R.id.fax));
        assertEquals("auto@portal.example", text(event, R.id.Email));
        assertEquals("德國汽車零件買主兩家，洽談煞車與車燈零件。", text(event, R.id.note));
        // With several buyers the detail tab hides its sign-up button; the buyer rows carry the
        // sign-up link instead.
        assertFalse(event.findViewById(R.id.btn_signup).isShown());

        // Clicking the buyer_list tab replaces the hosted child, so child(info) is read again
        // after it.
        info.findViewById(R.id.buyer_list).performClick();
        BuyerList buyers = child(info);
        assertEquals(2, rows(buyers).size());
        assertTrue(rows(buyers).get(0), rows(buyers).get(0).contains("Auto Teile GmbH") && rows(buyers).get(0).contains("汽車煞車零件"));
        assertTrue(rows(buyers).get(1), rows(buyers).get(1).contains("Motorwerk AG") && rows(buyers).get(1).contains("前往報名"));
    }

    /** A meeting with one buyer shows its detail alone, without the rows it lacks, and a sign-up button. */
    @Test
    public void oneBuyerMeetingShowsTheSignUpButton() {
        EventInfo event = child(meeting("M002"));
        idleUntil(() -> event.findViewById(R.id.btn_signup).isShown());
        assertEquals("美國電子產品買主來台採購", text(event, R.id.subject));
        // A one-buyer meeting that lacks a fax and an e-mail hides those rows rather than showing
        // empty text.
        assertEquals("(hidden)", text(event, R.id.fax));
        assertEquals("(hidden)", text(event, R.id.Email));
    }

    /** The sign-up posts the stored sign-up data over https, then shows the server's registration page. */
    @Test
    public void signUpPostsTheDataAndShowsTheRegistrationPage() {
        loggedIn("2");
        // signUpData stores the values that the request fields below must echo, including company
        // types 1,6,8.
        signUpData();
        EventInfo event = child(meeting("M002"));
        idleUntil(() -> event.findViewById(R.id.btn_signup).isShown());
        event.findViewById(R.id.btn_signup).performClick();
        idleUntil(() -> shadowOf(event).peekNextStartedActivity() != null);
        // The request must carry the host id, account, company name, e-mail, phone and company
        // types from the stored data.
        List<String> sent = lastReceived("/NorlaRix/SaveData.aspx");
        assertTrue(sent.toString(), sent.containsAll(Arrays.asList("messengerId=host0001", "Account=acme", "nvcName_Ch=頂尖機械股份有限公司",
                "vchEmail_1=sales@acme.example", "vchTEL=02-2222-3333", "vchCompanyType=1,6,8")));
        String html = registrationPage(nextStarted());
        assertTrue(html, html.contains("美國電子產品買主來台採購 / Circuit Supply Inc."));
        // The page must also show the company together with the tax number from the login.
        assertTrue(html, html.contains("報名公司：頂尖機械股份有限公司（統編 12345678）"));
    }

    /** A buyer row sends the sign-up data too; without a name, e-mail and phone the page asks for them. */
    @Test
    public void buyerRowSignsUpAndMissingDataIsAskedFor() {
        loggedIn("2");
        PurchaseInfo info = meeting("M001");
        info.findViewById(R.id.buyer_list).performClick();
        BuyerList buyers = child(info);
        // Reading the rows first lets the buyer list fill before the request count is taken.
        rows(buyers);
        int before = received("/NorlaRix/SaveData.aspx").size();
        tapRow(buyers, "Motorwerk AG");
        idleUntil(() -> shadowOf(buyers).peekNextStartedActivity() != null);
        assertEquals(before + 1, received("/NorlaRix/SaveData.aspx").size());
        // Without signUpData the name goes out empty, and the page answers by asking for the data
        // to be filled in.
        assertTrue(lastReceived("/NorlaRix/SaveData.aspx").contains("nvcName_Ch="));
        String html = registrationPage(nextStarted());
        assertTrue(html, html.contains("德國汽車零件買主來台採購洽談會 / Motorwerk AG"));
        assertTrue(html, html.contains("請先填寫報名資料"));
    }

    /** A logged-out user who signs up is sent to the login. */
    @Test
    public void loggedOutSignUpGoesToTheLogin() {
        // No loggedIn call here, so the section opens logged out.
        Main section = openSection();
        rows(child(section));
        tapRow(child(section), "美國電子產品買主來台採購");
        // The started intent is built into a real PurchaseInfo, so the extras set by the tap reach
        // the detail screen.
        PurchaseInfo info = Robolectric.buildActivity(PurchaseInfo.class, nextStarted()).setup().get();
        EventInfo event = child(info);
        idleUntil(() -> event.findViewById(R.id.btn_signup).isShown());
        event.findViewById(R.id.btn_signup).performClick();
        // The detail screen finishes as it hands over to LoginActivity.
        idleUntil(info::isFinishing);
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
    }
}
