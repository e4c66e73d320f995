/*
 * Record subtype that only declares key constants for special entries, such as banner_url,
 * hyperlink_url, body and speciallinks; it adds no accessors.
 */
package com.solmeno.services.news;

import com.solmeno.services.Record;

public class SpecialRecord extends Record {
	private static final long serialVersionUID = 1L;
	public enum UsedFileds {banner_url, hyperlink_url, body,hyperlink_text,sublink_title,sublink_url,speciallinks};
}
