/*
 * Callback that receives one string from a click.
 */
package com.solmeno;

public interface Popup_data {

	void getClickData(String string);
}
