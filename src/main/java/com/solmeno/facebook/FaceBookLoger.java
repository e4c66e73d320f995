/*
 * Wraps a Facebook session for the current activity: builds the client from the FACEBOOK_APP_ID
 * property, restores a saved session into it and exposes login and logout. create builds and
 * stores the shared instance, and getInstance later rebinds that instance to another activity.
 * showFBLoginForm starts a logout and then opens the authorize dialog with a fixed permission
 * list; the dialog callbacks publish events through SessionEvents and forward them to the
 * registered LoginListener. Logout completion is posted to a Handler, so
 * SessionEvents.onLogoutFinish runs on the thread that built the instance.
 */
package com.solmeno.facebook;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;

import com.facebook.android.AsyncFacebookRunner;
import com.facebook.android.DialogError;
import com.facebook.android.Facebook;
import com.facebook.android.FacebookError;
import com.solmeno.KeyRecard;
import com.solmeno.utils.Utils;

public class FaceBookLoger {
    private Facebook mFacebook = null;
    /**
     * Shared instance, replaced on every create call.
     */
    private static FaceBookLoger faceBookLoger = null;
    /**
     * Context for logout and authorize; getInstance swaps it for the caller's activity.
     */
    protected Activity activity = null;
    /**
     * May be null; every dialog callback checks it before forwarding.
     */
    private LoginListener loginListener = null;

    /**
     * Permissions requested each time showFBLoginForm opens the authorize dialog.
     */
    private String[] mPermissions = {"email", "offline_access", "read_stream", "publish_stream",
            "publish_checkins", "xmpp_login"};

    private AsyncFacebookRunner mAsyncRunner = null;
    /**
     * Bound to the Looper of the constructing thread, so the instance must be built on a thread
     * that has one, normally the main thread.
     */
    private Handler mHandler = new Handler();

    private String app_id = "";

    /**
     * Order matters: the client must exist before the saved session is restored into it, and the
     * runner wraps that same client.
     */
    protected FaceBookLoger(Activity ac) {
        this.activity = ac;
        app_id = Utils.getProperty(KeyRecard.FACEBOOK_APP_ID.name());
        mFacebook = new Facebook(app_id);
        SessionStore.restore(mFacebook, activity);
        SessionEvents.addAuthListener(new SampleAuthListener());
        mAsyncRunner = new AsyncFacebookRunner(mFacebook);
    }

    /**
     * Replaces any earlier instance, so a LoginListener set on the old one does not carry over.
     */
    public static FaceBookLoger create(Activity ac) {
        faceBookLoger = new FaceBookLoger(ac);
        return faceBookLoger;
    }

    public static boolean isCreated() {
        return (null == faceBookLoger) ? false : true;
    }

    /**
     * Call create first: this only reattaches the stored instance to ac and never builds one.
     */
    public static FaceBookLoger getInstance(Activity ac) {

        faceBookLoger.activity = ac;
        return faceBookLoger;
    }

    /**
     * The listener is registered before the asynchronous logout starts, so it is in place when
     * onLogoutFinish fires.
     */
    public void logout(SessionEvents.LogoutListener listener) {
        SessionEvents.onLogoutBegin();
        SessionEvents.addLogoutListener(listener);
        AsyncFacebookRunner mAsyncRunner = new AsyncFacebookRunner(mFacebook);
        mAsyncRunner.logout(activity, new LogoutRequestListener());
    }

    public LoginListener getLoginListener() {
        return loginListener;
    }

    public void setLoginListener(LoginListener _loginListener) {
        loginListener = _loginListener;
    }

    public boolean isSessionValid() {
        return mFacebook.isSessionValid();
    }

    public Facebook getmFacebook() {
        return mFacebook;
    }

    public AsyncFacebookRunner getmAsyncRunner() {
        return mAsyncRunner;
    }

    /**
     * Registered in the constructor; both handlers do nothing.
     */
    public class SampleAuthListener implements SessionEvents.AuthListener {

        public void onAuthSucceed() {
        }

        public void onAuthFail(String error) {
        }
    }

    /**
     * Starts an asynchronous logout of any current session and then immediately opens the
     * authorize dialog; if either call throws, the trace is printed and no listener is told.
     */
    public void showFBLoginForm() {
        try {
            SessionEvents.onLogoutBegin();
            AsyncFacebookRunner mAsyncRunner = new AsyncFacebookRunner(mFacebook);
            mAsyncRunner.logout(activity, new LogoutRequestListener());
            mFacebook.authorize(activity, mPermissions, -1, new LoginDialogListener());
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Each outcome is first announced through SessionEvents and then forwarded to loginListener
     * when one is set.
     */
    @SuppressWarnings("deprecation")
	private final class LoginDialogListener implements Facebook.DialogListener {

        public void onComplete(Bundle values) {
            // An exception from the success notification is swallowed so loginListener still
            // receives onComplete.
            try {
                SessionEvents.onLoginSuccess();

            } catch (Exception e) {
            }

            if (loginListener != null) {
                loginListener.onComplete(values, mFacebook, activity);
            }
        }

        public void onFacebookError(FacebookError error) {
            SessionEvents.onLoginError(error.getMessage());
            if (loginListener != null) {
                loginListener.onFacebookError(error);
            }
        }

        public void onError(DialogError error) {
            SessionEvents.onLoginError(error.getMessage());
            if (loginListener != null) {
                loginListener.onError(error);
            }

        }

        public void onCancel() {
            // Cancelling reaches SessionEvents as a login error with a fixed message, but reaches
            // loginListener as onCancel.
            SessionEvents.onLoginError("Action Canceled");
            if (loginListener != null) {
                loginListener.onCancel();
            }
        }
    }

    /**
     * Used by both logout and showFBLoginForm to signal the end of a logout.
     */
    private class LogoutRequestListener extends BaseRequestListener {
        public void onComplete(String response, final Object state) {
            // callback should be run in the original thread,
            // not the background thread
            mHandler.post(new Runnable() {
                public void run() {
                    SessionEvents.onLogoutFinish();
                }
            });
        }
    }

    public Activity getActivity() {
        return activity;
    }

    public String getApp_id() {
        return app_id;
    }


}
