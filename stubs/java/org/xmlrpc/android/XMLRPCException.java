// Stand-in for the android-xmlrpc library's XMLRPCException, which Maven Central does not serve;
// thrown by XMLRPCClient for transport errors, bad replies and <fault> answers.
package org.xmlrpc.android;

public class XMLRPCException extends Exception {
	private static final long serialVersionUID = 1L;

	public XMLRPCException(String message) {
		super(message);
	}

	public XMLRPCException(Exception cause) {
		super(cause);
	}
}
