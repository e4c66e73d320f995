package com.solmeno.gui.activity;

/**
 * the interface make implements must can connect to the StatusListActivity to
 * show loading status when implements activty loading.
 */
public interface LoadingStatusInterface {
    /**
     * unifom show loading status Message from StatusListActivity default show
     * i/o message.<br>
     * change TextViewShow show text and reload remove reload button.
     */
    public void loadingStatus();

    /**
     * unifom show loading status Message from StatusListActivity.<br>
     * change TextViewShow show text and reload show and setting reload text set
     * onClickListener sut show reloading and run loadingStatus.
     */
    public void loadingFailedStatus();

    /**
     * unifom show loading NoData status Message from StatusListActivity.
     */
    void loadingNoDataStatus();

    /**
     * unifom show only loadingDone can use. from StatusListActivity default show
     * show only loadingDone can use. Message.
     */
    void loadingDoneStatus();
    
    /**
     * unifom show loadingReachEnd  unifom show only loadingReachEnd can use. from StatusListActivity default show
     * only loadingReachEnd can use. Message.
     */
    public void loadingReachEndStatus();
}
