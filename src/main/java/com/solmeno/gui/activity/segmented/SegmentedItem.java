/*
 * A radio button that carries a list adapter and reports clicks to a set of listeners, passing
 * that adapter. Every constructor runs init, which applies a small text appearance, swaps in a
 * drawable that paints nothing, then installs the click handler. SegmentedControler creates these
 * and adds its own listener, which may be null.
 */
package com.solmeno.gui.activity.segmented;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.RadioButton;

import java.io.Serializable;
import java.util.HashSet;

public class SegmentedItem extends RadioButton  implements Serializable {
	private ListAdapter listAdapter =null; 
	/**
	 * A set, so adding the same listener twice keeps one copy and addItemListener returns false
	 * the second time.
	 */
	private HashSet<SegmentedItemListener>  segmentedItemListener = new HashSet<SegmentedItemListener>();
	public SegmentedItem(Context context) {
		super(context);
		init();
	}
	
	public SegmentedItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public SegmentedItem(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public ListAdapter getListAdapter() {
		return listAdapter;
	}

	public void setListAdapter(ListAdapter listAdapter) {
		this.listAdapter = listAdapter;
	}

	@SuppressWarnings("deprecation")
	public void init(){
		setTextAppearance(getContext(), android.R.attr.textAppearanceSmall);
		// empty drawable hides the radio button circle
		Drawable d = new Drawable(){
			@Override
			public void draw(Canvas canvas) {
			}
	
			@Override
			public void setAlpha(int alpha) {
			}

			@Override
			public void setColorFilter(ColorFilter cf) {
			}

			@Override
			public int getOpacity() {
				return 0;
			}
		};

		setButtonDrawable(d);
		initEvent();
	}
	public HashSet<SegmentedItemListener> getItemListener() {
		return segmentedItemListener;
	}
	public boolean addItemListener(SegmentedItemListener sl) {
		return segmentedItemListener.add(sl);
	}

	private void initEvent() {
		setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// Null entries are allowed in the set and skipped here; the adapter passed is the
				// one current at click time.
				for(SegmentedItemListener sil:segmentedItemListener)
					if(sil!=null)
						sil.clickThisItem(listAdapter);
			}
		});
	}	

	
}
