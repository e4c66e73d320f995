/*
 * Record subclass whose UsedFileds enum names the two category fields, categoryID and
 * categoryName.
 */
package com.solmeno.services.info;

import com.solmeno.services.Record;

/** infoCategory 記錄類別Record，用來擴充Record的欄位（欄位與WebService給的相同） */
public class InfoCategoryRecord extends Record{
	private static final long serialVersionUID = 1L;
	public enum UsedFileds {
		categoryID
		, categoryName
	}
}
