package com.solmeno.webservices;

/**
 * One named parameter of a web service call.
 */
public class Propertyer {
	private String parameterName = null;
	private Object value = null;

	/**
	 * The value is kept as given, of any type, and may be null.
	 */
	public Propertyer(String parameterName, Object value) {
		this.parameterName = parameterName;
		this.value = value;
	}

	public String getParameterName() {
		return parameterName;
	}

	public Object getValue() {
		return value;
	}
}
