package com.solmeno.account;

import com.solmeno.gui.dialog.LoginDialog;

/**
 * The login flow calls goBack to ask whether to continue past the dialog; false stops it.
 */
public interface LoginerListener {

	/**
	 * 判斷 是否可以繼續
	 * 
	 * @param loginDialog
	 * @return 回傳false 即不繼續
	 */
	boolean goBack(LoginDialog loginDialog);
}
