/*
 * Button that shows and drives the login state held by the User singleton. init must run first,
 * since it stores the locale and the Activity used by the dialog and by logout, and picks the
 * background and click listener from the status; it may also start a cache login whose callbacks
 * come back here. LoginClick asks a logged user to confirm logout, and for any other status logs
 * out and opens LoginActivity. logout ends the session and reruns init so the button follows the
 * new status.
 */
package com.solmeno.gui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.solmeno.R;
import com.solmeno.account.AccountStatus;
import com.solmeno.account.LoginActivity;
import com.solmeno.account.User;
import com.solmeno.account.UserHandler;
import com.solmeno.ttm0;

import org.json.JSONArray;
import org.json.JSONException;

public class LoginButton extends Button
{
	private String locale = null;
	private Activity activity = null;
	LogoutUserHadler luh = new LogoutUserHadler();
	
	public LoginButton(Context context)
	{
		super(context);
	}

	public LoginButton(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}
	
	public LoginButton(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
	}

	public void init(String _locale,Activity ac)
	{
		locale = _locale;
		activity = ac;
		final User user = User.getInatance();
		setBackgroundResource( R.drawable.button_logout );
		if( user.getStatus() == AccountStatus.notLogged )
		{
			setBackgroundResource(R.drawable.button_logout);
			// With no session but a cached login, loadCache runs with luh and no click listener is
			// set in this call; luh reruns init on success and calls logout on its failure
			// callbacks.
			if( User.hasCache(ac) )
				User.loadCache(ac, locale,luh);
			else
				setOnClickListener( new LoginClick() );
		}
		else if( user.getStatus() == AccountStatus.logging )
		{
			setOnClickListener( null );
		}
		else if( user.getStatus() == AccountStatus.logged )
		{
			setBackgroundResource(R.drawable.button_logon);
			setOnClickListener( new LoginClick() );
		}
	}

	private void logout()
	{	
		User user = User.getInatance();
		user.logout(activity);
		init(locale,activity);
	}
	
	private class LoginClick implements OnClickListener
	{
		@Override
		public void onClick(View v)
		{
			if (User.getInatance().getStatus() == AccountStatus.logged)			
			{
				AlertDialog.Builder exitAlert = new AlertDialog.Builder( activity );	
				DialogInterface.OnClickListener click = new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialog, int which)
					{
						// Yes logs out and confirms with a toast; No leaves the session open and
						// opens ttm0 instead.
						if (which == DialogInterface.BUTTON_POSITIVE)
						{
							logout();
							Toast.makeText(getContext(),getContext().getString(R.string.ttm_logout_success), Toast.LENGTH_SHORT).show();
						}
						else if (which == DialogInterface.BUTTON_NEGATIVE)
						{
							Intent intent = new Intent();
							Bundle bundle = new Bundle();
							intent.setClass(getContext(), ttm0.class);
							intent.putExtras(bundle);
							getContext().startActivity(intent);
						}
					}
				};
				exitAlert.setMessage(R.string.determineLogout);	
				exitAlert.setPositiveButton(R.string.yes, click);		
				exitAlert.setNegativeButton(R.string.no, click);
				exitAlert.show();
			}
			else
			{
				// Any status other than logged clears the session before the login screen is
				// opened.
				logout();
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				intent.setClass( getContext(), LoginActivity.class);
				intent.putExtras(bundle);
				getContext().startActivity(intent);
			}
		}
	}
	
	/**
	 * Callback for the cached login: success reruns init with the new status, and each error path
	 * calls logout, which itself reruns init; the remaining callbacks do nothing.
	 */
	private class LogoutUserHadler implements UserHandler {

		public LogoutUserHadler() {
		}

		@Override
		public void onSuccessLogin(User user) {
			init(locale,activity);
		}

		@Override
		public void onPostExecute(String result) {
		}

		@Override
		public void runError(Object result) {
			logout();
		}

		@Override
		public void runException(Exception result) {
			logout();
		}

		@Override
		public void doBusy(AccountStatus result) {
		}

		@Override
		public void onJSONException(JSONException e, String result) {
			logout();
		}

		@Override
		public void finsh(Object result) {
		}

		@Override
		public void onNotSuccessLogin(User user, String msg) {
			logout();
		}

		@Override
		public void onServerException(String exception, JSONArray propertys,
				String method) {
			logout();
		}
		
	}
	
}
