/*
 * Holds the texts, loading status and an arbitrary target for one SegmentedItem, and pushes
 * changes to the button. Setting the title or other text calls refresh, which writes the title
 * onto the item and then lets an optional handler update the display from this keeper.
 */
package com.solmeno.gui.activity.segmented;

public class SegmentedItemKeeper {
    private String titleText = null;
    private SegmentedItem segmentedItem = null;
    private LoadingStatus loadingStatus = null;
    private  String otherText = null;
    private SegmentedItemKeeperHandler segmentedItemKeeperHandler=null;
    private Object target = null;
    /**
     * Package-private: keepers come from SegmentedControler.addSegmentedItem.
     */
    SegmentedItemKeeper(SegmentedItem si) {
        segmentedItem = si;
    }

    public Object getTarget() {
		return target;
	}

	public void setTarget(Object target) {
		this.target = target;
	}

	public SegmentedItem getSegmentedItem() {
        return segmentedItem;
    }

    public void setSegmentedItem(SegmentedItem segmentedItem) {
        this.segmentedItem = segmentedItem;
    }

    public String getTitleText() {
        return titleText;
    }

    public void setTitleText(String titleText) {
        this.titleText = titleText;
        refresh();
    }

    public LoadingStatus getLoadingStatus() {
        return loadingStatus;
    }

    /**
     * Unlike the text setters, this does not call refresh.
     */
    public void setLoadingStatus(LoadingStatus loadingStatus) {
        this.loadingStatus = loadingStatus;
    }

    public void refresh() {
        // Needs a non-null item; otherText is never written to the button here, only the handler
        // can show it.
        segmentedItem.setText(titleText);
        if(segmentedItemKeeperHandler!=null)
        	segmentedItemKeeperHandler.refresh(this);
    }

	public String getOtherText() {
		return otherText;
	}

	public void setOtherText(String otherText) {
		this.otherText = otherText;
		refresh();
	}

	public SegmentedItemKeeperHandler getSegmentedItemKeeperHandler() {
		return segmentedItemKeeperHandler;
	}

	public void setSegmentedItemKeeperHandler(
			SegmentedItemKeeperHandler segmentedItemKeeperHandler) {
		this.segmentedItemKeeperHandler = segmentedItemKeeperHandler;
	}
}
