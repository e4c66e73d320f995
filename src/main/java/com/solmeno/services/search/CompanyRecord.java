/*
 * Record subtype whose nested enum lists the fields a company entry uses. COMPANY_ID_AUTNMS is the
 * one constant with no label comment.
 */
package com.solmeno.services.search;

import com.solmeno.services.Record;

public class CompanyRecord extends Record {

	private static final long serialVersionUID = 1L;

	public static enum UsedFileds{
		COMPANY_NAME_AUTNIS,		// 公司名稱
		COMPANY_NAME_EN_AUTNIS,		// 公司英文名稱
		COMPANY_NAME_ZH_AUTNIS,		// 公司中文名稱
		EXPORT_PRODUCTS_AUTNIS,		// 外銷主要產品
		EN_LOGO_AUTNS,				// 公司logo
		CERT_TYPE_AUTNPMS,			// 認第證
		EP_YEAR_AUTNS,				// YEAR
		COMPANY_ID_AUTNMS,
		COMPANY_DOMAIN_NAME_AUTNIS, // 公司網址
	}
}
