/*
 * Robolectric tests of the MainSetting screen: each row's dialog or screen, what is saved and
 * shown back, and the statistics the server then gets. rows renders the setting list and reads
 * each row as its visible texts joined by spaces; tapRow clicks a row and returns the latest
 * dialog. A row's OK finishes the settings screen and starts a fresh one, so ok rebuilds
 * MainSetting from the started intent, and the test then reads the saved values from that new
 * screen. Server calls are checked as the arguments recorded by received(...) from an index taken
 * before acting.
 */
package com.melmemex.solmeno.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.NorlaRix.view.preference.SettingIndustry;
import com.NorlaRix.view.preference.SettingSignUp;
import com.solmeno.R;
import com.solmeno.host.AppTest;
import com.solmeno.language.NowLanguage;
import com.solmeno.ttm0;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Settings: language, newsletter, notice days, own industries, and in Traditional Chinese the sourcing rows. */
public class MainSettingTest extends AppTest {

    /**
     * Generic pre-order collector: every view in the subtree that is an instance of type, the root
     * included, in tree order.
     */
    private static <T extends View> List<T> views(View v, Class<T> type, List<T> out) {
        if (type.isInstance(v)) out.add(type.cast(v));
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) views(((ViewGroup) v).getChildAt(i), type, out);
        return out;
    }

    /** The rows as shown: "label value". */
    private static List<String> rows(MainSetting setting) {
        // Robolectric builds no list rows until populateItems is called, so the children read
        // below exist only after it.
        ListView list = setting.findViewById(R.id.settingList);
        shadowOf(list).populateItems();
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            StringBuilder row = new StringBuilder();
            for (TextView t : views(list.getChildAt(i), TextView.class, new ArrayList<>()))
                if (t.getVisibility() == View.VISIBLE && t.getText().length() > 0) row.append(row.length() > 0 ? " " : "").append(t.getText());
            rows.add(row.toString());
        }
        return rows;
    }

    private static Dialog tapRow(MainSetting setting, int row) {
        // The rows are populated first, so performItemClick finds a view for the row position.
        rows(setting);
        shadowOf((ListView) setting.findViewById(R.id.settingList)).performItemClick(row);
        return ShadowDialog.getLatestDialog();
    }

    /** OK in a row's dialog relaunches the settings screen, which then shows the saved values. */
    private static MainSetting ok(MainSetting setting, Dialog dialog) {
        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The dialog's OK handler finishes the screen through the main looper, so time is let pass
        // before isFinishing is checked.
        idleFor(50);
        assertTrue(setting.isFinishing());
        // The relaunched settings screen is built from the intent the finished one started.
        return Robolectric.buildActivity(MainSetting.class, shadowOf(setting).getNextStartedActivity()).setup().get();
    }

    /**
     * The intent the given settings screen started most recently, or null if none.
     */
    private static Intent opened(MainSetting setting) {
        return shadowOf(setting).getNextStartedActivity();
    }

    /** The language picked in settings is saved: the settings, both home screens and the server calls then use it, also after a restart. */
    @Test
    public void languageIsSavedAndUsedEverywhere() throws Exception {
        Main main = Robolectric.buildActivity(Main.class).setup().get();
        // The right side of the top bar opens the settings screen.
        main.findViewById(R.id.topBarLinLayRight).performClick();
        MainSetting setting = Robolectric.buildActivity(MainSetting.class, shadowOf(main).getNextStartedActivity()).setup().get();
        // English shows four rows: language, newsletter, notice days and own industries.
        assertEquals(4, rows(setting).size());
        assertEquals("Language English", rows(setting).get(0));

        // The language dialog's choices are the first ListView inside its window.
        ListView languages = views(tapRow(setting, 0).getWindow().getDecorView(), ListView.class, new ArrayList<>()).get(0);
        shadowOf(languages).populateItems();
        // Four languages, with item 0, English, checked as the current choice.
        assertEquals(4, languages.getCount());
        assertTrue(languages.isItemChecked(0));
        // Picking a language finishes the settings screen at once, without an OK press.
        shadowOf(languages).performItemClick(1);
        assertTrue(setting.isFinishing());
        setting = Robolectric.buildActivity(MainSetting.class, opened(setting)).setup().get();
        assertEquals("語言 正體中文", rows(setting).get(0));
        // In Traditional Chinese the three sourcing rows are added, giving seven.
        assertEquals(7, rows(setting).size());

        // Restarted app: the language singleton is gone, the saved choice stays (the singleton is then put back, as
        // other objects of this run hold it).
        Field me = NowLanguage.class.getDeclaredField("me");
        me.setAccessible(true);
        Object running = me.get(null);
        me.set(null, null);
        Main home;
        try {
            home = Robolectric.buildActivity(Main.class).setup().get();
        } finally {
            // The instance is put back even if building Main throws, because objects created
            // earlier in this run hold it.
            me.set(null, running);
        }
        List<String> texts = new ArrayList<>();
        // Every TextView's text on the restarted home screen is gathered, so the sourcing label
        // can be found wherever it sits.
        for (TextView t : views(home.getWindow().getDecorView(), TextView.class, new ArrayList<>())) texts.add(t.getText().toString());
        assertTrue(texts.contains(home.getString(R.string.ttm_sourcing_messenger)));
        ttm0 other = Robolectric.buildActivity(ttm0.class).setup().get();
        assertEquals(home.getString(R.string.ttm_sourcing_messenger),
                ((TextView) other.findViewById(R.id.ttm0_sourcingmanager_text)).getText().toString());
        int before = received("InfoService.AddStatistic").size();
        home.findViewById(R.id.topBarLinLayBottom).performClick();
        idleUntil(() -> received("InfoService.AddStatistic").size() > before);
        // The first argument of the search statistic is the saved language, zh_TW.
        assertEquals("zh_TW", received("InfoService.AddStatistic").get(before).get(0));
    }

    /** Each of the four languages has one server word, the same in both halves of the app. */
    @Test
    public void eachLanguageHasOneServerWord() {
        android.content.Context app = RuntimeEnvironment.getApplication();
        // Each pair is a saved locale and the word sent to the server, e.g. ja_JP gives "ja" and
        // en_US gives "en".
        String[][] words = { { "en_US", "en" }, { "zh_TW", "zh_TW" }, { "zh_CN", "zh_CN" }, { "ja_JP", "ja" } };
        for (String[] w : words) {
            Utils.setSaveLocale(app, w[0]);
            // The locale read back equals the one saved.
            assertEquals(w[0], Utils.getSaveLocale(app));
            assertEquals(w[1], Utils.getSaveLocaleForWeb(app));
            // Utils' web word and NowLanguage's server word agree for every locale.
            assertEquals(w[1], NowLanguage.getInstance(app).getServerWord());
        }
    }

    /** The notice days and own industries chosen are saved and shown back; the industries go to the server's statistics. */
    @Test
    public void noticeDaysAndIndustriesAreSavedAndShownBack() {
        MainSetting setting = Robolectric.buildActivity(MainSetting.class).setup().get();
        // Row 2 is the notice-days row.
        Dialog days = tapRow(setting, 2);
        RadioGroup choices = views(days.getWindow().getDecorView(), RadioGroup.class, new ArrayList<>()).get(0);
        // Before any choice the radio button with id 2 is checked.
        assertEquals(2, choices.getCheckedRadioButtonId());
        // Child 4 is picked, which the row then shows as "5 day".
        choices.getChildAt(4).performClick();
        setting = ok(setting, days);
        assertEquals("Event Notice Days 5 day", rows(setting).get(2));

        // Row 3 is own industries, shown as a dialog of check boxes.
        Dialog industries = tapRow(setting, 3);
        List<CheckBox> boxes = views(industries.getWindow().getDecorView(), CheckBox.class, new ArrayList<>());
        assertEquals("Auto Parts", boxes.get(0).getText().toString());
        // Boxes 0 and 2 are ticked, sent below as "01,03," with a trailing comma after each id.
        boxes.get(0).performClick();
        boxes.get(2).performClick();
        int before = received("InfoService.AddIndustryStatistic").size();
        setting = ok(setting, industries);
        // The row counts the ticked boxes: two give "2 Item".
        assertEquals("My Categories 2 Item", rows(setting).get(3));
        idleUntil(() -> received("InfoService.AddIndustryStatistic").size() > before);
        // The call's arguments are the language, the chosen ids, "android" and "host0001".
        assertEquals(Arrays.asList("en", "01,03,", "android", "host0001"), received("InfoService.AddIndustryStatistic").get(before));
        boxes = views(tapRow(setting, 3).getWindow().getDecorView(), CheckBox.class, new ArrayList<>());
        // Reopening the dialog shows exactly the saved boxes ticked.
        assertTrue(boxes.get(0).isChecked() && !boxes.get(1).isChecked() && boxes.get(2).isChecked());
    }

    /** In Traditional Chinese the settings add the sourcing industries, notice days and sign-up, each with its statistic. */
    @Test
    public void taiwanAddsTheSourcingRows() {
        Utils.setSaveLocale(RuntimeEnvironment.getApplication(), "zh_TW");
        MainSetting setting = Robolectric.buildActivity(MainSetting.class).setup().get();
        // The fifth row holds the sourcing industries; only its start is checked.
        assertTrue(rows(setting).get(4).startsWith("採購商機產業"));
        assertEquals(Arrays.asList("採購商機通知天數 3 天", "採購商機報名資料 未設定"), rows(setting).subList(5, 7));
        int before = received("InfoService.AddStatistic").size();
        tapRow(setting, 4);
        // The sourcing industries screen is started for a result, unlike the sign-up screen below.
        assertEquals(SettingIndustry.class.getName(), shadowOf(setting).getNextStartedActivityForResult().intent.getComponent().getClassName());
        tapRow(setting, 6);
        assertEquals(SettingSignUp.class.getName(), opened(setting).getComponent().getClassName());
        // Both statistics are awaited; their order is not checked.
        idleUntil(() -> received("InfoService.AddStatistic").size() >= before + 2);
        List<String> ids = new ArrayList<>();
        // The second argument of each call is the statistic id.
        for (List<String> call : received("InfoService.AddStatistic").subList(before, before + 2)) ids.add(call.get(1));
        assertTrue(ids.containsAll(Arrays.asList("SettingIndustry", "SettingEnroll")));

        Dialog days = tapRow(setting, 5);
        // The sourcing days dialog uses the same radio layout, so child 4 again means 5 days.
        views(days.getWindow().getDecorView(), RadioGroup.class, new ArrayList<>()).get(0).getChildAt(4).performClick();
        assertEquals("採購商機通知天數 5 天", rows(ok(setting, days)).get(5));
    }

    /** The newsletter dialog sends the address once per edition chosen; the server keeps it and the row then shows it set. */
    @Test
    public void newsletterSubscribes() {
        MainSetting setting = Robolectric.buildActivity(MainSetting.class).setup().get();
        // The nanoTime suffix keeps the address unique, so an address kept from an earlier run
        // cannot change the result.
        String email = "reader" + System.nanoTime() + "@mail.example.com";
        int before = received("GetNameList").size();
        int statistics = received("InfoService.AddStatistic").size();
        Dialog dialog = tapRow(setting, 1);
        ((EditText) dialog.findViewById(R.id.subscribe_email)).setText(email);
        // Two editions are chosen, so two GetNameList calls follow: one per edition.
        dialog.findViewById(R.id.subscribe_1).performClick();
        dialog.findViewById(R.id.subscribe_3).performClick();
        dialog.findViewById(R.id.subscribe_ok).performClick();
        // The dialog closes only after the subscription calls succeed.
        idleUntil(() -> !dialog.isShowing());
        assertEquals(setting.getString(R.string.ttm_subscribe_success), ShadowToast.getTextOfLatestToast());
        // The next two calls are compared as a set, as their order is not fixed.
        List<List<String>> sent = received("GetNameList").subList(before, before + 2);
        // Editions 1 and 3 send "ch" and "en" as the third argument.
        assertTrue(sent.containsAll(Arrays.asList(Arrays.asList("", email, "ch", "TTM", ""), Arrays.asList("", email, "en", "TTM", ""))));
        idleUntil(() -> received("InfoService.AddStatistic").size() > statistics);
        assertEquals("EpaperSubscribe", received("InfoService.AddStatistic").get(statistics).get(1));
        setting = Robolectric.buildActivity(MainSetting.class, opened(setting)).setup().get();
        // The relaunched screen shows the newsletter row as set.
        assertEquals("Newsletter Setting OK", rows(setting).get(1));
    }

    /** No edition, or an empty or malformed address, is refused before any call; an address the server refuses keeps the dialog open. */
    @Test
    public void newsletterRefusals() {
        MainSetting setting = Robolectric.buildActivity(MainSetting.class).setup().get();
        int before = received("GetNameList").size();
        Dialog dialog = tapRow(setting, 1);
        EditText email = dialog.findViewById(R.id.subscribe_email);
        View ok = dialog.findViewById(R.id.subscribe_ok);
        email.setText("reader@mail.example.com");
        // No edition is chosen yet, so the edition check refuses before the address is looked at.
        ok.performClick();
        assertEquals(setting.getString(R.string.ttm_error_no_choose), ShadowToast.getTextOfLatestToast());
        dialog.findViewById(R.id.subscribe_2).performClick();
        // With edition 2 chosen, an empty address, one without a dot in the domain, and one
        // without "@" are each refused.
        for (String bad : new String[] { "", "reader@mail", "reader mail.example.com" }) {
            email.setText(bad);
            ok.performClick();
            assertEquals(setting.getString(R.string.ttm_error_invalid_email), ShadowToast.getTextOfLatestToast());
        }
        // Time is let pass so any call the refused clicks could have started would already be
        // recorded.
        idleFor(100);
        assertEquals(before, received("GetNameList").size());

        // This address passes the dialog's own check, so it reaches the server, which refuses it.
        email.setText("reader@mail.example.123");
        ok.performClick();
        String fail = setting.getString(R.string.ttm_subscribe_fail);
        // The wait ends once a new alert, not the subscribe dialog, shows the failure message.
        idleUntil(() -> ShadowDialog.getLatestDialog() != dialog
                && fail.equals(String.valueOf(shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage())));
        // Edition 2 is sent as "cn".
        assertEquals(Arrays.asList("", "reader@mail.example.123", "cn", "TTM", ""), received("GetNameList").get(before));
        // A refused address leaves the subscribe dialog open for another try.
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.subscribe_cancel).performClick();
        idleFor(50);
        // After cancel the relaunched settings show the newsletter row as not set.
        assertEquals("Newsletter No Setting", rows(Robolectric.buildActivity(MainSetting.class, opened(setting)).setup().get()).get(1));
    }
}
