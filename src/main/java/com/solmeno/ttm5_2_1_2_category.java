/*
 * Lists a company's main product categories with their item counts and returns the one the user
 * taps to the launching activity. The search and count tasks are built here and given the
 * language, the company and a page offset. filterList drops categories whose count is "0" or
 * empty. Two further count tasks fill an All row at the top and an Others footer, each through its
 * own callback object. A tap packs the category into a result bundle and closes the screen.
 */
package com.solmeno;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.solmeno.adapter.ProductCategoryAdapter;
import com.solmeno.adapter.TTMSimpleAdapter;
import com.solmeno.gui.activity.segmented.SegmentedItemKeeper;
import com.solmeno.services.AsyncMessageTask;
import com.solmeno.services.info.CompanyMainClassRecord;
import com.solmeno.services.info.CompanyRecord;
import com.solmeno.services.info.GetAllProductCountByCompanyTask;
import com.solmeno.services.info.GetMainClassByCompanyTask;
import com.solmeno.services.info.GetMainClassCountByCompanyTask;
import com.solmeno.services.info.GetOtherClassCountByCompanyTask;
import com.solmeno.services.search.KeywordSearchCount;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ttm5_2_1_2_category extends TTMListActivty<GetMainClassByCompanyTask, GetMainClassCountByCompanyTask> {
	/**
	 * Company whose categories are listed, taken from the intent extra under KeyRecard.companyID
	 * and sent as the second parameter of every task started here.
	 */
	private String companyID = null;
	/**
	 * Total category count reported by the count task; it stays -1 until that arrives, so any
	 * non-empty adapter counts as larger.
	 */
	private int mSearchCount = -1;
	/**
	 * Footer row labelled with the Others string; otherSearchCount fills in its count, or removes
	 * the row when the count is not positive.
	 */
	View otherView;
	/**
	 * Rows the server has returned so far, counted before filtering, so page offsets follow the
	 * server's order even when rows are dropped.
	 */
	private int nowIndex = 0;

	/**
	 * The single All row; it stays in the adapter's data, so changing this map and notifying the
	 * adapter refreshes the row in place.
	 */
	private HashMap<String, Object> allHashMap = new HashMap<String, Object>();

	private KeywordSearchCount otherSearchCount = new KeywordSearchCount() {

		@Override
		public void beforeKeywordSearchCount(AsyncMessageTask sender) {

		}

		@Override
		public void afterKeywordSearchCount(AsyncMessageTask sender, int Count) {
			// A count of 7 shows "(7)"; a count of 0 or less removes the footer instead of showing
			// "(0)".
			if (Count > 0) {
				TextView textView2 = ((TextView) otherView.findViewById(R.id.textView2));
				textView2.setText("(" + Integer.toString(Count) + ")");
			} else {
				getListView().removeFooterView(otherView);
			}
		}
	};

	private KeywordSearchCount allSearchCount = new KeywordSearchCount() {

		@Override
		public void afterKeywordSearchCount(AsyncMessageTask sender, int Count) {
			// Stored as a string because categoryCount is bound to a TextView; it replaces the "0"
			// placeholder set in initAllItem.
			allHashMap.put(CompanyMainClassRecord.UsedFiends.categoryCount.toString(), Integer.toString(Count));
			((TTMSimpleAdapter) getListAdapter()).notifyDataSetChanged();
		}

		@Override
		public void beforeKeywordSearchCount(AsyncMessageTask sender) {
		}

	};

	public void onCreate(Bundle savedInstanceState) {
		// Read before super.onCreate so companyID is already set for any base-class setup that
		// reaches the methods below; missing extras throw here.
		companyID = getIntent().getExtras().getString(KeyRecard.companyID.name());
		super.onCreate(savedInstanceState);

		getFooterView().setOnClickListener(null);
		initAllItem();
	}

	@Override
	protected void beforeInitFooterUI() {
		initOtherView();
	}

	private void initOtherView() {
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated from the same layout as the category rows, so the footer matches them and
		// textView2 is there for its count.
		otherView = inflater.inflate(R.layout.ttm6_griditem, null, false);
		getListView().addFooterView(otherView);
		((TextView) otherView.findViewById(R.id.textView1)).setText(R.string.ttm_others);
		// The Others count is requested once, when the footer is built.
		setupOtherCount();
	}

	private void setupOtherCount() {
		GetOtherClassCountByCompanyTask search = new GetOtherClassCountByCompanyTask(otherSearchCount);
		search.execute(getNowLanguage().getServerWord(), companyID);
	}

	private void setupAllCount() {
		GetAllProductCountByCompanyTask search = new GetAllProductCountByCompanyTask(allSearchCount);
		search.execute(getNowLanguage().getServerWord(), companyID);
	}

	@Override
	protected void filterList(List<HashMap<String, Object>> list) {
		try {
			// Advanced by the full page size before filtering: a page of 10 with 3 empty
			// categories shows 7 rows but moves nowIndex to 10, so the next request starts at 11.
			nowIndex += list.size();

			ArrayList<HashMap<String, Object>> tempList = new ArrayList<HashMap<String, Object>>();

			// Matches are collected first and removed afterwards, because removing from list
			// inside its own for-each loop would throw ConcurrentModificationException.
			for (HashMap<String, Object> hm : list) {
				String count = hm.get(CompanyMainClassRecord.UsedFiends.categoryCount.toString()).toString();
				// A missing count value throws here, and the catch then skips the removal loop, so
				// that page stays unfiltered.
				if ("0".equals(count) || "".equals(count)) {
					tempList.add(hm);
				}
			}

			for (HashMap<String, Object> hm : tempList) {
				list.remove(hm);
			}
		} catch (Exception e) {
			Log.e(this.getClass().toString(), e.getMessage() + " ," + e.toString());
		}
	}

	private void initAllItem() {
		String all = getString(R.string.ttm_all);
		allHashMap.put(CompanyMainClassRecord.UsedFiends.categoryName.toString(), all);
		allHashMap.put(CompanyMainClassRecord.UsedFiends.categoryCount.toString(), "0");

		ArrayList<HashMap<String, Object>> al = new ArrayList<HashMap<String, Object>>();
		al.add(allHashMap);

		TTMSimpleAdapter adapter = (TTMSimpleAdapter) getListAdapter();
		// Added straight into the adapter's backing list, ahead of any fetched categories.
		adapter.mData.addAll(al);
		// The "0" placeholder lasts until allSearchCount stores the total.
		setupAllCount();
	}

	@Override
	String setupSegmentedTitle(int key) {
		return null;
	}

	@Override
	ListAdapter setupSegmentedKey(int key) {
		List<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();

		TTMSimpleAdapter adapter = new ProductCategoryAdapter(this, list, R.layout.ttm6_griditem, new String[] {
				CompanyMainClassRecord.UsedFiends.categoryName.toString(), CompanyMainClassRecord.UsedFiends.categoryCount.toString() }, new int[] {
				R.id.textView1, R.id.textView2 });
		return adapter;
	}

	@Override
	void setupSegmentedItemKeeper(int i, SegmentedItemKeeper sk) {
		getSegmentedControler().setVisibility(View.GONE);
		getListOtherDataTextView().setVisibility(View.GONE);
	}

	@Override
	int setupSegmentedCount() {
		return 1;
	}

	@Override
	GetMainClassByCompanyTask newSearchTask() {
		return new GetMainClassByCompanyTask(this, CompanyMainClassRecord.class);
	}

	@Override
	GetMainClassCountByCompanyTask newCountTask() {
		return new GetMainClassCountByCompanyTask(this);
	}

	@Override
	String[] getSearchTaskParams(AsyncTask.Status status, SegmentedItemKeeper nowKeeper) {
		// Pages of 10 starting one past the rows returned so far, so the first call asks for rows
		// 1 to 10.
		return new String[] { getNowLanguage().getServerWord(), companyID, String.valueOf(nowIndex + 1), "10" };
	}

	@Override
	String[] getCountTaskParams(AsyncTask.Status status, SegmentedItemKeeper nowKeeper) {
		return new String[] { getNowLanguage().getServerWord(), companyID };
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);

		// A footer row such as the Others view has null as its item, so containsKey throws and the
		// catch sets which to 2.
		HashMap<String, Object> selected_obj = (HashMap<String, Object>) l.getItemAtPosition(position);
		Intent i = new Intent();
		Bundle b = new Bundle();
		b.putString(CompanyRecord.UsedFileds.COMPANY_ID_AUTNMS.toString(), companyID);
		String count = null;
		try {
			if (selected_obj.containsKey(CompanyMainClassRecord.UsedFiends.categoryCount.toString())) {
				count = selected_obj.get(CompanyMainClassRecord.UsedFiends.categoryCount.toString()).toString();
			}

			String cid = null;
			if (selected_obj.containsKey(CompanyMainClassRecord.UsedFiends.categoryID.toString())) {
				cid = selected_obj.get(CompanyMainClassRecord.UsedFiends.categoryID.toString()).toString();
			}

			// A count of "-1" gives which 0; a row with a categoryID gives which 1 plus the ID and
			// its count; a row with neither sets no which key.
			if ("-1".equals(count)) {
				b.putInt(KeyRecard.which.name(), 0);
			} else {
				if (cid != null) {
					b.putInt(KeyRecard.which.name(), 1);
					b.putString(KeyRecard.clickMainID.name(), cid);
					b.putString(KeyRecard.subClassCount.name(), count);
				}
			}
		} catch (Exception e) {
			b.putInt(KeyRecard.which.name(), 2);
		}
		i.putExtras(b);
		// The bundle goes back to the launching activity as its result, then this screen closes.
		setResult(Activity.RESULT_OK, i);

		finish();
	}

	@Override
	public void afterKeywordSearchCount(AsyncMessageTask sender, int Count) {
		super.afterKeywordSearchCount(sender, Count);
		mSearchCount = Count;
	}

	@Override
	public void afterKeywordSearch(AsyncMessageTask sender, List<HashMap<String, Object>> list) {
		// If the adapter already holds more rows than the total, for example 6 against 5 since the
		// All row counts too, a null page becomes an empty list before the base class gets it.
		if (getListAdapter().getCount() > mSearchCount && list == null) {
			list = new ArrayList<HashMap<String, Object>>();
		}
		
		super.afterKeywordSearch(sender, list);
	}

}
