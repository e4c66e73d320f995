/*
 * Holds the shared log tag and the OAuth2 settings, which default to the Foursquare entry.
 */
package com.melmemex.solmeno.view;

/**
 * Application constants
 */
public class Constants {
	
	public static final String TAG = "AndroidOauth2";
	
	public static Oauth2Params OAUTH2PARAMS = Oauth2Params.FOURSQUARE_OAUTH2;
	
}
