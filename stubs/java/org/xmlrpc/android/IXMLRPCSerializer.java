// Stand-in for the android-xmlrpc library's IXMLRPCSerializer, which Maven Central does not serve;
// turns an XML-RPC <value> element into a Java object.
package org.xmlrpc.android;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public interface IXMLRPCSerializer {
	/**
	 * Reads the <value> element the parser is positioned on and leaves the parser on its end tag.
	 */
	Object deserialize(XmlPullParser parser) throws XmlPullParserException, IOException;
}
