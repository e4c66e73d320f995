/*
 * Extends ScrollView only to forward scroll positions: the superclass handles the scroll first,
 * then the listener, if one is set, receives the new x and y, while the old values are not passed
 * on.
 */
package com.solmeno;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * A scroll view that reports every change of its scroll position to a listener.
 */
public class BuildScrollView extends ScrollView {
	private ScrollViewListener scrollViewListener = null;

	public BuildScrollView(Context context) {
		super(context);
	}

	public BuildScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public BuildScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setScrollViewListener(ScrollViewListener scrollViewListener) {
		this.scrollViewListener = scrollViewListener;
	}

	@Override
	protected void onScrollChanged(int x, int y, int oldx, int oldy) {
		super.onScrollChanged(x, y, oldx, oldy);
		// There is no listener by default, so scrolling before setScrollViewListener reports
		// nothing.
		if (scrollViewListener != null) {
			scrollViewListener.onScrollChanged(x, y);
		}
	}
}
