/*
 * Opens the Tab activity on its video section under two screen configurations. It checks that the
 * sixth footer tab and the hosted video activity both depend on screen size.
 */
package com.melmemex.solmeno.module;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;

import com.melmemex.solmeno.view.Tab;
import com.melmemex.solmeno.view.TabVideoChannel_Pad;
import com.solmeno.activityGroup.ttm13_Group;
import com.solmeno.host.AppTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

public class C_displayTest extends AppTest {

    /**
     * The flag extra "Video" makes the tab host start on the video section.
     */
    private static Tab videos() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Tab.class).putExtra("flag", "Video");
        return Robolectric.buildActivity(Tab.class, intent).setup().get();
    }

    /** On a phone the footer has five tabs and the phone's video section. */
    @Test
    public void aPhoneIsNotABigScreen() {
        Tab tab = videos();
        // Index 5 is the sixth tab, which is GONE on the default phone-sized configuration.
        assertEquals(View.GONE, tab.tabs.getTabWidget().getChildAt(5).getVisibility());
        assertEquals(ttm13_Group.class, tab.getLocalActivityManager().getCurrentActivity().getClass());
    }

    /** On a tablet it has all six tabs and the tablet's video channel. */
    @Test
    @Config(qualifiers = "w800dp-h1280dp")
    public void aTabletIsABigScreen() {
        // The w800dp-h1280dp qualifier gives a tablet-sized screen, so that same tab becomes
        // visible.
        Tab tab = videos();
        assertEquals(View.VISIBLE, tab.tabs.getTabWidget().getChildAt(5).getVisibility());
        assertEquals(TabVideoChannel_Pad.class, tab.getLocalActivityManager().getCurrentActivity().getClass());
    }
}
