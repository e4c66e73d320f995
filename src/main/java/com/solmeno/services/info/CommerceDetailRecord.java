/*
 * Extends Record with the UsedFileds enum, sixteen field-name constants whose names are readable
 * through name().
 */
package com.solmeno.services.info;

import com.solmeno.services.Record;

public class CommerceDetailRecord extends Record {
	public static enum UsedFileds {
		ID, Date, Subject, Content, Qtype, SenderCompany, SenderCompanyID, SenderContact, SenderTitle, SenderMail, SenderTel, SenderFax, SenderCountry, SenderState, SenderAddr, QtypeID
	}

}
