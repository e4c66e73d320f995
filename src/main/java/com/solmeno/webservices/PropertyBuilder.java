/*
 * Wraps a parameter name and its value in a new Propertyer.
 */
package com.solmeno.webservices;

public class PropertyBuilder {
	public Propertyer n(String parameterName, Object value) {
		return new Propertyer(parameterName, value);
	}
}
