/*
 * Shows the signed-in user's business-exchange records as a single list with no segment bar. It
 * fetches them 30 at a time with the list and count tasks and the credentials held by
 * ttm8_1_Group.group. After each load, updateField2Resource checks every row's ID against the IDs
 * stored by PreferencesController and sets the read icon on matches. Tapping a row marks it read
 * on screen, appends its ID to that store, and opens ttm8_1_1 with the row's data. The row map's
 * "isread" key is shared by the adapter binding, the read-state check and the click handler.
 */
package com.solmeno;

import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.solmeno.activityGroup.ttm8_1_Group;
import com.solmeno.gui.activity.segmented.SegmentedItemKeeper;
import com.solmeno.services.info.CommerceRecord;
import com.solmeno.services.info.GetBizCountByUserTask;
import com.solmeno.services.info.GetBizListByUserTask;
import com.solmeno.sharedpreferences.PreferencesController;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ttm8_1 extends TTMListActivty<GetBizListByUserTask, GetBizCountByUserTask> {

	@Override
	String setupSegmentedTitle(int position) {
		// The secondary data area is hidden, and the null title means the single segment gets no
		// label.
		findViewById(R.id.listOtherData).setVisibility(View.GONE);
		return null;
	}

	@Override
	ListAdapter setupSegmentedKey(int position) {
		// The four keys bind in order to imageView1, textView, textView1 and textView2, so
		// "isread" carries a drawable id for the row icon.
		List<HashMap<String, Object>> list = new ArrayList<HashMap<String,Object>>();
		//每個HashMap存放 isread 與 CommerceRecord.UsedFileds.Date , Subject , Content 的值
		return new CommerceListActivity(this, list, R.layout.griditem5, new String[] { "isread",CommerceRecord.UsedFileds.Date.toString(),
				CommerceRecord.UsedFileds.Subject.toString(), CommerceRecord.UsedFileds.Content.toString() },
				new int[] {R.id.imageView1, R.id.textView, R.id.textView1,R.id.textView2 }
		);
	}

	@Override
	void setupSegmentedItemKeeper(int id, SegmentedItemKeeper keeper) {
		// There is only one segment, so the segment switcher is hidden entirely.
		getSegmentedControler().setVisibility(View.GONE);
	}

	@Override
	int setupSegmentedCount() {
		return 1;
	}

	@Override
	GetBizListByUserTask newSearchTask() {
			return new GetBizListByUserTask(this, CommerceRecord.class);
	}

	@Override
	GetBizCountByUserTask newCountTask() {
			return new GetBizCountByUserTask(this);
	}

	@Override
	String[] getSearchTaskParams(AsyncTask.Status status,
			SegmentedItemKeeper segmentedItemKeeper) {
		// Row ranges are 1-based and inclusive, taken from what is already loaded. With 0 rows the
		// request is "1" to "30", and with 30 rows it is "31" to "60".
		int startIndex = getListAdapter().getCount();
		return new String[] { getNowLanguage().getServerWord(),
				ttm8_1_Group.group.getPassword(),
				ttm8_1_Group.group.getAccountName(),
				String.valueOf(startIndex + 1), String.valueOf(startIndex + 30), };
	}

	@Override
	String[] getCountTaskParams(AsyncTask.Status status,
			SegmentedItemKeeper segmentedItemKeeper) {
		// The count request carries the same language word and credentials as the list request,
		// but no row range.
		return new String[] { getNowLanguage().getServerWord(),
				ttm8_1_Group.group.getPassword(),
				ttm8_1_Group.group.getAccountName(), };
	}
	
	
	@Override
	protected void updateField2Resource(
			List<HashMap<String, Object>> result){
		//檢查裡面有沒相同的id
		PreferencesController pfc = PreferencesController.getInstance(this, KeyRecard.ReadMark .name() ,KeyRecard.ReadID.name());
		JSONArray ja;
		try {
			// The stored read list is parsed once here only to test whether it is empty. If it is
			// empty, no row gets an "isread" value at all.
			ja = new JSONArray(pfc.getDatasJSONString());
			
		if(ja.length()!=0){
			Log.v("Ethan", ja.toString());
			for(int i=0;i<result.size();i++){
				if(checkHasList(result.get(i),pfc)){
					// A read row gets the darker icon, while every other row gets an explicit
					// null, which clears any previous mark.
					result.get(i).put("isread", R.drawable.ttm8_1_read_darker);
				}else{
					result.get(i).put("isread", null);
				}
			}
			Log.v("Ethana", result.toString());
		}else{
			Log.v("Ethan", "null");
		}} catch (JSONException e1) {
			// A corrupt store is only printed, and the rows keep whatever "isread" values they
			// already had.
			e1.printStackTrace();
		}
	}
	/**
	 * 此方法將會判斷固定列表該物件是否存在暫存資料中，存在則為true，反之為false
	 * @param hm 要被判斷的資料
	 * @param pfc 存放資料ID值的暫存檔
	 * @return true：已讀
	 * 		   false：未讀
	 */
	private boolean checkHasList(Map<String, Object> hm,
			PreferencesController pfc) {
		try {
			// The stored list is parsed again for every row checked, so it reflects any entry
			// added by an earlier click.
			JSONArray ja = new JSONArray(pfc.getDatasJSONString());
			String inID = (String)hm.get(CommerceRecord.UsedFileds.ID .toString());
			for(int i=0;i<ja.length();i++){
				//取出某個固定位置的 JSONObject
				JSONObject jo = ja.getJSONObject(i);
				String id = jo.getString(KeyRecard.infoID.name());//取出某個位置單行的ID值
				// A record whose ID is missing never matches, because equals with null is false.
				if(id.equals(inID)){
					return true;
				}
			}
		} catch (JSONException e) {
			// A stored entry lacking infoID, or any other parse failure, surfaces as an unchecked
			// exception rather than a false result.
			throw new NullPointerException(getClass().getName()+"this is json error"+e.getLocalizedMessage());
		}
		return false;
	}
	
	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		HashMap<String, Object> map = (HashMap<String, Object>) l.getItemAtPosition(position);
		// The backing map is updated as well as the visible row, so a redraw of the row keeps the
		// read icon.
		map.put("isread", R.drawable.ttm8_1_read_darker);
		// Everything after this, including opening the detail screen, happens only when the row
		// layout has imageView1.
		if (v.findViewById(R.id.imageView1) != null) {
			((ImageView) v.findViewById(R.id.imageView1)).setImageDrawable(getResources().getDrawable(
							R.drawable.ttm8_1_read_darker));
			//把title變灰色
			((TextView) v.findViewById(R.id.textView)).setTextColor(Color
					.parseColor("#6b8399"));
			PreferencesController pfc = PreferencesController.getInstance(
					this, KeyRecard.ReadMark .name() ,KeyRecard.ReadID.name());
			try {
				
					Intent intent = new Intent(this, ttm8_1_1.class);
					Bundle bundle = new Bundle();
					HashMap<String, Object> selected_obj = (HashMap<String, Object>) l.getItemAtPosition(position);
					bundle.putSerializable(KeyRecard.selected_obj.name(), selected_obj);
					//----------------------加入新紀錄到RECORD
					JSONObject jo = new JSONObject();
					try {
						// The stored entry has the form {infoID: id}, which is the key
						// checkHasList reads back.
						String selectId = selected_obj.get(CommerceRecord.UsedFileds.ID.toString()).toString();
						jo.put(KeyRecard.infoID.name(), selectId);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					pfc.add(jo.toString());
					//----------------------加入新紀錄到RECORD--end
					intent.putExtra("subject", selected_obj.get(CommerceRecord.UsedFileds.Subject.toString()).toString());
					intent.putExtras(bundle);
					startActivity(intent);
				
			} catch (Exception e) {
				// Any failure here, such as a row without ID or Subject, is logged, and the detail
				// screen does not open.
				Log.e(this.getClass().getSimpleName(),
						"Fail to select item..." + e.getLocalizedMessage());
			}
		}
	}
}
