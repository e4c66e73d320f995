/*
 * Holds one buyer's booking of a meeting session, with the session's name, time, place and desk,
 * the product shown, an approval status and reminder settings. All fields go through plain getters
 * and setters. ReservationSingleton keeps a list of these and filters it by approval status and
 * start date. Natural ordering sorts by start date, latest first.
 */
package com.NorlaRix.xml.model;

import java.util.Date;

public class Reservation implements Comparable<Reservation>  {
	
	/* 預約主鍵 */
	private String reisterID;
	/* 場次編號 */
	private String meetingID;
	/* 買主編號 */
	private String buyerID;
	/* 買主公司名稱 */
	private String buyerCompanyName;
	/* 場次主軸 */
	private String meetingName;
	/* 開始時間 */
	private Date startDate;
	/* 結束時間 */
	private Date endDate;
	/* 場次時間 */
	private String meetingTime;
	/* 場次地點 */
	private String meetingPlace;
	/* 展攤號碼 */
	private String deskNo;
	/* 展出產品名稱 */
	private String registerProduct;
	/* 展出產品URL */
	private String registerProductUrl;
	/* 審核狀態 1=承認預約 */
	private int approveStatus;
	/* 是否為登記後資料 */
	private boolean isAfterRegister;
	
	/* 添加鬧鈴 */
	private boolean isNotify;
	/* 鬧鈴時間 */
	private int notifyTime;
	
	/**
	 * Getter and setter keep the field's own spelling, so any code that maps names to this
	 * property must use that spelling too.
	 */
	public String getReisterID() {
		return reisterID;
	}
	public void setReisterID(String reisterID) {
		this.reisterID = reisterID;
	}
	public String getMeetingID() {
		return meetingID;
	}
	public void setMeetingID(String meetingID) {
		this.meetingID = meetingID;
	}
	public String getBuyerID() {
		return buyerID;
	}
	public void setBuyerID(String buyerID) {
		this.buyerID = buyerID;
	}
	public String getBuyerCompanyName() {
		return buyerCompanyName;
	}
	public void setBuyerCompanyName(String buyerCompanyName) {
		this.buyerCompanyName = buyerCompanyName;
	}
	public String getMeetingPlace() {
		return meetingPlace;
	}
	public void setMeetingPlace(String meetingPlace) {
		this.meetingPlace = meetingPlace;
	}
	public String getDeskNo() {
		return deskNo;
	}
	public void setDeskNo(String deskNo) {
		this.deskNo = deskNo;
	}
	public String getRegisterProduct() {
		return registerProduct;
	}
	public void setRegisterProduct(String registerProduct) {
		this.registerProduct = registerProduct;
	}
	public String getRegisterProductUrl() {
		return registerProductUrl;
	}
	public void setRegisterProductUrl(String registerProductUrl) {
		this.registerProductUrl = registerProductUrl;
	}
	/**
	 * ReservationSingleton.findByPeriodDate keeps only reservations for which this returns 1; any
	 * other value leaves the reservation out of that result.
	 */
	public int getApproveStatus() {
		return approveStatus;
	}
	public void setApproveStatus(int approveStatus) {
		this.approveStatus = approveStatus;
	}
	/**
	 * The boolean accessors drop the field's "is" prefix from the setter name, giving the pairs
	 * isAfterRegister/setAfterRegister and isNotify/setNotify.
	 */
	public boolean isAfterRegister() {
		return isAfterRegister;
	}
	public void setAfterRegister(boolean isAfterRegister) {
		this.isAfterRegister = isAfterRegister;
	}
	public String getMeetingTime() {
		return meetingTime;
	}
	public void setMeetingTime(String meetingTime) {
		this.meetingTime = meetingTime;
	}
	public String getMeetingName() {
		return meetingName;
	}
	public void setMeetingName(String meetingName) {
		this.meetingName = meetingName;
	}
	/**
	 * The start date drives both the sort order in compareTo and the period filter in
	 * ReservationSingleton, so it must be set before either is used, or a NullPointerException
	 * follows.
	 */
	public Date getStartDate() {
		return startDate;
	}
	public void setStartDate(Date startDate) {
		this.startDate = startDate;
	}
	public Date getEndDate() {
		return endDate;
	}
	public void setEndDate(Date endDate) {
		this.endDate = endDate;
	}
	public int getNotifyTime() {
		return notifyTime;
	}
	public void setNotifyTime(int notifyTime) {
		this.notifyTime = notifyTime;
	}
	public boolean isNotify() {
		return isNotify;
	}
	public void setNotify(boolean isNotify) {
		this.isNotify = isNotify;
	}
	/**
	 * Same ordering rule as Meeting: a later start gives -1 and sorts first; equal start times
	 * give 0, and ties keep no further order.
	 */
	@Override
	public int compareTo(Reservation other) {
		return (this.getStartDate().getTime() > other.getStartDate().getTime() ? -1 : (this.getStartDate().getTime() < other.getStartDate().getTime() ? 1 : 0));
	}
}
