/*
 * Drives the SettingIndustry preference screen by ticking checkboxes and then firing its click
 * handler. It checks the industry codes that IndustryHandler then holds, and how
 * Utils.checkTiatraCode matches code lists against them.
 */
package com.NorlaRix.xml.handler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.preference.CheckBoxPreference;

import com.NorlaRix.util.Utils;
import com.NorlaRix.view.preference.SettingIndustry;
import com.solmeno.host.AppTest;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;

public class IndustryHandlerTest extends AppTest {

    private static CheckBoxPreference box(SettingIndustry screen, int n) {
        // Keys are zero-padded to two digits, so n = 7 looks up setting_industry_07_key.
        return (CheckBoxPreference) screen.findPreference(String.format("setting_industry_%02d_key", n));
    }

    /** The ticked industries become the codes sent as TaitraCode and matched against meetings; none ticked counts as all. */
    @Test
    public void tickedIndustriesAreTheCodes() {
        SettingIndustry screen = Robolectric.buildActivity(SettingIndustry.class).setup().get();
        for (int n = 1; n <= 43; n++) box(screen, n).setChecked(n == 7 || n == 12);
        // The codes are read back only after onPreferenceClick runs, so the test calls it once all
        // boxes are set.
        screen.onPreferenceClick(box(screen, 12));
        assertEquals(Arrays.asList("07", "12"), IndustryHandler.getIndustries());
        assertEquals("07,12", IndustryHandler.getIndustriesToString());
        assertTrue(Utils.checkTiatraCode(screen, Arrays.asList("12", "30")));
        assertFalse(Utils.checkTiatraCode(screen, Arrays.asList("05")));
        // With two boxes ticked, the result intent's item extra is "2".
        assertEquals("2", shadowOf(screen).getResultIntent().getStringExtra("item"));

        box(screen, 7).setChecked(false);
        box(screen, 12).setChecked(false);
        screen.onPreferenceClick(box(screen, 12));
        // With no box ticked, the list holds 43 codes, the last being "43", so a meeting code such
        // as "05" now matches.
        assertEquals(43, IndustryHandler.getIndustries().size());
        assertEquals("43", IndustryHandler.getIndustries().get(42));
        assertTrue(Utils.checkTiatraCode(screen, Arrays.asList("05")));
    }
}
