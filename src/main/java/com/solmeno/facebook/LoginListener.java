/*
 * Callbacks for FaceBookLoger's login dialog, one method per outcome; onComplete also receives the
 * Facebook client and the activity in use.
 */
package com.solmeno.facebook;

import android.app.Activity;
import android.os.Bundle;

import com.facebook.android.DialogError;
import com.facebook.android.Facebook;
import com.facebook.android.FacebookError;

public interface LoginListener {

    public void onComplete(final Bundle values, final Facebook facebook, Activity ac);

    public void onFacebookError(FacebookError error);

    public void onError(final DialogError error);

    public void onCancel();
}
