/*
 * Caches one string from XMLParsingHandler.getLastDate; getInstance fetches it once, and
 * renewInstance forces a new fetch and returns it.
 */
package com.NorlaRix.xml.singleton;

import android.util.Log;

import com.NorlaRix.xml.XMLParsingHandler;

public class UpdateSingleton {
	
	private static String instance = null;
	
	private UpdateSingleton(){}
	
	public static String renewInstance() {
		try{
			instance = XMLParsingHandler.getLastDate();
		}catch(Exception err){
			Log.e("UpdateSingleton renewInstance err:", err.toString());
		}
		return instance;
	}

	/**
	 * Fetches only while the cache is null; after a failed fetch it returns null and tries again
	 * next time.
	 */
	public static String getInstance() {
		try{
			if(instance == null){
				instance = XMLParsingHandler.getLastDate();
			}
		}catch(Exception err){
			Log.e("UpdateSingleton getInstance err:", err.toString());
		}
		return instance;
	}
}
