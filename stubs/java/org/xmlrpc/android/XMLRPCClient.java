// Stand-in for the android-xmlrpc library's XMLRPCClient, which Maven Central does not serve.
// Speaks XML-RPC over HTTP: POSTs a text/xml <methodCall> and reads the <methodResponse>;
// a <fault> becomes an XMLRPCException carrying the fault string.
package org.xmlrpc.android;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class XMLRPCClient {
	private static final int CONNECT_TIMEOUT_MS = 20000;
	private static final int READ_TIMEOUT_MS = 65000;

	private final URI uri;
	private final XMLRPCSerializer serializer = new XMLRPCSerializer();

	public XMLRPCClient(URI uri) {
		this.uri = uri;
	}

	/**
	 * Calls the remote method with the given parameters and returns the deserialized result.
	 */
	public Object callEx(String method, Object[] params) throws XMLRPCException {
		StringBuilder body = new StringBuilder();
		body.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?><methodCall><methodName>")
				.append(XMLRPCSerializer.escape(String.valueOf(method))).append("</methodName><params>");
		if (params != null) {
			for (Object param : params) {
				body.append("<param>");
				serializer.serialize(body, param);
				body.append("</param>");
			}
		}
		body.append("</params></methodCall>");

		HttpURLConnection connection = null;
		try {
			connection = (HttpURLConnection) uri.toURL().openConnection();
			connection.setConnectTimeout(CONNECT_TIMEOUT_MS);
			connection.setReadTimeout(READ_TIMEOUT_MS);
			connection.setDoOutput(true);
			connection.setRequestMethod("POST");
			connection.setRequestProperty("Content-Type", "text/xml; charset=utf-8");
			byte[] data = body.toString().getBytes(StandardCharsets.UTF_8);
			connection.setFixedLengthStreamingMode(data.length);
			OutputStream out = connection.getOutputStream();
			out.write(data);
			out.close();

			int status = connection.getResponseCode();
			if (status != HttpURLConnection.HTTP_OK) {
				throw new XMLRPCException("HTTP status code: " + status + " != " + HttpURLConnection.HTTP_OK);
			}
			InputStream in = connection.getInputStream();
			try {
				return readResponse(in, charsetOf(connection.getContentType()));
			} finally {
				in.close();
			}
		} catch (XMLRPCException e) {
			throw e;
		} catch (IOException | XmlPullParserException | RuntimeException e) {
			throw new XMLRPCException(e);
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
	}

	private Object readResponse(InputStream in, String charset) throws XmlPullParserException, IOException, XMLRPCException {
		XmlPullParser parser = XmlPullParserFactory.newInstance().newPullParser();
		parser.setInput(in, charset);
		parser.nextTag();
		parser.require(XmlPullParser.START_TAG, null, "methodResponse");
		parser.nextTag();
		String tag = parser.getName();
		if ("params".equals(tag)) {
			parser.nextTag();
			parser.require(XmlPullParser.START_TAG, null, "param");
			parser.nextTag();
			return serializer.deserialize(parser);
		} else if ("fault".equals(tag)) {
			parser.nextTag();
			Object fault = serializer.deserialize(parser);
			String message = String.valueOf(fault);
			if (fault instanceof Map) {
				Map<?, ?> map = (Map<?, ?>) fault;
				message = String.valueOf(map.get("faultString"));
				if (map.get("faultCode") != null) {
					message += " [code " + map.get("faultCode") + "]";
				}
			}
			// A fault becomes a plain XMLRPCException here, while android-xmlrpc throws its
			// XMLRPCFault subclass, which also keeps the fault string and code as separate fields.
			throw new XMLRPCException(message);
		}
		throw new XMLRPCException("Bad tag <" + tag + "> in XMLRPC response - neither <params> nor <fault>");
	}

	/** The charset named in the Content-Type, or null to let the parser read the XML declaration. */
	private static String charsetOf(String contentType) {
		if (contentType != null) {
			for (String part : contentType.split(";")) {
				part = part.trim();
				if (part.regionMatches(true, 0, "charset=", 0, 8)) {
					return part.substring(8).replace("\"", "").trim();
				}
			}
		}
		return null;
	}
}
