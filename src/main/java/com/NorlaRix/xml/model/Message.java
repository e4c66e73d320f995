package com.NorlaRix.xml.model;

import java.util.Date;
import java.util.List;

/**
 * One message of the inbox. Type: 1 update, 2 registration open, 3 tomorrow's meeting,
 * 4 announcement.
 * Natural ordering puts the latest publish date first, so sorting a list of messages yields newest
 * to oldest.
 */
public class Message implements Comparable<Message> {
	
	private String id;
	private String name;
	/**
	 * 0 when never set, which is none of the types 1 to 4.
	 */
	private int type;
	private Date lastDate;
	private Date publicDate;
	private Date startDate;
	private Date endDate;
	private String addrOrUrl;
	/**
	 * The setter stores the list it is given, not a copy.
	 */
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
	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}
	public void setLastDate(Date lastDate) {
		this.lastDate = lastDate;
	}
	public Date getPublicDate() {
		return publicDate;
	}
	public void setPublicDate(Date publicDate) {
		this.publicDate = publicDate;
	}
	public Date getStartDate() {
		return startDate;
	}
	public void setStartDate(Date startDate) {
		this.startDate = startDate;
	}
	public void setEndDate(Date endDate) {
		this.endDate = endDate;
	}
	public String getAddrOrUrl() {
		return addrOrUrl;
	}
	public void setAddrOrUrl(String addrOrUrl) {
		this.addrOrUrl = addrOrUrl;
	}
	public List<String> getTaitraCode() {
		return taitraCode;
	}
	public void setTaitraCode(List<String> taitraCode) {
		this.taitraCode = taitraCode;
	}

	@Override
	public int compareTo(Message other) {
		// The reminders made from reservations carry only a publish date, so the order is by
		// publish date; a null publish date sorts last.
		if (this.getPublicDate() == null) {
			// Two null dates are equal, and both sort after any dated message.
			return (other.getPublicDate() == null ? 0 : 1);
		}
		if (other.getPublicDate() == null) {
			return -1;
		}
		// Compares the times instead of subtracting them, since a long difference cast to int
		// could overflow and flip the sign.
		return (this.getPublicDate().getTime() > other.getPublicDate().getTime() ? -1 : (this.getPublicDate().getTime() < other.getPublicDate().getTime() ? 1 : 0));
	}
}
