/*
 * Lists exhibition records fetched page by page with GetAllBusinessInfoTask and groups them into
 * one SectionedAdapter, with one section per distinct cname value. The base-class hooks declare a
 * single segment, no count task and hidden segment controls. getSearchTaskParams builds each
 * request from nowIndex. updateField2Resource receives each page, advances nowIndex and passes the
 * page to updateGroup, which keeps the name list, the item lists and the adapter's sections in
 * step. Tapping a record opens ttm7_1_1 with that record's map.
 */
package com.solmeno;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.commonsware.android.listview.SectionedAdapter;
import com.solmeno.adapter.TTMSimpleAdapter;
import com.solmeno.gui.activity.segmented.SegmentedItemKeeper;
import com.solmeno.services.info.ExhibitionRecord;
import com.solmeno.services.map.GetAllBusinessInfoTask;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ttm7_1 extends TTMListActivty<GetAllBusinessInfoTask, GetAllBusinessInfoTask> {

	private String selectedCategoryID = "-1";
	/**
	 * Parallel to dateLists: the name at index i labels the item list at index i, and both grow in
	 * the order groups are first seen.
	 */
	private List<String> dateGroupNameList = new ArrayList<String>();
	private List<List<HashMap<String, Object>>> dateLists = new ArrayList<List<HashMap<String, Object>>>();
	/**
	 * Created during field initialization; getLayoutInflater is only reached later, when a header
	 * view is requested.
	 */
	private SectionedAdapter dateAdapter = getNewSectionedAdapter();
	private int nowIndex = 0;

	
	@Override
	String setupSegmentedTitle(int index) {
		return null;
	}

	@Override
	ListAdapter setupSegmentedKey(int index) {
		return dateAdapter;
	}

	@Override
	void setupSegmentedItemKeeper(int index, SegmentedItemKeeper segmentedItemKeeper) {
		// Hides the segment control, the top frame and the extra text view, so only the list
		// shows.
		getSegmentedControler().setVisibility(View.GONE);
		getTopFrameLayout().setVisibility(View.GONE);
		getListOtherDataTextView().setVisibility(View.GONE);
	}

	@Override
	int setupSegmentedCount() {
		return 1;
	}

	@Override
	GetAllBusinessInfoTask newSearchTask() {
		return new GetAllBusinessInfoTask(this, ExhibitionRecord.class);
	}

	@Override
	GetAllBusinessInfoTask newCountTask() {
		return null;
	}

	@Override
	String[] getSearchTaskParams(AsyncTask.Status status, SegmentedItemKeeper segmentedItemKeeper) {
		// Sends the language word, the start position, 30 and the category. Example: the first
		// call sends "1"; after a 30-record page nowIndex is 30 and the next call sends "31".
		return new String[] { getNowLanguage().getServerWord(),
				String.valueOf(nowIndex + 1), String.valueOf(30),
				selectedCategoryID };
	}

	@Override
	String[] getCountTaskParams(AsyncTask.Status status, SegmentedItemKeeper segmentedItemKeeper) {
		return null;
	}
	

	@Override
	protected boolean customAddList(List<HashMap<String, Object>> sublist,
			ListAdapter listAdapter) {
		return true;
	}
	
	@Override
	public void updateField2Resource(List<HashMap<String, Object>> list) {
		// Advanced before grouping, so the next request starts after these records; an empty page
		// leaves it unchanged.
		nowIndex = nowIndex+list.size();
		for(HashMap<String,Object> item :list){
			// 圖片URL
			item.get(ExhibitionRecord.UsedFileds.imgurl.toString()).toString();
			// 描述
			if(item.get(ExhibitionRecord.UsedFileds.description.toString()).toString().equals("")){
				item.put(ExhibitionRecord.UsedFileds.description.toString(), "");
			}
		}	
		updateGroup(list, ExhibitionRecord.UsedFileds.cname, dateGroupNameList, dateLists, dateAdapter);
	}

	private SectionedAdapter getNewSectionedAdapter(){
		return new SectionedAdapter() {
			@Override
			protected View getHeaderView(String caption, int index,View convertView, ViewGroup parent) {
				// A LinearLayout convertView is returned untouched; otherwise the view is reused
				// as a TextView, or inflated from R.layout.header when null, and given the
				// caption.
				if (!(convertView instanceof LinearLayout)) {

					TextView result = (TextView) convertView;

					if (convertView == null) {
						result = (TextView) getLayoutInflater().inflate(R.layout.header, null);
					}

					result.setText(caption);

					return (result);
				}
				return convertView;
			}
		};
	}
	
	/**
	 * Scans groupNameList linearly for each record. Example: a page with cname values A, B, A
	 * yields section A with two records and section B with one, and a later record with B is
	 * appended to the existing B list instead of adding a section.
	 */
	private void updateGroup(List<HashMap<String, Object>> srcList,
			ExhibitionRecord.UsedFileds groupByField, List<String> groupNameList,
			List<List<HashMap<String, Object>>> lists,
			SectionedAdapter targetAdapter) {
		for (HashMap<String, Object> item : srcList) {
			String groupName = (String) item.get(groupByField.toString());
			if (!groupNameList.contains(groupName)) {
				groupNameList.add(groupName);
				List<HashMap<String, Object>> newList = new ArrayList<HashMap<String, Object>>();
				newList.add(item);
				lists.add(newList);
				// Each new section gets its own TTMSimpleAdapter over newList, binding imgurl,
				// name and description to imageView1, textView1 and textView2 of griditem2.
				targetAdapter.addSection(groupName.toString(),
						new TTMSimpleAdapter(this, newList,
								R.layout.griditem2, new String[] {
										ExhibitionRecord.UsedFileds.imgurl.toString(),
										ExhibitionRecord.UsedFileds.name.toString(),
										ExhibitionRecord.UsedFileds.description.toString() }, new int[] {
										R.id.imageView1, R.id.textView1, R.id.textView2 }));
			} else {
				int idx = groupNameList.indexOf(groupName);
				if (idx >= 0 && idx < lists.size())
					lists.get(idx).add(item);
			}
		}
		changeList(targetAdapter);
	}
	private void changeList(SectionedAdapter adapter) {
		// The adapter is set again after every page, and the list is then moved to
		// getLastPosition().
		this.setListAdapter(adapter);
		getListView().setSelection(getLastPosition());
	}
	


	@Override
	protected void onListItemClick(ListView l, View v, int position, long id)
    {
        try{
        	@SuppressWarnings("unchecked")
			HashMap<String, Object> selected_obj = (HashMap<String, Object>)l.getItemAtPosition(position);
        	if( selected_obj != null)
        	{
        		Intent intent = new Intent();
				Bundle bundle = new Bundle();
				// ttm7_1_1 reads the record back from this "selected_obj" key.
				bundle.putSerializable("selected_obj", selected_obj);
				intent.setClass(ttm7_1.this, ttm7_1_1.class);
				intent.putExtras(bundle);
				startActivity(intent);
        	}

        }catch(Exception e){
        	Log.e(this.getClass().getName(), "Fail to select item..." + e.getLocalizedMessage());
        }
    }
	
	@Override
	protected boolean processOtherAdpterNoData(){
		// True while dateAdapter reports no rows.
		return  dateAdapter.getCount() <= 0;
	}



}
