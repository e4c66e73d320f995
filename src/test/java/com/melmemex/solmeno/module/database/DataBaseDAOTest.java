/*
 * Runs SQL through DataBaseDAO against the two databases in DataBaseDAO.sqlite, switched with
 * setDataBaseName. It checks the row maps returned, including column aliases, NULL values and
 * empty results.
 */
package com.melmemex.solmeno.module.database;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.solmeno.host.AppTest;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class DataBaseDAOTest extends AppTest {

    /** On the shipped databases a query gives one map per row, keyed by column name or alias, NULL as ""; no row or a failed query an empty list. */
    @Test
    public void queriesGiveColumnMapsOrAnEmptyList() {
        Context context = RuntimeEnvironment.getApplication();
        // The database name is set by a static call, and the following findBySQL calls use it
        // until it is set again.
        DataBaseDAO.setDataBaseName(DataBaseDAO.sqlite[0]);
        List<Map<String, String>> rows = DataBaseDAO.findBySQL(context,
                "select CATEGORY_ID, CATEGORY_NAME_EN as name, ORDERID, null as note from category2 where IS_HOT='1' order by ORDERID");
        assertEquals(2, rows.size());
        // A TreeMap sorts the keys so the assertion does not depend on HashMap order; aliased
        // columns appear under their alias, and the NULL column note appears as "".
        assertEquals("{CATEGORY_ID=01, ORDERID=1, name=Auto Parts, note=}", new TreeMap<>(rows.get(0)).toString());
        assertEquals("Electronics", rows.get(1).get("name"));
        assertEquals(Collections.emptyList(), DataBaseDAO.findBySQL(context, "select * from category4 where PARENT_CATEGORY_ID='99'"));
        // A query against TV_SHOW on this first database gives an empty list rather than throwing.
        assertEquals(Collections.emptyList(), DataBaseDAO.findBySQL(context, "select * from TV_SHOW"));

        DataBaseDAO.setDataBaseName(DataBaseDAO.sqlite[1]);
        assertEquals("4", DataBaseDAO.findBySQL(context, "select count(*) as n from TV_SHOW").get(0).get("n"));
        // findByKey queries the table set by setTableName, binds the two arguments to the
        // placeholders in order, and returns only the SY_NAME column.
        DataBaseDAO.setTableName("TV_SHOW_LANGS");
        assertEquals(Arrays.asList(Collections.singletonMap("SY_NAME", "Auto Parts Show")),
                DataBaseDAO.findByKey(context, "SYL_LANG=? and SY_ID=?", "SY_NAME", new String[] { "en_US", "S100" }));
    }
}
