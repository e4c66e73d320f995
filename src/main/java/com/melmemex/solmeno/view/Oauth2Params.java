package com.melmemex.solmeno.view;

import com.google.api.client.googleapis.auth.oauth2.GoogleOAuthConstants;

/**
 * OAuth 2.0 services the app can sign in to, each with its client, endpoints, scope and the
 * redirect URI that ends the sign-in (WebSite2 catches it in its WebView).
 */
public enum Oauth2Params {
	GOOGLE_TASKS_OAUTH2("YOUR_GOOGLE_CLIENT_ID.apps.googleusercontent.com", "",
			GoogleOAuthConstants.TOKEN_SERVER_URL, GoogleOAuthConstants.AUTHORIZATION_SERVER_URL,
			"https://www.googleapis.com/auth/calendar", "http://localhost", "google"),
	FOURSQUARE_OAUTH2("YOUR_FOURSQUARE_CLIENT_ID", "",
			"https://foursquare.com/oauth2/access_token", "https://foursquare.com/oauth2/authenticate",
			"", "http://localhost", "foursquare");

	final String clientId;
	final String clientSecret;
	final String tokenServerUrl;
	final String authorizationServerEncodedUrl;
	final String scope;
	private final String rederictUri;
	/** name the credential is kept under */
	final String userId;

	Oauth2Params(String clientId, String clientSecret, String tokenServerUrl, String authorizationServerEncodedUrl,
			String scope, String rederictUri, String userId) {
		this.clientId = clientId;
		this.clientSecret = clientSecret;
		this.tokenServerUrl = tokenServerUrl;
		this.authorizationServerEncodedUrl = authorizationServerEncodedUrl;
		this.scope = scope;
		this.rederictUri = rederictUri;
		this.userId = userId;
	}

	public String getRederictUri() {
		return rederictUri;
	}
}
