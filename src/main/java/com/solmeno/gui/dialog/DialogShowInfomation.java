package com.solmeno.gui.dialog;

/**
 * The title and message a target asked the progress dialog to show.
 */
public class DialogShowInfomation {
	private CharSequence title = null;
	private CharSequence message = null;

	/**
	 * Either value may be null; nothing here checks them.
	 */
	public DialogShowInfomation(CharSequence title, CharSequence message) {
		this.title = title;
		this.message = message;
	}
}
