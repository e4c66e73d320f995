package com.solmeno;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.text.SimpleDateFormat;
import java.util.HashMap;

import org.json.JSONObject;
import org.junit.Test;

public class GlobalTest {

    /** Base64 both ways as the share page, the calendar sync and the stored objects use it; UTF-8 text survives. */
    @Test
    public void base64BothWays() {
        // Standard Base64 with padding: 8 bytes of ASCII give 12 characters ending in "=".
        assertEquals("cGFzc3dvcmQ=", Global.changeBase64("password"));
        // The round trip goes through UTF-8, so Chinese characters come back unchanged.
        assertEquals("汽車零配件 Show", Global.changeBase642String(Global.changeBase64("汽車零配件 Show")));
        // The byte[] overload: six bytes make exactly eight characters, with no padding.
        assertEquals("5rG96LuK", Global.changeBase64(new byte[] { (byte) 0xe6, (byte) 0xb1, (byte) 0xbd, (byte) 0xe8, (byte) 0xbb, (byte) 0x8a }));
        // A trailing newline is ignored: the four characters "AQID" decode to three bytes.
        assertEquals(3, Global.changeBase642Bytes("AQID\n").length);
    }

    /** A cached row comes back as a map of every key; e-mail and event dates are checked as the calendar sync needs. */
    @Test
    public void rowsEmailsAndDates() throws Exception {
        HashMap<String, Object> row = Global.convertJSON2Map(new JSONObject("{\"TITLE_AUTNIS\":\"Show\",\"CONTENTID_AUTNS\":\"E1\",\"n\":2}"));
        // Every key is kept, and the number stays an Integer rather than becoming text.
        assertEquals(3, row.size());
        assertEquals("Show", row.get("TITLE_AUTNIS"));
        assertEquals(2, row.get("n"));

        assertTrue(Global.checkEmail("buyer@portal.example"));
        assertTrue(Global.checkEmail("Buyer.One@Mail.Portal.COM"));
        // A domain without a dot is refused.
        assertFalse(Global.checkEmail("buyer@portal"));
        assertFalse(Global.checkEmail("buyer.portal.example"));
        assertFalse(Global.checkEmail(""));

        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        // A date alone parses as midnight of that day.
        assertEquals(day.parse("2030-04-01 00:00"), Global.parseDate("2030-04-01"));
        // The time part is dropped: 18:00 still gives midnight.
        assertEquals(day.parse("2030-04-04 00:00"), Global.parseDate("2030-04-04 18:00:00"));
        // Another format gives null rather than throwing.
        assertNull(Global.parseDate("04/01/2030"));
    }
}
