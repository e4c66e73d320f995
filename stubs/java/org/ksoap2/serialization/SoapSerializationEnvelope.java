// Stand-in for ksoap2-android's SoapSerializationEnvelope, which Maven Central does not serve.
// Writes the output SoapObject as the Body's method element (dotNet: <method xmlns="ns"> with the
// parameters in that namespace; otherwise <n0:method xmlns:n0="ns"> with unqualified parameters),
// and reads the response's first Body element as a SoapObject whose children are SoapPrimitives
// (text only) or SoapObjects (with child elements).
package org.ksoap2.serialization;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.SoapFault;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class SoapSerializationEnvelope extends SoapEnvelope {
	public boolean dotNet;
	/** Set by MarshalBase64.register. */
	boolean base64;

	public SoapSerializationEnvelope(int version) {
		super(version);
	}

	public void setOutputSoapObject(Object soapObject) {
		bodyOut = soapObject;
	}

	/** The first child of the response element, or null when it has none. */
	public Object getResponse() throws SoapFault {
		if (bodyIn instanceof SoapFault) {
			throw (SoapFault) bodyIn;
		}
		if (bodyIn instanceof SoapObject) {
			SoapObject response = (SoapObject) bodyIn;
			return response.getPropertyCount() == 0 ? null : response.getProperty(0);
		}
		return bodyIn;
	}

	@Override
	protected void writeBody(StringBuilder out) {
		if (!(bodyOut instanceof SoapObject)) {
			super.writeBody(out);
			return;
		}
		SoapObject method = (SoapObject) bodyOut;
		String tag = dotNet ? method.name : "n0:" + method.name;
		out.append("<").append(tag);
		if (method.namespace != null) {
			out.append(dotNet ? " xmlns=\"" : " xmlns:n0=\"").append(escape(method.namespace)).append("\"");
		}
		out.append(">");
		writeProperties(out, method);
		out.append("</").append(tag).append(">");
	}

	private void writeProperties(StringBuilder out, SoapObject object) {
		for (int i = 0; i < object.getPropertyCount(); i++) {
			String name = object.propertyNames.get(i);
			Object value = object.propertyValues.get(i);
			if (value == null) {
				out.append("<").append(name).append(" xsi:nil=\"true\"/>");
				continue;
			}
			// No xsi:type attribute is written here; ksoap2 adds one to each element unless
			// implicitTypes is set.
			out.append("<").append(name).append(">");
			if (value instanceof SoapObject) {
				writeProperties(out, (SoapObject) value);
			} else if (value instanceof byte[] && base64) {
				out.append(Base64.getEncoder().encodeToString((byte[]) value));
			} else if (value instanceof byte[]) {
				out.append(escape(new String((byte[]) value, StandardCharsets.UTF_8)));
			} else {
				out.append(escape(value.toString()));
			}
			out.append("</").append(name).append(">");
		}
	}

	@Override
	protected void parseBody(XmlPullParser parser) throws XmlPullParserException, IOException {
		bodyIn = readElement(parser, true);
	}

	private Object readElement(XmlPullParser parser, boolean asObject) throws XmlPullParserException, IOException {
		String namespace = parser.getNamespace();
		String name = parser.getName();
		boolean nil = "true".equals(parser.getAttributeValue(XSI, "nil"));
		SoapObject object = new SoapObject(namespace, name);
		StringBuilder text = new StringBuilder();
		while (true) {
			int event = parser.next();
			if (event == XmlPullParser.START_TAG) {
				String childName = parser.getName();
				object.addProperty(childName, readElement(parser, false));
			} else if (event == XmlPullParser.TEXT) {
				text.append(parser.getText());
			} else if (event == XmlPullParser.END_TAG) {
				break;
			} else if (event == XmlPullParser.END_DOCUMENT) {
				throw new XmlPullParserException("unexpected end of document");
			}
		}
		if (asObject || object.getPropertyCount() > 0) {
			return object;
		}
		return nil ? null : new SoapPrimitive(namespace, name, text.toString());
	}
}
