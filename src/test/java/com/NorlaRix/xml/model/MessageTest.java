/*
 * Sorts Message objects by their natural ordering and checks that the order depends on publish
 * date alone.
 */
package com.NorlaRix.xml.model;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.junit.Test;

public class MessageTest {

    private static Message message(String id, Long published, Long start) {
        Message m = new Message();
        m.setId(id);
        m.setPublicDate(published == null ? null : new Date(published));
        m.setStartDate(start == null ? null : new Date(start));
        return m;
    }

    /** The inbox lists the newest publish date first, whatever the start dates; a reminder has a publish date only. */
    @Test
    public void newestPublishDateFirst() {
        List<Message> inbox = new ArrayList<Message>();
        // Worked order: publish dates 3000, 2000 and 1000 sort newest first to reminder, new, old.
        // The message with a null publish date goes last, even though its start date of 5000 is
        // larger than most.
        inbox.add(message("old", 1000L, 9000L));
        inbox.add(message("undated", null, 5000L));
        inbox.add(message("reminder", 3000L, null));
        inbox.add(message("new", 2000L, 1000L));
        Collections.sort(inbox);
        List<String> ids = new ArrayList<String>();
        for (Message m : inbox) ids.add(m.getId());
        assertEquals("[reminder, new, old, undated]", ids.toString());
    }
}
