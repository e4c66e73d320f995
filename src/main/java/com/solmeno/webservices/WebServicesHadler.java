/*
 * Callback that turns a failed SOAP call into the returned string.
 */
package com.solmeno.webservices;

public interface WebServicesHadler {
	String runException(Exception e, String methodName, Propertyer[] pts);
}
