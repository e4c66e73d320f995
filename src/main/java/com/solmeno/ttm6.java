/*
 * Shows the product category list as a single, hidden segment, with a search bar on top that opens
 * SearchBarActivity. The overridden hooks supply the list's pieces: newSearchTask builds the
 * category fetch, getSearchTaskParams asks for the next 30 rows after those the adapter already
 * holds, and updateField2Resource copies each category's count into the key the adapter displays.
 * No count task is used, as both count hooks return null. Selecting a category opens ttm6_1 inside
 * ttm6_Group.
 */
package com.solmeno;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.solmeno.activityGroup.ttm6_Group;
import com.solmeno.adapter.ProductCategoryAdapter;
import com.solmeno.cache.Cacher;
import com.solmeno.gui.activity.segmented.SegmentedItemKeeper;
import com.solmeno.services.info.CategoryRecord;
import com.solmeno.services.info.GetProductCategoryByLocaleTask;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ttm6 extends TTMListActivty<GetProductCategoryByLocaleTask, GetProductCategoryByLocaleTask>{

	/**
	 * Obtained before super.onCreate so it is already set while the superclass setup runs.
	 */
	Cacher cacher = null;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		cacher = Cacher.getInstance(this);		
		super.onCreate(savedInstanceState);
		// Runs after super.onCreate because it looks up its container in the layout returned by
		// getTopLayoutContenView.
		setupSearchBar();		
	}

	protected void setupSearchBar(){
		LinearLayout ll = (LinearLayout)(this.getTopLayoutContenView().findViewById(R.id.ttm6_linearLayout1));
		// The search row is inflated from the ttm5 layout with no parent and appended to the
		// linear layout.
		View textEntryView = LayoutInflater.from(this).inflate(R.layout.ttm5, null);	
		textEntryView.findViewById(R.id.ttm5_search).setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				Bundle bundle = new Bundle();		

				intent.setClass(ttm6.this, SearchBarActivity.class);
				// Marks the launched search under the isHomePageSearch key.
				bundle.putBoolean(KeyRecard.isHomePageSearch.name(),true);
				intent.putExtras(bundle);
				ttm6.this.startActivity(intent);
			}

		});
		ll.addView(textEntryView);
	}	
	
	@Override
	String setupSegmentedTitle(int position) {		
		return null;
	}

	@Override
	ListAdapter setupSegmentedKey(int position) {
		// The adapter starts empty; categoryName and categoryCountBracket map to textView1 and
		// textView2.
		List<HashMap<String, Object>> list = new ArrayList<HashMap<String,Object>>();
		return new ProductCategoryAdapter(this, list, R.layout.ttm6_griditem, 
				new String[]{CategoryRecord.UsedFileds.categoryName.toString(), CategoryRecord.UsedFileds.categoryCountBracket.toString()},
				new int[]{R.id.textView1, R.id.textView2});
	}

	@Override
	void setupSegmentedItemKeeper(int position, SegmentedItemKeeper sk) {
		// With a single segment the segment control is hidden, and the product-category title is
		// set as the keeper's other text.
		this.getSegmentedControler().setVisibility(View.GONE);
		String title = getString(R.string.ttm_product_category);		
		sk.setOtherText(title);	
	}

	@Override
	int setupSegmentedCount() {	
		return 1;
	}

	@Override
	GetProductCategoryByLocaleTask newSearchTask() {		
		return new GetProductCategoryByLocaleTask(this,CategoryRecord.class);
	}

	@Override
	GetProductCategoryByLocaleTask newCountTask() {		
		return null;
	}

	@Override
	String[] getSearchTaskParams(AsyncTask.Status Status,	SegmentedItemKeeper segmentedItemKeeper) {
		// Paging window from the current row count: with 0 rows it asks for 1 to 30, with 30 rows
		// for 31 to 60.
		int count = this.getListAdapter().getCount();
		return new String[] {this.getNowLanguage().getServerWord(), 
				String.valueOf(count+1), String.valueOf(count+30)};
	}

	@Override
	String[] getCountTaskParams(AsyncTask.Status Status,	SegmentedItemKeeper segmentedItemKeeper){return null;}

	@Override
	protected void updateField2Resource(List<HashMap<String, Object>> list) {
		for (HashMap<String, Object> obj : list) {
			// Each row is changed in place so textView2's key holds the same value as
			// categoryCount.
			obj.put(CategoryRecord.UsedFileds.categoryCountBracket.toString(), obj.get(CategoryRecord.UsedFileds.categoryCount.toString()));
	    }
	}
	
	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		try {	
			// Only categoryID, categoryName and categoryCount are forwarded, each as a string; a
			// missing one throws and is logged by the catch below.
			HashMap<String, Object> selected_obj = (HashMap<String, Object>) l.getItemAtPosition(position);			
			Bundle bundle = new Bundle();
			bundle.putString(CategoryRecord.UsedFileds.categoryID.toString(), 
					 selected_obj.get(CategoryRecord.UsedFileds.categoryID.toString()).toString());			
			bundle.putString(CategoryRecord.UsedFileds.categoryName.toString(), 
					 selected_obj.get(CategoryRecord.UsedFileds.categoryName.toString()).toString());			
			bundle.putString(CategoryRecord.UsedFileds.categoryCount.toString(), 
					 selected_obj.get(CategoryRecord.UsedFileds.categoryCount.toString()).toString());
			Intent intent = new Intent(this, ttm6_1.class);	
			intent.putExtras(bundle);
			// ttm6_1 runs inside ttm6_Group's LocalActivityManager with its class name as ID, and
			// its decor view replaces the group's current view instead of opening a separate
			// window.
			View view = ttm6_Group.group.getLocalActivityManager().startActivity(
					ttm6_1.class.getName(),	intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)).getDecorView();
			
			ttm6_Group.group.replaceView(view);	
		}
		catch (Exception e){
			Log.e(getClass().getName(), "Fail to select item..." + e.getLocalizedMessage());
		}
	}
}
