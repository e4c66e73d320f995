/*
 * Extends Record with only the UsedFields enum, whose twelve constants spell out field names that
 * name() returns as strings.
 */
package com.solmeno.services.info;

import com.solmeno.services.Record;

public class AllproductRecord extends Record {

	public static enum UsedFields {
		CATALOG_ID_AUTNS, CATALOG_NAME_EN_AUTNIS, DESCRIPTION_EN_AUTNI, IS_SELLING_AUTNMS, CATALOG_TYPE_AUTNIS, PRICE_AUTNS, ALT_AUTNIS, MAIN_SPIC_AUTNS, COMPANY_ID_AUTNPMS, COMPANY_NAME_AUTNS, CERT_TYPE_AUTNPMS, MAIN_BPIC_AUTNS
	}
}
