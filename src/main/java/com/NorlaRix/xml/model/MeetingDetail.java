/*
 * Plain holder for one meeting's contact, description and place fields plus its buyers; the string
 * fields stay null until set and are kept as given.
 */
package com.NorlaRix.xml.model;

import java.util.ArrayList;
import java.util.List;

/**
 * The details of one meeting and its buyers (see MeetingDetailHandler). getBuyers() is never null.
 */
public class MeetingDetail {
	
	private String id;
	private String name;
	private String contactor;
	private String tel;
	private String fax;
	private String email;
	private String desc;
	private String place;
	/**
	 * getBuyers returns this list itself, so a caller's changes show in the detail; addBuyer
	 * appends in call order and rejects neither duplicates nor null.
	 */
	private List<Buyer> buyers = new ArrayList<Buyer>();
	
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
	public void setContactor(String contactor) {
		this.contactor = contactor;
	}
	public String getTel() {
		return tel;
	}
	public void setTel(String tel) {
		this.tel = tel;
	}
	public String getFax() {
		return fax;
	}
	public void setFax(String fax) {
		this.fax = fax;
	}
	public String getEmail() {
		return email;
	}
	public void setEmail(String email) {
		this.email = email;
	}
	public String getDesc() {
		return desc;
	}
	public void setDesc(String desc) {
		this.desc = desc;
	}
	public String getPlace() {
		return place;
	}
	public void setPlace(String place) {
		this.place = place;
	}
	public List<Buyer> getBuyers() {
		return buyers;
	}
	public void addBuyer(Buyer buyer) {
		buyers.add(buyer);
	}
}
