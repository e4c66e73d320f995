/*
 * Exception raised when account data is read before login; it carries the User so a caller can
 * prompt for login. The three showCheckLoginDailog overloads chain downward. The first supplies a
 * decline action that opens ttm0, the second loads the prompt text from resources, and the third
 * builds and shows a yes/no dialog. That dialog's confirm button calls user.showLogin with the
 * given BackType.
 */
package com.solmeno.account;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.content.DialogInterface.OnKeyListener;
import android.content.Intent;
import android.view.KeyEvent;

import com.solmeno.R;
import com.solmeno.account.LoginBundleCreater.BackType;
import com.solmeno.gui.dialog.CustomDialogs;
import com.solmeno.ttm0;

public class NotLoggedException extends Exception {

	private static final long serialVersionUID = 1L;

	private User user = null;

	public NotLoggedException(User _user, String detailMessage) {
		super(detailMessage);
		user = _user;

	}

	public User getUser() {
		return user;
	}

	/**
	 * 帳號未登入視窗<br>
	 * 
	 * @param activity
	 */
	public void showCheckLoginDailog(final Activity activity,
			final BackType bt) {
		showCheckLoginDailog(activity, new OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {

				Intent intent = new Intent(activity, ttm0.class);
				activity.startActivity(intent);
			}
		}, bt);
	}

	/**
	 * 帳號未登入視窗<br>
	 * 
	 * @param activity
	 * @param nOnClickListener
	 */
	public void showCheckLoginDailog(Activity activity,
			OnClickListener nOnClickListener, BackType bt) {

		String content = activity.getResources().getString(
				R.string.ttm_goto_login_check);
		showCheckLoginDailog(activity, content, nOnClickListener, bt);
	}

	/**
	 * 帳號未登入視窗
	 * 
	 * @param activity
	 * @param content
	 * @param nOnClickListener
	 */
	public void showCheckLoginDailog(final Activity activity,
			String content, OnClickListener nOnClickListener, final BackType bt) {

		// The login action is passed before nOnClickListener, matching the yes-then-no order of
		// getYesNoDialog's listener arguments.
		AlertDialog d = CustomDialogs.getYesNoDialog(activity, content,
				new OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// showLogin logs the user out in memory and starts the login screen with
						// bt; user is the one given to the constructor, so it must not be null.
						user.showLogin(activity, bt);
					}
				}, nOnClickListener);

		// consumes every key so the dialog cannot be dismissed with back
		d.setOnKeyListener(new OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				if ((keyCode == KeyEvent.KEYCODE_BACK)
						&& (event.getRepeatCount() == 0)) {
				}
				return true;
			}
		});

		d.show();
	}
}
