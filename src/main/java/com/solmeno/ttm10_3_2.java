/*
 * Lists the entries of one category through ttm6_1. A tap passes the selected row to the
 * ttm_translation held by ttm_app, which ttm10_3 registered, and then backs out of the group.
 */
package com.solmeno;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.solmeno.activityGroup.ttm10_Group;

import java.util.HashMap;
import java.util.List;

public class ttm10_3_2 extends ttm6_1 {

	boolean firstGetData = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getListOtherDataTextView().setVisibility(View.GONE);

	}

	protected void onListItemClick(ListView l, View v, int position, long id) {
		HashMap<String, Object> selected_obj = (HashMap<String, Object>) l.getItemAtPosition(position);
		ttm_app pass_data = (ttm_app) ttm10_3_2.this.getApplicationContext();
		ttm_translation tt = pass_data.getData();
		tt.getId(selected_obj);
		// Back is called twice, once for each screen opened from ttm10_3: ttm10_3_1 and then this
		// one.
		ttm10_Group.group.back();
		ttm10_Group.group.back();
	}

	protected void onBackClick(View view) {
		ttm10_Group.group.back();
	}

	protected void filterList(List<HashMap<String, Object>> list) {
		super.filterList(list);
		if (list != null && list.size() > 0) // show list text
			getListOtherDataTextView().setVisibility(View.VISIBLE);
	}

}
