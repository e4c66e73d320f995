package com.solmeno.utils;

import android.os.Build;

import java.util.ResourceBundle;

public class Utils {

	public final static String SPname = "Solmeno";
	private final static String ResourcePath = "solmeno";
	/**
	 * The bundle is loaded once when the class is first used; a missing "solmeno" bundle fails
	 * class initialization.
	 */
	private static final ResourceBundle resource = ResourceBundle
			.getBundle(ResourcePath);
	public static final int limitDipWidth = 479;

	public static String getProperty(String key) {
		// Throws MissingResourceException when the key is absent.
		return resource.getString(key);
	}

	public static String getDeviceId() {
		return (Build.MODEL + Build.SERIAL).replace(" ", "");
	}

}
