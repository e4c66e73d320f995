/*
 * Parses a meeting XML document through SAX callbacks into one MeetingDetail holding contact
 * fields and a list of Buyer objects. Each start tag clears the text buffer and a Buyer start tag
 * opens a new buyer, characters collects text, and endElement stores the text under the closing
 * tag's name. The isChildren flag routes text to the meeting before the "Buyers" element and to
 * the current buyer after it. Errors are logged and parsing continues.
 */
package com.NorlaRix.xml.handler;

import android.util.Log;

import com.NorlaRix.xml.model.Buyer;
import com.NorlaRix.xml.model.MeetingDetail;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class MeetingDetailHandler extends DefaultHandler {

	private MeetingDetail meetingDetail;
	private Buyer buyer;
	private StringBuilder valueStrings;
	/**
	 * Turned on at the first "Buyers" start tag and never turned off, so meeting fields must come
	 * before that element to be stored.
	 */
	boolean isChildren = false;
	
	public MeetingDetail getMeetingDetail(){
		return meetingDetail;
	}
	
	@Override
	public void startDocument() throws SAXException{
		meetingDetail = new MeetingDetail();
	}
	
	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) 
	throws SAXException {
		try {
			valueStrings = new StringBuilder();
			if (localName.equals("Buyers")) {
				isChildren = true;
			}			
			if (localName.equals("Buyer")) {
				buyer = new Buyer();			
				// The buyer id comes from the start tag's attribute; a missing or empty attribute
				// leaves it unset.
				String strValue = attributes.getValue("id");
				if (strValue!=null && strValue.length()>0){
					buyer.setId(strValue);
				}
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
			valueStrings.append(valueString);
		} catch (Exception e) {
			Log.e("characters err:", e.toString());
		}
	}

	@Override
	public void endElement(String uri, String localName, String qName) 
	throws SAXException {
		try {
			if (meetingDetail != null) {
				String valueString = valueStrings.toString();	
										
				// Empty text keeps the current value of the field.
				if (valueString != null && valueString.length() > 0) {
					if (!isChildren) {
						// "Name" is shared: before "Buyers" it names the meeting, after it the
						// current buyer, as chosen by isChildren.
						if (localName.equals("Name")) {							
							meetingDetail.setName(valueString);
						} else if (localName.equals("Contactor")) {							
							meetingDetail.setContactor(valueString);
						} else if (localName.equals("TEL")) {							
							meetingDetail.setTel(valueString);
						} else if (localName.equals("FAX")) {							
							meetingDetail.setFax(valueString);
						} else if (localName.equals("Email")) {							
							meetingDetail.setEmail(valueString);
						} else if (localName.equals("Desc")) {							
							meetingDetail.setDesc(valueString);
						} else if (localName.equals("Place")) {							
							meetingDetail.setPlace(valueString);
						} 
					} else {						
						if (localName.equals("Name")) {
							buyer.setName(valueString);
						} else if (localName.equals("Country")) {							
							buyer.setCountry(valueString);
						} else if (localName.equals("Product")) {							
							buyer.setProduct(valueString);
						} else if (localName.equals("TaitraCode")) {							
							// Comma split with no trimming: "A,B" becomes [A, B], and trailing
							// empty pieces are dropped by String.split.
							String[] strs = valueString.split(",");
							List<String> codes = new ArrayList<String>();
							for(int i=0;i<strs.length;i++){
								codes.add(strs[i]);
							}
							buyer.setTaitraCode(codes);
						} 
					}
				}
			}
		} catch (Exception e) {
			Log.e("endElement err", e.toString());
		}
		// Placed outside the try so the buyer is added even if one of its fields raised an
		// exception.
		if(localName.equals("Buyer")){
			meetingDetail.addBuyer(buyer);
		}
		
		super.endElement(uri, localName, qName);
	}

	@Override
	public void endDocument() throws SAXException {
		super.endDocument();
	}

		
}
