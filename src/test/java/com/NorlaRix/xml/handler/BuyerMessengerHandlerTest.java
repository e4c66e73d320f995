/*
 * Parses a sample inbox reply with BuyerMessengerHandler through the SAX helper in
 * UpdateHandlerTest, then checks each field of the resulting Message objects, including how three
 * different date layouts all become Date values.
 */
package com.NorlaRix.xml.handler;

import static org.junit.Assert.assertEquals;

import com.NorlaRix.xml.model.Message;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class BuyerMessengerHandlerTest {

    /** The inbox reply gives its messages with their dates, in any of the three date forms, and industry codes. */
    @Test
    public void inboxReplyGivesItsMessages() throws Exception {
        // The first message carries a full date-time, a minute-precision start date and a
        // comma-separated code list. The second has only a date-only publish date, with no start
        // date and no codes.
        String reply = "<?xml version=\"1.0\"?><BuyerMessenger><invnum>12345678</invnum><Messages>"
                + "<Message><ID>M1</ID><Name>Buyers from Japan</Name><Type>2</Type><pubDate>2012/05/19 08:30:00</pubDate>"
                + "<beginDate>2012/06/01 09:00</beginDate><AddrOrUrl>http://sourcing.portal.example/m1</AddrOrUrl>"
                + "<TaitraCode>07,12</TaitraCode></Message>"
                + "<Message><ID>A1</ID><Name>Holiday notice</Name><Type>4</Type><pubDate>2012/05/20</pubDate></Message>"
                + "</Messages></BuyerMessenger>";
        BuyerMessengerHandler handler = new BuyerMessengerHandler();
        UpdateHandlerTest.parse(reply, handler);
        List<Message> messages = handler.getBuyerMessenger().getMessages();
        assertEquals(2, messages.size());
        Message first = messages.get(0);
        // Formatting every date down to seconds shows what the parser filled in: 09:00 comes back
        // as 09:00:00, and a date-only value becomes midnight.
        SimpleDateFormat f = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
        assertEquals("M1 Buyers from Japan 2", first.getId() + " " + first.getName() + " " + first.getType());
        assertEquals("2012/05/19 08:30:00", f.format(first.getPublicDate()));
        assertEquals("2012/06/01 09:00:00", f.format(first.getStartDate()));
        assertEquals("http://sourcing.portal.example/m1", first.getAddrOrUrl());
        assertEquals(Arrays.asList("07", "12"), first.getTaitraCode());
        assertEquals("2012/05/20 00:00:00", f.format(messages.get(1).getPublicDate()));
        assertEquals(4, messages.get(1).getType());
    }
}
