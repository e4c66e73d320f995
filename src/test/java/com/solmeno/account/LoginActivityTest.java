/*
 * Drives the login screen as Robolectric activities against the StandInServer: each test types
 * credentials into the fields, taps login, then checks the result code, toast or dialog, the
 * InfoService.UserLogin calls the server recorded and the preferences the login writes. Whatever
 * depends on the server's answer is read only after idleUntil sees its condition. The home's icon
 * is checked by restarting the home and comparing its bitmap with the logon drawable. The one test
 * that stops the server starts it again in a finally block, so the tests after it still find the
 * server running.
 */
package com.solmeno.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.preference.PreferenceManager;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.melmemex.solmeno.module.C_imageProcessor;
import com.melmemex.solmeno.view.LoginStatement;
import com.melmemex.solmeno.view.Main;
import com.solmeno.R;
import com.solmeno.WebViewActivity;
import com.solmeno.host.AppTest;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

public class LoginActivityTest extends AppTest {

    /** Types the account and password into the login screen and taps login. */
    private static LoginActivity login(LoginActivity login, String account, String password) {
        ((EditText) login.findViewById(R.id.ttm1_account)).setText(account);
        ((EditText) login.findViewById(R.id.ttm1_password)).setText(password);
        // Both fields are set before the click, so the button's handler reads both values; an
        // empty string is passed as it is, to reach the empty-field checks.
        login.findViewById(R.id.ttm1_login).performClick();
        return login;
    }

    /**
     * Builds a new, set-up LoginActivity on each call, so every attempt starts from its own fields
     * and its own dialogs.
     */
    private static LoginActivity login(String account, String password) {
        return login(Robolectric.buildActivity(LoginActivity.class).setup().get(), account, password);
    }

    /**
     * Reads the message of the newest alert dialog in the process; an older dialog's text stays
     * readable until a newer dialog appears, which is why the waits below compare against the
     * expected text.
     */
    private static String dialogMessage() {
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    /** From the home's login icon: the account logs in, is remembered, and the home then shows the logged-in icon. */
    @Test
    public void loginFromHomeRemembersTheAccount() throws Exception {
        ActivityController<Main> home = Robolectric.buildActivity(Main.class).setup();
        home.get().findViewById(R.id.topBarLinLayLeft).performClick();
        // Building LoginActivity from the intent the home started gives the login the same extras
        // the home passed.
        Intent intent = shadowOf(home.get()).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), intent.getComponent().getClassName());
        // The home is paused and stopped so that restart().resume() later runs its resume path,
        // where its icon is expected to follow the login state.
        home.pause().stop();
        LoginActivity login = login(Robolectric.buildActivity(LoginActivity.class, intent).setup().get(), "buyer01", "pass1234");
        // The screen finishes only once the answer has been handled, so every check below waits
        // for isFinishing first.
        idleUntil(login::isFinishing);

        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        assertEquals("You have logged in.", ShadowToast.getTextOfLatestToast());
        // In the last recorded UserLogin call the account is the first argument and the password
        // the second; the password sent must differ from the typed text.
        List<List<String>> sent = received("InfoService.UserLogin");
        List<String> last = sent.get(sent.size() - 1);
        assertEquals("buyer01", last.get(0));
        assertNotEquals("pass1234", last.get(1));
        // The "Solmeno" file keeps the account, password and status, while the default preferences
        // keep loginOrNot "2" and memberType 1 for this buyer account.
        SharedPreferences solmeno = login.getSharedPreferences("Solmeno", 0);
        assertEquals("buyer01", solmeno.getString("userAc", null));
        assertEquals("pass1234", solmeno.getString("userPw", null));
        assertEquals("logged", solmeno.getString("userStatus", null));
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(login);
        assertEquals("2", prefs.getString("loginOrNot", null));
        assertEquals(1, prefs.getInt("memberType", 0));
        assertTrue(User.hasCache(login));
        // later calls carry the password as every login path leaves it in User: plain
        assertEquals("pass1234", User.getInatance().getMd5Password());

