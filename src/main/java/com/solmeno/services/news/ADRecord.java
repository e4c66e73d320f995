/*
 * Record subtype that only declares the key constants speed, ID, Img and Url.
 */
package com.solmeno.services.news;

import com.solmeno.services.Record;

public class ADRecord extends Record {

	private static final long serialVersionUID = 1L;
	public enum UsedFileds {speed, ID, Img, Url };
	

}
