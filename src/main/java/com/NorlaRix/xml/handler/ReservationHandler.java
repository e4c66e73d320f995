/*
 * SAX callback handler that builds a list of Reservation objects, one per RegisterDetail element.
 * The list is created in startDocument, every opening tag clears the shared text buffer and a
 * RegisterDetail tag starts a fresh Reservation, characters collects text chunks, and endElement
 * writes the collected text into the field named by the closing tag, then adds the Reservation to
 * the list when RegisterDetail closes. The buffer, the list and the current Reservation are
 * instance state carried between callbacks, and getReservations returns the list built so far.
 */
package com.NorlaRix.xml.handler;

import android.util.Log;

import com.NorlaRix.xml.model.Reservation;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class ReservationHandler extends DefaultHandler {
	
	/**
	 * Null until startDocument runs.
	 */
	private List<Reservation> reservations;
	private StringBuilder valueStrings;
	/**
	 * Null until the first RegisterDetail tag, so field tags that close before it are ignored.
	 */
	private Reservation reservation;

	public List<Reservation> getReservations() {
		return this.reservations;
	}
	
	// 文件開始的事件
	@Override
	public void startDocument() throws SAXException {
		reservations = new ArrayList<Reservation>();
	}

	@Override
	public void startElement(String namespaceURI, String localName, String qName,
			Attributes atts) throws SAXException {
		try {
			// Cleared at every opening tag so the closing tag's text excludes the text of earlier
			// elements.
			valueStrings = new StringBuilder();
			if (localName.equals("RegisterDetail")) {
				reservation = new Reservation();
			}

		} catch (Exception e) {
			Log.e("startElement=",e.toString());
		}
		super.startElement(namespaceURI, localName, qName, atts);
	}
	
	// 介於</>之間
	@Override
	public void characters(char[] ch, int start, int length) throws SAXException {
		try {
			String valueString = new String(ch, start, length);
			// characters may be called several times for one element's text; appending keeps all
			// the pieces.
			valueStrings.append(valueString);
		} catch (Exception e) {
			Log.e("characters=",e.toString());
		}
	}

	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		try {
			if (reservation != null) {
				
				String valueString = valueStrings.toString();
				
				DateFormat df1 = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
				DateFormat df2 = new SimpleDateFormat("yyyy/MM/dd HH:mm");
				DateFormat df3 = new SimpleDateFormat("yyyy/MM/dd");
				
				// Empty text leaves every field untouched, including the boolean and numeric ones.
				if (valueString != null && valueString.length() > 0) {
					if (localName.equals("MeetingID"))
						reservation.setMeetingID(valueString);
					else if (localName.equals("MeetingName"))
						reservation.setMeetingName(valueString);
					else if (localName.equals("RegisterID"))
						reservation.setReisterID(valueString);
					else if (localName.equals("BuyerID"))
						reservation.setBuyerID(valueString);
					else if (localName.equals("BuyerCompanyName"))
						reservation.setBuyerCompanyName(valueString);
					else if (localName.equals("MeetingTime"))
						reservation.setMeetingTime(valueString);
					else if (localName.equals("MeetingPlace"))
						reservation.setMeetingPlace(valueString);
					else if (localName.equals("DeskNo"))
						reservation.setDeskNo(valueString);
					else if (localName.equals("RegisterProduct"))
						reservation.setRegisterProduct(valueString);
					else if (localName.equals("RegisterProductUrl"))
						reservation.setRegisterProductUrl(valueString);
					else if (localName.equals("ApproveStatus"))
						reservation.setApproveStatus(Integer.parseInt(valueString));
					else if (localName.equals("IsAfterRegister")) {
						// Only the exact text "0" gives false; "1", " 0" or any other non-empty
						// text gives true.
						if (valueString.equals("0"))
							reservation.setAfterRegister(false);
						else
							reservation.setAfterRegister(true);
					} else if (localName.equals("PushReminder")) {
						// Blank text such as spaces skips the reminder; any other text must parse
						// as an integer or the exception is logged below.
						if (valueString != null && valueString.trim().length() > 0)
							reservation.setNotifyTime(Integer.parseInt(valueString));
					} else if (localName.equals("startDate")) {
						// The format is chosen by trimmed length: 19 uses yyyy/MM/dd HH:mm:ss, 16
						// uses yyyy/MM/dd HH:mm, 10 uses yyyy/MM/dd; other lengths leave the date
						// unset.
						if (valueString != null && valueString.trim().length() > 0)
							if ((valueString.trim()).length() == 19)
								reservation.setStartDate(df1.parse(valueString));
							else if ((valueString.trim()).length() == 16)
								reservation.setStartDate(df2.parse(valueString));
							else if ((valueString.trim()).length() == 10)
								reservation.setStartDate(df3.parse(valueString));
					} else if (localName.equals("endDate")) {
						if (valueString != null && valueString.trim().length() > 0)
							if ((valueString.trim()).length() == 19)
								reservation.setEndDate(df1.parse(valueString));
							else if ((valueString.trim()).length() == 16)
								reservation.setEndDate(df2.parse(valueString));
							else if ((valueString.trim()).length() == 10)
								reservation.setEndDate(df3.parse(valueString));
					}
				}
			}
		} catch (Exception e) {
			// Parse errors are only logged, so one bad field neither stops the parse nor keeps
			// this Reservation out of the list.
			Log.e("endElement=",e.toString());
		}
		// 讀完一筆reservation放到list裡
		if (localName.equals("RegisterDetail"))
			this.reservations.add(reservation);
		super.endElement(uri, localName, qName);
	}
	
	// 文件結束的事件
	@Override
	public void endDocument() throws SAXException {
		super.endDocument();
	}
}
