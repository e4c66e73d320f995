package com.solmeno.gui;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A multi-line text view whose text is cut at its maximum number of lines with an ellipsis at the
 * end.
 */
public class EllipsizingTextView extends TextView {

	/**
	 * Every constructor sets the end ellipsis after the super call, so text past the maximum lines
	 * ends with an ellipsis.
	 */
	public EllipsizingTextView(Context context) {
		super(context);
		setEllipsize(TextUtils.TruncateAt.END);
	}

	public EllipsizingTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setEllipsize(TextUtils.TruncateAt.END);
	}

	public EllipsizingTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setEllipsize(TextUtils.TruncateAt.END);
	}
}
