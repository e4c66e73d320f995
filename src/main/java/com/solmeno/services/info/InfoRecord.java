/*
 * Record subclass whose UsedFileds enum names the company fields, among them an ID, names in
 * several languages, export products, logo and certificate type, along with categoryName.
 */
package com.solmeno.services.info;

import com.solmeno.services.Record;

/** infoMixSearch 記錄類別Record，用來擴充Record的欄位（欄位與WebService給的相同） */
public class InfoRecord extends Record{
	private static final long serialVersionUID = 1L;

	public enum UsedFileds {
		COMPANY_ID_AUTNMS
		
		, categoryName
		
		, COMPANY_NAME_AUTNIS
		, COMPANY_NAME_EN_AUTNS
		, COMPANY_NAME_ZH_AUTNS
		, COMPANY_NAME_JP_AUTNS
		, EXPORT_PRODUCTS_AUTNIS
		, EN_LOGO_AUTNS
		, CERT_TYPE_AUTNPMS
	}
}
