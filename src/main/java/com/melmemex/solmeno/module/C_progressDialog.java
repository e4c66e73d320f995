/*
 * Keeps one progress dialog in static fields shared across the app. create builds an AlertDialog
 * holding a spinner beside a text view and shows it, setMessage changes that text, and dismiss
 * closes the dialog and clears the fields. isCreate tells whether a dialog from create is still
 * held.
 */
package com.melmemex.solmeno.module;

import android.app.AlertDialog;
import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.solmeno.R;

public class C_progressDialog {
	
	private static AlertDialog alert = null;
	private static LinearLayout linLay = null;
	private static TextView textView = null;
	
    public static void create(Context context) {
    	alert = new AlertDialog.Builder(context).create();
			
    	linLay = new LinearLayout(context);
    	textView = new TextView(context);
		ProgressBar loadingBar = new ProgressBar(context);
		
		LinearLayout.LayoutParams linLayPar = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		
		textView.setLayoutParams(linLayPar);
		// Text size is in SP, so it follows the user's font scale.
		textView.setTextColor(context.getResources().getColor(R.color.WhiteGray));
		textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		
		linLay.setLayoutParams(linLayPar);
		linLay.setOrientation(LinearLayout.HORIZONTAL);
		linLay.setGravity(Gravity.CENTER_VERTICAL | Gravity.CENTER_HORIZONTAL);
		// Added before the text, so the spinner sits to its left in the horizontal row.
		linLay.addView(loadingBar);
		linLay.addView(textView);
		
    	alert.setView(linLay);
    	// Shown at once, with empty text until setMessage runs.
    	alert.show();
    }
    
    public static AlertDialog getAlert() {
		return alert;
	}

	public static void setMessage(final Context context, final String message) {
		// Does nothing before create or after dismiss, when the text view is null.
		if (textView != null) {
			textView.setText(message);
		}
	}
	
	public static boolean isCreate() {
		if (alert != null && linLay != null) {
			return true;
		} else {
			return false;
		}
	}
	
	public static void dismiss() {
		if (alert != null) {
			alert.dismiss();
			// Clearing these makes isCreate return false and setMessage do nothing until create
			// runs again.
			alert = null;
			linLay = null;
			textView = null;
		}
	}
}
