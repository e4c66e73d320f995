/*
 * Each of the four failure callbacks writes its exception to the error log under the tag Facebook
 * and ignores the request state, so a failure reaches no caller code unless a subclass overrides
 * that callback.
 */
package com.solmeno.facebook;

import android.util.Log;

import com.facebook.android.AsyncFacebookRunner.RequestListener;
import com.facebook.android.FacebookError;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;

/**
 * A request listener that only logs failures; subclasses handle the completed request.
 */
public abstract class BaseRequestListener implements RequestListener {

    /**
     * A subclass that overrides one of these replaces its logging.
     */
    public void onFacebookError(FacebookError e, final Object state) {
        Log.e("Facebook", "request failed: " + e);
    }

    public void onFileNotFoundException(FileNotFoundException e, final Object state) {
        Log.e("Facebook", "resource not found: " + e);
    }

    public void onIOException(IOException e, final Object state) {
        Log.e("Facebook", "network error: " + e);
    }

    public void onMalformedURLException(MalformedURLException e, final Object state) {
        Log.e("Facebook", "invalid URL: " + e);
    }
}
