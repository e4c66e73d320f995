/*
 * Record subclass whose UsedFileds enum names a single field, msg.
 */
package com.solmeno.services.info;

import com.solmeno.services.Record;

/** updateSubscribeByUser 記錄類別Record，用來擴充Record的欄位（欄位與WebService給的相同） */
public class UpdatebyUserRecord extends Record{
	private static final long serialVersionUID = 1L;
	public enum UsedFileds {
		msg

	}
}
