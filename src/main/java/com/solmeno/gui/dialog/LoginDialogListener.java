/*
 * Callbacks for login, register and back actions on a LoginDialog.
 */
package com.solmeno.gui.dialog;

public interface LoginDialogListener {
	abstract void setLoginClick(LoginDialog ld);
	abstract void setRegisterClick(LoginDialog ld);
	boolean goBack(LoginDialog ld);
}
