/*
 * Plain holder of the form's fields, all kept as strings so they can be stored and posted as
 * given; each is null until set, and no setter checks or converts its value.
 */
package com.NorlaRix.xml.model;

/**
 * The sign-up form stored in the preferences (see SignUpHandler) and posted with a registration.
 * Type is the comma list of company types, e.g. "1,6,8".
 */
public class SignUp {
	
	private String name;
	/**
	 * enName and enProduct are separate from name and product; setting one leaves the other
	 * untouched.
	 */
	private String enName;
	private String email1;
	private String email2;
	private String phone;
	private String fax;
	private String mobile;
	/**
	 * Stored as the whole comma list; nothing here splits it or checks its parts.
	 */
	private String type;
	private String auth;
	private String product;
	private String enProduct;
	/**
	 * lastTurnover and empNum are held as text, so any entry, numeric or not, is kept as it is.
	 */
	private String lastTurnover;
	private String empNum;
	private String marketArea;
	
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getEnName() {
		return enName;
	}
	public void setEnName(String enName) {
		this.enName = enName;
	}
	public String getEmail1() {
		return email1;
	}
	public void setEmail1(String email1) {
		this.email1 = email1;
	}
	public String getEmail2() {
		return email2;
	}
	public void setEmail2(String email2) {
		this.email2 = email2;
	}
	public String getPhone() {
		return phone;
	}
	public void setPhone(String phone) {
		this.phone = phone;
	}
	public String getFax() {
		return fax;
	}
	public void setFax(String fax) {
		this.fax = fax;
	}
	public String getMobile() {
		return mobile;
	}
	public void setMobile(String mobile) {
		this.mobile = mobile;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	public String getAuth() {
		return auth;
	}
	public void setAuth(String auth) {
		this.auth = auth;
	}
	public String getProduct() {
		return product;
	}
	public void setProduct(String product) {
		this.product = product;
	}
	public String getEnProduct() {
		return enProduct;
	}
	public void setEnProduct(String enProduct) {
		this.enProduct = enProduct;
	}
	public String getLastTurnover() {
		return lastTurnover;
	}
	public void setLastTurnover(String lastTurnover) {
		this.lastTurnover = lastTurnover;
	}
	public String getEmpNum() {
		return empNum;
	}
	public void setEmpNum(String empNum) {
		this.empNum = empNum;
	}
	public String getMarketArea() {
		return marketArea;
	}
	public void setMarketArea(String marketArea) {
		this.marketArea = marketArea;
	}
}
