/*
 * Holds the same sixteen UsedFileds constants as CommerceDetailRecord in another order, so their
 * ordinal values differ.
 */
package com.solmeno.services.info;

import com.solmeno.services.Record;

public class CommerceRecord extends Record {
	public static enum UsedFileds {
		ID, Date, Qtype, QtypeID, SenderCompany, SenderCompanyID, SenderContact, SenderTitle, SenderMail, SenderTel, SenderFax, SenderCountry, SenderState, SenderAddr, Subject, Content
	}
}
