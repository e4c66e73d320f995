/*
 * Shows the ttm8_1 screen inside this ActivityGroup once a user is logged in. Each onStart reads
 * the account name and hashed password from the User singleton, keeps them for the getters, and
 * calls init to rebuild the view stack. Without a login it registers a listener that reruns
 * onStart after a successful login, shows a login dialog, and sets an application callback; both
 * of these go to ttm8 when login is declined. onDestroy unregisters any listener still pending.
 */
package com.solmeno.activityGroup;

import android.app.ActivityGroup;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.solmeno.LoginOrNot;
import com.solmeno.account.LoginBundleCreater;
import com.solmeno.account.NotLoggedException;
import com.solmeno.account.User;
import com.solmeno.account.UserHandlerAdpter;
import com.solmeno.ttm8;
import com.solmeno.ttm8_1;
import com.solmeno.ttm_app;

import java.util.ArrayList;

public class ttm8_1_Group extends ActivityGroup {
	public static ttm8_1_Group group;
	private ArrayList<View> history;
	private User user = null;
	private String accountName = null;
	private String password = null;
	private String tag = "ttm8_1_Group";
	/**
	 * Login listener waiting for a successful login, or null once it has fired or been removed.
	 */
	private UserHandlerAdpter loginHandler = null;

	
	@Override 
	protected void onCreate(Bundle savedInstanceState)  { 
		super.onCreate(savedInstanceState);
		
		// The singleton is fetched once and used by onStart and onDestroy.
		user = User.getInatance();
	} 
	
	@Override
	protected void onDestroy() {
		if (loginHandler != null) {
			user.removeUserHandlers(loginHandler);
			loginHandler = null;
		}
		super.onDestroy();
	}
	
	@Override
	protected void onStart() {
		try{
			
			// If either getter throws NotLoggedException, control moves to the login branch and
			// init is skipped.
			accountName = user.getAccountName();
			password = user.getMd5Password();
		
			Log.v(tag, "accountName = "+accountName);
			// Every successful onStart calls init, which creates a new history list and starts
			// ttm8_1 again.
			init();
		} catch (NotLoggedException e){
			// Removes an earlier listener so that at most one stays registered across repeated
			// onStart calls.
			if (loginHandler != null) {
				user.removeUserHandlers(loginHandler);
			}
			loginHandler = new UserHandlerAdpter(){
				@Override
				public void onSuccessLogin(User user) {
					// onStart runs first and may install a new listener if the user is still not
					// logged in, so loginHandler is cleared only when it still points to this one.
					ttm8_1_Group.this.onStart();
					user.removeUserHandlers(this);
					if (loginHandler == this) loginHandler = null;
				}
			};
			user.addUserHandler(loginHandler);
			// The dialog button closes this group and opens ttm8 instead.
			e.showCheckLoginDailog(this, new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface arg0, int arg1) {
					ttm8_1_Group.this.finish();
					Intent intent = new Intent(ttm8_1_Group.this, ttm8.class);
					ttm8_1_Group.this.startActivity(intent);
					
				}
			},LoginBundleCreater.BackType.TYPE_BACK_FINISH);
			
				ttm_app pass_data =  ((ttm_app)getApplicationContext());
				LoginOrNot loginOrNot = new LoginOrNot() {
					
					@Override
					public void LoginOrNot(boolean login) {
						if(!login){
							ttm8_1_Group.this.finish();
							Intent intent = new Intent(ttm8_1_Group.this, ttm8.class);
							ttm8_1_Group.this.startActivity(intent);
						}
						
					}
				};
				// The application-level callback redirects to ttm8 in the same way when it reports
				// no login.
				pass_data.setLoginOrNot(loginOrNot);
				
			}
		super.onStart();
	};


	private void init() {
        
        history = new ArrayList<View>(); 
		// The instance is published here rather than in onCreate, so group is only assigned after
		// a login has succeeded.
		group = this;
        View view = getLocalActivityManager()
        		.startActivity(ttm8_1.class.getName(), 
        				new Intent(this, ttm8_1.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP))
        				.getDecorView(); 

		this.replaceView(view);
	}
	
	/** Save current View and show child View  */
	public void replaceView(View v) { 
		history.add(v); 
		setContentView(v);
	}
	
	
	public void back() { 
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
	
	
	/**
	 * Both getters return what the last onStart read, and stay null until a read has succeeded.
	 */
	public String getAccountName() {
		return accountName;
	}
	
	public String getPassword() {
		return password;
	}
	
	public void cleanActivity(){
		// history is null when login never succeeded, hence the check.
		while(history != null && history.size() !=0 ){
			Log.v(tag, "history = "+history.size());
			history.remove(history.size()-1);
		}
		this.getLocalActivityManager().removeAllActivities();
		group = null;
		System.gc();
	}
}
