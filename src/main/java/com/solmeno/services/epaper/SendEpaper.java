/*
 * Listener that SendEpaperTask notifies before sending, and afterwards with the String reply or
 * null.
 */
package com.solmeno.services.epaper;

public abstract interface SendEpaper {
	public abstract void beforeSendEpaper(SendEpaperTask sendEpaperTask); 
	public abstract void afterSendEpaper(SendEpaperTask sendEpaperTask, String result); 
}
