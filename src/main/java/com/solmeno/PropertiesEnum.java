/*
 * Enum whose only constant is share.
 */
package com.solmeno;

public enum PropertiesEnum {
	
	share;
}
