/*
 * Extends Record with a UsedFileds enum holding the single constant msg.
 */
package com.solmeno.services.info;

import com.solmeno.services.Record;

public class CommerceSaveRecord extends Record {
	public static enum UsedFileds {
		msg
	}
}
