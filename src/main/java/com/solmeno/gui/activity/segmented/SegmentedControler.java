package com.solmeno.gui.activity.segmented;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

import com.makeramen.segmented.SegmentedRadioGroup;

/**
 * Radio group whose children are SegmentedItems added only through addSegmentedItem.
 */
public class SegmentedControler extends  SegmentedRadioGroup {

	private SegmentedItemListener segmentedItemListener=null;
	public SegmentedControler(Context context) {
		super(context);
	}
	
	public SegmentedControler(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * adds a new segmented item for the adapter and returns a new keeper for it.
	 * @param adapter
	 * @return
	 */
	public SegmentedItemKeeper addSegmentedItem(ListAdapter adapter){
		// Each item gets the listener current at creation time; setting a new listener later does
		// not reach items already added.
		SegmentedItem si = new SegmentedItem(getContext());
		si.setListAdapter(adapter);
		si.addItemListener(segmentedItemListener);
		// Calls the super version on purpose, because this class's addView override drops every
		// child.
		super.addView(si);
		SegmentedItemKeeper sk = new SegmentedItemKeeper(si);
		// Refresh the segment images after each add so the new last button gets its style.
		changeButtonsImages();
		return sk;
	}
	
	/**
	 * adds a new segmented item for the adapter and attaches it to the given keeper.
	 * @param adapter
	 * @param sk
	 * @return
	 */
	public SegmentedItemKeeper addSegmentedItem(ListAdapter adapter,SegmentedItemKeeper sk){
		// Same as the other overload, but fills an existing keeper so its handler, target and
		// texts stay with the new item.
		SegmentedItem si = new SegmentedItem(getContext());
		si.setListAdapter(adapter);
		si.addItemListener(segmentedItemListener);
		// The keeper's title is not re-applied here; call refresh on the keeper to show it on the
		// new item.
		sk.setSegmentedItem(si);
		super.addView(si);
		changeButtonsImages();
		return sk;
	}
	
	@Override
	public void changeButtonsImages() {
		super.changeButtonsImages();
		int count =  getSegmentedItemCount();
		if(count>0){
		}
	}

	// children are only added through addSegmentedItem
    @Override
    public void addView(View child, ViewGroup.LayoutParams params) {
    	
    	
	}
    
	/**
	 * Every child is a SegmentedItem, so the child count equals the item count.
	 */
	public int getSegmentedItemCount(){
		return getChildCount();
	}
	
	/**
	 * The cast holds only because children come from addSegmentedItem; the index must be in 0 to
	 * count minus 1.
	 */
	public SegmentedItem getSegmentedItemAt(int index){
		return (SegmentedItem)getChildAt(index);
	}

	public SegmentedItemListener getSegmentedItemListener() {
		return segmentedItemListener;
	}

	public void setSegmentedItemListener(
			SegmentedItemListener segmentedItemListener) {
		this.segmentedItemListener = segmentedItemListener;
	}
	
}
