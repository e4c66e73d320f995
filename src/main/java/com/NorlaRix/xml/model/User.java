package com.NorlaRix.xml.model;

/**
 * The sourcing member returned by the mobile login (see UserHandler).
 * status: 0 = ok, 1 = no such account, 2 = wrong password, other = other error.
 * memberType: 1, 2, 4 or 8.
 */
public class User {
	
	private String userID;
	private String password;
	private String invnum;
	private int status;
	private int memberType;
	
	public String getUserID() {
		return userID;
	}
	public void setUserID(String userID) {
		this.userID = userID;
	}
	public void setPassword(String password) {
		this.password = password;
	}
	public String getInvnum() {
		return invnum;
	}
	public void setInvnum(String invnum) {
		this.invnum = invnum;
	}
	public int getStatus() {
		return status;
	}
	public void setStatus(int status) {
		this.status = status;
	}
	public int getMemberType() {
		return memberType;
	}
	public void setMemberType(int memberType) {
		this.memberType = memberType;
	}
}
