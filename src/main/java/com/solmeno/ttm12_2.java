/*
 * Shows a list of trade events, merging upcoming events stored in a local SQLite table with pages
 * of results fetched by GetActivitiesNewsTask. onCreate sets the app locale from the saved
 * setting, then loads the category menu and the local events into parallel arrays. When a page of
 * search results arrives, updateField2Resource prepends the local rows once, and updateGroup adds
 * one section per unseen content id to a shared SectionedAdapter. Picking a category from the
 * popup resets the paging and grouping state and starts a new search, while nowIndex moves the
 * request window by 50 rows per delivered page.
 */
package com.solmeno;

import android.content.Intent;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.commonsware.android.listview.SectionedAdapter;
import com.melmemex.solmeno.module.C_progressDialog;
import com.melmemex.solmeno.module.database.DataBaseDAO;
import com.melmemex.solmeno.view.Utils;
import com.solmeno.adapter.TTMAdapter;
import com.solmeno.collector.DataCollector;
import com.solmeno.gui.activity.segmented.SegmentedItemKeeper;
import com.solmeno.language.NowLanguage;
import com.solmeno.services.ModuleID;
import com.solmeno.services.news.GetActivitiesNewsTask;
import com.solmeno.services.search.ActRecord;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * 
 *
 * <pre>
 * 活動
 * </pre>
 */
public class ttm12_2 extends TTMListActivty<GetActivitiesNewsTask, GetActivitiesNewsTask> {

    /**
     * One adapter serves the whole life of the screen: a category change clears it rather than
     * replacing it, so onRestart and changeList can keep pointing at it.
     */
    private SectionedAdapter dateAdapter = getNewSectionedAdapter();

    /**
     * Sent as the fourth search parameter; "-1" matches the id that initMe pairs with the
     * all-categories entry.
     */
    private String selectedCategoryID = "-1";

    private List<String> dateGroupNameList = new ArrayList<String>();

    /**
     * Content ids that already have a section. updateGroup checks this list to skip duplicates, so
     * it must be emptied whenever the adapter is cleared.
     */
    private List<String> dateGroupIdList = new ArrayList<String>();

    /**
     * One single-row list per section, in the same order as dateGroupIdList.
     */
    private List<List<HashMap<String, Object>>> dateLists = new ArrayList<List<HashMap<String, Object>>>();

    private ImageButton setButton = null;

    /**
     * Published statically by setupCategpry together with eventsId and eventsPopupData, so they
     * hold the values of the most recently created instance.
     */
    public static ArrayList<String> eventsName;

    public static ArrayList<String> eventsId;

    public static Popup_data eventsPopupData;

    /**
     * Set to "Event" each time a search task is created.
     */
    public static String flag = "";
    private Resources res;

    /**
     * Zero-based offset of the next page; a request covers rows nowIndex+1 to nowIndex+50.
     */
    private int nowIndex = 0;

    /**
     * Becomes true once the local rows have been merged into a result. Nothing here resets it, so
     * a category change does not add them again.
     */
    private boolean first = false;

    /**
     * tb_syscode type that holds the categories for the current language, for example "3" for
     * en_US.
     */
    private String sys_type;

    private List<Map<String, String>> dataList;

    /**
     * Parallel arrays: index i of each one holds a column of the i-th local event row, in query
     * order.
     */
    private String[] eventId, title, sdate, edate, event, place, undertaker, phone, email, office, hoffice, applySdate,
            applyEdate, url, img, event_type, type;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        String lang = "";
        getTopFrameLayout().setVisibility(View.GONE);

        res = getResources();
        String nowLocale = Utils.getSaveLocale(this);
        // The saved locale must have the language_COUNTRY form, such as en_US; without an
        // underscore, array[1] throws.
        String[] array = nowLocale.split("_");
        Locale myLocale = new Locale(array[0], array[1]);
        Locale.setDefault(myLocale);
        res.getConfiguration().locale = Locale.getDefault();
        res.updateConfiguration(res.getConfiguration(), res.getDisplayMetrics());
        // Only these four locales are mapped; lang filters the event table and sys_type filters
        // the category table.
        if (Locale.getDefault().toString().equals("zh_TW")) {
            lang = "tw";
            sys_type = "2";
        } else if (Locale.getDefault().toString().equals("en_US")) {
            lang = "en";
            sys_type = "3";
        } else if (Locale.getDefault().toString().equals("zh_CN")) {
            lang = "cn";
            sys_type = "12";
        } else if (Locale.getDefault().toString().equals("ja_JP")) {
            lang = "jp";
            sys_type = "4";
        }
        // Runs after sys_type is set because its query uses it. It also attaches a listener to
        // setButton, which must already be non-null at this point.
        initMe();

