/*
 * Base for dialogs built from one layout resource: the view is inflated once in the constructor,
 * and each show creates a fresh AlertDialog, moves the view into it and calls the subclass's
 * setupUI.
 */
package com.solmeno.gui.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;

public abstract class InfoDialog {
	protected AlertDialog alertDialog = null;
	protected Activity activity=null;

	private  int viewRid=-1;
	protected View view;
	public InfoDialog(Activity ac, int vr) {
		activity = ac;
		viewRid = vr;
		view=View.inflate(activity, viewRid, null);
	}

	public void show() {
		AlertDialog.Builder alert = new AlertDialog.Builder(activity);
		alertDialog = alert.show();
		// Detaches the view from any earlier dialog, since a view can have only one parent.
		if (view.getParent() instanceof ViewGroup)
			((ViewGroup) view.getParent()).removeView(view);
		alertDialog.setContentView(view);
		setupUI(view, InfoDialog.this);
	}

	public void cancel() {
		if(alertDialog==null)
			throw new NullPointerException();
		else{
			alertDialog.cancel();
		}
		cancelFinished(this);
	}

	public abstract void setupUI(View view, final InfoDialog me);
	public abstract void cancelFinished(final InfoDialog me);
	public Activity getActivity() {
		return activity;
	}

}
