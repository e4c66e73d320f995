/*
 * Shows meetings grouped by type in a sectioned list and opens a detail screen for the one tapped.
 * onCreate shows a progress dialog and starts run on a background thread, which loads the meetings
 * singleton and the stored login flag, then signals the handler. The handler runs on the UI thread
 * and reports an error, or sorts and groups the meetings into an adapter with one separator per
 * non-empty type. The background thread and the handler share the meetings and error fields, and
 * the handler always dismisses the progress dialog at the end.
 */
package com.NorlaRix.view.allPurchase;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.NorlaRix.util.Utils;
import com.NorlaRix.view.MyAdapter;
import com.NorlaRix.xml.model.Meeting;
import com.NorlaRix.xml.singleton.MeetingsSingleton;
import com.google.android.apps.analytics.GoogleAnalyticsTracker;
import com.melmemex.solmeno.view.Main;
import com.solmeno.R;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class AllPurchaseItems extends Activity implements Runnable {

    /**
     * Copied from the "loginOrNot" preference in run; BuyerList reads it and opens the login
     * screen when it equals "1".
     */
    public static String loginOrNot = "";
    // Get the instance of GoogleAnalyticsTracker
    private GoogleAnalyticsTracker googleTracker;
    private ProgressDialog pd;
    private List<Meeting> meetings;
    /**
     * Empty means success and any other value is shown in a dialog. While the list is built it is
     * overwritten with step markers, so the exception dialog shows the last step reached, e.g.
     * "4-7-2" means the third row of a group.
     */
    private String error = "";
    /**
     * Created during construction on the UI thread, so handleMessage runs there and may touch
     * views even though run posts to it from a worker thread.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {

            // A missing or empty list is only reported as an error when there is no connection;
            // with a connection and no meetings the screen stays empty and no dialog appears.
            if (meetings == null || meetings.size() == 0) {
                if (!Utils.isConnect(AllPurchaseItems.this)) {
                    error = "無連線網路";
                }
            }

            if (error.length() > 0) {
                AlertDialog.Builder MyAlertDialog = new AlertDialog.Builder(AllPurchaseItems.this);
                MyAlertDialog.setTitle("錯誤通知");
                MyAlertDialog.setMessage(error);
                MyAlertDialog.show();
            } else {

                try {
                    if (null != meetings && meetings.size() > 0) {

                        // Meeting must be Comparable. Groups are filled in this sorted order, so
                        // each section keeps the same relative order.
                        Collections.sort(meetings);
                        error = "1";

                        ListView ll = (ListView) findViewById(R.id.list_view);

                        // We create the profile Adapter to display our custom data set
                        MyAdapter mAdapter = new MyAdapter(AllPurchaseItems.this);
                        List<List<Meeting>> itemList = new LinkedList<List<Meeting>>();
                        List<Meeting> items0 = new LinkedList<Meeting>();
                        List<Meeting> items1 = new LinkedList<Meeting>();
                        List<Meeting> items2 = new LinkedList<Meeting>();
                        List<Meeting> items3 = new LinkedList<Meeting>();
                        List<Meeting> items4 = new LinkedList<Meeting>();
                        error = "2";
                        for (int i = 0; i < meetings.size(); i++) {
                            Meeting meeting = meetings.get(i);
                            error = "2-" + (i) + meeting.getTaitraCode();
                            // A meeting with a null code is always kept; otherwise
                            // Utils.checkTiatraCode decides. Types outside 0 to 4 match no branch
                            // and are dropped.
                            if (meeting.getTaitraCode() == null || Utils.checkTiatraCode(AllPurchaseItems.this, meeting.getTaitraCode())) {
                                error = "21-" + (i);
                                if (meeting.getType() == 0) {
                                    items0.add(meeting);
                                } else if (meeting.getType() == 1) {
                                    items1.add(meeting);
                                } else if (meeting.getType() == 2) {
                                    items2.add(meeting);
                                } else if (meeting.getType() == 3) {
                                    items3.add(meeting);
                                } else if (meeting.getType() == 4) {
                                    items4.add(meeting);
                                }

                            }
                        }
                        error = "3";
                        // The position in itemList is the type number, and the loop below picks
                        // each section label by that index.
                        itemList.add(items0);
                        itemList.add(items1);
                        itemList.add(items2);
                        itemList.add(items3);
                        itemList.add(items4);
                        error = "4";
                        for (int i = 0; i < itemList.size(); i++) {
                            error = "4-1";
                            List<Meeting> items = itemList.get(i);
                            error = "4-2=" + items;
                            // Empty groups get no separator. If only types 0 and 3 have meetings,
                            // the list shows two separators, each followed by its rows.
                            if (null != items && items.size() > 0) {
                                error = "4-3";
                                Map<String, String> map = new HashMap<String, String>();
                                error = "4-4";
                                if (i == 0) {
                                    map.put("ItemText", "來台採購");
                                } else if (i == 1) {
                                    map.put("ItemText", "展覽洽談");
                                } else if (i == 2) {
                                    map.put("ItemText", "線上採購媒合");
                                } else if (i == 3) {
                                    map.put("ItemText", "視訊採購");
                                } else if (i == 4) {
                                    map.put("ItemText", "說明會");
                                } else {
                                    map.put("ItemText", "其他");
                                }

                                error = "4-5";
                                mAdapter.addSeparatorItem(map);
                                error = "4-6";
                                for (int j = 0; j < items.size(); j++) {

                                    error = "4-7-" + j;
                                    Meeting meeting = items.get(j);
                                    // Formats the start date as month and day only, so a start on
                                    // March 5 is shown as "03/05".
                                    DateFormat dateFormat = new SimpleDateFormat("MM/dd");

                                    Map<String, String> mapAns = new HashMap<String, String>();
                                    error = "4-7-" + j + "==" + meeting.getStartDate() + "==" + meeting.getEndDate() + "==" + meeting.getRegStartDate() + "==" + meeting.getRegEndDate();
                                    // A null field leaves its key out of the row map, so that
                                    // row's view gets no value for it.
                                    if (null != meeting.getId()) {
                                        mapAns.put("ItemID", meeting.getId());
                                    }
                                    if (null != meeting.getStartDate()) {
                                        mapAns.put("ItemTitle", dateFormat.format(meeting.getStartDate()));
                                    }
                                    if (null != meeting.getName()) {
                                        mapAns.put("ItemText", meeting.getName());
                                    }
                                    mAdapter.addItem(mapAns);
                                }
                                error = "4-8";
                            }
                            error = "4-9";
                        }
                        error = "5";
                        // Now we set the adapter
                        ll.setAdapter(mAdapter);

                        ll.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            public void onItemClick(AdapterView<?> arg0, View arg1,
                                                    int arg2, long arg3) {

                                // Connectivity is checked again on each tap, because the detail
                                // screen needs the network.
                                if (!Utils.isConnect(AllPurchaseItems.this)) {
                                    error = "無連線網路";
                                    AlertDialog.Builder MyAlertDialog = new AlertDialog.Builder(AllPurchaseItems.this);
                                    MyAlertDialog.setTitle("錯誤通知");
                                    MyAlertDialog.setMessage(error);
                                    MyAlertDialog.show();
                                } else {
                                    Intent intent = new Intent();
                                    intent.setClass(AllPurchaseItems.this, PurchaseInfo.class);
                                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    Bundle bundle = new Bundle();
                                    // The meeting id is read back from the ItemID view of the
                                    // tapped row, which the adapter filled from the row map.
                                    if (((TextView) arg1.findViewById(R.id.ItemID)).getText() != null) {
                                        bundle.putString("pid", ((TextView) arg1.findViewById(R.id.ItemID)).getText().toString());
                                    }
                                    // Passed on to the detail screen as the button type; BuyerList
                                    // forwards the same key further.
                                    bundle.putString("btnType", "2");
                                    try {
                                        intent.putExtras(bundle);
                                    } catch (Exception e) {
                                        Log.e("Error", e.toString());
                                    }
                                    AllPurchaseItems.this.startActivity(intent);
                                }
                            }
                        });
                        error = "6";
                        ll.setFadingEdgeLength(0);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    AlertDialog.Builder MyAlertDialog = new AlertDialog.Builder(AllPurchaseItems.this);
                    MyAlertDialog.setTitle("錯誤通知");
                    MyAlertDialog.setMessage(error + "==" + e.toString());
                    MyAlertDialog.show();
                }
            }

            // Reached on every path, including the caught exception, so the dialog opened in
            // onCreate is closed once the handler runs.
            pd.dismiss();
        }
    };

    /**
     * Called when the activity is first created.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.all_purchase_items);

        // Shown before the worker starts; it is closed by the handler or by onPause if the screen
        // is left first.
        pd = new ProgressDialog(this);
        pd.show();

        // Use the GoogleAnalyticsTracker singleton. 
        googleTracker = GoogleAnalyticsTracker.getInstance();
        // Track the page view once when this screen opens
        googleTracker.trackPageView("/sourcing/all");

        // Non-null until run replaces it, so if run fails before that assignment the handler sees
        // an empty list and only checks connectivity.
        meetings = new LinkedList<Meeting>();
        new Thread(this).start();
    }

    @Override
    protected void onDestroy() {
        // Stop GoogleAnalytics Tracker
        GoogleAnalyticsTracker.getInstance().stopSession();
        // The analytics session is stopped before the activity is torn down.
        super.onDestroy();
    }

    @Override public void onPause(){

        // Dispatch any data pending in the buffer to the tracker backend.
        GoogleAnalyticsTracker.getInstance().dispatch();

        if (pd != null) {
            pd.dismiss();
        }

        super.onPause();
    }


    public void run() {

        try {
            // initInstance must come before getInstance, which returns the loaded list.
            MeetingsSingleton.initInstance();
            meetings = MeetingsSingleton.getInstance();

            SharedPreferences share = PreferenceManager.getDefaultSharedPreferences(this);
            loginOrNot = share.getString("loginOrNot", "");

            // Both the normal and the failure path post the same empty message, so the handler
            // always runs and dismisses the progress dialog.
            handler.sendEmptyMessage(0);
        } catch (Exception e) {
            error = e.toString();
            handler.sendEmptyMessage(0);
        }
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Key code 4 is the Android back key; instead of the default back behaviour it brings Main
        // forward and closes this screen.
        if (event.getKeyCode() == 4) {
            Intent intent = new Intent(AllPurchaseItems.this, Main.class);
            // REORDER_TO_FRONT moves an existing Main instance to the top of the task instead of
            // stacking a new one.
            intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            startActivity(intent);
            System.out.println("AllPurchaseItems");
            finish();
        }

        // Returning true for every key marks all key events as handled here.
        return true;
    }

}
