/*
 * Two constants that SegmentedItemKeeper stores as its loading status.
 */
package com.solmeno.gui.activity.segmented;

public enum LoadingStatus {
	loadingReachEnd,
	loadingDoneStatus
}
