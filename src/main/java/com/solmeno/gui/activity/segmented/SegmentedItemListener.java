/*
 * Callback a SegmentedItem runs on click, given that item's adapter.
 */
package com.solmeno.gui.activity.segmented;

import android.widget.ListAdapter;

public interface SegmentedItemListener {
	abstract public void clickThisItem(ListAdapter listAdapter);
}
