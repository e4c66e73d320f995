package com.solmeno.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.solmeno.host.AppTest;
import com.solmeno.services.info.GetVideoSubCategoryTask;
import com.solmeno.services.info.InfoSetRecord;
import com.solmeno.services.news.SpecialRecord;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.junit.Test;

public class ServiceUtilsTest extends AppTest {

    private static List<HashMap<String, Object>> rows(AsyncMessageTask task, String reply) {
        // "categories" is the key whose value holds the rows.
        return ServiceUtils.commonTaskJSON2List(task, InfoSetRecord.class, reply, "categories");
    }

    /** Rows under the task's root, one object or an array, each with every field of its record; an error reply gives null and its message. */
    @Test
    public void listRepliesGiveRecordsOrTheErrorMessage() {
        // The null argument is not used by the parsing tested here.
        AsyncMessageTask task = new GetVideoSubCategoryTask(null, InfoSetRecord.class);
        List<HashMap<String, Object>> list = rows(task, "{\"status\":\"success\",\"categories\":[{\"categoryID\":\"0101\","
                + "\"categoryName\":\"<b>Tools</b> &amp; Parts\"},{\"categoryID\":\"0102\"}]}");
        assertEquals(2, list.size());
        assertEquals(InfoSetRecord.class, list.get(0).getClass());
        // Tags are removed and entities decoded.
        assertEquals("Tools & Parts", list.get(0).get("categoryName"));
        // A field missing from the reply is present as "", not null.
        assertEquals("", list.get(1).get("categoryName"));

        list = rows(task, "{\"status\":\"success\",\"categories\":{\"categoryID\":\"0201\",\"categoryName\":\"Fabrics\"}}");
        assertEquals(1, list.size());
        assertEquals("Fabrics", list.get(0).get("categoryName"));

        // Success without the root key gives an empty list, not null, and keeps msg as the
        // message.
        assertEquals(0, rows(task, "{\"status\":\"success\",\"msg\":\"end\"}").size());
        assertEquals("end", task.getMessage());

        assertNull(rows(task, "{\"status\":\"error\",\"msg\":\"no such category\"}"));
        assertEquals("no such category", task.getMessage());

        assertNull(rows(task, "Connection Fail"));
        // A reply that is not JSON gives the fixed "Connection fail", whatever its text.
        assertEquals("Connection fail", task.getMessage());
        // Cleared so the next check sees a message set by that reply alone.
        task.setMessage(null);
        // an element that is not an object ends the reading: the rows before it and "Connection fail"
        assertEquals(1, rows(task, "{\"status\":\"success\",\"categories\":[{\"categoryID\":\"0101\"},\"x\"]}").size());
        assertEquals("Connection fail", task.getMessage());
    }

    /** A count reply gives its count; an error gives -1 and its message; a reply without a count -1 and "Connection fail". */
    @Test
    public void countRepliesGiveTheCountOrMinusOne() {
        AsyncMessageTask task = new GetVideoSubCategoryTask(null, InfoSetRecord.class);
        assertEquals(12, (int) ServiceUtils.commonTaskJSON2Integer(task, "{\"status\":\"success\",\"count\":\"12\"}"));
        // A successful count leaves the message unset.
        assertNull(task.getMessage());
        assertEquals(-1, (int) ServiceUtils.commonTaskJSON2Integer(task, "{\"status\":\"error\",\"msg\":\"no user\"}"));
        assertEquals("no user", task.getMessage());
        assertEquals(-1, (int) ServiceUtils.commonTaskJSON2Integer(task, "{\"status\":\"success\"}"));
        assertEquals("Connection fail", task.getMessage());
    }

    /** A nested single object reads as a list of one would: a map place keeps its Location's coordinates, a special its one sub-link. */
    @Test
    public void singleNestedObjectsKeepTheirValues() {
        AsyncMessageTask task = new GetVideoSubCategoryTask(null, InfoSetRecord.class);
        // The nested Location is flattened: its coordinates sit in the place map itself.
        HashMap<String, Object> place = ServiceUtils.mapSearchTaskJSON2List(task, "{\"status\":\"success\",\"maps\":{\"CompanyName\":\"Keytech Corp.\","
                + "\"Location\":{\"latitude\":\"25.05\",\"longitude\":\"121.61\"}}}", "maps").get(0);
        assertEquals("Keytech Corp.", place.get("CompanyName"));
        assertEquals("25.05", place.get("latitude"));
        assertEquals("121.61", place.get("longitude"));

        HashMap<String, Object> special = ServiceUtils.SpecialTaskJSON2List(task, SpecialRecord.class, "{\"status\":\"success\",\"specials\":[{\"body\":\"Green energy\","
                + "\"speciallinks\":{\"sublink_title\":\"Wind turbines\",\"sublink_url\":\"http://x/wind\"}}]}", "specials").get(0);
        // Sub-link fields are lists even when the reply holds one object.
        assertEquals(Arrays.asList("Wind turbines"), special.get("sublink_title"));
        assertEquals(Arrays.asList("http://x/wind"), special.get("sublink_url"));
    }
}
