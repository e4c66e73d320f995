/*
 * Extends Record with the UsedFileds enum of fourteen field-name constants, from Id through
 * bimgurl, in declaration order.
 */
package com.solmeno.services.info;

import com.solmeno.services.Record;

public class ExhibitionRecord extends Record {
    private static final long serialVersionUID = 1L;
    public static enum UsedFileds {
	Id, 
	cid, 
	cname, 
	name, 
	description, 
	imgurl, 
	address, 
	phone, 
	fax, 
	director, 
	email, 
	latitude, 
	longitude, 
	bimgurl
    }
    
}
