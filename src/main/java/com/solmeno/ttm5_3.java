/*
 * Shows an event search result list on top of KeywordSearchActivity by filling in its hooks.
 * Segment indices 0, 1 and 2 map to relevance, newest-first and oldest-first, both for titles and
 * for sort types. Each request pages past the rows the adapter already holds. Tapping a row
 * records a search track through DataCollector and opens ttm5_3_1 with that row's map. Back
 * navigation goes through ttm6_Group.group.
 */
package com.solmeno;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageButton;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.solmeno.activityGroup.ttm6_Group;
import com.solmeno.adapter.TTMSimpleAdapter;
import com.solmeno.collector.DataCollector;
import com.solmeno.gui.activity.segmented.SegmentedItemKeeper;
import com.solmeno.language.NowLanguage;
import com.solmeno.services.ModuleID;
import com.solmeno.services.SortType;
import com.solmeno.services.search.ActRecord;
import com.solmeno.services.search.KeywordSearchCountTask;
import com.solmeno.services.search.KeywordSearchTask;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 
 *展覽活動搜尋列表
 */
public class ttm5_3 extends KeywordSearchActivity {

	@Override
	String setupSegmentedTitle(int index) {
		String s = this.getResources().getString(R.string.ttm_search_result_event);
		// The same count word is set for every index.
		setCountWord(s);
		// An index outside 0–2 returns null.
		String ans = null;
		switch (index) {
		case 0:
			ans = this.getResources().getString(R.string.ttm_relevancy);
			break;
		case 1:
			ans = this.getResources().getString(R.string.ttm_date_desc);
			break;
		case 2:
			ans = this.getResources().getString(R.string.ttm_date_asc);
			break;

		}

		return ans;
	}

	@Override
	ListAdapter setupSegmentedKey(int index) {
		TTMSimpleAdapter ans = null;
		switch (index) {
		case 0:
			ans = createNewAdpter();
			break;
		case 1:
			ans = createNewAdpter();
			break;
		case 2:
			ans = createNewAdpter();
			break;
		}
		return ans;
	}

	private TTMSimpleAdapter createNewAdpter() {
		List<HashMap<String, Object>> ans = new ArrayList<HashMap<String, Object>>();
		// Maps image path, title and event description to imageView1, textView1 and textView2 of
		// griditem2, in that order.
		return new TTMSimpleAdapter(this, ans, R.layout.griditem2,
				new String[] { ActRecord.UsedFileds.IMG_PATH_AUTNS.toString(),
						ActRecord.UsedFileds.TITLE_AUTNIS.toString(),
						ActRecord.UsedFileds.EVENT_DESC_AUTNIS.toString() },
				new int[] { R.id.imageView1, R.id.textView1, R.id.textView2, },
				ImageType.GONE_TYPE , true);
	}

	@Override
	void setupSegmentedItemKeeper(int index, SegmentedItemKeeper sk) {
		// These indices must stay aligned with the titles chosen in setupSegmentedTitle.
		switch (index) {
		case 0:
			sk.setTarget(SortType.defaultType);
			break;
		case 1:
			sk.setTarget(SortType.timeDesc);
			break;
		case 2:
			sk.setTarget(SortType.timeAsc);
			break;

		}

	}

	@SuppressWarnings("unchecked")
	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {

		try {
			Intent intent = new Intent(this, ttm5_3_1.class);
			Bundle bundle = new Bundle();
			// The row is assumed to be a HashMap. If CONTENTID or TITLE is missing, toString
			// throws, the error is logged and nothing opens.
			HashMap<String, Object> selected_obj = (HashMap<String, Object>) l
					.getItemAtPosition(position);
			DataCollector
					.getInstance(NowLanguage.getInstance(this).getServerWord())
					.searchTrack(
							ModuleID.Act,
							selected_obj.get(
									ActRecord.UsedFileds.CONTENTID_AUTNS
											.toString()).toString(),
							selected_obj.get(
									ActRecord.UsedFileds.TITLE_AUTNIS
											.toString()).toString());
			// The row map travels under the KeyRecard.selected_obj name.
			bundle.putSerializable(KeyRecard.selected_obj.name(), selected_obj);
			intent.putExtras(bundle);

			startActivity(intent);

		} catch (Exception e) {
			Log.e(getClass().getName(),
					"Fail to select item..." + e.getLocalizedMessage());
		}

	}

	@Override
	KeywordSearchTask newSearchTask() {
		return new KeywordSearchTask(this, ActRecord.class);
	}

	@Override
	KeywordSearchCountTask newCountTask() {
		return new KeywordSearchCountTask(this);
	}

	@Override
	String[] getSearchTaskParams(AsyncTask.Status Status,
			SegmentedItemKeeper segmentedItemKeeper) {
		// Requests the next 30 rows after those already loaded. For example, 30 rows in the
		// adapter give a start of 31 and an end of 60.
		int count = this.getListAdapter().getCount();

		// Parameter order is module, keyword, start, end, server language, sort type.
		String[] ans = new String[] { ModuleID.Act.toString(), getKeyword(),
				String.valueOf(count + 1), String.valueOf(count + 30),
				getNowLanguage().getServerWord(),
				segmentedItemKeeper.getTarget().toString() };
		return ans;
	}

	@Override
	String[] getCountTaskParams(AsyncTask.Status Status,
			SegmentedItemKeeper segmentedItemKeeper) {
		// The count request carries no paging or sort values.
		String[] ans = new String[] { ModuleID.Act.toString(), getKeyword(),
				getNowLanguage().getServerWord() };
		return ans;
	}

	@Override
	protected void setupTopViewUI(ImageButton back, ImageButton home,
			ImageButton set) {
		// Only the back button is wired here; home and set get no listeners.
		back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				ttm6_Group.group.back();
			}
		});
	}

	@Override
	public void onBackPressed() {
		ttm6_Group.group.back();
	}

}
