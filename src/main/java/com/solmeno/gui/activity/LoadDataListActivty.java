/*
 * Adds segmented tabs, each tied to a ListAdapter, to the status list screen and keeps their state
 * in a Keeper. onCreate builds a fresh Keeper, then initSegmentedControler either swaps in the
 * Keeper retained across a configuration change, which rebuilds the tabs, or calls the init hook
 * where subclasses add tabs. Selecting a tab goes through setSelectItem to setListAdapter, which
 * checks the tab and replays its saved loading status; loadingDoneStatus and loadingReachEndStatus
 * write that status back into the shown tab's keeper.
 */
package com.solmeno.gui.activity;

import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.melmemex.solmeno.module.C_display;
import com.solmeno.ConfigurationChangedListener;
import com.solmeno.R;
import com.solmeno.gui.activity.segmented.LoadingStatus;
import com.solmeno.gui.activity.segmented.SegmentedItem;
import com.solmeno.gui.activity.segmented.SegmentedItemKeeper;
import com.solmeno.gui.activity.segmented.SegmentedItemListener;
import com.solmeno.ttm8;
import com.solmeno.ttm_homepage_footer;

public class LoadDataListActivty extends StatusListActivity implements
        ConfigurationChangedListener {
    private Keeper keeper = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Created before initSegmentedControler because init, and the addSegmented calls it makes,
        // need a keeper; the restore path replaces it with the retained one.
        keeper = new Keeper(this);
        initSegmentedControler();
        // Registers for configuration changes with the grandparent activity when it is one of the
        // two host types; any exception, such as a missing parent, is swallowed so creation
        // continues.
        try {
            if (getParent().getParent() instanceof ttm_homepage_footer) {
                ttm_homepage_footer thf = (ttm_homepage_footer) getParent()
                        .getParent();
                thf.setConfigurationChangedListener(this);
            } else if (getParent().getParent() instanceof ttm8) {
                ttm8 thf = (ttm8) getParent().getParent();
                thf.setConfigurationChangedListener(this);
            }
        } catch (Exception e) {
        }
        initList();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        getSegmentedControler().changeButtonsImages();
        super.onConfigurationChanged(newConfig);
    }

    private void initSegmentedControler() {
        Object o = getLastNonConfigurationInstance();
        getSegmentedControler().setSegmentedItemListener(
                new MainSegmentedItemListener());
        // A retained Keeper means the activity was recreated, so tabs, selection and status are
        // rebuilt from it instead of running init.
        if (o instanceof Keeper) {
            keeper = (Keeper) o;
            keeper.setLoadDataListActivty(this);
        } else {
            init();
        }
    }

    protected void init() {

    }

    class MainSegmentedItemListener implements SegmentedItemListener {
        @Override
        public void clickThisItem(ListAdapter listAdapter) {
            setSelectItem(listAdapter);
        }

    }

    private void initList() {
        getListView().setSelected(true);
    }

    /**
     * New tabs are checked on creation, and the Keeper stores them under the adapter so later
     * setListAdapter calls can find their loading status.
     */
    public SegmentedItemKeeper addSegmented(ListAdapter l) {
        SegmentedItemKeeper sk = getSegmentedControler().addSegmentedItem(l);
        keeper.put(l, sk);
        sk.getSegmentedItem().setChecked(true);
        return sk;
    }

    SegmentedItemKeeper addSegmented(ListAdapter l, SegmentedItemKeeper sk) {
        SegmentedItemKeeper keeper = getSegmentedControler()
                .addSegmentedItem(l, sk);
        this.keeper.put(l, keeper);
        return keeper;
    }

    /**
     * When getSegmentedItemAt throws ArrayIndexOutOfBoundsException the result is false; on
     * success the adapter becomes both the shown list and the remembered last tab.
     */
    public boolean setSelectSegmented(int index) {
        try {
            ListAdapter key = getSegmentedControler().getSegmentedItemAt(index)
                    .getListAdapter();
            setListAdapter(key);
            keeper.setLastListAdapter(key);
        } catch (ArrayIndexOutOfBoundsException e) {
            return false;
        }
        return true;
    }

    @Override
    public void loadingStatus(TextView statusTextView) {
        statusTextView.setText(R.string.ttm_loading_wait);
        if (C_display.isBigScreen(this, 479))
            statusTextView.setTextSize(25);
    }

    @Override
    public void loadingFailedStatus(TextView statusTextView, Button reloadButton) {
        statusTextView.setText(R.string.ttm_loading_fail);
        reloadButton.setText(R.string.ttm_loading_reload);
        // Clicking reload runs the subclass hook, hides the button and switches back to the
        // loading state.
        reloadButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                reloadButtonClick(v);
                v.setVisibility(View.GONE);
                loadingStatus();
            }
        });
    }

    @Override
    public void setListAdapter(ListAdapter adapter) {
        super.setListAdapter(adapter);

        for (int i = 0; i < getSegmentedControler().getSegmentedItemCount(); i++) {
            SegmentedItem si = getSegmentedControler().getSegmentedItemAt(i);
            if (si.getListAdapter().equals(adapter))
                si.setChecked(true);
        }
        // The adapter must have been added through addSegmented; otherwise the keeper lookup fails
        // and the failure is rethrown as a NullPointerException carrying its message.
        try {
            LoadingStatus ls = keeper.getSegmentedItemKeeper(adapter)
                    .getLoadingStatus();
            // A tab with neither done nor reach-end stored falls back to loadingStatus, so a fresh
            // tab shows the loading state.
            if (LoadingStatus.loadingDoneStatus.equals(ls)) {
                loadingDoneStatus();
            } else if (LoadingStatus.loadingReachEnd.equals(ls)) {
                loadingReachEndStatus();
            } else
                loadingStatus();
        } catch (Exception e) {
            throw new NullPointerException(getClass().getName()
                    + "  please use addSegmentedItem set adpter"
                    + e.getMessage());
        }
    }

    protected void reloadButtonClick(View v) {
    }

    protected void clickItem(ListAdapter listAdapter,
            SegmentedItemKeeper sk) {
    }

    @Override
    public void loadingNoDataStatus(TextView statusTextView) {
        statusTextView.setText(R.string.ttm_error_no_data);
    }

    @Override
    public void loadingReachEndStatus() {
        super.loadingReachEndStatus();
        // Records reach-end on the keeper of the shown adapter so switching back replays it; if no
        // keeper matches, the failure is only logged.
        try {
            ListAdapter key = getListAdapter();
            keeper.getSegmentedItemKeeper(key).setLoadingStatus(
                    LoadingStatus.loadingReachEnd);
        } catch (Exception e) {
            Log.v(getClass().getSimpleName(),
                    "you dont set selectItem" + e.getLocalizedMessage());
        }
    }

    @Override
    public void loadingDoneStatus() {
        super.loadingDoneStatus();
        try {
            ListAdapter key = getListAdapter();
            keeper.getSegmentedItemKeeper(key).setLoadingStatus(
                    LoadingStatus.loadingDoneStatus);
        } catch (Exception e) {
            Log.v(getClass().getSimpleName(),
                    "you dont set selectItem" + e.getLocalizedMessage());
        }
    }

    @Override
    public Object onRetainNonConfigurationInstance() {
        // The status is copied into the Keeper because the Keeper, not the activity, survives the
        // recreation; Keeper.setupStatus replays it later.
        keeper.setStatus(getStatus());
        return keeper;
    }

    public void setSelectItem(SegmentedItemKeeper sk) {
        ListAdapter la = sk.getSegmentedItem().getListAdapter();
        setSelectItem(la);
    }

    /**
     * Shows the adapter, checks its tab, remembers it for restore, refreshes the other-data text
     * through the Keeper's handler and then calls the clickItem hook; the adapter must already
     * have a keeper, or sk is null.
     */
    public void setSelectItem(ListAdapter listAdapter) {
        setListAdapter(listAdapter);
        SegmentedItemKeeper sk = keeper.getSegmentedItemKeeper(listAdapter);
        sk.getSegmentedItem().setChecked(true);
        keeper.setLastListAdapter(listAdapter);
        sk.refresh();
        clickItem(listAdapter, sk);
    }

    public SegmentedItemKeeper getLastSegmentedItemKeeper() {
        return keeper.getLastSegmentedItemKeeper();
    }

    public Keeper getKeeper() {
        return keeper;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

}
