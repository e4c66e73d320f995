/*
 * Lists the products of the subcategory whose ID arrives in the extras, loading ten rows at a time
 * after those the adapter already holds, and turns each row's certificate code into a drawable ID.
 * A tap on a product record logs a search-track event and then branches. Video items start a
 * GetVideoByCatalogTask whose callbacks in MyGetVideoByCatalog show a progress dialog and, on a
 * non-empty result, open ttm5_5_1 with the first record. Other items open WebViewActivity with a
 * product-detail URL that includes the account name and MD5 password when the user is logged in.
 * Both callbacks share the progressDialog field.
 */
package com.solmeno;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.solmeno.account.AccountStatus;
import com.solmeno.account.NotLoggedException;
import com.solmeno.account.User;
import com.solmeno.activityGroup.ttm6_Group;
import com.solmeno.adapter.TTMSimpleAdapter;
import com.solmeno.collector.DataCollector;
import com.solmeno.gui.activity.segmented.SegmentedItemKeeper;
import com.solmeno.language.NowLanguage;
import com.solmeno.services.AsyncMessageTask;
import com.solmeno.services.ModuleID;
import com.solmeno.services.info.CategoryRecord;
import com.solmeno.services.info.GetProductListByCategoryTask;
import com.solmeno.services.info.GetVideoByCatalog;
import com.solmeno.services.info.GetVideoByCatalogTask;
import com.solmeno.services.search.ProductRecord;
import com.solmeno.services.search.VideoRecord;
import com.solmeno.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ttm6_1_1_1 extends
		TTMListActivty<GetProductListByCategoryTask, GetProductListByCategoryTask> {

	/**
	 * Extras kept for setupSegmentedItemKeeper, which reads the name and bracket count from them.
	 */
	Bundle bundle;
	private String SubSubcategoryID;

	private String minisite_url = null;
	private ProgressDialog progressDialog;

	/**
	 * Holds the latest video lookup; each video tap replaces it with a new task.
	 */
	GetVideoByCatalogTask getVideoByCatalogTask = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Read before super.onCreate, as in ttm6_1, so the ID is set before any hook the base
		// class may call.
		bundle = this.getIntent().getExtras();
		SubSubcategoryID = bundle
				.getString(CategoryRecord.UsedFileds.categoryID.toString());
		super.onCreate(savedInstanceState);
	}

	@Override
	String setupSegmentedTitle(int index) {
		return null;
	}

	@Override
	ListAdapter setupSegmentedKey(int index) {
		List<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();
		// The certificate column is bound to imageView2; updateField2Resource replaces its text
		// code with a drawable ID or -1 so it can feed an image.
		return new TTMSimpleAdapter(this, list, R.layout.griditem7,
				new String[] { ProductRecord.UsedFileds.MAIN_SPIC_AUTNS
						.toString(),
						ProductRecord.UsedFileds.CERT_TYPE_AUTNPMS.toString(),
						ProductRecord.UsedFileds.CATALOG_NAME_EN_AUTNIS
								.toString(),
						ProductRecord.UsedFileds.DESCRIPTION_EN_AUTNI.toString() },
				new int[] { R.id.imageView1, R.id.imageView2, R.id.textView1,
						R.id.textView2 }, ImageType.COME_SOON_TYPE);
	}

	@Override
	void setupSegmentedItemKeeper(int index, SegmentedItemKeeper sk) {
		this.getSegmentedControler().setVisibility(View.GONE);
		// Title is the name plus the bracket count passed from ttm6_1_1, e.g. "Tools" and "12"
		// give "Tools(12)".
		String countS = bundle
				.getString(CategoryRecord.UsedFileds.categoryCountBracket
						.toString());
		String title = bundle
				.getString(CategoryRecord.UsedFileds.categoryName.toString())
				+ "(" + countS + ")";
		sk.setOtherText(title);
	}

	@Override
	int setupSegmentedCount() {
		return 1;
	}

	@Override
	GetProductListByCategoryTask newSearchTask() {
		return new GetProductListByCategoryTask(this, ProductRecord.class);
	}

	@Override
	GetProductListByCategoryTask newCountTask() {
		return null;
	}

	@Override
	String[] getSearchTaskParams(AsyncTask.Status Status,
			SegmentedItemKeeper segmentedItemKeeper) {
		// The range follows the rows already in the adapter: an empty adapter asks for "1" to
		// "10", and ten rows ask for "11" to "20".
		return new String[] { getNowLanguage().getServerWord(),
				SubSubcategoryID, String.valueOf(this.getListAdapter().getCount() + 1),
				String.valueOf(this.getListAdapter().getCount() + 10),
				"default" };
	}

	@Override
	String[] getCountTaskParams(AsyncTask.Status Status,
			SegmentedItemKeeper segmentedItemKeeper) {
		return null;
	}

	@Override
	protected void updateField2Resource(List<HashMap<String, Object>> list) {
		for (HashMap<String, Object> item : list) {

			String type = item.get(
					ProductRecord.UsedFileds.CERT_TYPE_AUTNPMS.toString())
					.toString();

			// Codes match case-insensitively, so "21n" also gets cert21n; any other code,
			// including empty, becomes -1. A row without the key throws NullPointerException out
			// of this method.
			if (type.equalsIgnoreCase("21N"))
				item.put(
						ProductRecord.UsedFileds.CERT_TYPE_AUTNPMS.toString(),
						R.drawable.cert21n);
			else if (type.equalsIgnoreCase("21Y"))
				item.put(
						ProductRecord.UsedFileds.CERT_TYPE_AUTNPMS.toString(),
						R.drawable.cert21y);
			else
				item.put(ProductRecord.UsedFileds.CERT_TYPE_AUTNPMS.toString(),
						-1);
		}
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		try {
			// Reads from getListView() rather than l; items that are not ProductRecord are ignored
			// without a message.
			Object selectedObject = this.getListView().getItemAtPosition(position);
			if (selectedObject instanceof ProductRecord) {
				ProductRecord selectedRecord = (ProductRecord) selectedObject;
				// Tracking is sent before navigation, so it is recorded even when a later step
				// throws and nothing opens.
				DataCollector.getInstance(
						NowLanguage.getInstance(this).getServerWord())
						.searchTrack(
								ModuleID.Product,
								selectedRecord.get(
										ProductRecord.UsedFileds.CATALOG_ID_AUTNS
												.toString()).toString(),
								selectedRecord
										.get(ProductRecord.UsedFileds.CATALOG_NAME_EN_AUTNIS
												.toString()).toString());
				String is_Video = selectedRecord
						.get(ProductRecord.UsedFileds.IS_VIDEO.toString())
						.toString();
				// Only an exact "Y" selects the video path; any other value, including "y", opens
				// the product page.
				if ("Y".equals(is_Video))
					goVedioActivity(selectedRecord);
				else {
					goProductActivity(selectedRecord);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			Log.e(this.getClass().getName(), "Fail to select item...");
		}
	}

	private void goVedioActivity(ProductRecord selectedRecord) {

		// The catalog ID is used as the video lookup ID. The task runs asynchronously and reports
		// to myGetVideoByCatalog, so this method returns before any result arrives.
		String vid = selectedRecord.get(
				ProductRecord.UsedFileds.CATALOG_ID_AUTNS.name()).toString();
		getVideoByCatalogTask = new GetVideoByCatalogTask(
				myGetVideoByCatalog, VideoRecord.class);
		getVideoByCatalogTask.execute(new String[] {
				NowLanguage.getInstance().getServerWord(), vid,
				"androidphone" });
	}

	private void goProductActivity(ProductRecord selectedRecord) {
		Bundle bundle = new Bundle();
		String pid = selectedRecord
				.get(ProductRecord.UsedFileds.CATALOG_ID_AUTNS.toString())
				.toString();
		// This local hides the field minisite_url, which this method leaves unchanged.
		String minisite_url;
		try {

			// The productDetail property is filled with language, product ID, account name and MD5
			// password, in that order; guests get empty strings for the last two.
			if (User.getInatance().getStatus() == AccountStatus.logged) {
				minisite_url = String
						.format(Utils.getProperty("productDetail"),
								getNowLanguage().getServerWord(), pid, User
										.getInatance().getAccountName(), User
										.getInatance().getMd5Password());
			} else {
				minisite_url = String.format(
						Utils.getProperty("productDetail"),
						getNowLanguage().getServerWord(), pid, "", "");
			}
		} catch (NotLoggedException e) {
			// A NotLoggedException from the account calls falls back to the same guest URL as the
			// else branch.
			minisite_url = String.format(Utils.getProperty("productDetail"),
					getNowLanguage().getServerWord(), pid, "", "");
		}

		// the link carries the account credentials, so only the product id is logged
		Log.v("minisite link:", pid);
		// WebViewActivity gets the URL and product ID and starts as a normal activity, outside the
		// ttm6_Group container.
		bundle.putString("url", minisite_url);
		bundle.putString(ProductRecord.UsedFileds.CATALOG_ID_AUTNS.toString(),
				pid);

		Intent intent = new Intent();
		intent.setClass(this, WebViewActivity.class);
		intent.putExtras(bundle);

		startActivity(intent);
	}

	/**
	 * The hardware back key and the on-screen back button both go through the group container.
	 */
	@Override
	public void onBackPressed() {
		 ttm6_Group.group.back();
	}
	@Override
	protected void onBackClick(View v) {
		 ttm6_Group.group.back();
	}

	/**
	 * One callback object per activity, reused for every video lookup.
	 */
	private MyGetVideoByCatalog myGetVideoByCatalog = new MyGetVideoByCatalog();

	private class MyGetVideoByCatalog implements GetVideoByCatalog {

		@Override
		public void beforeGetVideoByCatalog(AsyncMessageTask task) {
			// Built on getParent(), the activity hosting this embedded screen, so the dialog
			// attaches to the host's window.
			progressDialog = new ProgressDialog(getParent());
            
			progressDialog.setMessage(getString(R.string.ttm_loading_wait));
			progressDialog.setIndeterminate(true);
			// Cancelable: if the user dismisses it, the isShowing check in afterGetVideoByCatalog
			// drops the late result.
			progressDialog.setCancelable(true);
			progressDialog.show();
		}

		@Override
		public void afterGetVideoByCatalog(AsyncMessageTask task,
				List<HashMap<String, Object>> list) {
			// Work happens only while the dialog still shows; a result that arrives after
			// cancellation does nothing, not even the retry dialog.
			if (progressDialog.isShowing()) {
				progressDialog.dismiss();
				// Only the first record is used; a null or empty result shows the retry dialog
				// instead.
				if (list != null && list.size() > 0) {

					// 把資料帶到 5-5-1
					String title = list.get(0)
							.get(VideoRecord.UsedFileds.Name.toString())
							.toString();
					String text = list.get(0)
							.get(VideoRecord.UsedFileds.FullDesc.toString())
							.toString();
					String pic = list.get(0)
							.get(VideoRecord.UsedFileds.BImg.toString())
							.toString();
					String link = list.get(0)
							.get(VideoRecord.UsedFileds.DMS.toString())
							.toString();
					// Cast rather than toString, so a missing count passes on as null; the other
					// fields throw NullPointerException when absent, and this callback does not
					// catch it.
					String count = (String) list.get(0).get(
							VideoRecord.UsedFileds.Count.toString());
					String vid = list.get(0)
							.get(VideoRecord.UsedFileds.ID.toString())
							.toString();
					String pid = list.get(0)
							.get(VideoRecord.UsedFileds.PID.toString())
							.toString();
					list.get(0)
							.get(VideoRecord.UsedFileds.IsCatelog.toString())
							.toString();

					Bundle bundle = new Bundle();
					bundle.putString("title", title);
					bundle.putString("text", text);
					bundle.putString("pic", pic);
					bundle.putString("link", link);
					bundle.putString("count", count);
					bundle.putString("vid", vid);
					bundle.putString("isC", "true");
					bundle.putString(VideoRecord.UsedFileds.PID.name(), pid);
					// The whole first record also travels as a serializable extra, alongside the
					// separate string fields.
					bundle.putSerializable(
							KeyRecard.selected_obj.name(), list.get(0));
					// Started from the host activity's context as a separate activity, not inside
					// the group.
					Intent intent = new Intent(getParent(), ttm5_5_1.class);

					intent.putExtras(bundle);

					startActivity(intent);
				} else {
					// The task's message becomes the dialog text, next to the retry label.
					getReloadDataDialog(getParent(), task.getMessage(),
							getString(R.string.ttm_loading_retry));
				}
			}
		}
	}
}
