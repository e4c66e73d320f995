/*
 * Reuses the ttm6 category list as a picker for adding a subscription. The extra text view stays
 * hidden until filterList receives a non-empty list. The search bar is left empty, and back leaves
 * the group screen. Tapping a row copies its ID, name and count into a bundle and opens ttm10_3_2
 * inside the group.
 */
package com.solmeno;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ListView;

import com.solmeno.activityGroup.ttm10_Group;
import com.solmeno.services.info.CategoryRecord;

import java.util.HashMap;
import java.util.List;

public class ttm10_3_1 extends ttm6 {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getListOtherDataTextView().setVisibility(View.GONE);
	}

	protected void setupSearchBar() {
	}

	protected void onBackClick(View view) {
		ttm10_Group.group.back();
	}

	protected void onListItemClick(ListView l, View v, int position, long id) {
		try {
			HashMap<String, Object> selected_obj = (HashMap<String, Object>) l.getItemAtPosition(position);
			Bundle bundle = new Bundle();
			
			// All three values are stored as strings. A missing key throws, and the catch below
			// logs it and ignores the tap.
			bundle.putString(CategoryRecord.UsedFileds.categoryID.toString() , selected_obj.get(CategoryRecord.UsedFileds.categoryID.toString()).toString());
			bundle.putString(CategoryRecord.UsedFileds.categoryName.toString() , selected_obj.get(CategoryRecord.UsedFileds.categoryName.toString()).toString());
			bundle.putString(CategoryRecord.UsedFileds.categoryCount.toString() , selected_obj.get(CategoryRecord.UsedFileds.categoryCount.toString()).toString());

			Intent intent = new Intent(this, ttm10_3_2.class);
			intent.putExtras(bundle);
			View view = ttm10_Group.group.getLocalActivityManager().startActivity(ttm10_3_2.class.getName(), intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)).getDecorView();
			ttm10_Group.group.replaceView(view);

		} catch (Exception e) {
			Log.e(getClass().getName(), "Fail to select item..." + e.getLocalizedMessage());
		}
	}

	@Override
	protected void filterList(List<HashMap<String, Object>> list) {
		if (list != null && list.size() > 0) // show list text
			getListOtherDataTextView().setVisibility(View.VISIBLE);
	}
	
}
