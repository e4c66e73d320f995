/*
 * Parses a successful and a failed login reply with UserHandler and checks the status, member type
 * and company number it extracts.
 */
package com.NorlaRix.xml.handler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.NorlaRix.xml.model.User;

import org.junit.Test;

public class UserHandlerTest {

    /**
     * Runs one reply through the shared SAX helper and returns the User the handler built.
     */
    private static User login(String reply) throws Exception {
        UserHandler handler = new UserHandler();
        UpdateHandlerTest.parse(reply, handler);
        return handler.getUser();
    }

    /** The login reply gives the status the login screens branch on, and for a member its type and company number. */
    @Test
    public void loginReplyGivesStatusTypeAndInvnum() throws Exception {
        User member = login("<?xml version=\"1.0\"?><User xmlns=\"http://tempuri.org/\"><Status>0</Status>"
                + "<MemberType>8</MemberType><InvNum>12345678</InvNum></User>");
        assertEquals(0, member.getStatus());
        assertEquals(8, member.getMemberType());
        assertEquals("12345678", member.getInvnum());

        // With status 2, an empty MemberType element reads as 0 and a self-closed InvNum reads as
        // null.
        User wrongPassword = login("<User><Status>2</Status><MemberType></MemberType><InvNum/></User>");
        assertEquals(2, wrongPassword.getStatus());
        assertEquals(0, wrongPassword.getMemberType());
        assertNull(wrongPassword.getInvnum());
    }
}
