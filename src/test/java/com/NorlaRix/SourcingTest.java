package com.NorlaRix;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.NorlaRix.view.allPurchase.AllPurchaseItems;
import com.NorlaRix.view.allPurchase.GoRegisterInfo;
import com.NorlaRix.view.notified.Notified;
import com.NorlaRix.xml.singleton.BuyerMessengerSingleton;
import com.NorlaRix.xml.singleton.MeetingsSingleton;
import com.NorlaRix.xml.singleton.ReservationSingleton;
import com.NorlaRix.xml.singleton.UserSingleton;
import com.solmeno.R;
import com.solmeno.host.AppTest;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** The sourcing section's tests: a fresh process (no cached user, meetings or messages) and helpers. */
public abstract class SourcingTest extends AppTest {

    /**
     * Singletons and static fields outlive a test in the same JVM. Clearing them before each test
     * makes the app rebuild them as a new process would.
     */
    @Before
    public void freshProcess() {
        UserSingleton.destroyInstance();
        MeetingsSingleton.destroyInstance();
        ReservationSingleton.destroyInstance();
        BuyerMessengerSingleton.destroyInstance();
        Notified.setCnt(0);
        AllPurchaseItems.loginOrNot = "";
        Main.invNum = null;
        Main.loginUserName = null;
    }

    static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    /** The logged-in state as the app's login stores it (com.solmeno.account.User.saveCache). */
    static void loggedIn(String account, String invNum, int memberType, String pageType) {
        // commit() writes synchronously, so the next activity built already reads the login.
        prefs().edit().putString("login_username", account).putString("login_password", "secret").putString("loginOrNot", "2")
                .putString("pageType", pageType).putString("InvNum", invNum).putInt("memberType", memberType).commit();
    }

    /**
     * These are the account and company number that the IndustrySave call is expected to send as
     * Account and Ban.
     */
    static void loggedIn(String pageType) {
        loggedIn("acme", "12345678", 8, pageType);
    }

    /** The sourcing section as the home screen opens it. */
    static Main openSection() {
        // setup() takes the activity through create, start and resume, so its child screen is
        // already showing.
        return Robolectric.buildActivity(Main.class, new Intent()).setup().get();
    }

    /** The child activity a shell shows. */
    @SuppressWarnings("unchecked")
    static <T extends Activity> T child(Activity group) {
        // The cast is unchecked. A wrong T fails only where the caller uses the result, and group
        // must be an ActivityGroup.
        return (T) ((ActivityGroup) group).getLocalActivityManager().getCurrentActivity();
    }

    /** The rows a list shows, each as its visible texts joined by " | "; waits until it has some. */
    static List<String> rows(Activity screen) {
        ListView list = screen.findViewById(R.id.list_view);
        // Rows can arrive after the screen is up, so this waits for a non-empty adapter before
        // reading.
        idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        List<String> out = new ArrayList<>();
        ListAdapter adapter = list.getAdapter();
        // A null convertView builds every row fresh, including rows that would sit off screen.
        for (int i = 0; i < adapter.getCount(); i++) out.add(texts(adapter.getView(i, null, list)));
        return out;
    }

    /** Taps the row of a list that shows the text. */
    static void tapRow(Activity screen, String text) {
        ListView list = screen.findViewById(R.id.list_view);
        // The first row whose joined text contains the text wins, so a substring of a later row's
        // text can hit an earlier row.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (texts(row).contains(text)) {
                // Position is passed as the id too.
                list.performItemClick(row, i, i);
                return;
            }
        }
        throw new AssertionError("no row " + text);
    }

    static String texts(View view) {
        StringBuilder b = new StringBuilder();
        collect(view, b);
        return b.toString();
    }

    private static void collect(View view, StringBuilder b) {
        // A view that is not VISIBLE is skipped together with all of its children.
        if (view.getVisibility() != View.VISIBLE) return;
        // Empty texts add nothing, so no empty " | " pieces appear. Texts are joined depth first,
        // in child order.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            b.append(b.length() > 0 ? " | " : "").append(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), b);
    }

    /** The next activity the app started (from any screen). */
    static Intent nextStarted() {
        Application app = RuntimeEnvironment.getApplication();
        // Each call takes the intent off the queue, so a second call gives the next start or
        // nothing.
        Intent next = shadowOf(app).getNextStartedActivity();
        if (next == null) throw new AssertionError("nothing started");
        return next;
    }

    /** The sign-up form as SettingSignUp stores it. */
    static void signUpData() {
        prefs().edit().putString("setting_sign_up_name_key", "頂尖機械股份有限公司").putString("setting_sign_up_email1_key", "sales@acme.example")
                .putString("setting_sign_up_phone_key", "02-2222-3333").putBoolean("setting_sign_up_exporter_key", true)
                .putBoolean("setting_sign_up_oem_key", true).putBoolean("setting_sign_up_trader_key", true).commit();
    }

    /** The registration page the sign-up opened, as its WebView loads it. */
    static String registrationPage(Intent register) {
        assertEquals(GoRegisterInfo.class.getName(), register.getComponent().getClassName());
        GoRegisterInfo info = Robolectric.buildActivity(GoRegisterInfo.class, register).setup().get();
        // The WebView lives in the child activity that GoRegisterInfo shows, not in GoRegisterInfo
        // itself.
        WebView web = child(info).findViewById(R.id.webView1);
        String url = shadowOf(web).getLastLoadedUrl();
        // The WebView must load exactly the "urlHtml" extra.
        assertEquals(register.getStringExtra("urlHtml"), url);
        return page(url);
    }

    /** A page as a browser or WebView gets it. */
    static String page(String url) {
        // Reads the whole body as UTF-8. Any I/O failure fails the test instead of returning
        // partial text.
        try (java.io.InputStream in = new java.net.URL(url).openStream()) {
            return new String(in.readAllBytes(), java.nio.charset.StandardCharsets.UTF_8);
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }

    /** The parameters the server last received on a page, as name=value. */
    static List<String> lastReceived(String path) {
        List<List<String>> calls = received(path);
        // Fails rather than returning an empty list when the path was never called.
        if (calls.isEmpty()) throw new AssertionError("nothing received on " + path);
        return calls.get(calls.size() - 1);
    }

    /** A day relative to today as the screens show it. */
    static String day(int offset, String pattern) {
        // Uses the default time zone and locale. day(-7, "yyyy/MM/dd") gives the date one week
        // back.
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DATE, offset);
        return new SimpleDateFormat(pattern).format(c.getTime());
    }
}
