/*
 * SAX callbacks fill one User: startDocument makes it, startElement clears the text buffer,
 * characters collects text, and endElement stores the trimmed text into the field its element
 * names.
 */
package com.NorlaRix.xml.handler;

import android.util.Log;

import com.NorlaRix.xml.model.User;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Reads the reply of mobilelogin.ashx:
 * <pre>
 * &lt;User&gt;
 *   &lt;Status&gt;0&lt;/Status&gt;           0 ok, 1 no such account, 2 wrong password, other: other error
 *   &lt;MemberType&gt;8&lt;/MemberType&gt;   1, 2, 4 or 8
 *   &lt;InvNum&gt;12345678&lt;/InvNum&gt;     the company's invnum
 * &lt;/User&gt;
 * </pre>
 */
public class UserHandler extends DefaultHandler {

	private User user;
	private StringBuilder valueStrings;
	
	public User getUser(){
		return user;
	}
	
	@Override
	public void startDocument() throws SAXException{
		// A fresh User for each parse, so reusing the handler never carries fields over.
		user = new User();
	}
	
	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) 
	throws SAXException {
		// Reset at every start tag, so each end tag sees only the text after the last start tag.
		valueStrings = new StringBuilder();
		super.startElement(uri, localName, qName, attributes);
	}

	@Override
	public void characters(char[] ch, int start, int length) throws SAXException {
		try {
			valueStrings.append(ch, start, length);
		} catch (Exception e) {
			Log.e("characters err:", e.toString());
		}
	}

	@Override
	public void endElement(String uri, String localName, String qName) 
	throws SAXException {
		try {
			if (user != null) {
				String valueString = valueStrings.toString().trim();
				// An empty element leaves its field at the User's default.
				if (valueString.length() > 0) {
					if (localName.equals("Status")) {
						// A non-numeric value throws NumberFormatException, which the catch below
						// logs; the field stays unset and parsing goes on.
						user.setStatus(Integer.parseInt(valueString));
					} else if (localName.equals("MemberType")) {
						user.setMemberType(Integer.parseInt(valueString));
					} else if (localName.equals("InvNum")) {
						user.setInvnum(valueString);
					}
				}
			}
		} catch (Exception e) {
			Log.e("endElement err", e.toString());
		}
		super.endElement(uri, localName, qName);
	}
}