        // Keeps only events in this language whose end date has not passed in local time, with
        // online ones first.
        String queryString = "SELECT distinct EVENT_ID,EVENT_TYPE,TITLE,ABSTRACT,SDATE,EDATE,EXTERNAL_URL,REG_SDATE,REG_EDATE,PLACE,CONTACT1,"
                + "CONTACT_PHONE1,EMAIL,SOURCE,EXECORG,DOC_URL,IMG_NAME,ONLINE,TYPE FROM tb_trade_event where LANG='"
                + lang
                + "'  and dateTime('now', 'localtime')<=dateTime(EDATE) order by ONLINE desc,TYPE asc,EVENT_ID desc";
        // DataBaseDAO holds the database name as shared state, so it is set before every query.
        DataBaseDAO.setDataBaseName(DataBaseDAO.sqlite[1]);
        dataList = DataBaseDAO.findBySQL(this, queryString);

        eventId = new String[dataList.size()];
        title = new String[dataList.size()];
        sdate = new String[dataList.size()];
        edate = new String[dataList.size()];
        event = new String[dataList.size()];
        place = new String[dataList.size()];
        phone = new String[dataList.size()];
        email = new String[dataList.size()];
        office = new String[dataList.size()];
        hoffice = new String[dataList.size()];
        applySdate = new String[dataList.size()];
        applyEdate = new String[dataList.size()];
        url = new String[dataList.size()];
        img = new String[dataList.size()];
        undertaker = new String[dataList.size()];
        event_type = new String[dataList.size()];
        type = new String[dataList.size()];

        for (int i = 0; i < dataList.size(); i++) {
            eventId[i] = dataList.get(i).get("EVENT_ID");
            title[i] = dataList.get(i).get("TITLE");
            sdate[i] = dataList.get(i).get("SDATE");
            edate[i] = dataList.get(i).get("EDATE");
            event[i] = dataList.get(i).get("ABSTRACT");
            place[i] = dataList.get(i).get("PLACE");
            undertaker[i] = dataList.get(i).get("CONTACT1");
            phone[i] = dataList.get(i).get("CONTACT_PHONE1");
            email[i] = dataList.get(i).get("EMAIL");
            office[i] = dataList.get(i).get("SOURCE");
            hoffice[i] = dataList.get(i).get("EXECORG");
            applySdate[i] = dataList.get(i).get("REG_SDATE");
            applyEdate[i] = dataList.get(i).get("REG_EDATE");
            url[i] = dataList.get(i).get("EXTERNAL_URL");
            img[i] = dataList.get(i).get("IMG_NAME");
            event_type[i] = dataList.get(i).get("EVENT_TYPE");
            type[i] = dataList.get(i).get("TYPE");
        }

