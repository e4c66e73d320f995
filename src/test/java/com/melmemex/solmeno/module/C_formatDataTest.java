package com.melmemex.solmeno.module;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.junit.Test;

/**
 * getList turns a reply's text into one map per row, holding only the keys of the given style.
 */
public class C_formatDataTest {

    private static final String AD = "{\"status\":\"success\",\"DOCUMENT\":[{\"speed\":\"5\",\"ID\":\"A1\",\"Img\":\"http://x/a1.png\","
            + "\"Url\":\"http://x/A1\"},{\"speed\":\"5\",\"ID\":\"A2\",\"Img\":\"http://x/a2.png\",\"Url\":\"http://x/A2\"}]}";

    /** Each style reads its own keys of every row; values are quoted strings; the rows stand last; IS_VIDEO "Y" rows are dropped. */
    @Test
    public void readsTheKeysOfItsStyleFromEachRow() {
        List<Map<String, String>> ads = C_formatData.getList(AD, C_formatData.Style_AD);
        assertEquals(2, ads.size());
        // The TreeMap sorts the keys so the comparison does not depend on the map's own order.
        assertEquals("{ID=A1, Img=http://x/a1.png, Url=http://x/A1, speed=5}", new TreeMap<>(ads.get(0)).toString());
        assertEquals("http://x/A2", ads.get(1).get("Url"));
        // a blank value reads as empty and keeps every row
        List<Map<String, String>> blank = C_formatData.getList(AD.replace("\"ID\":\"A1\"", "\"ID\":\" \""), C_formatData.Style_AD);
        assertEquals(2, blank.size());
        assertEquals("", blank.get(0).get("ID"));
        // rows before another field: the last row's last value runs on to the end of the text
        String rowsFirst = AD.replace("{\"status\":\"success\",\"DOCUMENT\":", "{\"DOCUMENT\":").replace("]}", "],\"status\":\"success\"}");
        // The rows must stand last: here the trailing ,"status":"success"} ends up in A2's Url.
        assertNotEquals("http://x/A2", C_formatData.getList(rowsFirst, C_formatData.Style_AD).get(1).get("Url"));

        // The comma inside "Wrench, 10 mm" must stay within the value, and the V1 row is the
        // IS_VIDEO "Y" row.
        String products = "{\"status\":\"success\",\"DOCUMENT\":[{\"CATALOG_ID_AUTNS\":\"P1\",\"CATALOG_NAME_EN_AUTNIS\":\"Wrench, 10 mm\","
                + "\"CERT_TYPE_AUTNPMS\":\"21Y\",\"IS_VIDEO\":\"N\",\"MAIN_SPIC_AUTNS\":\"\"},{\"CATALOG_ID_AUTNS\":\"V1\","
                + "\"CATALOG_NAME_EN_AUTNIS\":\"Film\",\"CERT_TYPE_AUTNPMS\":\"21N\",\"IS_VIDEO\":\"Y\",\"MAIN_SPIC_AUTNS\":\"\"},"
                + "{\"CATALOG_ID_AUTNS\":\"P2\",\"CATALOG_NAME_EN_AUTNIS\":\"扳手\",\"CERT_TYPE_AUTNPMS\":\"21N\",\"IS_VIDEO\":\"N\",\"MAIN_SPIC_AUTNS\":\"\"}]}";
        List<Map<String, String>> list = C_formatData.getList(products, C_formatData.Style_SearchList);
        // Three rows are sent and V1 is dropped, so 2 remain; P2 moves up to index 1.
        assertEquals(2, list.size());
        assertEquals("Wrench, 10 mm", list.get(0).get("CATALOG_NAME_EN_AUTNIS"));
        assertEquals("", list.get(0).get("MAIN_SPIC_AUTNS"));
        assertEquals("扳手", list.get(1).get("CATALOG_NAME_EN_AUTNIS"));
        assertEquals("21N", list.get(1).get("CERT_TYPE_AUTNPMS"));
        // the company's all-products style has no certificate
        assertNull(C_formatData.getList(products, C_formatData.Style_EPAllProduct).get(0).get("CERT_TYPE_AUTNPMS"));
    }

    /** A reply with none of the style's keys, a failed call and no reply each give the one Results0x0 row the screens take for "no data". */
    @Test
    public void noDataIsOneResults0x0Row() {
        String error = "{\"status\":\"error\",\"msg\":\"no data\"}";
        // The whole reply text becomes the Results0x0 value, so the screen has the server's own
        // message to show.
        assertEquals(Collections.singletonList(Collections.singletonMap("Results0x0", error)),
                C_formatData.getList(error, C_formatData.Style_AD));
        assertEquals(Collections.singletonList(Collections.singletonMap("Results0x0", "Connection Fail L4")),
                C_formatData.getList("Connection Fail L4", C_formatData.Style_SearchList));
        // A null reply gives a row with a message instead of throwing.
        assertEquals("objectData is null", C_formatData.getList(null, C_formatData.Style_AD).get(0).get("Results0x0"));
    }
}
