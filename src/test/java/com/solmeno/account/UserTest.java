/*
 * Checks how User keeps and restores a login: remember writes the saved-account JSON that a
 * remembered login leaves, and building ttm0 then logs that account in again through the SOAP call
 * loginAccount. A refused password or an unreachable server makes the re-login drop the cache and
 * leave the user logged out. Logout is driven from Main and from ttm0 through a confirmation
 * dialog, and ttm8's tabs show the login prompt for screens that need a user. The login button's
 * icon is compared by bitmap with the logon and logout drawables.
 */
package com.solmeno.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TabHost;

import com.melmemex.solmeno.module.C_imageProcessor;
import com.melmemex.solmeno.view.Main;
import com.solmeno.R;
import com.solmeno.host.AppTest;
import com.solmeno.sharedpreferences.PreferencesController;
import com.solmeno.ttm0;
import com.solmeno.ttm8;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

public class UserTest extends AppTest {

    /** The account a remembered login leaves (User.saveCache), as the next start of the app finds it. */
    private static void remember(String account, String password) {
        // The same text fills both md5password and password, so the re-login sends exactly this
        // text, as the loginAccount check expects.
        PreferencesController.getInstance(RuntimeEnvironment.getApplication(), User.class.toString(), "User")
                .add("{\"accountName\":\"" + account + "\",\"md5password\":\"" + password + "\",\"password\":\"" + password + "\"}");
    }

    /**
     * Compares pixels with the bitmap C_imageProcessor makes from the drawable; sameAs is false on
     * any difference in size or pixels.
     */
    private static boolean shows(Bitmap shown, int drawable) {
        return shown.sameAs(C_imageProcessor.getRawBitmap(RuntimeEnvironment.getApplication().getResources(), drawable, 1));
    }

    /**
     * ttm0's login button carries its icon as its background, whereas Main's icon is read from its
     * image drawable.
     */
    private static boolean shows(View button, int drawable) {
        return shows(((BitmapDrawable) button.getBackground()).getBitmap(), drawable);
    }

    /**
     * Idles after the click so that the work the button posts runs before the caller's checks.
     */
    private static void tap(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        idleFor(0);
    }

    /** With a remembered account the home's login button logs in again by itself (SOAP loginAccount). */
    @Test
    public void rememberedAccountLogsInAgain() throws Exception {
        remember("seller01", "pass5678");
        ttm0 home = Robolectric.buildActivity(ttm0.class).setup().get();
        // User.status turning logged marks the reply as handled; the last loginAccount call is
        // then read for its language, account and password, in that order.
        idleUntil(() -> User.status == AccountStatus.logged);
        List<List<String>> sent = received("loginAccount");
        assertEquals(Arrays.asList("en", "seller01", "pass5678"), sent.get(sent.size() - 1));
        assertEquals("seller01", User.getInatance().getAccountName());
        // The member type 8 and the logon icon both follow from the server's answer for seller01.
        assertEquals(8, User.SourcingUser.getMemberType());
        assertTrue(shows(home.findViewById(R.id.ttm0_login), R.drawable.button_logon));
    }

    /** A refused password or an unreachable server logs the remembered account out, and the button offers the login. */
    @Test
    public void refusedOrUnreachableReLoginLogsOut() {
        // The changed password is refused; waiting for hasCache to turn false marks the end of
        // that handling.
        remember("seller01", "changed");
        ttm0 home = Robolectric.buildActivity(ttm0.class).setup().get();
        idleUntil(() -> !User.hasCache(home));
        assertEquals(AccountStatus.notLogged, User.status);
        // Once logged out, the button opens LoginActivity instead of asking to log out.
        home.findViewById(R.id.ttm0_login).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());

        // An unreachable server ends the same way as a refusal: the cache is removed, the status
        // is notLogged and the button shows the logout icon.
        StandInServer.stop();
        try {
            remember("seller01", "pass5678");
            ttm0 offline = Robolectric.buildActivity(ttm0.class).setup().get();
            idleUntil(() -> !User.hasCache(offline));
            assertEquals(AccountStatus.notLogged, User.status);
            assertTrue(shows(offline.findViewById(R.id.ttm0_login), R.drawable.button_logout));
        } finally {
            StandInServer.start();
        }
    }

    /** Logging out from either home screen asks first, then forgets the user and shows the logged-out icon. */
    @Test
    public void logoutFromTheHomeScreens() {
        SharedPreferences solmeno = RuntimeEnvironment.getApplication().getSharedPreferences("Solmeno", 0);
        // Seeds the "Solmeno" file as a logged-in buyer with loginData, so Main starts logged in
        // and its icon asks about logging out.
        solmeno.edit().putString("userAc", "buyer01").putString("userPw", "pass1234").putString("userStatus", "logged")
                .putString("loginData", "{\"status\":\"success\",\"memberType\":\"1\",\"InvNum\":\"\",\"mail\":\"buyer01@mail.example\",\"isedit\":\"Y\"}").commit();
        Main main = Robolectric.buildActivity(Main.class).setup().get();
        ImageButton icon = main.findViewById(R.id.topBarLinLayLeft);
        icon.performClick();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Are you sure you want to log out?", shadowOf(ask).getMessage().toString());
        // Confirming sets the status to notLogged both in memory and in the file, sets loginOrNot
        // to "1" and removes login_username.
        tap(ask, AlertDialog.BUTTON_POSITIVE);
        assertEquals(AccountStatus.notLogged, User.status);
        assertEquals("notLogged", solmeno.getString("userStatus", null));
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(main);
        assertEquals("1", prefs.getString("loginOrNot", null));
        assertNull(prefs.getString("login_username", null));
        assertEquals("You have logged out.", ShadowToast.getTextOfLatestToast());
        assertTrue(shows(((BitmapDrawable) icon.getDrawable()).getBitmap(), R.drawable.button_logout));

        // ttm0 must first log the remembered account in again; only then does its button ask about
        // logging out.
        remember("seller01", "pass5678");
        ttm0 home = Robolectric.buildActivity(ttm0.class).setup().get();
        idleUntil(() -> User.status == AccountStatus.logged);
        View button = home.findViewById(R.id.ttm0_login);
        button.performClick();
        tap(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_POSITIVE);
        assertEquals(AccountStatus.notLogged, User.status);
        assertFalse(User.hasCache(home));
        assertTrue(shows(button, R.drawable.button_logout));
    }

    /** The section's screens that need a user ask to log in: "yes" opens the login, "no" leaves for the section. */
    @Test
    public void screensNeedingAUserOfferTheLogin() {
        ttm8 section = Robolectric.buildActivity(ttm8.class).setup().get();
        TabHost tabs = section.findViewById(R.id.ttm8_tabhost);
        // Tab 3 needs a user, so with nobody logged in it asks to log in.
        tabs.getTabWidget().getChildAt(3).performClick();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("This function needs you to log in. Go to the login page now?", shadowOf(ask).getMessage().toString());
        tap(ask, AlertDialog.BUTTON_POSITIVE);
        Intent login = shadowOf(section).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // The login is started with "TYPE_BACK_FINISH" in its back-type extra.
        assertEquals("TYPE_BACK_FINISH", login.getStringExtra(LoginBundleCreater.KEY_BACK_TYPE));

        // Declining the prompt on tab 1 starts ttm8 again instead of the login.
        tabs.getTabWidget().getChildAt(1).performClick();
        tap(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_NEGATIVE);
        assertEquals(ttm8.class.getName(), shadowOf(section).getNextStartedActivity().getComponent().getClassName());
    }
}
