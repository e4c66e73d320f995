// Stand-in for ksoap2-android's SoapFault, which Maven Central does not serve;
// the <soap:Fault> of a response, thrown by SoapSerializationEnvelope.getResponse().
package org.ksoap2;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class SoapFault extends IOException {
	private static final long serialVersionUID = 1L;

	public String faultcode;
	public String faultstring;
	public String faultactor;

	public SoapFault() {
	}

	/** Reads the Fault element the parser is on, leaving it on the Fault's end tag. */
	public void parse(XmlPullParser parser) throws XmlPullParserException, IOException {
		while (parser.nextTag() == XmlPullParser.START_TAG) {
			String name = parser.getName();
			if ("faultcode".equals(name)) {
				faultcode = parser.nextText();
			} else if ("faultstring".equals(name)) {
				faultstring = parser.nextText();
			} else if ("faultactor".equals(name)) {
				faultactor = parser.nextText();
			} else {
				// Detail is passed over here; ksoap2 keeps it in the fault's detail field.
				SoapEnvelope.skip(parser);
			}
		}
	}

	@Override
	public String getMessage() {
		return faultstring;
	}

	@Override
	public String toString() {
		return "SoapFault - faultcode: '" + faultcode + "' faultstring: '" + faultstring + "' faultactor: '"
				+ faultactor + "'";
	}
}
