/*
 * Callback run by SegmentedItemKeeper.refresh after the item's title is set.
 */
package com.solmeno.gui.activity.segmented;

public interface SegmentedItemKeeperHandler {
	void refresh(SegmentedItemKeeper sk);
}
