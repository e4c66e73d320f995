/*
 * Extends Record with a four-constant UsedFileds enum of field names.
 */
package com.solmeno.services.info;

import com.solmeno.services.Record;

public class CommerceReplyRecord extends Record {

	public static enum UsedFileds {
		Company, Date, Subject, Content
	}
}
