/*
 * States of the shared login; getLoginStatus reports notUsed until a User exists.
 */
package com.solmeno.account;

public enum AccountStatus {

	logging,
	notLogged,
	logged,
	notUsed;

}
