/*
 * Second level of the category list. Loading, paging, filtering and the title all come from
 * ttm6_1; only navigation differs. Back presses go to the ttm6_Group container, and a tap opens
 * ttm6_1_1_1 in that container with the row's ID, name and bracket count.
 */
package com.solmeno;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ListView;

import com.solmeno.activityGroup.ttm6_Group;
import com.solmeno.services.info.CategoryRecord;

import java.util.HashMap;

public class ttm6_1_1 extends ttm6_1 {
	
	@Override
	public void onBackPressed() {
		 // Without this override the hardware back key would finish this embedded activity instead
		 // of going through the group.
		 ttm6_Group.group.back();
	}
	
	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		try {
			HashMap<String, Object> selected_obj = (HashMap<String, Object>) l
					.getItemAtPosition(position);

			Bundle bundle = new Bundle();
			bundle.putString(CategoryRecord.UsedFileds.categoryID.toString(),
					selected_obj.get(
							CategoryRecord.UsedFileds.categoryID.toString())
							.toString());

			// The bracket field is sent instead of the raw count because ttm6_1_1_1 builds its
			// title from categoryCountBracket.
			bundle.putString(
					CategoryRecord.UsedFileds.categoryCountBracket.toString(),
					selected_obj.get(
							CategoryRecord.UsedFileds.categoryCountBracket
									.toString()).toString());
			bundle.putString(
					CategoryRecord.UsedFileds.categoryName.toString(),
					selected_obj.get(
							CategoryRecord.UsedFileds.categoryName.toString())
							.toString());

			Intent intent = new Intent(this, ttm6_1_1_1.class);
			intent.putExtras(bundle);
			 View view = ttm6_Group.group.getLocalActivityManager()
			 .startActivity(ttm6_1_1_1.class.getName(),
			 intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP))
			 .getDecorView();
			 ttm6_Group.group.replaceView(view);
		} catch (Exception e) {
			Log.e(this.getClass().getName(),
					"Fail to select item..." + e.getLocalizedMessage());
		}
	}
}
