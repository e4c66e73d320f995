/*
 * Callback BackDialog runs on back press, before its default closing.
 */
package com.solmeno.gui.dialog;

public interface DialogEvent {
	
	public abstract void onBackPressed();
}
