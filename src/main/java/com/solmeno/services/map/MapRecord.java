/*
 * Typed accessors over a Record for map-search entries, each storing or reading one value under a
 * key taken from the UsedFileds enum. Every setter calls put and every getter calls get with the
 * constant's name, so these methods and code that reads the Record directly by string see the same
 * entries.
 */
package com.solmeno.services.map;

import com.solmeno.services.Record;

public class MapRecord extends Record {
	private static final long serialVersionUID = 1L;
	/**
	 * Constant names are the literal keys: since the enum does not override toString,
	 * UsedFileds.CompanyName.toString() yields "CompanyName", and case matters, so latitude and
	 * CompanyName are spelled as stored.
	 */
	public enum UsedFileds {CompanyName, CompanyAddress,Location,latitude,longitude,cname,name,description,imgurl,CompanyID,DESCRIPTION};
	public void setCompanyName(Object value) {
		put(UsedFileds.CompanyName.toString(), value);
	}
	
	public Object getCompanyName() {
		return get(UsedFileds.CompanyName.toString());
	}
	
	public void setCompanyAddress(Object value) {
		put(UsedFileds.CompanyAddress.toString(), value);
	}
	
	public Object getCompanyAddress() {
		return get(UsedFileds.CompanyAddress.toString());
	}
	
	public void setLocation(Object value) {
		put(UsedFileds.Location.toString(), value);
	}
	
	public Object getLocation() {
		return get(UsedFileds.Location.toString());
	}
	
	/**
	 * Latitude and longitude are kept as plain Objects; no numeric conversion happens here.
	 */
	public void setLatitude(Object value) {
		put(UsedFileds.latitude.toString(), value);
	}
	public Object getLatitude() {
		return get(UsedFileds.latitude.toString());
	}
	public void setLongitude(Object value) {
		put(UsedFileds.longitude.toString(), value);
	}
	public Object getLongitude() {
		return get(UsedFileds.longitude.toString());
	}
	
	/**
	 * Lower-case accessor names mirror the lower-case keys cname, name, description and imgurl.
	 */
	public void setcname(Object value) {
		put(UsedFileds.cname.toString(), value);
	}
	public Object getcname() {
		return get(UsedFileds.cname.toString());
	}
	public void setname(Object value) {
		put(UsedFileds.name.toString(), value);
	}
	public Object getname() {
		return get(UsedFileds.name.toString());
	}
	public void setdescription(Object value) {
		put(UsedFileds.description.toString(), value);
	}
	public Object getdescription() {
		return get(UsedFileds.description.toString());
	}
	public void setimgurl(Object value) {
		put(UsedFileds.imgurl.toString(), value);
	}
	public Object getimgurl() {
		return get(UsedFileds.imgurl.toString());
	}
	
	
	/**
	 * Only a getter exists for CompanyID; the value must already be in the record under
	 * "CompanyID".
	 */
	public Object getCompanyID() {
		return get(UsedFileds.CompanyID.toString());
	}
}
