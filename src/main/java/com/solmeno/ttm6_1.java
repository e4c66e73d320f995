/*
 * Shows a paged list of subcategories for the category whose ID, name and count arrive in the
 * intent extras. The base list activity's search task gets a row range built from nowIndex.
 * Returned rows go through filterList, which advances nowIndex by the raw batch size and drops
 * rows whose count is "0" or empty. They also go through updateField2Resource, which copies the
 * count into the bracket field the adapter shows. Tapping a row opens ttm6_1_1 inside the
 * ttm6_Group container and hands it the row's ID, name and count.
 */
package com.solmeno;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.solmeno.activityGroup.ttm6_Group;
import com.solmeno.adapter.ProductCategoryAdapter;
import com.solmeno.gui.activity.segmented.SegmentedItemKeeper;
import com.solmeno.services.info.CategoryRecord;
import com.solmeno.services.info.CompanyMainClassRecord;
import com.solmeno.services.info.GetAllSubCategoryByIDTask;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ttm6_1 extends
		TTMListActivty<GetAllSubCategoryByIDTask, GetAllSubCategoryByIDTask> {

	private String categoryID;
	/**
	 * Kept so setupSegmentedItemKeeper can build the title from the same extras.
	 */
	private Bundle bundle = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Extras are read before super.onCreate, so both fields are already set if the base class
		// calls the overridden hooks while it is created; an intent without extras makes getExtras
		// return null and this line throw.
		bundle = this.getIntent().getExtras();
		categoryID = bundle
				.getString(CategoryRecord.UsedFileds.categoryID.toString());
		super.onCreate(savedInstanceState);
	}

	@Override
	String setupSegmentedTitle(int index) {
		return null;
	}

	@Override
	ListAdapter setupSegmentedKey(int index) {
		// Starts empty and is filled by the search task; name and bracketed count go to textView1
		// and textView2.
		List<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();
		return new ProductCategoryAdapter(this, list, R.layout.ttm6_griditem,
				new String[] {
						CategoryRecord.UsedFileds.categoryName.toString(),
						CategoryRecord.UsedFileds.categoryCountBracket
								.toString() }, new int[] { R.id.textView1,
						R.id.textView2 });
	}

	@Override
	void setupSegmentedItemKeeper(int index, SegmentedItemKeeper sk) {
		// With a single segment the control is hidden and the title text carries name and count,
		// e.g. name "Tools" and count "12" give "Tools(12)"; a missing extra shows as "null".
		this.getSegmentedControler().setVisibility(View.GONE);
		String title = bundle
				.getString(CategoryRecord.UsedFileds.categoryName.toString())
				+ "("
				+ bundle.getString(CategoryRecord.UsedFileds.categoryCount
						.toString()) + ")";

		sk.setOtherText(title);
	}

	@Override
	int setupSegmentedCount() {
		return 1;
	}

	@Override
	GetAllSubCategoryByIDTask newSearchTask() {
		return new GetAllSubCategoryByIDTask(this, CategoryRecord.class);
	}

	@Override
	GetAllSubCategoryByIDTask newCountTask() {
		return null;
	}

	/**
	 * Number of rows received so far, counted before filtering; only filterList raises it, and
	 * getSearchTaskParams reads it to choose the next range.
	 */
	private int nowIndex = 0;

	@Override
	String[] getSearchTaskParams(AsyncTask.Status Status,
			SegmentedItemKeeper segmentedItemKeeper) {
		// Asks for the 30 rows after those already received: with nowIndex 0 the range is "1" to
		// "30", and after one full batch it is "31" to "60".
		int count = nowIndex;
		return new String[] { getNowLanguage().getServerWord(), categoryID,
				String.valueOf(count + 1), String.valueOf(count + 30) };
	}

	@Override
	String[] getCountTaskParams(AsyncTask.Status Status,
			SegmentedItemKeeper segmentedItemKeeper) {
		return null;
	}

	@Override
	protected void updateField2Resource(List<HashMap<String, Object>> list) {

		// A non-numeric count makes parseInt throw NumberFormatException out of this method. A
		// value equal to -1, such as "-01", is written as "-1". Any other value is copied
		// unchanged into the bracket field.
		for (HashMap<String, Object> item : list) {
			String countString = (String) item
					.get(CategoryRecord.UsedFileds.categoryCount.toString());
			if (Integer.parseInt(countString) == -1)
				countString = "-1";
			item.put(
					CategoryRecord.UsedFileds.categoryCountBracket.toString(),
					countString);
		}
	}

	@Override
	protected void filterList(List<HashMap<String, Object>> list) {
		try {
			// Counted before filtering so the next range follows the server's row positions: 30
			// rows with 4 zero counts still move nowIndex to 30, not 26.
			nowIndex += list.size();

			// Rows are collected first and removed after the loop, because removing from list
			// during the for-each could throw ConcurrentModificationException.
			ArrayList<HashMap<String, Object>> tempList = new ArrayList<HashMap<String, Object>>();
			for (HashMap<String, Object> hm : list) {
				String count = hm.get(
						CompanyMainClassRecord.UsedFiends.categoryCount
								.toString()).toString();
				// A row without this key throws inside the try. At that point nowIndex has already
				// moved, no row has been removed, and the error is only logged.
				if ("0".equals(count) || "".equals(count))
					tempList.add(hm);
			}

			for (HashMap<String, Object> hm : tempList)
				list.remove(hm);

		} catch (Exception e) {
			Log.e(getClass().toString(), e.getMessage() + " ," + e.toString());
		}
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		try {
			HashMap<String, Object> selected_obj = (HashMap<String, Object>) l
					.getItemAtPosition(position);

			// These three extras are what ttm6_1_1 reads back through the inherited onCreate and
			// setupSegmentedItemKeeper; a missing key throws, is logged, and nothing opens.
			Bundle bundle = new Bundle();
			bundle.putString(CategoryRecord.UsedFileds.categoryID.toString(),
					selected_obj.get(
							CategoryRecord.UsedFileds.categoryID.toString())
							.toString());

			bundle.putString(
					CategoryRecord.UsedFileds.categoryName.toString(),
					selected_obj.get(
							CategoryRecord.UsedFileds.categoryName.toString())
							.toString());

			bundle.putString(
					CategoryRecord.UsedFileds.categoryCount.toString(),
					selected_obj.get(
							CategoryRecord.UsedFileds.categoryCount.toString())
							.toString());

			Intent intent = new Intent(this, ttm6_1_1.class);
			intent.putExtras(bundle);
			 // The next screen runs inside the group's local activity manager, and its decor view
			 // replaces the group's current content instead of opening as a separate activity.
			 View view = ttm6_Group.group.getLocalActivityManager()
			 .startActivity(ttm6_1_1.class.getName(),
			 intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP))
			 .getDecorView();
			 ttm6_Group.group.replaceView(view);
		} catch (Exception e) {
			Log.e(this.getClass().getName(),
					"Fail to select item..." + e.getLocalizedMessage());
		}
	}

	@Override
	protected void onBackClick(View v) {
		// Back navigation goes through the group container rather than finishing this activity.
		ttm6_Group.group.back();
	}

}
