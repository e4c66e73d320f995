/*
 * Inflates griditem2, limits its EllipsizingTextView to three lines and appends it to the
 * RelativeLayout found by id; the Context must be an Activity for the cast.
 */
package com.solmeno.gui;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.solmeno.R;

public class TextEllipSize {
	EllipsizingTextView estv = null;
	View v = null;

	public TextEllipSize(Context cxt, int resource) {
		RelativeLayout rl = (RelativeLayout) ((Activity) cxt)
				.findViewById(resource);
		v = LayoutInflater.from(cxt).inflate(R.layout.griditem2, null);
		estv = (EllipsizingTextView) v.findViewById(R.id.textView2);
		estv.setMaxLines(3);
		rl.addView(v);
	}

}
