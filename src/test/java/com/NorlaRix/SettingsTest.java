/*
 * Robolectric tests of the sourcing settings screens, driven through their preferences. tap finds
 * a preference by key, clicks it as its PreferenceScreen would and idles the main looper, so any
 * dialog or started screen is ready. The tests then answer dialogs through the shadow alert, read
 * summaries and stored values, and pass a child screen's result back to Setting by hand. They
 * cover the notice days, the sound and vibration switches, the industries sent to the server, and
 * the sign-up form.
 */
package com.NorlaRix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.widget.EditText;

import com.NorlaRix.view.preference.Setting;
import com.NorlaRix.view.preference.SettingIndustry;
import com.NorlaRix.view.preference.SettingSignUp;
import com.NorlaRix.xml.handler.SignUpHandler;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

public class SettingsTest extends SourcingTest {

    private static Preference tap(PreferenceActivity screen, String key) {
        Preference preference = screen.findPreference(key);
        preference.performClick(screen.getPreferenceScreen());
        // Idling runs the work queued by the click, so the caller can read the dialog or summary
        // at once.
        shadowOf(Looper.getMainLooper()).idle();
        return preference;
    }

    /** The settings keep the notice days (fetching the messages of that window), sound and vibration. */
    @Test
    public void noticeDaysSoundAndVibrationAreKept() {
        loggedIn("4");
        Main section = openSection();
        Setting setting = child(section);
        Preference days = tap(setting, "setting_notified_key");
        // Item 6 is the seventh choice, 7 days, as the summary shows next.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(6);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("7 days", days.getSummary().toString());
        // The choice is also kept as text in the Solmeno preferences, but only after the work the
        // change starts, hence the wait.
        idleUntil(() -> "7天".equals(setting.getSharedPreferences("Solmeno", Context.MODE_PRIVATE).getString("SourcingDayItem", "")));
        // Choosing 7 days refetches the messages from seven days before today.
        assertTrue(lastReceived("/NorlaRix/GetMessage.ashx").contains("lastDate=" + day(-7, "yyyy/MM/dd")));

        tap(setting, "setting_notice_sound_key");
        tap(setting, "setting_notice_shock_key");
        // One tap flips each switch to false, while the untouched message notice is stored true.
        assertFalse(prefs().getBoolean("setting_notice_sound_key", true));
        assertFalse(prefs().getBoolean("setting_notice_shock_key", true));
        assertTrue(prefs().getBoolean("setting_notice_msg_key", false));

        // A fresh Setting reads the kept choice back as its summary.
        Setting again = child(openSection());
        assertEquals("7天", again.findPreference("setting_notified_key").getSummary().toString());
    }

    /** The chosen industries are saved and sent to the server when the industry screen returns. */
    @Test
    public void industriesAreSavedAndSent() {
        loggedIn("4");
        Setting setting = child(openSection());
        tap(setting, "setting_industry_key");
        Intent open = shadowOf(setting).getNextStartedActivityForResult().intent;
        assertEquals(SettingIndustry.class.getName(), open.getComponent().getClassName());

        SettingIndustry industries = Robolectric.buildActivity(SettingIndustry.class, open).setup().get();
        // Each of the 43 industries is a preference on this screen.
        assertEquals(43, industries.getPreferenceScreen().getPreferenceCount());
        tap(industries, "setting_industry_01_key");
        tap(industries, "setting_industry_43_key");
        // Tapping 01 and 43 turns them off, leaving 41 of the 43 chosen, the count returned in
        // item.
        assertEquals("41", shadowOf(industries).getResultIntent().getStringExtra("item"));
        assertEquals(Activity.RESULT_OK, shadowOf(industries).getResultCode());

        int before = received("/NorlaRix/IndustrySave.ashx").size();
        // Passing the result back is what makes Setting save the choice and send it.
        shadowOf(setting).receiveResult(open, Activity.RESULT_OK, shadowOf(industries).getResultIntent());
        idleUntil(() -> received("/NorlaRix/IndustrySave.ashx").size() > before);
        List<String> sent = lastReceived("/NorlaRix/IndustrySave.ashx");
        assertTrue(sent.toString(), sent.contains("Account=acme") && sent.contains("Ban=12345678") && sent.contains("PlatForm=2"));
        // TaitraCode lists the chosen codes zero-padded and comma-joined, from 02 to 42, without
        // the two turned off.
        assertTrue(sent.toString(), sent.contains("TaitraCode=" + String.join(",", codes(2, 42))));
    }

    /**
     * Builds the two-digit codes from from to to inclusive; codes(2, 42) gives 41 entries.
     */
    private static List<String> codes(int from, int to) {
        List<String> out = new java.util.ArrayList<>();
        for (int i = from; i <= to; i++) out.add(String.format("%02d", i));
        return out;
    }

    /** The sign-up form shows what is entered, or "not set", and is what a sign-up sends. */
    @Test
    public void signUpFormKeepsItsFields() {
        loggedIn("4");
        Setting setting = child(openSection());
        tap(setting, "setting_sign_up_data_key");
        SettingSignUp form = Robolectric.buildActivity(SettingSignUp.class, shadowOf(setting).getNextStartedActivity()).setup().get();

        Preference name = tap(form, "setting_sign_up_name_key");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialog.findViewById(android.R.id.edit)).setText("頂尖機械股份有限公司");
        // Confirming with the positive button stores the text and updates the summary.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("頂尖機械股份有限公司", name.getSummary().toString());
        tap(form, "setting_sign_up_exporter_key");
        // Tapping exporter and trader checks those two types, which read back as 1,8 below.
        tap(form, "setting_sign_up_trader_key");

        Preference fax = tap(form, "setting_sign_up_fax_key");
        dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialog.findViewById(android.R.id.edit)).setText("  ");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Not set", fax.getSummary().toString());

        // SignUpHandler reads the same stored values, so what the form shows is what a sign-up
        // sends.
        assertEquals("頂尖機械股份有限公司", SignUpHandler.getSignUp(form).getName());
        assertEquals("1,8", SignUpHandler.getSignUp(form).getType());
    }
}
