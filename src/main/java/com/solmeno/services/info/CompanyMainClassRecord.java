/*
 * Extends Record with a UsedFiends enum of three field-name constants.
 */
package com.solmeno.services.info;

import com.solmeno.services.Record;

public class CompanyMainClassRecord extends Record {

	public static enum UsedFiends {
		categoryID, categoryName, categoryCount
	}
}
