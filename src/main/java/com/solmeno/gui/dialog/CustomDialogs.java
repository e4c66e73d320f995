/*
 * Static factories that build AlertDialogs with the app's icon and its OK and cancel strings:
 * confirm, text input, leave-activity, yes/no and list dialogs. Each method returns a created but
 * unshown dialog, so callers must call show themselves. Button handlers either cancel the dialog
 * or run a listener the caller supplies.
 */
package com.solmeno.gui.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;

import com.solmeno.R;

public class CustomDialogs {
	
    /**
     * Resolves both string resource ids, then delegates to the String version.
     */
    public static AlertDialog geConfirmDialog(Context context,int titleRid, int msgRid) {
    	String title = context.getString(titleRid);
    	String msg = context.getString(msgRid);
    	return geConfirmDialog(context, title, msg);
        
    }
    
    /**
     * Passes a listener that does nothing, so OK only closes the dialog through AlertDialog's own
     * button handling.
     */
    public static AlertDialog geConfirmDialog(Context context,String title,String msg){
    	return geConfirmDialog(context, title, msg,new DialogInterface.OnClickListener(){
    		public void onClick(DialogInterface dialog, int which) {
    		}
    	});
    }
    
    /**
     * if u want to input any msg or someting.
     * return InputDialogListener about EditText you insert.
     * @param context
     * @param title
     * @param idl
     * @return
     */
	public static AlertDialog getInputDialog(Context context, Object title, final InputDialogListener idl) {
		// Normalises the title: a String stays, an Integer is taken as a string resource id,
		// anything else uses toString; a null title throws NullPointerException at toString.
		if(title instanceof String)
			;
		else if(title instanceof Integer)
			title=context.getString((Integer)title);
		else 
			title = title.toString();
		EditText editText = new EditText(context);
		editText.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT));
		// A final copy so the anonymous OK listener can capture it.
		final EditText et = editText;
		return new AlertDialog.Builder(context)
				.setIcon(R.drawable.alert_dialog_icon).setTitle((String) title)
				.setView(editText)
				.setPositiveButton(R.string.ttm_ok,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
								// The listener receives the EditText itself and reads the text;
								// the dialog is cancelled whether or not a listener is set.
								if(idl!=null)
									idl.postAnser(et);
								dialog.cancel();
							}
						})
				.setNegativeButton(R.string.ttm_cancel,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
								dialog.cancel();
							}
						}).create();
	}
    
    /**
     * a dialog letyou decide u want to leave this activity .
     * @param context
     * @return
     */
    public static AlertDialog getLeaveActivityDialog(final Context context){
    	return new AlertDialog.Builder(context)
        .setIcon(R.drawable.alert_dialog_icon)
        .setTitle(R.string.ttm_leave_app)
        .setPositiveButton(R.string.ttm_ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
            	// Only an Activity context is finished; with any other context OK just closes the
            	// dialog.
            	if(context instanceof Activity){
            		Activity act = (Activity)context;
            		act.finish();
            	}
            }
        })
        .setNegativeButton(R.string.ttm_cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                /* User clicked Cancel */
                dialog.cancel();
            }
        })
        .create(); 
    }

    /**
     * Only a positive button is added, so there is no cancel choice.
     */
    public static AlertDialog geConfirmDialog(Context context,String title,String msg,DialogInterface.OnClickListener ocl){
    	return new AlertDialog.Builder(context)
        .setIcon(R.drawable.alert_dialog_icon)
        .setTitle(title)
        .setMessage(msg)
        .setPositiveButton(R.string.ttm_ok, ocl)
        .create();
    }
    
    /**
     * OK runs yListener; cancel just cancels the dialog.
     */
    public static AlertDialog getYesNoDialog(Context context,String title,String content,
    			DialogInterface.OnClickListener yListener){
    	return new AlertDialog.Builder(context)
    			.setIcon(R.drawable.alert_dialog_icon)
    			.setTitle(title)
    			.setMessage(content)
    			.setPositiveButton(R.string.ttm_ok, yListener)
    			.setNegativeButton(R.string.ttm_cancel, new DialogInterface.OnClickListener() {
    				public void onClick(DialogInterface dialog, int whichButton) {
    					dialog.cancel();
    				}
    			})
    			.create();
    }
    
    /**
     * No icon or title; both buttons use the caller's listeners.
     */
    public static AlertDialog getYesNoDialog(Context context,String content,
    				DialogInterface.OnClickListener yListener,
    				 DialogInterface.OnClickListener nListener){
    	return new AlertDialog.Builder(context)
    	.setMessage(content)
    	.setPositiveButton(R.string.ttm_ok, yListener)
    	.setNegativeButton(R.string.ttm_cancel, nListener)
    	.create();
    }
    
	public static AlertDialog getListDialog(Context context, String[] datas,
			String title, AdapterView.OnItemClickListener ol) {
		
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The layout must contain a ListView with id listCity, which receives the strings through
		// a simple one-line adapter.
		View v = inflater.inflate(R.layout.list_dialog, null, false);
		ListView listV = ((ListView) v.findViewById(R.id.listCity));
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(context,
				android.R.layout.simple_list_item_1, datas);
		listV.setAdapter(adapter);
		// Item clicks go straight to the caller's listener; nothing here closes the dialog on a
		// pick, so the listener must do it if needed.
		listV.setOnItemClickListener(ol);
		AlertDialog ad = new AlertDialog.Builder(context)
		.setIcon(R.drawable.alert_dialog_icon)
        .setTitle(title).setView(v)
        .setNegativeButton(R.string.ttm_cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                /* User clicked Cancel */
                dialog.cancel();
            }
        })
		.create(); 
		return ad;
	}
    
    /**
     * a callback  for get editText .
     *
     */
    public interface InputDialogListener{
    	/**
    	 * Called from the input dialog's OK button before the dialog is cancelled.
    	 */
    	void postAnser(EditText et);
    }
    
}
