/*
 * Shows news items for the saved app locale in a sectioned list, filled both from a local SQLite
 * table and from a paged search task that the parent list activity runs. onCreate applies the
 * locale, picks the column names for that language, builds the category popup, and loads local
 * rows into parallel arrays. When results arrive, updateField2Resource puts the local rows in
 * front once, then updateGroup adds one section per new content ID. nowIndex moves forward by 50
 * on each update and sets the next page range. setButton must already be assigned by
 * setupTopViewUI when onCreate calls initMe.
 */
package com.solmeno;

import android.content.Intent;
import android.content.res.Configuration;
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
import com.solmeno.services.news.GetTodayBusinessTask;
import com.solmeno.services.search.OppRecord;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class ttm12_3 extends TTMListActivty<GetTodayBusinessTask,GetTodayBusinessTask> {
	private SectionedAdapter dateAdapter = getNewSectionedAdapter();
	
	/**
	 * Category sent to the search task; the popup replaces it, and "-1" is the id of the "all"
	 * entry.
	 */
	private String selectedCategoryID="00";
	
	
	private String categoryName;
	private String showName;
	private String[] title;
	private String[] tableType;
	
	private String[] sdate;
	private String[] contentAbstract;
	private String[] contentId;
	private String[] img;
	private String[] content;
	


	private List<String> dateGroupNameList = new ArrayList<String>();

	private List<List<HashMap<String, Object>>> dateLists = new ArrayList<List<HashMap<String, Object>>>();
	
	private List<Map<String, String>> dataList;
	private Resources res;
		
	private ImageButton setButton = null;
	/**
	 * Offset of the next page: with 0 the search asks for rows 1 to 50, and after one update (50)
	 * it asks for 51 to 100.
	 */
	private int nowIndex=0;
	/**
	 * Becomes true after the local rows have been merged once, so later updates do not insert them
	 * again.
	 */
	private boolean first = false;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getTopFrameLayout().setVisibility(View.GONE);
		res = getResources();
		// The saved value must contain an underscore, for example "zh_TW" becomes
		// Locale("zh","TW"); otherwise localeStr[1] throws.
		String[] localeStr = Utils.getSaveLocale(this).split("_");
		Locale.setDefault(new Locale(localeStr[0], localeStr[1]));
		Configuration config = res.getConfiguration();
		config.locale = Locale.getDefault();
		res.updateConfiguration(config, res.getDisplayMetrics());
		String lan = "";
		// Each of the four locales picks its own category and show columns and a Lang code; any
		// other locale leaves the two column names null and lan empty.
		if (Locale.getDefault().toString().equals("zh_TW")) {
			categoryName = "CATEGORY_NAME";
			showName = "show";
			lan = "tw";
		} else if (Locale.getDefault().toString().equals("en_US")) {
			categoryName = "CATEGORY_NAME_EN";
			showName = "show_EN";
			lan = "en";
		}else if (Locale.getDefault().toString().equals("zh_CN")) {
			categoryName = "CATEGORY_NAME_ZH";
			showName = "show_ZH";
			lan = "cn";
		}
		else if (Locale.getDefault().toString().equals("ja_JP")) {
	    	categoryName = "CATEGORY_NAME_JP";
	    	showName = "show_JP";
	    	lan ="ja";
	    }
		// Runs after the column names are chosen, because its category query is built from them.
		initMe();
		
		String sql = "SELECT NEWS_ID,ABSTRACT,TITLE,CATEGORY_ID,IMG_NAME,START_DATE,ONLINE,TYPE FROM tb_cetra_news where Lang='"+lan+"' order by ONLINE desc,TYPE desc,NEWS_ID asc";
		DataBaseDAO.setDataBaseName(DataBaseDAO.sqlite[1]);
		dataList = DataBaseDAO.findBySQL(ttm12_3.this, sql);				
		title = new String[dataList.size()];
		contentAbstract = new String[dataList.size()];
		contentId = new String[dataList.size()];	
		content = new String[dataList.size()];
		tableType = new String[dataList.size()];
		sdate = new String[dataList.size()];		
		img = new String[dataList.size()];
		
		// Fills the parallel arrays in query order; content and contentAbstract both take
		// ABSTRACT.
		for(int i=0;i<dataList.size();i++){
			title[i]= dataList.get(i).get("TITLE");
			contentAbstract[i]= dataList.get(i).get("ABSTRACT");
			contentId[i]= dataList.get(i).get("NEWS_ID");
			content[i]= dataList.get(i).get("ABSTRACT");
			tableType[i]= dataList.get(i).get("TYPE");
			
			// Keeps only the first ten characters of START_DATE, so a shorter value makes
			// substring throw.
			sdate[i]= dataList.get(i).get("START_DATE").substring(0, 10);
			img[i]= dataList.get(i).get("IMG_NAME");
		
		}
		
		
					
		Utils.putSharedPreferences(this, "Solmeno", "selectId", "", false);
		
		
	}


	@Override
	protected void onRestart() {
		super.onRestart();
		// Reattaches the adapter and scrolls back to the saved position after the activity
		// returns.
		changeList(dateAdapter);
	}
	
		
	
	@Override
	String setupSegmentedTitle(int iId) {
		return null;
	}

	@Override
	ListAdapter setupSegmentedKey(int iNum) {
		return dateAdapter;
	}

	@Override
	void setupSegmentedItemKeeper(int iId, SegmentedItemKeeper sk) {
		getSegmentedControler().setVisibility(View.GONE);
		getListOtherDataTextView().setVisibility(View.GONE);
		// Shows a progress dialog on the parent activity; updateField2Resource dismisses it when
		// results arrive.
		C_progressDialog.create(getParent());
		
		
	}

	@Override
	int setupSegmentedCount() {
		return 1;
	}

	@Override
	GetTodayBusinessTask newSearchTask() {
		// Sets the shared static flag on ttm12_2 before each search task is created.
		ttm12_2.flag="News";
		return new GetTodayBusinessTask(this, OppRecord.class);
	}

	@Override
	GetTodayBusinessTask newCountTask() {
		return null;
	}

	@Override
	String[] getSearchTaskParams(AsyncTask.Status status,
			SegmentedItemKeeper segmentedItemKeeper) {
		if (!first){
			return new String[] {Utils.getSaveLocaleForWeb(this), String.valueOf(nowIndex+1),String.valueOf(nowIndex+50), selectedCategoryID};
			}
		else{
		return new String[] {Utils.getSaveLocaleForWeb(this), String.valueOf(nowIndex+1),String.valueOf(nowIndex+50), selectedCategoryID};
		}
	}

	@Override
	String[] getCountTaskParams(AsyncTask.Status status,
			SegmentedItemKeeper segmentedItemKeeper) {
		return null;
	}

	@Override
	protected boolean customAddList(
			List<HashMap<String, Object>> responseGroupList,
			ListAdapter listAdapter) {
		return true;
				
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		try {
			Intent intent = new Intent(this, ttm5_4_1.class);
	        Bundle bundle = new Bundle();
			// The adapter rows are the maps built in updateField2Resource or returned by the
			// search. A failed cast, or a missing content ID or title, throws; the catch below
			// logs it and the tap opens nothing.
			HashMap<String, Object> selected_obj = (HashMap<String, Object>) l.getItemAtPosition(position);
			Log.d("ttm5_4 selected_obj is:", selected_obj.toString());
		
			DataCollector dc = DataCollector.getInstance(NowLanguage.getInstance(this).getServerWord());
			dc.searchTrack(ModuleID.Opp, selected_obj.get(OppRecord.UsedFileds.CONTENTID_AUTNS.toString()).toString(), selected_obj.get(OppRecord.UsedFileds.TITLE_AUTNIS.toString()).toString());
		
			// The whole row map goes to ttm5_4_1 as a Serializable extra.
			bundle.putSerializable("selected_obj", selected_obj);
	        intent.putExtras(bundle);
	        startActivity(intent);
		} catch (Exception e) {
			Log.e(this.getClass().getName(), "Fail to select item..." + e.getLocalizedMessage());
		}
	
	}
	

	
	private SectionedAdapter getNewSectionedAdapter() {
		return new SectionedAdapter() {
			@Override
			protected View getHeaderView(String caption, int index,
					View convertView, ViewGroup parent) {
				// A recycled TextView is reused and only its text changes. A LinearLayout passed
				// in is returned untouched.
				if (!(convertView instanceof LinearLayout)) {
					TextView result = (TextView) convertView;
					if (convertView == null) {
						result = (TextView) getLayoutInflater().inflate(
								R.layout.ttm12_2_group, null);
					}
					result.setText(caption);
					// Every section is added with an empty caption, and the header is one pixel
					// high.
					result.setHeight(1);
					convertView = result;
				}
				return convertView;
			}
		};
	}


	@Override  
	protected void updateField2Resource(List<HashMap<String, Object>> responseGroupList) {
		if (!first){
			Map<String, String> dbMap = new HashMap<String, String>();
			for (int i = 0; i < sdate.length; i++) {
				HashMap<String, Object> oppCatMap = new HashMap<String, Object>();
				oppCatMap.put("CONTENTID_AUTNS", contentId[i]); 
				oppCatMap.put("TABLE_TYPE_AUTNS", tableType[i]); 
				oppCatMap.put("START_DATE", sdate[i]);
				oppCatMap.put("TITLE_AUTNIS", title[i]); 
				oppCatMap.put("ABSTRACT_AUTNI", contentAbstract[i]);
				oppCatMap.put("CONTENT1_AUTNIS", content[i]);
				oppCatMap.put("IMG_PATH_AUTNS", img[i]);
		
				
				// Inserting at index i keeps the local rows in query order ahead of any rows
				// already in the list.
				responseGroupList.add(i,oppCatMap);			
				
			}
			first = true;
		}
			// Advances the page offset on every update, including the first, so the next request
			// starts 50 rows further on.
			nowIndex = nowIndex+50;
			updateGroup(responseGroupList, OppRecord.UsedFileds.CONTENTID_AUTNS,
				dateGroupNameList, dateLists, dateAdapter);
			
		C_progressDialog.dismiss();
		
	}


	/**
	 * Adds a section only for a group key not yet in groupNameList, and that section's adapter
	 * holds only that one row. Later rows with the same key are not shown. The name list lives
	 * across calls, so keys from earlier pages are skipped too. For content IDs A, B, A the list
	 * gets two sections, A and B.
	 */
	private void updateGroup(List<HashMap<String, Object>> responseGroupList,
			OppRecord.UsedFileds groupField, List<String> groupNameList,
			List<List<HashMap<String, Object>>> lists, SectionedAdapter adapter) {
		List<HashMap<String, Object>> nowData = null;
		String key = "";		
		for (HashMap<String, Object> oppCatMap : responseGroupList) {
			key = (String) oppCatMap.get(groupField.toString());
			if (!groupNameList.contains(key)) {
				groupNameList.add(key);
				nowData = new ArrayList<HashMap<String, Object>>();
				nowData.add(oppCatMap);		
				lists.add(nowData);
				adapter.addSection("", new TTMAdapter(this, nowData,
					R.layout.griditem2, new String[] { OppRecord.UsedFileds.IMG_PATH_AUTNS.toString(),
							OppRecord.UsedFileds.TITLE_AUTNIS.toString(),OppRecord.UsedFileds.CONTENT1_AUTNIS.toString() }, new int[] { R.id.imageView1,
							R.id.textView1,R.id.textView2 },ImageType.GONE_TYPE));
								
			}
		}
		changeList(adapter);
	}

	private void changeList(SectionedAdapter adapter) {
		setListAdapter(adapter);
		// Restores the scroll position saved by the parent class, which is 0 after a category
		// change.
		getListView().setSelection(getLastPosition());
	}

	private void initMe() {
		ArrayList<String> popupname = new ArrayList<String>();
		ArrayList<String> popupid = new ArrayList<String>();
		// The "all" entry is always first, with id "-1", ahead of the database categories.
		String first = getString(R.string.ttm_all);
		popupname.add(first);
		popupid.add("-1");
		// Lists only the categories whose language-specific show column is 1, ordered by
		// CATEGORY_ID.
		String sql = "SELECT CATEGORY_ID," + categoryName
					+ " FROM tb_News_type where "+showName+"=1  order by CATEGORY_ID";
			DataBaseDAO.setDataBaseName(DataBaseDAO.sqlite[1]);
			List<Map<String, String>> dataList = DataBaseDAO.findBySQL(ttm12_3.this,
					sql);
			for (int i = 0; i < dataList.size(); i++) {
				popupname.add(dataList.get(i).get(categoryName));
				popupid.add(dataList.get(i).get("CATEGORY_ID"));
			}
			
			setupCategpry(popupname, popupid);
	}
	
	@Override
	protected boolean processOtherAdpterNoData() {
		// Tells the parent class there is no data when the sectioned adapter has no rows.
		return dateAdapter.getCount() == 0;
	}
	
	/**
	 * The latest popup callback and its name and id lists are also kept in static fields, so the
	 * last instance created overwrites them.
	 */
	public static Popup_data newsPopupData;
	public static ArrayList<String> newsName;
	public static ArrayList<String> newsId;
	
	private void setupCategpry(ArrayList<String> popupName, ArrayList<String> popupId) {
		final ArrayList<String> name = popupName;
		final ArrayList<String> id = popupId;
		// Picking a category clears the sections, the group keys and the scroll position and sets
		// nowIndex back to 0. The search then runs again from row 1 for the new category.
		final Popup_data popup_data = new Popup_data() {
			@Override
			public void getClickData(String popValue) {
				selectedCategoryID = popValue;
				dateLists.clear();
				dateGroupNameList.clear();
				setLastPosition(0);
				dateAdapter.clearAll();
				nowIndex = 0; 				
				keywordSearch();
				C_progressDialog.create(getParent());
			}
		};
		newsPopupData = popup_data;
		newsName = popupName;
		newsId = popupId;
		
		setButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new showPopup(ttm12_3.this,v,popup_data, name, id);
			}
		});
	}
	
	@Override
	protected void setupTopViewUI(ImageButton _back, ImageButton _home,
			ImageButton _btnSet) {
		// Keeps the settings button so setupCategpry can attach the category popup to it.
		setButton = _btnSet;
		setButton.setVisibility(View.VISIBLE);
		setButton.setImageResource(R.drawable.ttm_titlebar_category_style);
	}
	
	

}
