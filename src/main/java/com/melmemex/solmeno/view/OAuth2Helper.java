package com.melmemex.solmeno.view;

import android.content.SharedPreferences;

import com.google.api.client.auth.oauth2.AuthorizationCodeFlow;
import com.google.api.client.auth.oauth2.BearerToken;
import com.google.api.client.auth.oauth2.ClientParametersAuthentication;
import com.google.api.client.auth.oauth2.Credential;
import com.google.api.client.auth.oauth2.CredentialStore;
import com.google.api.client.auth.oauth2.TokenResponse;
import com.google.api.client.extensions.android.http.AndroidHttp;
import com.google.api.client.http.GenericUrl;
import com.google.api.client.json.jackson2.JacksonFactory;

import java.io.IOException;
import java.util.Arrays;

/**
 * OAuth 2.0 sign-in for one of the Oauth2Params services: the page to sign in on, the exchange
 * of the code it returns for a token, and the credential, kept in the SharedPreferences given.
 */
@SuppressWarnings("deprecation")
public class OAuth2Helper {
	private final Oauth2Params oauth2Params;
	private final AuthorizationCodeFlow flow;

	/**
	 * For the service in Constants.OAUTH2PARAMS.
	 */
	public OAuth2Helper(SharedPreferences prefs) {
		this(prefs, Constants.OAUTH2PARAMS);
	}

	public OAuth2Helper(SharedPreferences prefs, Oauth2Params oauth2Params) {
		this.oauth2Params = oauth2Params;
		flow = new AuthorizationCodeFlow.Builder(BearerToken.authorizationHeaderAccessMethod(),
				AndroidHttp.newCompatibleTransport(), JacksonFactory.getDefaultInstance(),
				new GenericUrl(oauth2Params.tokenServerUrl),
				new ClientParametersAuthentication(oauth2Params.clientId, oauth2Params.clientSecret),
				oauth2Params.clientId, oauth2Params.authorizationServerEncodedUrl)
				.setScopes(Arrays.asList(oauth2Params.scope.split(" ")))
				.setCredentialStore(new PreferencesCredentialStore(prefs)).build();
	}

	public String getAuthorizationUrl() {
		return flow.newAuthorizationUrl().setRedirectUri(oauth2Params.getRederictUri()).build();
	}

	/**
	 * Trades the code the sign-in page returned for a token and keeps the credential.
	 */
	public void retrieveAndStoreAccessToken(String authorizationCode) throws IOException {
		TokenResponse response = flow.newTokenRequest(authorizationCode)
				.setRedirectUri(oauth2Params.getRederictUri()).execute();
		flow.createAndStoreCredential(response, oauth2Params.userId);
	}

	/**
	 * The kept credential, or null before the first sign-in.
	 */
	public Credential loadCredential() throws IOException {
		return flow.loadCredential(oauth2Params.userId);
	}

	/**
	 * Keeps a credential's tokens in SharedPreferences, under keys starting with its user id.
	 */
	private static class PreferencesCredentialStore implements CredentialStore {
		private final SharedPreferences prefs;

		PreferencesCredentialStore(SharedPreferences prefs) {
			this.prefs = prefs;
		}

		@Override
		public boolean load(String userId, Credential credential) {
			String accessToken = prefs.getString(userId + "_accessToken", null);
			if (accessToken == null)
				return false;
			credential.setAccessToken(accessToken);
			credential.setRefreshToken(prefs.getString(userId + "_refreshToken", null));
			long expiration = prefs.getLong(userId + "_expirationTimeMillis", -1);
			credential.setExpirationTimeMilliseconds(expiration < 0 ? null : expiration);
			return true;
		}

		@Override
		public void store(String userId, Credential credential) {
			Long expiration = credential.getExpirationTimeMilliseconds();
			prefs.edit().putString(userId + "_accessToken", credential.getAccessToken())
					.putString(userId + "_refreshToken", credential.getRefreshToken())
					.putLong(userId + "_expirationTimeMillis", expiration == null ? -1 : expiration).commit();
		}

		@Override
		public void delete(String userId, Credential credential) {
			prefs.edit().remove(userId + "_accessToken").remove(userId + "_refreshToken")
					.remove(userId + "_expirationTimeMillis").commit();
		}
	}
}
