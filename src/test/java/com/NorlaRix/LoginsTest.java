/*
 * Robolectric tests of the sourcing section's login screens. Each test builds an activity, fills
 * the account and password fields through logIn and clicks the login button. It then waits with
 * idleUntil for the screen to finish or an alert to appear, and checks what was started, sent to
 * the server and stored in preferences. The sign-up paths first store sign-up data with
 * signUpData. They then compare the Base64 query parameters of the registration link, turned back
 * into text by decoded, and the page it leads to. Request counts are taken before a login so that
 * exactly one new save request can be demanded.
 */
package com.NorlaRix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.util.Base64;
import android.widget.EditText;

import com.NorlaRix.view.allPurchase.GoSignUp;
import com.NorlaRix.view.allPurchase.LoginInfo;
import com.solmeno.R;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

public class LoginsTest extends SourcingTest {

    /**
     * Both fields are set before the click, so the click sees this account and password; the form
     * may be Login itself or the child screen that LoginInfo hosts.
     */
    private static void logIn(Activity form, String account, String password) {
        ((EditText) form.findViewById(R.id.txt_username)).setText(account);
        ((EditText) form.findViewById(R.id.txt_password)).setText(password);
        form.findViewById(R.id.check_login).performClick();
    }

    /**
     * Runs one failing login on a fresh Login screen and returns the alert's message.
     */
    private static String loginError(String account, String password) {
        // Resetting drops any alert left from an earlier call, so the wait below cannot be met by
        // a stale dialog.
        ShadowAlertDialog.reset();
        Login login = Robolectric.buildActivity(Login.class).setup().get();
        logIn(login, account, password);
        // The wait also matches the title, because another dialog may be the latest one before the
        // status alert appears.
        idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && "訊息通知".equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle())));
        // the screen stays for another try
        assertFalse(login.isFinishing());
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    /**
     * The page address and tax number travel as Base64 text without line wrapping; this turns one
     * parameter back into the plain UTF-8 string the tests compare.
     */
    private static String decoded(Uri page, String name) {
        return new String(Base64.decode(page.getQueryParameter(name), Base64.NO_WRAP), StandardCharsets.UTF_8);
    }

    /** The section's own login (started by the host) logs in with the server and opens the section. */
    @Test
    public void loginOpensTheSection() {
        Login login = Robolectric.buildActivity(Login.class).setup().get();
        logIn(login, "acme", "secret");
        // The screen finishes itself after a successful login, so isFinishing is the signal that
        // the request and the next activity start are done.
        idleUntil(login::isFinishing);
        assertEquals(Main.class.getName(), nextStarted().getComponent().getClassName());
        // Besides the credentials, the login request must carry PlatForm=2.
        assertTrue(lastReceived("/norlarix/mobilelogin.ashx").containsAll(Arrays.asList("USER_ID=acme", "PASSWORD=secret", "PlatForm=2")));
        assertEquals("2", prefs().getString("loginOrNot", ""));
        // The date is stored in yyyy/M/d form without zero padding, so a fifth of March ends in
        // 3/5 rather than 03/05.
        assertEquals(day(0, "yyyy/M/d"), prefs().getString("setting_last_date_key", ""));
    }

    /** An unknown account, a wrong password and a personal member are told why, and may try again. */
    @Test
    public void loginStatusesAreExplained() {
        // Each status runs on its own Login instance, since loginError builds a new screen for
        // every call.
        assertEquals("無此帳號", loginError("nobody", "secret"));
        assertEquals("密碼錯誤", loginError("acme", "wrong"));
        assertEquals("本服務僅限政府立案（有統編）之公司行號使用", loginError("person", "secret"));
    }

    /** Log in, then register (started by the host): the sign-up is sent and the meeting's registration page opens. */
    @Test
    public void loginThenRegisterOpensTheRegistrationPage() {
        signUpData();
        // The meeting M003 and buyer B004 named here come back inside the decoded page URL below.
        Intent start = new Intent().putExtra("mid", "M003").putExtra("bid", "B004").putExtra("btnType", "2");
        LoginInfo info = Robolectric.buildActivity(LoginInfo.class, start).setup().get();
        // LoginInfo hosts the login form as a child activity, so the fields are looked up on the
        // child.
        Activity form = child(info);
        // Counting first lets the test demand exactly one new save request, whatever earlier steps
        // sent.
        int before = received("/NorlaRix/SaveData.aspx").size();
        logIn(form, "acme", "secret");
        idleUntil(form::isFinishing);
        assertEquals(before + 1, received("/NorlaRix/SaveData.aspx").size());
        assertTrue(lastReceived("/NorlaRix/SaveData.aspx").containsAll(Arrays.asList("Account=acme", "nvcName_Ch=頂尖機械股份有限公司")));
        Intent register = nextStarted();
        // The registration intent carries the page address as urlHtml; its url parameter decodes
        // to the buyer detail page for the two ids.
        Uri page = Uri.parse(register.getStringExtra("urlHtml"));
        assertEquals("http://sourcing.portal.example/model/buyer/Buyer_detail.aspx?udfMeetingID=M003&bid=B004", decoded(page, "url"));
        assertEquals("12345678", decoded(page, "invnum"));
        String html = registrationPage(register);
        assertTrue(html, html.contains("台北國際工具機展採購洽談 / Tooling Partners Ltd."));
    }

    /** The test sign-up page (started by the host) posts the form and opens the registration page in the browser. */
    @Test
    public void testSignUpPageOpensTheRegistrationInTheBrowser() {
        signUpData();
        GoSignUp page = Robolectric.buildActivity(GoSignUp.class, new Intent().putExtra("mid", "M001").putExtra("bid", "B001")).setup().get();
        // GoSignUp sends its form on start with no tap, so the test only waits for an activity to
        // be started.
        idleUntil(() -> shadowOf(page).peekNextStartedActivity() != null);
        Intent browser = nextStarted();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("http://sourcing.portal.example/model/buyer/Buyer_detail.aspx?udfMeetingID=M001&bid=B001", decoded(browser.getData(), "url"));
        assertTrue(lastReceived("/NorlaRix/SaveData.aspx").contains("messengerId=YOUR_MESSENGER_ID"));
        // page fetches the browser URL so its HTML can be checked for the meeting, buyer and
        // company names.
        String html = page(browser.getDataString());
        assertTrue(html, html.contains("德國汽車零件買主來台採購洽談會 / Auto Teile GmbH") && html.contains("頂尖機械股份有限公司"));
    }
}
