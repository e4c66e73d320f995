/*
 * Shares one ProgressDialog among several callers, each identified by a target key. When no dialog
 * exists or no targets remain, show opens a dialog on the UI thread; every show records the target
 * in a map. dismiss removes a target and closes the dialog only once the map is empty, then
 * notifies an optional handler.
 */
package com.solmeno.gui.dialog;

import android.app.Activity;
import android.app.ProgressDialog;

import java.util.HashMap;

public class ProgressDialogCounter {	
	private Activity context = null;
	private ProgressDialog me = null;
	private HashMap<Object, DialogShowInfomation> infoHashMap = new HashMap<Object, DialogShowInfomation>();
	private ProgressDialogCounterHandler progressDialogCounterHandler = null;
	
	public ProgressDialogCounter(Activity _context){
		context = _context;
	}
	public ProgressDialog show(Object msg,Object target){
		return show(null,msg,target);
	}
	
	public ProgressDialog show(Object target ){
		return show(null,null,target);
	}
	
	/**
	 * Title and message may be Strings or string resource ids; anything else, including null,
	 * becomes an empty string.
	 */
	public ProgressDialog show(Object title,Object message,Object target){
		String t="";
		String m="";
		if(title instanceof String)
			t =(String) title;
		else if(title instanceof Integer)
			t = context.getString((Integer) title);
		
		if(message instanceof String)
			m =(String) message;
		else if(message instanceof Integer)
			m = context.getString((Integer) message);
		return show(t,m,target);
	}
	
	public ProgressDialog show(final CharSequence title, final CharSequence message, Object target){
		// A later show while targets remain only records the target, keeping the first title and
		// message on screen; a repeated target overwrites its entry, so it counts once. Example:
		// show(a), show(b), dismiss(a) leaves the dialog up; dismiss(b) closes it.
		if(target==null)
			throw new NullPointerException("target is not null");
		else if(me==null||infoHashMap.size()==0){
			context.runOnUiThread(new Runnable() {
				public void run() {
					me = ProgressDialog.show(context,title, message);
				}
			});

			infoHashMap.put(target,new DialogShowInfomation(title,message));
		}else{
			infoHashMap.put(target,new DialogShowInfomation(title,message));
			
		}
		return me;
	}
	
	public DialogShowInfomation  dismiss(Object target){
		DialogShowInfomation di = infoHashMap.remove(target);
		if(infoHashMap.size()==0)	
			context.runOnUiThread(new Runnable() {
				public void run() {
					me.dismiss();
					if(progressDialogCounterHandler!=null)
						progressDialogCounterHandler.dismiss();
				}
			});
		return di;
	}
	public ProgressDialogCounterHandler getProgressDialogCounterHandler() {
		return progressDialogCounterHandler;
	}
	
	public void setProgressDialogCounterHandler(
			ProgressDialogCounterHandler progressDialogCounterHandler) {
		this.progressDialogCounterHandler = progressDialogCounterHandler;
	}

	public void cancel(){
		context.onBackPressed();
	}
	
	public interface ProgressDialogCounterHandler{
		void dismiss();
	}
}
