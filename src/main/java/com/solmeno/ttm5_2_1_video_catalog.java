/*
 * Shows a paged list of a company's catalog videos and opens a detail screen for the one tapped.
 * The company record comes from the launching intent. No count task is used: newCountTask and
 * getCountTaskParams return null, and the heading total comes from the record's VIDEO_COUNT. Each
 * page request starts after the rows already in the adapter, 30 at a time. Every fetched row is
 * tagged as a catalog entry, and a tap logs a tracking event before starting ttm5_5_1 with the
 * video's fields.
 */
package com.solmeno;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.solmeno.adapter.TTMSimpleAdapter;
import com.solmeno.collector.DataCollector;
import com.solmeno.gui.activity.segmented.SegmentedItemKeeper;
import com.solmeno.language.NowLanguage;
import com.solmeno.services.ModuleID;
import com.solmeno.services.info.CompanyRecord;
import com.solmeno.services.info.GetCatalogVideoByCompanyTask;
import com.solmeno.services.search.VideoRecord;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ttm5_2_1_video_catalog extends TTMListActivty<GetCatalogVideoByCompanyTask, GetCatalogVideoByCompanyTask> {
	/**
	 * Record passed under KeyRecard.selected_obj; supplies the company ID and the VIDEO_COUNT
	 * shown in the heading.
	 */
	HashMap<String, Object> company_info = null;

	@SuppressWarnings("unchecked")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		Bundle bundle = this.getIntent().getExtras();
		// Both reads run before super.onCreate, so company_id is set before base-class setup;
		// missing extras or ID throw here.
		company_info = (HashMap<String, Object>) bundle.getSerializable(KeyRecard.selected_obj.name());
		company_id = company_info.get(CompanyRecord.UsedFileds.COMPANY_ID_AUTNMS.name()).toString();
		super.onCreate(savedInstanceState);
	}

	private String company_id;

	@Override
	String setupSegmentedTitle(int key) {
		return null;
	}

	@Override
	ListAdapter setupSegmentedKey(int key) {
		List<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();

		TTMSimpleAdapter adapter = new TTMSimpleAdapter(this, list, R.layout.griditem8, new String[] {
				VideoRecord.UsedFileds.Img.toString(), VideoRecord.UsedFileds.Name.toString(),
				VideoRecord.UsedFileds.Desc.toString(), }, new int[] { R.id.imageView1, R.id.textView1,
				R.id.textView2 }, ImageType.COME_SOON_TYPE);
		return adapter;
	}

	@Override
	void setupSegmentedItemKeeper(int i, SegmentedItemKeeper sk) {
		getSegmentedControler().setVisibility(View.GONE);

		String title = getString(R.string.ttm_video_catalog);
		// With a VIDEO_COUNT of 12 the heading reads the catalog label plus "(12)"; a missing
		// count is appended as "(null)".
		title += "(" + company_info.get(CompanyRecord.UsedFileds.VIDEO_COUNT.name()) + ")";
		sk.setOtherText(title);
	}

	@Override
	int setupSegmentedCount() {
		return 1;
	}

	@Override
	GetCatalogVideoByCompanyTask newSearchTask() {
		return new GetCatalogVideoByCompanyTask(this, VideoRecord.class);
	}

	@Override
	GetCatalogVideoByCompanyTask newCountTask() {
		return null;
	}

	@Override
	String[] getSearchTaskParams(AsyncTask.Status status, SegmentedItemKeeper nowKeeper) {
		// Starts each page one past the rows already shown: with 30 rows loaded, the next request
		// asks for rows 31 to 60.
		int count = this.getListAdapter().getCount();

		return new String[] { getNowLanguage().getServerWord(), this.company_id, KeyRecard.androidphone.name(),
				String.valueOf(count + 1), String.valueOf(30) };
	}

	@Override
	String[] getCountTaskParams(AsyncTask.Status status, SegmentedItemKeeper nowKeeper) {
		return null;
	}

	/**
	 * Runs the base conversion first, then marks each row with IsCatelog set to "true".
	 */
	protected void updateField2Resource(List<HashMap<String, Object>> list) {
		super.updateField2Resource(list);

		for (HashMap<String, Object> hm : list) {
			hm.put(VideoRecord.UsedFileds.IsCatelog.name(), "true");
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);

		HashMap<String, Object> selected_obj = (HashMap<String, Object>) l.getItemAtPosition(position);
		// Rows with no data item, such as a footer, are ignored.
		if (selected_obj != null) {
			// Tracking needs ID and Name; a row lacking either throws here.
			DataCollector.getInstance(NowLanguage.getInstance(this).getServerWord()).searchTrack(ModuleID.Video,
					selected_obj.get(VideoRecord.UsedFileds.ID.toString()).toString(),
					selected_obj.get(VideoRecord.UsedFileds.Name.toString()).toString());

			// Each value is cast to String, so a field stored as another type would throw
			// ClassCastException.
			String vid = (String) selected_obj.get(VideoRecord.UsedFileds.ID.toString());
			String title = (String) selected_obj.get(VideoRecord.UsedFileds.Name.toString());
			String text = (String) selected_obj.get(VideoRecord.UsedFileds.FullDesc.toString());
			String pic = (String) selected_obj.get(VideoRecord.UsedFileds.BImg.toString());
			String link = (String) selected_obj.get(VideoRecord.UsedFileds.DMS.toString());
			String count = (String) selected_obj.get(VideoRecord.UsedFileds.Count.toString());
			String pid = (String) selected_obj.get(VideoRecord.UsedFileds.PID.toString());
			String s = (String) selected_obj.get("isC");

			Bundle bundle = new Bundle();

			bundle.putString("vid", vid);
			bundle.putString("title", title);
			bundle.putString("text", text);
			bundle.putString("pic", pic);
			bundle.putString("link", link);
			bundle.putString("count", count);
			bundle.putString(VideoRecord.UsedFileds.PID.toString(), pid);
			// Every video opened from this screen is flagged as a catalog video.
			bundle.putString("isC", "true");

			// The whole row is also passed on; HashMap is Serializable.
			bundle.putSerializable(KeyRecard.selected_obj.name(), selected_obj);

			Intent intent = new Intent();
			intent.setClass(this, ttm5_5_1.class);

			intent.putExtras(bundle);
			startActivity(intent);
		}
	}
}
