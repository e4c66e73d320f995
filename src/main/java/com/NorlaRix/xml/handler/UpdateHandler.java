package com.NorlaRix.xml.handler;

import android.util.Log;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Reads the last update date (yyyy/MM/dd) of the procurement list from AllProcurement.ashx:
 * <pre>
 * &lt;LastDate&gt;2012/05/20&lt;/LastDate&gt;
 * </pre>
 * The element may stand before the Meeting elements of the same document.
 */
public class UpdateHandler extends DefaultHandler {

	private String lastDate;
	private StringBuilder valueStrings;
	
	public String getLastDate(){
		return lastDate;
	}
	
	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) 
	throws SAXException {
		// Reset for each element so the text of earlier elements, such as those inside Meeting,
		// does not run into LastDate.
		valueStrings = new StringBuilder();
		super.startElement(uri, localName, qName, attributes);
	}

	@Override
	public void characters(char[] ch, int start, int length) throws SAXException {
		try {
			// Text may arrive in several chunks, so it is appended.
			valueStrings.append(ch, start, length);
		} catch (Exception e) {
			Log.e("characters err:", e.toString());
		}
	}

	@Override
	public void endElement(String uri, String localName, String qName) 
	throws SAXException {
		try {
			// localName is empty unless the parser is namespace aware.
			if (localName.equals("LastDate")) {
				String valueString = valueStrings.toString().trim();
				// An empty LastDate keeps the value read before.
				if (valueString.length() > 0) {
					lastDate = valueString;
				}
			}
		} catch (Exception e) {
			Log.e("endElement err", e.toString());
		}
		super.endElement(uri, localName, qName);
	}
}
