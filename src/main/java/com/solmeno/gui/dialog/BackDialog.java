/*
 * A Dialog that tells an optional DialogEvent about back presses.
 */
package com.solmeno.gui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

public class BackDialog extends Dialog{
	private DialogEvent event= null;
	public BackDialog(Context context, int theme) {
		super(context, theme);
	}

	protected BackDialog(Context context, boolean cancelable,
			DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
	}

	public BackDialog(Context context) {
		super(context);
	}

	@Override
	public void onBackPressed() {
		if (event != null)
			event.onBackPressed();

		// The event runs first; the default handling, which cancels a cancelable dialog, still
		// happens afterwards, so the event cannot stop the close.
		super.onBackPressed();
	}
	
	public void setEvent(DialogEvent event) {
		this.event = event;
	}

}
