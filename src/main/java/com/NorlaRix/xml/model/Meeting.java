/*
 * Holds one meeting's identifier, name, registration window, publication date, start and end
 * dates, an int type and a list of codes, exposed through plain getters and setters. Its natural
 * order puts later start dates first, so sorting a list of meetings leaves the most recent start
 * at the head.
 */
package com.NorlaRix.xml.model;

import java.util.Date;
import java.util.List;

public class Meeting implements Comparable<Meeting> {
	
	private String id;
	private String name;
	private Date regStartDate;
	private Date regEndDate;
	private Date publicDate;
	private Date startDate; 
	private Date endDate;
	private int type ;
	private List<String> taitraCode;
	
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public Date getEndDate() {
		return endDate;
	}
	
	public String getId() {
		return id;
	}
	public Date getPublicDate() {
		return publicDate;
	}
	public Date getRegEndDate() {
		return regEndDate;
	}
	public Date getRegStartDate() {
		return regStartDate;
	}
	public Date getStartDate() {
		return startDate;
	}
	public List<String> getTaitraCode() {
		return taitraCode;
	}
	public int getType() {
		return type;
	}
	public void setEndDate(Date endDate) {
		this.endDate = endDate;
	}
	public void setId(String id) {
		this.id = id;
	}
	public void setPublicDate(Date publicDate) {
		this.publicDate = publicDate;
	}
	public void setRegEndDate(Date regEndDate) {
		this.regEndDate = regEndDate;
	}
	public void setRegStartDate(Date regStartDate) {
		this.regStartDate = regStartDate;
	}
	public void setStartDate(Date startDate) {
		this.startDate = startDate;
	}
	public void setTaitraCode(List<String> taitraCode) {
		this.taitraCode = taitraCode;
	}
	public void setType(int type) {
		this.type = type;
	}

	/**
	 * Orders by start date, latest first: with this start at 2000 ms and the other at 1000 ms it
	 * returns -1, so this meeting sorts ahead. Comparing the two longs with > and < rather than
	 * subtracting them keeps a large gap from overflowing an int result. Both start dates must be
	 * set, or getTime throws a NullPointerException.
	 */
	@Override
	public int compareTo(Meeting other) {
		return (this.getStartDate().getTime() > other.getStartDate().getTime() ? -1 : (this.getStartDate().getTime() < other.getStartDate().getTime() ? 1 : 0));
	}
}
