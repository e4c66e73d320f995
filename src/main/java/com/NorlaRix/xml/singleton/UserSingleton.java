/*
 * Holds the logged-in User, fetched by XMLParsingHandler.getUser in a static field.
 * MeetingsSingleton and ReservationSingleton.renewInstance read it for the user's invnum.
 */
package com.NorlaRix.xml.singleton;

import android.app.Activity;
import android.util.Log;

import com.NorlaRix.Login;
import com.NorlaRix.view.allPurchase.LoginAndGoRegister;
import com.NorlaRix.xml.XMLParsingHandler;
import com.NorlaRix.xml.model.User;

public class UserSingleton {
	
	/**
	 * Public, so other code can also set or clear it directly without going through these methods.
	 */
	public static User instance = null;
	
	private UserSingleton(){}
	
	public static void destroyInstance(){
		try{
			if(instance!=null)
				instance = null;
		}catch(Exception err){
			Log.e("UserSingleton destroyInstance err:", err.toString());
		}
	}
	
	/**
	 * Always refetches, with no cache check. The device ID comes from Login, with
	 * LoginAndGoRegister as the fallback when it is null or empty. On failure the previous user
	 * stays, and the Activity argument is not used.
	 */
	public static void initInstance(Activity ac, String userId,String password) {
		try{
			String PushToken = Login.getDeviceId_2();
			if(PushToken==null || "".equals(PushToken)){
				PushToken = LoginAndGoRegister.getDeviceId_2();
			}
			instance = XMLParsingHandler.getUser(userId, password,PushToken);
		}catch(Exception err){
			Log.e("UserSingleton initInstance err:", err.toString());
		}
	}
	
	public static User getInstance(){
		return instance;
	}
}
