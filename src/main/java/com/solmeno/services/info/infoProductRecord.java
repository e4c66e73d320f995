/*
 * Record subclass listing catalog name, description, a picture field and certificate type among
 * its UsedFileds names.
 */
package com.solmeno.services.info;

import com.solmeno.services.Record;

/** infoMixSearchColumn 記錄類別Record，用來擴充Record的欄位（欄位與WebService給的相同） */
public class infoProductRecord extends Record{
	private static final long serialVersionUID = 1L;
	public enum UsedFileds {
		CATALOG_NAME_EN_AUTNIS
		, DESCRIPTION_EN_AUTNI
		, MAIN_SPIC_AUTNS
		, CERT_TYPE_AUTNPMS
	}
}
