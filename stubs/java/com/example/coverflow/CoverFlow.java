// Stand-in for the com.example.coverflow CoverFlow widget, which Maven Central does not serve;
// a plain horizontal Gallery (no 3D turn of the side items), declared in layouts and filled by
// com.solmeno.BuildCoverFlow.
package com.example.coverflow;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Gallery;

@SuppressWarnings("deprecation")
public class CoverFlow extends Gallery {

	public CoverFlow(Context context) {
		super(context);
	}

	public CoverFlow(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CoverFlow(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
