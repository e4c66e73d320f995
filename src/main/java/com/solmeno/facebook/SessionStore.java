package com.solmeno.facebook;

import android.content.Context;
import android.content.SharedPreferences;

import com.facebook.android.Facebook;

/**
 * Reads the saved Facebook session (access token and its expiry) back into a Facebook object.
 */
public class SessionStore {

    private static final String TOKEN = "access_token";
    private static final String EXPIRES = "expires_in";
    /**
     * The preference file name. The session must be saved under this name and these keys for
     * restore to find it.
     */
    private static final String KEY = "facebook-session";

    /**
     * Returns whether the restored session is valid; nothing is set when no token was saved.
     */
    public static boolean restore(Facebook session, Context context) {
        SharedPreferences savedSession = context.getSharedPreferences(KEY, Context.MODE_PRIVATE);
        String token = savedSession.getString(TOKEN, null);
        if (token == null) {
            // With no saved token, the session is left untouched.
            return false;
        }
        session.setAccessToken(token);
        // 0 is used when no expiry was saved.
        session.setAccessExpires(savedSession.getLong(EXPIRES, 0));
        return session.isSessionValid();
    }
}
