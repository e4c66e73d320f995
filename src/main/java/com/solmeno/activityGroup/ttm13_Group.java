/*
 * Hosts a ttm13 activity inside this ActivityGroup, recording each displayed view on a stack.
 * onCreate starts ttm13 and pushes its decor view, and replaceView adds and shows later views.
 * back pops the top view, destroys the current local activity and either shows the view beneath or
 * finishes. cleanActivity empties the stack, removes every local activity and clears the static
 * group field.
 */
package com.solmeno.activityGroup;

import android.app.ActivityGroup;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.solmeno.ttm13;

import java.util.ArrayList;

public class ttm13_Group extends ActivityGroup {
	private String tag = "ttm13_group";
	/**
	 * Points at the live instance from onCreate until cleanActivity sets it to null.
	 */
	public static ttm13_Group group;
	private ArrayList<View> history;

	
	@Override 
	protected void onCreate(Bundle savedInstanceState)  { 
		super.onCreate(savedInstanceState);
		
		history = new ArrayList<View>(); 
		group = this;
        View view = getLocalActivityManager()
        		.startActivity(ttm13.class.getName(), 
        				new Intent(this, ttm13.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP))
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
		// A stack of one view pops to empty, and the else branch then finishes the group.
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
