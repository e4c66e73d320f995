// Stand-in for the android-xmlrpc library's XMLRPCSerializer, which Maven Central does not serve.
// Reads XML-RPC values: string and untyped text -> String, int/i4 -> Integer, i8 -> Long,
// boolean -> Boolean, double -> Double, nil -> null, struct -> HashMap<String,Object>,
// array -> Object[]; any other type (dateTime.iso8601, base64) -> its text as a String.
// Also writes the <value> of a call parameter for XMLRPCClient.
package org.xmlrpc.android;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class XMLRPCSerializer implements IXMLRPCSerializer {

	public XMLRPCSerializer() {
	}

	@Override
	public Object deserialize(XmlPullParser parser) throws XmlPullParserException, IOException {
		parser.require(XmlPullParser.START_TAG, null, "value");
		int event = parser.next();
		StringBuilder text = new StringBuilder();
		while (event == XmlPullParser.TEXT || event == XmlPullParser.ENTITY_REF) {
			text.append(parser.getText());
			event = parser.next();
		}
		if (event == XmlPullParser.END_TAG) {
			// <value>text</value> without a type is a string
			return text.toString();
		}
		parser.require(XmlPullParser.START_TAG, null, null);
		String type = parser.getName();
		Object result;
		if ("struct".equals(type)) {
			result = readStruct(parser);
		} else if ("array".equals(type)) {
			result = readArray(parser);
		} else if ("nil".equals(type)) {
			while (parser.next() != XmlPullParser.END_TAG) {
				// <nil/> has no content
			}
			result = null;
		} else {
			String s = parser.nextText();
			if ("int".equals(type) || "i4".equals(type)) {
				result = Integer.valueOf(s.trim());
			} else if ("i8".equals(type)) {
				result = Long.valueOf(s.trim());
			} else if ("boolean".equals(type)) {
				result = Boolean.valueOf("1".equals(s.trim()) || "true".equalsIgnoreCase(s.trim()));
			} else if ("double".equals(type)) {
				result = Double.valueOf(s.trim());
			} else {
				// dateTime.iso8601 and base64 values stay as text here, whereas the library turns
				// them into a Date and a byte[].
				result = s;
			}
		}
		// from the type's end tag to </value>
		parser.nextTag();
		parser.require(XmlPullParser.END_TAG, null, "value");
		return result;
	}

	private Map<String, Object> readStruct(XmlPullParser parser) throws XmlPullParserException, IOException {
		Map<String, Object> map = new HashMap<String, Object>();
		while (parser.nextTag() == XmlPullParser.START_TAG) {
			parser.require(XmlPullParser.START_TAG, null, "member");
			String name = null;
			Object value = null;
			while (parser.nextTag() == XmlPullParser.START_TAG) {
				if ("name".equals(parser.getName())) {
					name = parser.nextText();
				} else {
					value = deserialize(parser);
				}
			}
			parser.require(XmlPullParser.END_TAG, null, "member");
			map.put(name, value);
		}
		parser.require(XmlPullParser.END_TAG, null, "struct");
		return map;
	}

	private Object[] readArray(XmlPullParser parser) throws XmlPullParserException, IOException {
		List<Object> list = new ArrayList<Object>();
		parser.nextTag();
		parser.require(XmlPullParser.START_TAG, null, "data");
		while (parser.nextTag() == XmlPullParser.START_TAG) {
			list.add(deserialize(parser));
		}
		parser.require(XmlPullParser.END_TAG, null, "data");
		parser.nextTag();
		parser.require(XmlPullParser.END_TAG, null, "array");
		return list.toArray();
	}

	/**
	 * Appends one parameter as a <value>: Integer as int, Long as i8, Boolean, Double, null as
	 * <nil/>, anything else as its string form.
	 */
	void serialize(StringBuilder out, Object param) {
		out.append("<value>");
		if (param == null) {
			out.append("<nil/>");
		} else if (param instanceof Integer) {
			out.append("<int>").append(param).append("</int>");
		} else if (param instanceof Long) {
			out.append("<i8>").append(param).append("</i8>");
		} else if (param instanceof Boolean) {
			out.append("<boolean>").append(((Boolean) param) ? "1" : "0").append("</boolean>");
		} else if (param instanceof Double) {
			out.append("<double>").append(param).append("</double>");
		} else {
			// Dates, byte arrays, maps, lists and arrays are sent as their string form here,
			// whereas the library writes them as dateTime.iso8601, base64, struct and array.
			out.append("<string>").append(escape(param.toString())).append("</string>");
		}
		out.append("</value>");
	}

	static String escape(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}
}