        home.restart().resume();
        ImageButton icon = home.get().findViewById(R.id.topBarLinLayLeft);
        assertTrue(((BitmapDrawable) icon.getDrawable()).getBitmap()
                .sameAs(C_imageProcessor.getRawBitmap(home.get().getResources(), R.drawable.button_logon, 1)));
    }

    /** Without "remember" the login keeps no account for the next start. */
    @Test
    public void loginWithoutRememberKeepsNoAccount() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Tapping the switch image before logging in turns remembering off: User.status still
        // becomes logged, but userAc stays unset and no User cache is written.
        login.findViewById(R.id.ttm1_switch_image).performClick();
        login(login, "seller01", "pass5678");
        idleUntil(login::isFinishing);
        assertEquals(AccountStatus.logged, User.status);
        assertEquals("", login.getSharedPreferences("Solmeno", 0).getString("userAc", ""));
        assertFalse(User.hasCache(login));
    }

    /** A wrong password, an unreachable server and empty fields each show their message and leave the user logged out. */
    @Test
    public void refusedLoginsShowTheirMessage() {
        // The UserLogin calls are counted first; the two empty-field attempts must add none, so
        // both are refused before any request is sent.
        int sent = received("InfoService.UserLogin").size();
        LoginActivity login = login("buyer01", "");
        assertEquals("Please enter your password.", dialogMessage());
        login("", "pass1234");
        assertEquals("Please enter your account.", dialogMessage());
        assertEquals(sent, received("InfoService.UserLogin").size());

        // A wrong password does reach the server, so its dialog appears only after the reply; the
        // screen stays open and the status stays notLogged.
        login = login("buyer01", "wrong");
        idleUntil(() -> "The account or password is incorrect.".equals(dialogMessage()));
        assertFalse(login.isFinishing());
        assertEquals(AccountStatus.notLogged, User.status);

        // With the server stopped, the attempt shows the connectionFail string; the finally block
        // starts the server again even when an assertion fails.
        StandInServer.stop();
        try {
            login = login("buyer01", "pass1234");
            String fail = login.getString(R.string.connectionFail);
            idleUntil(() -> fail.equals(dialogMessage()));
            assertFalse(login.isFinishing());
        } finally {
            StandInServer.start();
        }
    }

    /** Register opens the registration page (or says there is no network); disclaimer and copyright show their texts. */
    @Test
    public void registerAndLegalTexts() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.ttm1_register).performClick();
        Intent page = shadowOf(login).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        WebView web = Robolectric.buildActivity(WebViewActivity.class, page).setup().get().findViewById(R.id.webView1);
        assertEquals("http://www.portal.example/en/register", shadowOf(web).getLastLoadedUrl());

        login.findViewById(R.id.ttm1_disclaimer).performClick();
        // getNextStartedActivity also removes the intent it returns, so after each click the
        // intent read is the one that click started.
        LoginStatement text = Robolectric.buildActivity(LoginStatement.class, shadowOf(login).getNextStartedActivity()).setup().get();
        assertEquals("Disclaimer", ((TextView) text.findViewById(R.id.loginStatementTitle)).getText().toString());
        assertEquals(login.getString(R.string.statement_disclaimer), ((TextView) text.findViewById(R.id.loginStatement)).getText().toString());
        login.findViewById(R.id.ttm1_copyright).performClick();
        text = Robolectric.buildActivity(LoginStatement.class, shadowOf(login).getNextStartedActivity()).setup().get();
        assertTrue(((TextView) text.findViewById(R.id.loginStatement)).getText().toString().startsWith("Version 1.0\n"));

        // With no active network, the register button shows the networkError dialog and starts no
        // activity.
        ConnectivityManager cm = (ConnectivityManager) login.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        login.findViewById(R.id.ttm1_register).performClick();
        assertNull(shadowOf(login).getNextStartedActivity());
        assertEquals(login.getString(R.string.networkError), dialogMessage());
    }
}
