/*
 * Parses an XML document through SAX callbacks into one BuyerMessenger that holds an invnum and a
 * list of Message objects. startDocument creates the result, startElement empties the text buffer
 * and opens a new Message, characters gathers text, and endElement copies that text into the field
 * named by the closing tag. The isChildren flag decides whether text belongs to the top level or
 * to the current message. Parse errors inside a callback are logged and swallowed, so parsing goes
 * on with the field left unset.
 */
package com.NorlaRix.xml.handler;

import android.util.Log;

import com.NorlaRix.xml.model.BuyerMessenger;
import com.NorlaRix.xml.model.Message;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class BuyerMessengerHandler extends DefaultHandler {

	private BuyerMessenger buyerMessenger;
	private Message message;
	/**
	 * Text of the element being read; replaced at every start tag, so a parent's text that comes
	 * before a nested element is lost and its end tag sees only the text after the last nested
	 * start.
	 */
	private StringBuilder valueStrings;
	/**
	 * Set at the first "Messages" start tag and never cleared, so any invnum after that point is
	 * ignored and every recognised tag is treated as a message field.
	 */
	boolean isChildren = false;
	
	public BuyerMessenger getBuyerMessenger(){
		return buyerMessenger;
	}
	
	@Override
	public void startDocument() throws SAXException{
		buyerMessenger = new BuyerMessenger();
	}
	
	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) 
	throws SAXException {
		try {
			valueStrings = new StringBuilder();
			if (localName.equals("Messages")) {
				isChildren = true;
			}			
			if (localName.equals("Message")) {
				message = new Message();
			}
		} catch (Exception e) {
			Log.e("startElement=", e.toString());
		}
		super.startElement(uri, localName, qName, attributes);
	}

	@Override
	public void characters(char[] ch, int start, int length) throws SAXException {
		try {
			String valueString= new String(ch, start, length);
			// A single text node may arrive over several calls, so the chunks are appended rather
			// than assigned.
			valueStrings.append(valueString);
		} catch (Exception e) {
			Log.e("characters err:", e.toString());
		}
	}

	@Override
	public void endElement(String uri, String localName, String qName) 
	throws SAXException {
		try {
			if (buyerMessenger != null) {
				String valueString = valueStrings.toString();	
				// date values are parsed by their length: 19, 16 or 10 characters
				DateFormat df = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
				DateFormat df2 = new SimpleDateFormat("yyyy/MM/dd");							
				DateFormat df3 = new SimpleDateFormat("yyyy/MM/dd HH:mm");							
				
				// An element with no text, such as a self-closing tag, leaves its field untouched.
				if (valueString != null && valueString.length() > 0) {
					if (!isChildren) {
						if (localName.equals("invnum")) {
							buyerMessenger.setInvnum(valueString);
						}
					} else {						
						//Message
						if (localName.equals("ID")) {
							message.setId(valueString);
						} else if (localName.equals("Name")) {
							message.setName(valueString);						
						} else if (localName.equals("Type")) {
							// Non-numeric text throws NumberFormatException, which the catch below
							// logs; Type stays unset and later elements are still read.
							message.setType(Integer.parseInt(valueString));						
						} else if (localName.equals("lastDate")) {
							// The pattern is picked by trimmed length: 19 characters uses the
							// seconds pattern, 16 the minutes pattern, 10 the date-only pattern,
							// and any other length leaves the date unset without an error.
							if(valueString.trim().length()==19)
								message.setLastDate(df.parse(valueString));
							else if(valueString.trim().length()==16)
								message.setLastDate(df3.parse(valueString));
							else if(valueString.trim().length()==10)
								message.setLastDate(df2.parse(valueString));						
						}else if (localName.equals("pubDate")) {
							if(valueString.trim().length()==19)
								message.setPublicDate(df.parse(valueString));
							else if(valueString.trim().length()==16)
								message.setPublicDate(df3.parse(valueString));
							else if(valueString.trim().length()==10)
								message.setPublicDate(df2.parse(valueString));

						}else if (localName.equals("beginDate")) {
							if(valueString.trim().length()==19)
								message.setStartDate(df.parse(valueString));
							else if(valueString.trim().length()==16)
								message.setStartDate(df3.parse(valueString));
							else if(valueString.trim().length()==10)
								message.setStartDate(df2.parse(valueString));
						}else if (localName.equals("endDate")) {
							if(valueString.trim().length()==19)
								message.setEndDate(df.parse(valueString));
							else if(valueString.trim().length()==16)
								message.setEndDate(df3.parse(valueString));
							else if(valueString.trim().length()==10)
								message.setEndDate(df2.parse(valueString));
						} else if (localName.equals("AddrOrUrl")) {
							message.setAddrOrUrl(valueString);
						} else if (localName.equals("TaitraCode")) {
							// Splits on commas without trimming: "A,B" gives [A, B] while "A, B"
							// gives [A, " B"], and String.split drops trailing empty pieces.
							String[] strs = valueString.split(",");
							List<String> codes = new ArrayList<String>();
							for(int i=0;i<strs.length;i++){
								codes.add(strs[i]);
							}
							message.setTaitraCode(codes);
						}
					}
				}
			}
		} catch (Exception e) {
			Log.e("endElement err", e.toString());
		}
		// Outside the try, so a message is still attached when one of its fields failed to parse.
		if(localName.equals("Message")){
			buyerMessenger.addMessage(message);
		}
		
		super.endElement(uri, localName, qName);
	}

	@Override
	public void endDocument() throws SAXException {
		super.endDocument();
	}

		
}
