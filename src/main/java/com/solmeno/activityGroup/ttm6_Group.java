/*
 * Hosts one of two child screens in this ActivityGroup, chosen from the launching intent's extras,
 * and keeps a stack of shown views. With isHomePageSearch set, the child class comes from a module
 * id; otherwise ttm6 is shown, and a search bar may be opened on top. In both cases all incoming
 * extras are forwarded to the child. replaceView, back and cleanActivity push views, pop them and
 * clear the stack as in the other groups.
 */
package com.solmeno.activityGroup;

import android.app.ActivityGroup;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.solmeno.KeyRecard;
import com.solmeno.SearchBarActivity;
import com.solmeno.services.ModuleID;
import com.solmeno.ttm6;

import java.util.ArrayList;

public class ttm6_Group extends ActivityGroup {
	private String tag = "ttm6_group";
	public static ttm6_Group group;
	private ArrayList<View> history;

	
	@Override 
	protected void onCreate(Bundle savedInstanceState)  { 
		super.onCreate(savedInstanceState);
		history = new ArrayList<View>(); 
		group = this;
		Bundle b = getIntent().getExtras();
		// getBoolean gives false when the key is absent, so the ttm6 path is the default.
		boolean isSearchBarPage = b.getBoolean(KeyRecard.isHomePageSearch.name());
		if(isSearchBarPage){
			initHomePage();
		} else {
			initttm6();
		}
		
		
	}
	
	private void initHomePage(){
		Bundle b = getIntent().getExtras();
		// If the module lookup yields null anywhere here, the NullPointerException is caught and
		// no view is pushed, leaving the group without content.
		try{
			String typeID = b.getString(KeyRecard.moduleIDName.name());
			ModuleID mi = ModuleID.getModuleID(typeID);
	        
			// The module id string selects which class is hosted, and the whole incoming bundle is
			// passed on to it.
			Intent goToIntent = new Intent(ttm6_Group.this, mi.getGoToClass());
			goToIntent.putExtras(b);
	        
	        
			View view = getLocalActivityManager()
	        		.startActivity(mi.getGoToClass().getName(), 
	        				goToIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP))
	        				.getDecorView();
	        
			this.replaceView(view);
		} catch(NullPointerException e){
			
		}
		
	}
	
	private void initttm6(){
		Intent intent = new Intent(this, ttm6.class);
		Bundle b = getIntent().getExtras();
		intent.putExtras(b);
		View view = getLocalActivityManager()
        		.startActivity(ttm6.class.getName(), 
        				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP))
        				.getDecorView(); 

		this.replaceView(view);
		
		Log.v(tag, "search = "+b.getBoolean("click_search"));
		// click_search also opens SearchBarActivity as a separate activity on top, outside this
		// group's view stack.
		if(b.getBoolean("click_search") ){
			Intent SearchBarIntent = new Intent(this, SearchBarActivity.class);
			startActivity(SearchBarIntent);
		}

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
	
	
	public void cleanActivity(){
		while(history != null && history.size() !=0 ){
			Log.v(tag, "history = "+history.size());
			history.remove(history.size()-1);
		}
		this.getLocalActivityManager().removeAllActivities();
		group = null;
		System.gc();
	}
}
