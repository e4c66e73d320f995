/*
 * Extends Record with the UsedFileds enum of four field-name constants and a fixed
 * serialVersionUID.
 */
package com.solmeno.services.info;

import com.solmeno.services.Record;

public class CategoryRecord extends Record {
	private static final long serialVersionUID = 1L;

	public static enum UsedFileds {
		categoryID, categoryName, categoryCount,
		categoryCountBracket
	}
}
