/*
 * Callback that receives a login state flag.
 */
package com.solmeno;

public interface LoginOrNot {

	void LoginOrNot(boolean IsLogin);

}
