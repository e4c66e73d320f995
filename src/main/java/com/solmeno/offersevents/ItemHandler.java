/*
 * Receives a record map whose item setup threw, together with the exception.
 */
package com.solmeno.offersevents;

import java.util.HashMap;

public interface ItemHandler {
	public void setupDataException(final HashMap<String, Object> hm, Exception ex); 

}
