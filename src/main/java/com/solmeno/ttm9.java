/*
 * Shows the calendar events saved in preferences as a JSON array, grouped into date sections with
 * the newest dates first. onCreate parses the stored JSON into maps (initData), then initList
 * sorts them, groups them by start date into a SectionedAdapter and attaches it to the list. The
 * title's setting button opens CalendarSetting, which can switch the screen into delete mode; the
 * button listener then flips between openSetting and changeToViewMode. Switching mode and deleting
 * an item both rebuild everything from preferences through clearData, initData and initList.
 */
package com.solmeno;

import android.app.ListActivity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.commonsware.android.listview.SectionedAdapter;
import com.solmeno.activityGroup.ttm9_Group;
import com.solmeno.adapter.EventListAdapter;
import com.solmeno.calendar.CalendarAlarm;
import com.solmeno.calendar.CalendarSetting;
import com.solmeno.collector.DataCollector;
import com.solmeno.language.NowLanguage;
import com.solmeno.services.ModuleID;
import com.solmeno.services.search.ActRecord;
import com.solmeno.sharedpreferences.PreferencesController;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ttm9 extends ListActivity {

    /**
     * Event maps parsed from preferences; each map holds every key of one JSON object.
     */
    private List<HashMap<String, Object>> datas = null;
    private ttm_title title;
    private SectionedAdapter dateAdapter = getNewSectionedAdapter();

    /**
     * Section names in first-seen order. Index k here matches index k in dateLists.
     */
    private List<String> dateGroupNameList = new ArrayList<String>();

    private List<List<HashMap<String, Object>>> dateLists = new ArrayList<List<HashMap<String, Object>>>();

    private PreferencesController preferencesController;

    /**
     * When true, rows use the delete layout and EventListAdapter is told to show delete controls.
     */
    private boolean isOpenMode = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ttm9);

        title = new ttm_title(this, R.id.ttm_title, 0);
        title.getSet();
        title.set.setOnClickListener(openSetting);

        initData();
        initList();
    }

    private void initList() {
        updateGroup(datas, ActRecord.UsedFileds.START_DATE, dateGroupNameList, dateLists,
            dateAdapter);
        getListView().setDivider(new ColorDrawable(0));
        initListEvent();
    }

    private void initListEvent() {
        getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Opens the event detail screen with the tapped map and records a tracking entry
                // with the event's content ID and title; both keys must be present, or toString
                // fails.
                Intent intent = new Intent(ttm9.this, ttm5_3_1.class);
                Bundle bundle = new Bundle();
                HashMap<String, Object> selected_obj = (HashMap<String, Object>) parent
                    .getItemAtPosition(position);
                DataCollector.getInstance(NowLanguage.getInstance(ttm9.this).getServerWord())
                    .searchTrack(ModuleID.Act,
                        selected_obj.get(ActRecord.UsedFileds.CONTENTID_AUTNS.toString()).toString(),
                        selected_obj.get(ActRecord.UsedFileds.TITLE_AUTNIS.toString()).toString());
                bundle.putSerializable("selected_obj", selected_obj);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
    }

    /**
     * Replaces the adapter and grouping lists with new empty ones. updateGroup only appends, so
     * without this a rebuild would add every section a second time.
     */
    private void clearData() {
        datas = null;
        dateAdapter = getNewSectionedAdapter();
        dateGroupNameList = new ArrayList<String>();
        dateLists = new ArrayList<List<HashMap<String, Object>>>();
    }

    private void initData() {
        preferencesController = PreferencesController.getInstance(this, "ttm", "calendar");
        String jString = preferencesController.getDatasJSONString();
        try {
            // If parsing fails, datas is set to an empty list and the activity is finished.
            datas = parseMap(jString);
        } catch (JSONException e) {
            showMsg(e.getLocalizedMessage());
            datas = new ArrayList<HashMap<String, Object>>();
            this.finish();
        }

        // Covers both an empty stored array and a failed parse, which also leaves the list empty.
        if (datas.size() == 0) {
            setupNoEventShower();
        }
    }

    private void setupNoEventShower() {
        // The notice replaces everything in the title's extra layout area.
        LinearLayout ll = title.getOtherLayout();
        TextView tv = new TextView(this);
        tv.setGravity(Gravity.CENTER);
        tv.setText(R.string.ttm_no_calendar_data);
        ll.removeAllViews();
        ll.addView(tv);
    }

    /**
     * 解析JSON格式的日曆資料
     * 
     * @param jString JSON格式的日曆資料
     * @return 將JSON轉成Map
     * @throws JSONException
     */
    private ArrayList<HashMap<String, Object>> parseMap(String jString) throws JSONException {
        ArrayList<HashMap<String, Object>> ans = new ArrayList<HashMap<String, Object>>();
        JSONArray jsonArray = new JSONArray(jString);
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject jsonObject = jsonArray.getJSONObject(i);
            HashMap<String, Object> hashMap = convertJSONObject(jsonObject);
            ans.add(hashMap);
        }
        return ans;
    }

    /**
     * 將JSON轉成Map
     * 
     * @param jsonObject 單筆的JsonObject資料
     * @return 對應的Hashmap
     * @throws JSONException
     */
    private HashMap<String, Object> convertJSONObject(JSONObject jsonObject) throws JSONException {
        HashMap<String, Object> ans = new HashMap<String, Object>();
        Iterator<String> its = jsonObject.keys();
        while (its.hasNext()) {
            String key = its.next();
            ans.put(key, jsonObject.get(key));
        }
        return ans;
    }

    private void showMsg(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
    }

    private void changeList(SectionedAdapter adapter) {
        setListAdapter(adapter);
    }

    private SectionedAdapter getNewSectionedAdapter() {
        return new SectionedAdapter() {
            @Override
            protected View getHeaderView(String caption, int index, View convertView,
                ViewGroup parent) {
                // A LinearLayout convertView is returned untouched; any other view is treated as a
                // TextView header, reused or inflated from ttm12_2_group.
                if (!(convertView instanceof LinearLayout)) {
                    TextView result = (TextView) convertView;
                    if (convertView == null) {
                        result = (TextView) getLayoutInflater().inflate(R.layout.ttm12_2_group, null);
                    }

                    Date getDate = CalendarAlarm.dateParse(caption);
                    Date now = new Date();
                    // A caption that CalendarAlarm parses to today's year, month and day gets the
                    // "today" string appended. A caption that does not parse is shown as is.
                    result.setText(getDate != null && getDate.getYear() == now.getYear()
                        && getDate.getMonth() == now.getMonth() && getDate.getDate() == now.getDate() ? caption
                        + getString(R.string.ttm_today) : caption);
                    convertView = result;
                }
                return convertView;
            }
        };
    }

    /**
     * (Re)grouping record into various group
     */
    private void updateGroup(List<HashMap<String, Object>> inList, ActRecord.UsedFileds groupField,
        List<String> groupNameList, List<List<HashMap<String, Object>>> groups,
        SectionedAdapter adapter) {
        sortList(inList);
        // The row layout and delete flag are chosen once per rebuild, so a mode change takes
        // effect only through a full rebuild in changeMode.
        int layoutId = R.layout.griditem9;
        if (isOpenMode) {
            layoutId = R.layout.griditem9_delete;
        }
        String[] from = new String[] {ActRecord.UsedFileds.TITLE_AUTNIS.toString(),
            ActRecord.UsedFileds.EVENT_DESC_AUTNIS.toString()};
        int[] to = new int[] {R.id.textView1, R.id.textView2};

        // Groups items by groupField in the sorted order. For sorted start dates A, A, B, the
        // first A creates a section holding one item, the second A is appended to that same list,
        // and B starts a second section. Each new section gets its own EventListAdapter.
        for (HashMap<String, Object> item : inList) {
            String groupName = (String) item.get(groupField.toString());
            if (!groupNameList.contains(groupName)) {
                groupNameList.add(groupName);
                List<HashMap<String, Object>> newGroup = new ArrayList<HashMap<String, Object>>();
                newGroup.add(item);
                groups.add(newGroup);
                adapter.addSection(groupName.toString(), new EventListAdapter(this, newGroup,
                    layoutId, from, to, isOpenMode, listDeleteListener));
            } else {
                int idx = groupNameList.indexOf(groupName);
                if (idx >= 0 && idx < groups.size()) {
                    groups.get(idx).add(item);
                }
            }
        }
        changeList(adapter);
    }

    /**
     * Sorts in place by START_DATE, which every item must have. Values that do not match the
     * digits-dash-digits-dash-digits pattern sort after matching ones. Two matching values are
     * ordered by reversed string comparison, giving the newest dates first.
     */
    private void sortList(List<HashMap<String, Object>> map) {
        Collections.sort(map, new Comparator<HashMap<String, Object>>() {
            @Override
            public int compare(HashMap<String, Object> object1, HashMap<String, Object> object2) {
                String key = ActRecord.UsedFileds.START_DATE.toString();
                String s1 = object1.get(key).toString();
                Pattern datePattern = Pattern.compile("(\\d){2,4}-(\\d){1,2}-(\\d){1,2}",
                    Pattern.CASE_INSENSITIVE);
                if (!datePattern.matcher(s1).matches()) {
                    return 1;
                } else {
                    String s2 = object2.get(key).toString();
                    if (!datePattern.matcher(s2).matches()) {
                        return -1;
                    }
                    return -s1.compareTo(s2);
                }
            }
        });
    }

    /**
     * Stores the mode before rebuilding, because updateGroup reads isOpenMode to pick the row
     * layout.
     */
    private void changeMode(boolean isOpen) {
        isOpenMode = isOpen;
        clearData();
        initData();
        initList();
        dateAdapter.notifyDataSetChanged();
    }

    EventListAdapter.ListDeleteListener listDeleteListener = new EventListAdapter.ListDeleteListener() {
        @Override
        public void onClick(Map<String, ?> item, int position) {
            // Turns the tapped map back into JSON text, asks preferences to delete that entry,
            // refreshes the alarms so none remain for it, and then rebuilds the list from the
            // updated preferences.
            JSONObject jo = new JSONObject(item);
            preferencesController.delete(jo.toString());
            CalendarAlarm.refreshAllAlarm(ttm9.this);
            clearData();
            initData();
            initList();
            dateAdapter.notifyDataSetChanged();
        }
    };

    View.OnClickListener openSetting = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The callback moves into delete mode and rebinds the same button, so its next tap
            // returns to view mode rather than opening settings again.
            new CalendarSetting(ttm9_Group.group, title.set, datas, new CalendarSetting.DeleteModeChanger() {
                @Override
                public void openDeleteMode() {
                    changeMode(true);
                    title.set.setOnClickListener(changeToViewMode);
                }
            });
        }
    };

    View.OnClickListener changeToViewMode = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Leaves delete mode and restores the settings listener, completing the toggle started
            // in openSetting.
            changeMode(false);
            title.set.setOnClickListener(openSetting);
        }
    };
}
