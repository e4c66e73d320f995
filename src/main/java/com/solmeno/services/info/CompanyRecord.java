/*
 * Extends Record with a UsedFileds enum of nineteen field-name constants and a fixed
 * serialVersionUID. Because name() returns each constant's spelling, renaming one changes that
 * string.
 */
package com.solmeno.services.info;

import com.solmeno.services.Record;

public class CompanyRecord extends Record {
	private static final long serialVersionUID = 1L;

	public static enum UsedFileds {
		COMPANY_ID_AUTNMS, EP_YEAR_AUTNS, EMAIL_AUTNS, COMPANY_NAME_AUTNIS, MEMBER_TYPE_AUTNMS, COMPANY_URL_AUTNIS, CERT_TYPE_AUTNPMS, OWNER, MAIL_ADDRESS_AUTNS
		, EXPORT_PRODUCTS_AUTNIS, PHONE_AUTNS, FIRM_TYPE_AUTNS, EXPORT_MARKET, COMPANY_URL2_AUTNIS, ABOUT_US_COUNT, CONTACT_MSN_AUTNS, CONTACT_SKYPE_AUTNS, VIDEO_COUNT
		,COMPANY_DOMAIN_NAME_AUTNIS
	}
}
