/*
 * Extends Record with a four-constant UsedFileds enum and a fixed serialVersionUID.
 */
package com.solmeno.services.info;

import com.solmeno.services.Record;

public class CompanyImageRecord extends Record {
	private static final long serialVersionUID = 1L;

	public static enum UsedFileds {
		MAIN_BPIC_AUTNS, MAIN_SPIC_AUTNS, CATALOG_ID_AUTNS, IS_VIDEO
	}
}
