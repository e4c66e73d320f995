/*
 * Caches the meeting list fetched through XMLParsingHandler in a static field. The request passes
 * the logged-in user's invnum from UserSingleton, or an empty string when no user is set. Lookups
 * by id load the list on first use through initInstance. Failures are logged and leave the cache
 * unchanged.
 */
package com.NorlaRix.xml.singleton;

import android.util.Log;

import com.NorlaRix.xml.XMLParsingHandler;
import com.NorlaRix.xml.model.Meeting;
import com.NorlaRix.xml.model.User;

import java.util.List;

public class MeetingsSingleton {
	
	private static List<Meeting> instance = null;
	
	private MeetingsSingleton(){}
	
	public static void destroyInstance(){
		try{
			if(instance!=null)
				instance = null;
		}catch(Exception err){
			Log.e("MeetingsSingleton destroyInstance err:", err.toString());
		}
	}
	
	/**
	 * Fetches only when the list is missing or empty, so an empty reply is retried on the next
	 * call.
	 */
	public static void initInstance(){
		try{
			if(instance==null || instance.size()==0){
				User user = UserSingleton.getInstance();
				if(user==null){
					instance = XMLParsingHandler.getMeetings(0,"");
				}else{
					instance = XMLParsingHandler.getMeetings(0,user.getInvnum());						
				}
			}
		}catch(Exception err){
			Log.e("initInstance err", err.toString());
		}
	}
	
	/**
	 * Always refetches, replacing the cached list whatever its state.
	 */
	public static void renewInstance() {
		try{
			User user = UserSingleton.getInstance();
			if(user==null){
				instance = XMLParsingHandler.getMeetings(0,"");
			}else{
				instance = XMLParsingHandler.getMeetings(0,user.getInvnum());						
			}
		}catch(Exception err){
			Log.e("renewInstance err", err.toString());
		}
	}

	public static List<Meeting> getInstance() {
		return instance;
	}
	
	/**
	 * Calls initInstance first, so the lookup can trigger a network fetch. Returns null when the
	 * id is absent or the fetch failed and the list is still null.
	 */
	public static Meeting findMeetingById(String id){
		Meeting meeting=null;
		try{
			initInstance();
			for(int i=0;i<instance.size();i++){
				if(instance.get(i).getId().equals(id)){
					 meeting=instance.get(i);
					 break;
				}
			}		
			return meeting;
		}catch(Exception err){
			Log.e("findMeetingById err", err.toString());
		}
			return meeting;
	}
	
	/**
	 * Same lazy load and scan as findMeetingById, reporting only whether a meeting with this id
	 * exists.
	 */
	public static boolean isMeetingById(String id){
		boolean isLife = false;
		try{
			initInstance();
			for(int i=0;i<instance.size();i++){
				if(instance.get(i).getId().equals(id)){
					 isLife = true;
					 break;
				}
			}
			return isLife;
		}catch(Exception err){
			Log.e("isMeetingById err", err.toString());
		}
		return isLife;
	}
}
