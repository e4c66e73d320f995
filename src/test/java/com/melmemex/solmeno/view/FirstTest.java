/*
 * Robolectric tests of the splash activity First and the database update it runs before opening
 * the home screen Main. runSplash builds First, waits for it to finish and returns the intent it
 * started, and Main is then built from that intent. version reads the "ver" row of a database's
 * "system" table through the static DataBaseDAO setters. Download counts are taken as the growth
 * of received(...) for the category.zip path, measured before and after each step.
 */
package com.melmemex.solmeno.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.melmemex.solmeno.module.database.DataBaseDAO;
import com.solmeno.host.AppTest;

import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import standin.StandInServer;

public class FirstTest extends AppTest {

    /**
     * Returns the intent First started as it left, or null if it started none.
     */
    private static Intent runSplash() {
        ActivityController<First> first = Robolectric.buildActivity(First.class).setup();
        final Activity splash = first.get();
        // The next started activity is read only once the splash is finishing, so the intent it
        // starts on leaving is already recorded.
        idleUntil(() -> splash.isFinishing());
        return shadowOf(splash).getNextStartedActivity();
    }

    /**
     * DataBaseDAO keeps the database and table names in static state, so this call also changes
     * which database and table any later DAO call uses.
     */
    private static String version(Activity context, String db) {
        DataBaseDAO.setDataBaseName(db);
        DataBaseDAO.setTableName("system");
        // Takes the first row's "ver" value; an empty system table would make get(0) throw.
        return DataBaseDAO.findByKey(context, null, "ver", null).get(0).get("ver").toString();
    }

    /** The splash installs the server's newer databases, then opens the home screen, whose data then comes from them. */
    @Test
    public void splashUpdatesTheDatabasesThenOpensHome() {
        // The request log keeps growing across the run, so only the difference from this count is
        // checked.
        int zipsBefore = received("/MobileWebServer/db/category.zip").size();
        Intent home = runSplash();
        assertEquals(Main.class.getName(), home.getComponent().getClassName());
        Activity main = Robolectric.buildActivity(Main.class, home).setup().get();
        // The first database now carries the server's version 2.0 and the second 1.5, proving both
        // were replaced.
        assertEquals("2.0", version(main, DataBaseDAO.sqlite[0]));
        assertEquals("1.5", version(main, DataBaseDAO.sqlite[1]));
        // version() left DataBaseDAO pointed at sqlite[1] and the "system" table, so the first
        // database is selected again before querying category2.
        DataBaseDAO.setDataBaseName(DataBaseDAO.sqlite[0]);
        List<Map<String, String>> hot = DataBaseDAO.findBySQL(main, "select * from category2 where CATEGORY_ID='05'");
        assertEquals("Medical Devices", hot.get(0).get("CATEGORY_NAME_EN"));
        // Exactly one category.zip download happened during this splash run.
        assertEquals(1, received("/MobileWebServer/db/category.zip").size() - zipsBefore);
    }

    /** A database as new as the server's is not downloaded again. */
    @Test
    public void anUpToDateDatabaseIsKept() {
        // The first run brings the databases up to date, so the second run has nothing newer to
        // fetch.
        runSplash();
        int zips = received("/MobileWebServer/db/category.zip").size();
        Intent home = runSplash();
        assertNotNull(home);
        // An unchanged count means the second splash did not download category.zip again.
        assertEquals(zips, received("/MobileWebServer/db/category.zip").size());
    }

    /** With the server unreachable the splash still opens the home screen, on the shipped databases. */
    @Test
    public void unreachableServerStillOpensHome() {
        // The server is restarted in the finally block so later tests still find it running, even
        // if an assertion here fails.
        StandInServer.stop();
        try {
            Intent home = runSplash();
            assertEquals(Main.class.getName(), home.getComponent().getClassName());
            Activity main = Robolectric.buildActivity(Main.class, home).setup().get();
            // Version 1.0 is the database shipped with the app, left untouched because no update
            // could be fetched.
            assertEquals("1.0", version(main, DataBaseDAO.sqlite[0]));
        } finally {
            StandInServer.start();
        }
    }
}
