package com.solmeno.host;

import android.app.TabActivity;
import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Host set-up: a TabActivity's tabs work as on a phone. Robolectric's own shadows of TabActivity, TabHost
 * and TabSpec keep the tabs in a list of their own, apart from the layout, and start no tab's activity;
 * these shadows replace them and leave the framework's code to run.
 */
public final class ShadowRealTabs {
    /**
     * A holder of shadows only. It is never instantiated.
     */
    private ShadowRealTabs() {}

    /**
     * Extends ShadowHostedActivity, so activities hosted in tabs still see their parent.
     */
    @Implements(TabActivity.class)
    public static class Activity extends ShadowHostedActivity {}

    @Implements(TabHost.class)
    public static class Host extends ShadowViewGroup {}

    /**
     * An empty shadow replaces no methods, so TabSpec's framework code runs.
     */
    @Implements(TabHost.TabSpec.class)
    public static class Spec {}
}
