/*
 * Holds the SAX parse helper that the other handler tests share. It checks that UpdateHandler
 * reads the LastDate of a procurement reply, while MeetingHandler can still read the meetings from
 * the same text.
 */
package com.NorlaRix.xml.handler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.StringReader;

import javax.xml.parsers.SAXParserFactory;

import org.junit.Test;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

public class UpdateHandlerTest {

    /**
     * Feeds the whole reply string to a new SAX reader from the default factory, with the given
     * handler as content handler; any parse error propagates to the caller as an exception.
     */
    static void parse(String reply, DefaultHandler handler) throws Exception {
        XMLReader reader = SAXParserFactory.newInstance().newSAXParser().getXMLReader();
        reader.setContentHandler(handler);
        reader.parse(new InputSource(new StringReader(reply)));
    }

    /** The procurement list gives its last update date, and the same reply still gives MeetingHandler its meetings. */
    @Test
    public void procurementListGivesItsLastDate() throws Exception {
        String reply = "<?xml version=\"1.0\" encoding=\"utf-8\"?><Procurement xmlns=\"http://tempuri.org/\">"
                + "<LastDate>2012/05/20</LastDate><Meetings><Meeting id=\"M1\"><Name>Buyers from Japan</Name><Type>1</Type>"
                + "<PubDate>2012/05/19</PubDate></Meeting></Meetings></Procurement>";
        UpdateHandler update = new UpdateHandler();
        parse(reply, update);
        assertEquals("2012/05/20", update.getLastDate());
        MeetingHandler meetings = new MeetingHandler();
        parse(reply, meetings);
        assertEquals("Buyers from Japan", meetings.getMeetings().get(0).getName());

        // A reply with no LastDate element leaves the date null rather than empty.
        UpdateHandler none = new UpdateHandler();
        parse("<Procurement><Meetings/></Procurement>", none);
        assertNull(none.getLastDate());
    }
}