        // Clears any stored selection id when the screen opens.
        Utils.putSharedPreferences(this, "Solmeno", "selectId", "", false);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Reattaches the adapter and scrolls back to the last remembered position.
        changeList(dateAdapter);
    }

    @Override
    String setupSegmentedTitle(int i) {
        return null;
    }

    @Override
    ListAdapter setupSegmentedKey(int i) {
        return dateAdapter;
    }

    @Override
    void setupSegmentedItemKeeper(int i, SegmentedItemKeeper sk) {
        // Only one segment exists, so the segment bar and the extra text line are hidden. The
        // progress dialog opened here is closed in updateField2Resource.
        getSegmentedControler().setVisibility(View.GONE);
        getListOtherDataTextView().setVisibility(View.GONE);
        C_progressDialog.create(getParent());
    }

    @Override
    int setupSegmentedCount() {
        return 1;
    }

    @Override
    GetActivitiesNewsTask newSearchTask() {
        flag = "Event";
        return new GetActivitiesNewsTask(this, ActRecord.class);
    }

    @Override
    GetActivitiesNewsTask newCountTask() {
        // No count task is used; getCountTaskParams likewise returns null.
        return null;
    }

    @Override
    String[] getSearchTaskParams(AsyncTask.Status countTaskStatus, SegmentedItemKeeper sk) {
        // Both branches build the same request: web locale, 1-based first and last row, and
        // category id. With nowIndex at 50, the range sent is "51" to "100".
        if (!first) {
            return new String[] { Utils.getSaveLocaleForWeb(this), String.valueOf(nowIndex + 1),
                    String.valueOf(nowIndex + 50), selectedCategoryID };
        } else {
            return new String[] { Utils.getSaveLocaleForWeb(this), String.valueOf(nowIndex + 1),
                    String.valueOf(nowIndex + 50), selectedCategoryID };
        }
    }

    @Override
    String[] getCountTaskParams(AsyncTask.Status countTaskStatus, SegmentedItemKeeper sk) {
        return null;
    }

    @Override
    protected boolean customAddList(List<HashMap<String, Object>> taskResult, ListAdapter adapter) {
        return true;
    }

    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
        try {
            Intent intent = new Intent();
            intent.setClass(this, ttm5_3_1.class);
            Bundle data = new Bundle();
            @SuppressWarnings("unchecked")
            HashMap<String, Object> selected_obj = (HashMap<String, Object>) l.getItemAtPosition(position);
            // Records the open with the row's content id and title. If a key is missing, toString
            // throws, the catch logs it, and no screen opens.
            DataCollector.getInstance(NowLanguage.getInstance(this).getServerWord()) //
                    .searchTrack(ModuleID.Act, //
                            selected_obj.get(ActRecord.UsedFileds.CONTENTID_AUTNS.toString()).toString(), //
                            selected_obj.get(ActRecord.UsedFileds.TITLE_AUTNIS.toString()).toString());
            // The whole row map travels as the extra "selected_obj" for ttm5_3_1 to read.
            data.putSerializable("selected_obj", selected_obj);
            intent.putExtras(data);
            startActivity(intent);

        } catch (Exception e) {
            Log.e(this.getClass().getName(), "Fail to select item..." + e.getLocalizedMessage());
        }
    }

    private SectionedAdapter getNewSectionedAdapter() {
        return new SectionedAdapter() {

            protected View getHeaderView(String caption, int index, View convertView, ViewGroup parent) {
                // A LinearLayout convertView is returned unchanged; otherwise a TextView is reused
                // or inflated. Each caption is squeezed to 1 pixel high, so sections show no
                // visible title.
                if (!(convertView instanceof LinearLayout)) {
                    TextView result = (TextView) convertView;

                    if (convertView == null) {
                        result = (TextView) getLayoutInflater().inflate(R.layout.ttm12_2_group, null);
                    }
                    result.setText(caption);
                    result.setHeight(1);
                    convertView = result;
                }
                return (convertView);
            }
        };
    }

    @Override
    protected void updateField2Resource(List<HashMap<String, Object>> taskResult) {
        // Runs only for the first delivered page. Each local row is inserted at index i, so the
        // local events lead the list in query order and the server rows follow them.
        if (!first) {
            HashMap<String, Object> map = new HashMap<String, Object>();
            boolean com = true;
            for (int i = 0; i < sdate.length; i++) {
                if (com == true) {
                    HashMap<String, Object> sqlData = new HashMap<String, Object>();

                    // Keys mirror the ActRecord field names read by updateGroup, the row layout
                    // and onListItemClick.
                    sqlData.put("START_DATE", sdate[i]);
                    sqlData.put("END_DATE", edate[i]);
                    sqlData.put("EVENT_DESC_AUTNIS", event[i]);
                    sqlData.put("TITLE_AUTNIS", title[i]);
                    sqlData.put("CONTENTID_AUTNS", eventId[i]);
                    sqlData.put("TABLE_TYPE_AUTNS", type[i]);
                    sqlData.put("eventType", event_type[i]);
                    sqlData.put("IMG_PATH_AUTNS", img[i]);
                    sqlData.put("EVENT_PLACE_AUTNS", place[i]);
                    sqlData.put("EVENT_UNDERTAKER_AUTNS", undertaker[i]);
                    sqlData.put("EVENT_PHONE_AUTNS", phone[i]);
                    sqlData.put("EVENT_EMAIL_AUTNS", email[i]);
                    sqlData.put("EVENT_OFFICE_AUTNIS", office[i]);
                    sqlData.put("EVENT_HOFFICE", hoffice[i]);
                    sqlData.put("EVENT_APPLY_SDATE", applySdate[i]);
                    sqlData.put("EVENT_APPLY_EDATE", applyEdate[i]);
                    sqlData.put("RELATED_URL", url[i]);

                    taskResult.add(i, sqlData);
                }
            }
            first = true;
        }
        // Advances the window after every page, for example from 0 to 50, so the next request asks
        // for rows 51 to 100.
        nowIndex = nowIndex + 50;

        updateGroup(taskResult, ActRecord.UsedFileds.START_DATE, dateGroupNameList, dateLists, dateAdapter,
                dateGroupIdList);

        // Closes the dialog opened at setup or by a category change.
        C_progressDialog.dismiss();
    }

    private void updateGroup(List<HashMap<String, Object>> taskResult, ActRecord.UsedFileds caption,
            List<String> groupNameList, List<List<HashMap<String, Object>>> adapter,
            SectionedAdapter sectionedAdapter, List<String> groupIdList) {
        for (HashMap<String, Object> obj : taskResult) {
            // one section per distinct content id
            String groupName = (String) obj.get("CONTENTID_AUTNS");
            // A row whose id is already listed is skipped. For ids A, B, A, only sections A and B
            // are created, so an event that is both local and in a server page appears once.
            int index = groupIdList.indexOf(groupName);

            if (index < 0) {
                groupIdList.add(groupName);
                List<HashMap<String, Object>> subList = new ArrayList<HashMap<String, Object>>();
                subList.add(obj);
                adapter.add(subList);
                // Each section has an empty caption and one row, bound to the image, title and
                // description views.
                sectionedAdapter.addSection("", //
                        new TTMAdapter(this, //
                                subList, //
                                R.layout.griditem2, //
                                new String[] { ActRecord.UsedFileds.IMG_PATH_AUTNS.toString(),
                                        ActRecord.UsedFileds.TITLE_AUTNIS.toString(),
                                        ActRecord.UsedFileds.EVENT_DESC_AUTNIS.toString() },
                                new int[] { R.id.imageView1, R.id.textView1, R.id.textView2 },
                                ImageType.GONE_TYPE));
            }
        }
        // Reattaching the adapter after every page makes the list show the new sections.
        changeList(sectionedAdapter);
    }

    private void changeList(SectionedAdapter sectionedAdapter) {
        setListAdapter(sectionedAdapter);
        // Restores the scroll position kept by the base class.
        getListView().setSelection(getLastPosition());
    }

    private void initMe() {

        ArrayList<String> names = new ArrayList<String>();
        ArrayList<String> ids = new ArrayList<String>();
        // Index 0 of both lists is the all-categories entry with id "-1", followed by the visible
        // categories ordered by SYS_CODE.
        final String show = getString(R.string.ttm_all);

        names.add(show);
        ids.add("-1");

        String queryString = "SELECT SYS_CODE,SYS_VAR FROM tb_syscode where sys_type='" + sys_type
                + "' and show=1 order by SYS_CODE asc";
        DataBaseDAO.setDataBaseName(DataBaseDAO.sqlite[1]);
        List<Map<String, String>> list = DataBaseDAO.findBySQL(this, queryString);

        for (int i = 0; i < list.size(); i++) {
            names.add(list.get(i).get("SYS_VAR"));
            ids.add(list.get(i).get("SYS_CODE"));

        }

        setupCategpry(names, ids);
    }

    private void setupCategpry(final ArrayList<String> names, final ArrayList<String> ids) {

        final Popup_data popup_data = new Popup_data() {
            @Override
            public void getClickData(final String id) {
                // Resets paging and grouping so the next results rebuild the list from scratch.
                // dateGroupIdList must be empty before they reach updateGroup, or repeated events
                // would be dropped.
                selectedCategoryID = id;
                dateLists.clear();
                dateGroupNameList.clear();
                setLastPosition(0);
                dateAdapter.clearAll();
                nowIndex = 0;
                keywordSearch();
                dateGroupIdList.clear();
                C_progressDialog.create(getParent());

            }
        };

        eventsPopupData = popup_data;
        eventsName = names;
        eventsId = ids;

        setButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(final View v) {
                // Constructing the popup is what shows it; the reference itself is not used.
                @SuppressWarnings("unused")
                showPopup eventListModules = new showPopup(ttm12_2.this, v, popup_data, names, ids);
            }
        });

    }

    @Override
    protected boolean processOtherAdpterNoData() {
        // Reports no data when the sectioned adapter holds no rows.
        return dateAdapter.getCount() == 0;
    }

    @Override
    protected void setupTopViewUI(final ImageButton back, final ImageButton home, final ImageButton set) {

        // Kept for setupCategpry, which attaches the category popup to this button.
        setButton = set;
        setButton.setVisibility(View.VISIBLE);
        setButton.setImageResource(R.drawable.ttm_titlebar_category_style);
    }
}
