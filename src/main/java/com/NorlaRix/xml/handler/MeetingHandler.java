/*
 * SAX callback handler that turns a stream of Meeting elements into a list of Meeting objects.
 * startDocument creates the list, startElement opens a new Meeting on each Meeting tag and clears
 * the text buffer on every tag, characters appends text chunks to that buffer, and endElement
 * copies the buffered text into the field named by the closing tag, then adds the Meeting to the
 * list when its own tag closes. The list, the buffer and the current Meeting are instance state
 * carried between these callbacks, so one instance serves one parse at a time, and getMeetings
 * returns whatever has been built so far.
 */
package com.NorlaRix.xml.handler;

import android.util.Log;

import com.NorlaRix.xml.model.Meeting;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class MeetingHandler extends DefaultHandler {

	/**
	 * Created in startDocument, so it is null until a parse has begun.
	 */
	private List<Meeting> meetings;
	/**
	 * The parser may deliver one element's text over several characters calls, so the pieces are
	 * collected here until the closing tag.
	 */
	private StringBuilder valueStrings;
	/**
	 * Null until the first Meeting tag, which makes endElement ignore any field tags that come
	 * before it.
	 */
	private Meeting meeting;

	public List<Meeting> getMeetings() {
		return this.meetings;
	}

	// 文件開始的事件
	@Override
	public void startDocument() throws SAXException {
		meetings = new ArrayList<Meeting>();
	}

	@Override
	public void startElement(String namespaceURI, String localName, String qName, Attributes atts) throws SAXException {
		try {
			// Reset on every opening tag so each closing tag sees only the text read since the
			// most recent opening tag.
			valueStrings = new StringBuilder();
			if (localName.equals("Meeting")) {

				meeting = new Meeting();
				String strValue;

				strValue = atts.getValue("id");
				// A missing or empty id attribute leaves the id unset.
				if (strValue != null && strValue.length() > 0)
					meeting.setId(strValue);
			}

		} catch (Exception e) {
			// Failures are logged and swallowed, so parsing goes on and the super call below still
			// runs.
			Log.e("startElement=", e.toString());
		}
		super.startElement(namespaceURI, localName, qName, atts);
	}

	// 介於</>之間
	@Override
	public void characters(char[] ch, int start, int length) throws SAXException {
		try {
			// Builds text only from the given slice of the shared parser array, from start for
			// length characters.
			String valueString = new String(ch, start, length);
			valueStrings.append(valueString);
		} catch (Exception e) {
			Log.e("characters err:", e.toString());
		}
	}

	@Override
	public void endElement(String uri, String localName, String qName) throws SAXException {
		try {
			if (meeting != null) {

				String valueString = valueStrings.toString();

				// New formatter instances are made on each call; which one is used depends on the
				// text length checked below.
				DateFormat df1 = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
				DateFormat df2 = new SimpleDateFormat("yyyy/MM/dd HH:mm");
				DateFormat df3 = new SimpleDateFormat("yyyy/MM/dd");

				if (valueString != null && valueString.length() > 0) {
					if (localName.equals("Name"))
						meeting.setName(valueString);
					else if (localName.equals("Type"))
						meeting.setType(new Integer(valueString));
					else if (localName.equals("MeetingStart")) {
						// The pattern is chosen by trimmed length: 19 characters fit yyyy/MM/dd
						// HH:mm:ss, 16 fit yyyy/MM/dd HH:mm and 10 fit yyyy/MM/dd; any other
						// length leaves the date unset. The same rule applies to every date tag
						// below.
						if ((valueString.trim()).length() == 19) {
							meeting.setStartDate(df1.parse(valueString));
						} else if ((valueString.trim()).length() == 16) {
							meeting.setStartDate(df2.parse(valueString));
						} else if ((valueString.trim()).length() == 10) {
							meeting.setStartDate(df3.parse(valueString));
						}
					} else if (localName.equals("MeetingEnd")) {
						if ((valueString.trim()).length() == 19) {
							meeting.setEndDate(df1.parse(valueString));
						} else if ((valueString.trim()).length() == 16) {
							meeting.setEndDate(df2.parse(valueString));
						} else if ((valueString.trim()).length() == 10) {
							meeting.setEndDate(df3.parse(valueString));
						}
					} else if (localName.equals("RegStart")) {
						if ((valueString.trim()).length() == 19) {
							meeting.setRegStartDate(df1.parse(valueString));
						} else if ((valueString.trim()).length() == 16) {
							meeting.setRegStartDate(df2.parse(valueString));
						} else if ((valueString.trim()).length() == 10) {
							meeting.setRegStartDate(df3.parse(valueString));
						}
					} else if (localName.equals("RegEnd")) {
						if ((valueString.trim()).length() == 19) {
							meeting.setRegEndDate(df1.parse(valueString));
						} else if ((valueString.trim()).length() == 16) {
							meeting.setRegEndDate(df2.parse(valueString));
						} else if ((valueString.trim()).length() == 10) {
							meeting.setRegEndDate(df3.parse(valueString));
						}
					} else if (localName.equals("PubDate")) {
						if ((valueString.trim()).length() == 19) {
							meeting.setPublicDate(df1.parse(valueString));
						} else if ((valueString.trim()).length() == 16) {
							meeting.setPublicDate(df2.parse(valueString));
						} else if ((valueString.trim()).length() == 10) {
							meeting.setPublicDate(df3.parse(valueString));
						}
					} else if (localName.equals("TaitraCode")) {
						// Splits on commas without trimming, so "A, B" gives "A" and " B", and
						// "A,,B" keeps an empty string between them.
						String[] token = valueString.split(",");
						List<String> tokenList = new ArrayList<String>();
						for (int i = 0; i < token.length; i++) {
							tokenList.add(token[i]);
						}
						meeting.setTaitraCode(tokenList);
					}
				}
			}
		} catch (Exception e) {
			// A bad number or date is logged and only that one field is skipped; the Meeting is
			// still added to the list because the add sits outside the try.
			Log.e("endElement err:", e.toString());
		}
		// 讀完一筆meeting放到list裡
		if (localName.equals("Meeting"))
			meetings.add(meeting);
		super.endElement(uri, localName, qName);
	}

	// 文件結束的事件
	@Override
	public void endDocument() throws SAXException {
		super.endDocument();
	}
}
