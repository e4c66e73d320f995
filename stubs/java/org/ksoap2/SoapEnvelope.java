// Stand-in for ksoap2-android's SoapEnvelope, which Maven Central does not serve.
// Writes the SOAP request document around bodyOut and reads a response's Body into bodyIn
// (a SoapFault for <Fault>); SoapSerializationEnvelope fills in the body for SoapObjects.
package org.ksoap2;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class SoapEnvelope {
	public static final int VER10 = 100;
	public static final int VER11 = 110;
	public static final int VER12 = 120;
	public static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";
	public static final String ENV2003 = "http://www.w3.org/2003/05/soap-envelope";
	public static final String XSI = "http://www.w3.org/2001/XMLSchema-instance";
	public static final String XSD = "http://www.w3.org/2001/XMLSchema";

	public Object bodyIn;
	public Object bodyOut;
	public int version;
	public String env;

	public SoapEnvelope(int version) {
		this.version = version;
		this.env = version == VER12 ? ENV2003 : ENV;
	}

	/** Appends the whole request document. */
	public void write(StringBuilder out) {
		out.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
		out.append("<soap:Envelope xmlns:soap=\"").append(env).append("\" xmlns:xsi=\"").append(XSI)
				.append("\" xmlns:xsd=\"").append(XSD).append("\"><soap:Body>");
		writeBody(out);
		out.append("</soap:Body></soap:Envelope>");
	}

	protected void writeBody(StringBuilder out) {
		if (bodyOut != null) {
			out.append(escape(bodyOut.toString()));
		}
	}

	/** Reads a response document from a namespace-aware parser placed before its root. */
	public void parse(XmlPullParser parser) throws XmlPullParserException, IOException {
		parser.nextTag();
		parser.require(XmlPullParser.START_TAG, null, "Envelope");
		String envNs = parser.getNamespace();
		parser.nextTag();
		if ("Header".equals(parser.getName()) && parser.getEventType() == XmlPullParser.START_TAG) {
			// The Header is passed over here; ksoap2 keeps its elements in headerIn.
			skip(parser);
			parser.nextTag();
		}
		parser.require(XmlPullParser.START_TAG, null, "Body");
		bodyIn = null;
		if (parser.nextTag() == XmlPullParser.START_TAG) {
			if ("Fault".equals(parser.getName()) && envNs.equals(parser.getNamespace())) {
				SoapFault fault = new SoapFault();
				fault.parse(parser);
				bodyIn = fault;
			} else {
				parseBody(parser);
			}
		}
	}

	/** Reads the Body's first element; here it is passed over. */
	protected void parseBody(XmlPullParser parser) throws XmlPullParserException, IOException {
		skip(parser);
	}

	/** Moves the parser from a start tag to its matching end tag. */
	protected static void skip(XmlPullParser parser) throws XmlPullParserException, IOException {
		int depth = 1;
		while (depth > 0) {
			int event = parser.next();
			if (event == XmlPullParser.START_TAG) {
				depth++;
			} else if (event == XmlPullParser.END_TAG) {
				depth--;
			} else if (event == XmlPullParser.END_DOCUMENT) {
				throw new XmlPullParserException("unexpected end of document");
			}
		}
	}

	public static String escape(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}
}
