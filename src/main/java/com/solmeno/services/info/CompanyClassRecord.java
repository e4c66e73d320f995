/*
 * Extends Record with the five-constant UsedFiends enum naming its fields.
 */
package com.solmeno.services.info;

import com.solmeno.services.Record;

public class CompanyClassRecord extends Record {
	public static enum UsedFiends {
		ID, name, ParentID, CatalogIds, count
	}
}
