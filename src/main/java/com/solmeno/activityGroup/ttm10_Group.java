/*
 * Shows the ttm10 screen inside this ActivityGroup only when a user is logged in. Each onStart
 * reads the account name and hashed password from the User singleton and stores them as one JSON
 * entry in preferences. It then builds the view stack through init, once per instance. When no one
 * is logged in, it instead registers a one-shot login listener that reruns onStart, shows a login
 * dialog and sets an application-wide callback; both of these leave for ttm8 when login is
 * declined. back and cleanActivity work on the view stack, and onDestroy removes any listener
 * still pending.
 */
package com.solmeno.activityGroup;

import android.app.ActivityGroup;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.solmeno.KeyRecard;
import com.solmeno.LoginOrNot;
import com.solmeno.account.LoginBundleCreater;
import com.solmeno.account.NotLoggedException;
import com.solmeno.account.User;
import com.solmeno.account.UserHandlerAdpter;
import com.solmeno.sharedpreferences.PreferencesController;
import com.solmeno.ttm10;
import com.solmeno.ttm8;
import com.solmeno.ttm_app;

import java.util.ArrayList;

import org.json.JSONObject;

public class ttm10_Group extends ActivityGroup {
	private String tag = "ttm10_group";
	public static ttm10_Group group;
	private ArrayList<View> history;
	/**
	 * Set from the singleton in onCreate; onStart and onDestroy both depend on it.
	 */
	private User user = null;
	private String accountName = null;
	private String password = null;
	/**
	 * Request code matched in onActivityResult.
	 */
	private final static int EDIT = 1;
	/**
	 * Login listener still waiting for a successful login, or null when none is registered.
	 */
	private UserHandlerAdpter loginHandler = null;

	@Override
	protected void onDestroy() {
		// Unregisters a pending listener so the User singleton no longer refers to this destroyed
		// activity through it.
		if (loginHandler != null) {
			user.removeUserHandlers(loginHandler);
			loginHandler = null;
		}
		super.onDestroy();
	}

	
	@Override 
	protected void onCreate(Bundle savedInstanceState)  { 
		super.onCreate(savedInstanceState);
		user = User.getInatance();
		group = this;
	} 
	@Override
	protected void onStart() {
		try{
			
			// A NotLoggedException from anywhere in this block diverts to the login branch below.
			accountName = user.getAccountName();
			password = user.getMd5Password();
			PreferencesController pc = 
					PreferencesController.getInstance(
							this , KeyRecard.alert.name() , KeyRecard.account.name());
			JSONObject jo = new JSONObject();
			jo.put(KeyRecard.username.name(), accountName);
			jo.put(KeyRecard.password.name(), password);
			
			// Clearing before adding leaves the store with just the current credentials, for
			// example {"username":…, "password":…}.
			pc.removeAll();
			pc.add(jo.toString());
			
			init();
		} catch (NotLoggedException e){
			// After a later successful login the handler unregisters itself so it fires once, then
			// reruns onStart to build the screen.
			if (loginHandler != null) {
				// Drops the previous listener, so repeated onStart calls without a login leave
				// only one registered.
				user.removeUserHandlers(loginHandler);
			}
			loginHandler = new UserHandlerAdpter(){
				@Override
				public void onSuccessLogin(User user) {
					user.removeUserHandlers(this);
					loginHandler = null;
					ttm10_Group.this.onStart();
				}
			};
			user.addUserHandler(loginHandler);
			// Choosing the dialog's button closes this group and opens ttm8 in its place.
			e.showCheckLoginDailog(this, new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface arg0, int arg1) {
					ttm10_Group.this.finish();
					Intent intent = new Intent(ttm10_Group.this, ttm8.class);
					ttm10_Group.this.startActivity(intent);
					
				}
			},LoginBundleCreater.BackType.TYPE_BACK_FINISH);
			
				ttm_app pass_data =  ((ttm_app)getApplicationContext());
				// The application-level callback performs the same redirect to ttm8 when it
				// reports that login did not happen.
				LoginOrNot loginOrNot = new LoginOrNot() {
					
					@Override
					public void LoginOrNot(boolean login) {
						if(!login){
							ttm10_Group.this.finish();
							Intent intent = new Intent(ttm10_Group.this, ttm8.class);
				      		ttm10_Group.this.startActivity(intent);
						}
						
					}
				};
				pass_data.setLoginOrNot(loginOrNot);
				
			} catch(Exception e){
				// Other failures, such as a JSONException from put, are only printed, and init is
				// not reached.
				e.printStackTrace();
			}
		super.onStart();
	};
	/**
	 * Runs after every successful onStart, but the guard means only the first call starts ttm10
	 * and fills the stack.
	 */
	private void init() {
        // History is created here rather than in onCreate, so back() before a successful login
        // finds the list null and does nothing.
        if (history != null && !history.isEmpty())
        	return;
        history = new ArrayList<View>(); 
		
        View view = getLocalActivityManager()
        		.startActivity(ttm10.class.getName(), 
        				new Intent(this, ttm10.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP))
        				.getDecorView();
        
		this.replaceView(view);
	}
	
	/** Save current View and show child View  */
	public void replaceView(View v) { 
		history.add(v); 
		setContentView(v);
	}
	
	public void back() {
		// Does nothing if called before init(), since history is still null.
		if(history == null)
			return ;
		Log.v(tag, "history = "+history.size());
		
		if(history.size() == 0)
			return ;
		history.remove(history.size()-1);
		this.getLocalActivityManager().destroyActivity(this.getLocalActivityManager().getCurrentId(), true);
		
		if(history.size()>0) {
			setContentView(history.get(history.size()-1));
		} else {
			finish();
		}
		
		
	}
	  
	public View getContentView(int which) {
		
		return history.get(history.size()-1);		
	} 
	
	
	@Override
	public void onBackPressed() {
		
		back();  
		
	} 
	
	@Override 
	protected void onActivityResult(int requestCode, int resultCode, Intent data) { 
			super.onActivityResult(requestCode, resultCode, data); 
			// Only EDIT is handled; the toast shows the eventCalendarWillDelete flag as "true" or
			// "false".
			switch(requestCode) { 
			case EDIT:
				Bundle b = data.getExtras();
				Toast.makeText(this, b.getBoolean(KeyRecard.eventCalendarWillDelete.name())+"", Toast.LENGTH_SHORT).show();
				break;
			} 

		
	} 
	
	public void cleanActivity(){
		// history can still be null here if login never succeeded, hence the null check.
		while(history != null && history.size() !=0 ){
			Log.v(tag, "history = "+history.size());
			history.remove(history.size()-1);
		}
		this.getLocalActivityManager().removeAllActivities();
		group = null;
		System.gc();
	}
}
