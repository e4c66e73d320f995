/*
 * Plain holder for one buyer's id, name, country, product and TaitraCode list; each field stays
 * null until its setter is called, and setTaitraCode keeps the given list itself.
 */
package com.NorlaRix.xml.model;

import java.util.List;

/**
 * One buyer of a meeting (see MeetingDetailHandler).
 */
public class Buyer {
	
	private String id;
	private String name;
	private String country;
	private String product;
	private List<String> taitraCode;
	
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public void setCountry(String country) {
		this.country = country;
	}
	public String getProduct() {
		return product;
	}
	public void setProduct(String product) {
		this.product = product;
	}
	public void setTaitraCode(List<String> taitraCode) {
		this.taitraCode = taitraCode;
	}
}
