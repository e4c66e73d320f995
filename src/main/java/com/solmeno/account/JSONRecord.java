/*
 * Keys and literal values of the login JSON, used through toString().
 */
package com.solmeno.account;

public enum JSONRecord {
	status,
	UID,
	Exception,
	msg,
	success,
	accountName,
	md5password,
	password,
	propertys,
	METHODNAME,
	mail,
	memberType,
	
	isedit,
	Y;
}
