/*
 * Retains the segmented tabs of a LoadDataListActivty across a configuration change. Each
 * ListAdapter maps to its SegmentedItemKeeper, orderList records the insertion order the HashMap
 * lacks, lastListAdapter marks the selected tab, and status holds the activity's loading state.
 * The activity returns this object from onRetainNonConfigurationInstance; the new instance passes
 * itself to setLoadDataListActivty, which re-adds every segment in order, restores the selection
 * and replays the status.
 */
package com.solmeno.gui.activity;

import android.widget.ListAdapter;

import com.solmeno.gui.activity.segmented.SegmentedItemKeeper;
import com.solmeno.gui.activity.segmented.SegmentedItemKeeperHandler;

import java.util.ArrayList;
import java.util.HashMap;

public class Keeper {
    private HashMap<ListAdapter, SegmentedItemKeeper> segmentedItemKeeperMap = new HashMap<ListAdapter, SegmentedItemKeeper>();
    private ArrayList<ListAdapter> orderList = new ArrayList<ListAdapter>();
    private ListAdapter lastListAdapter = null;
    private MainSegmentedItemKeeperHandler mainSegmentedItemKeeperHandler = new MainSegmentedItemKeeperHandler();
    private LoadDataListActivty loadDataListActivty = null;
    private Status status = null;

    public Keeper(LoadDataListActivty l) {
        loadDataListActivty = l;
    }

    public void setLoadDataListActivty(LoadDataListActivty loadDataListActivty) {
        this.loadDataListActivty = loadDataListActivty;
        setupActivty();
    }

    /**
     * Re-adding goes through addSegmented, which calls put with a key already present; that only
     * replaces the map entry, so orderList is not changed while it is iterated. lastListAdapter
     * has to be one of the stored keys, since its keeper is dereferenced.
     */
    private void setupActivty() {
        for (ListAdapter listAdapter : orderList) {
            SegmentedItemKeeper sk = segmentedItemKeeperMap.get(listAdapter);
            loadDataListActivty.addSegmented(listAdapter, sk);
            sk.refresh();
        }
        String ot = getSegmentedItemKeeper(lastListAdapter).getOtherText();
        loadDataListActivty.listOtherDataTextView.setText(ot);
        loadDataListActivty.setSelectItem(lastListAdapter);
        setupStatus();
    }

    public void refreshSegmentedItemKeepers() {
        for (ListAdapter listAdapter : orderList) {
            SegmentedItemKeeper sk = segmentedItemKeeperMap.get(listAdapter);
            sk.refresh();
        }
    }

    /**
     * Only the three Status values are replayed; a null status calls none of them and leaves the
     * screen as setSelectItem left it.
     */
    private void setupStatus() {
        if (Status.loading.equals(status)) {
            loadDataListActivty.loadingStatus();
        } else if (Status.loadingFailed.equals(status)) {
            loadDataListActivty.loadingFailedStatus();
        } else if (Status.loadingNoData.equals(status)) {
            loadDataListActivty.loadingNoDataStatus();
        }
        setupLoadStatus();
    }

    private void setupLoadStatus() {

    }

    public void setStatus(Status status) {
        this.status = status;
    }

    /**
     * Every stored keeper gets the shared handler, so a refresh on any of them writes its other
     * text into the activity's listOtherDataTextView.
     */
    public void put(ListAdapter key, SegmentedItemKeeper sk) {
        sk.setSegmentedItemKeeperHandler(mainSegmentedItemKeeperHandler);
        segmentedItemKeeperMap.put(key, sk);
        if (!orderList.contains(key)) {
            orderList.add(key);
        }
    }

    public SegmentedItemKeeper getSegmentedItemKeeper(ListAdapter key) {
        SegmentedItemKeeper ans = segmentedItemKeeperMap.get(key);
        return ans;
    }

    public ListAdapter getLastListAdapter() {
        return lastListAdapter;
    }

    public void setLastListAdapter(ListAdapter lastListAdapter) {
        this.lastListAdapter = lastListAdapter;
    }

    public SegmentedItemKeeper getLastSegmentedItemKeeper() {
        return segmentedItemKeeperMap.get(lastListAdapter);
    }

    class MainSegmentedItemKeeperHandler implements SegmentedItemKeeperHandler {

        @Override
        public void refresh(SegmentedItemKeeper segmentedItemKeeper) {
            String ans = segmentedItemKeeper.getOtherText();
            if (loadDataListActivty != null) {
                loadDataListActivty.listOtherDataTextView.setText(ans);
            }

        }

    }

}
