/*
 * Abstract string-keyed map; the JSON parsers fill one instance per row.
 */
package com.solmeno.services;

import java.util.HashMap;

public abstract class Record extends HashMap<String, Object>{
	private static final long serialVersionUID = 1L;
	
	public enum UsedFileds{;}

}
