/*
 * Shows one company's products as a single-segment paged list and opens a product detail web page
 * when a row is tapped, by overriding the hooks of TTMListActivty. onCreate reads the chosen
 * company map and an optional clickId from the intent extras. The isSubList flag set there picks
 * the search task, its parameters and whether any count task exists. Each page request starts
 * after the rows the adapter already holds. Category ids, names and counts are fetched separately
 * into three parallel lists that start with an "all" entry.
 */
package com.solmeno;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.solmeno.account.AccountStatus;
import com.solmeno.account.NotLoggedException;
import com.solmeno.account.User;
import com.solmeno.adapter.TTMSimpleAdapter;
import com.solmeno.gui.activity.segmented.SegmentedItemKeeper;
import com.solmeno.services.AsyncMessageTask;
import com.solmeno.services.info.AllproductRecord;
import com.solmeno.services.info.CompanyClassRecord;
import com.solmeno.services.info.CompanyRecord;
import com.solmeno.services.info.GetClassJSONByCompany;
import com.solmeno.services.info.GetClassJSONByCompanyTask;
import com.solmeno.services.info.GetEPAllProductByDomainTask;
import com.solmeno.services.info.GetEPAllProductCountByDomainTask;
import com.solmeno.services.info.GetProductByIds;
import com.solmeno.services.info.GetProductByIdsTask;
import com.solmeno.services.search.ProductRecord;
import com.solmeno.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ttm5_2_allproduct_1 extends TTMListActivty<
		GetEPAllProductByDomainTask, GetEPAllProductCountByDomainTask> implements GetClassJSONByCompany, GetProductByIds {
	GetClassJSONByCompanyTask getClassJSONByCompanyTask;
	GetProductByIdsTask getProductByIdsTask;
	/**
	 * Rows shown by the adapter built in setupSegmentedKey; afterGetProductByIds appends to this
	 * same list, so the adapter sees new rows without being rebuilt.
	 */
	List<HashMap<String, Object>> aplist = new ArrayList<HashMap<String, Object>>();
	/**
	 * id, name and count are parallel lists: index 0 is the "all" entry added in setupTopViewUI,
	 * and each category record adds one value to each list, so one index names one category in all
	 * three.
	 */
	private ArrayList<String> id = new ArrayList<String>();  
	private ArrayList<String> name = new ArrayList<String>();
	private ArrayList<String> count = new ArrayList<String>();
	/**
	 * Defaults, kept when onCreate does not overwrite them.
	 */
	String companyDoamin = "acme";
	String companyID = "-1";
	String clickIDs = "-1";
	private HashMap<String, Object> selected_obj = null;
	/**
	 * True when the extras carry clickId; then the list is searched by catalog ids and no count
	 * task is made.
	 */
	private boolean isSubList = false;
	/**
	 * Kept so afterGetClassJSONByCompany can hide the button when no categories come back.
	 */
	private ImageButton setButton = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The extras are read before super.onCreate, so the fields the hooks read are set first;
		// missing extras or keys throw inside the try, which logs and calls finish().
		Bundle bundle = getIntent().getExtras();
		try {
			selected_obj = (HashMap<String, Object>) bundle
					.getSerializable(KeyRecard.selected_obj.name());
			companyID = selected_obj.get(
					CompanyRecord.UsedFileds.COMPANY_ID_AUTNMS.toString())
					.toString();
			// With clickId present the domain is never read, so companyDoamin keeps its default.
			if (bundle.containsKey(KeyRecard.clickId.name())) {
				clickIDs = bundle.getString(KeyRecard.clickId.name());
				isSubList = true;
			} else {
				companyDoamin = selected_obj
						.get(CompanyRecord.UsedFileds.COMPANY_DOMAIN_NAME_AUTNIS
								.toString()).toString();
				isSubList = false;
			}
		} catch (Exception e) {
			e.printStackTrace();
			finish();
		}

		// Runs even after finish() in the catch block, because it sits outside the try.
		super.onCreate(savedInstanceState);

	}
	@Override
	String setupSegmentedTitle(int segmentedIndex) {
		 // The title area is hidden and null is returned, since this screen has one segment.
		 findViewById(R.id.listOtherData ).setVisibility(View.GONE);
		return null;
	}

	@Override
	ListAdapter setupSegmentedKey(int segmentedIndex) {
		// The four record keys map in order onto the four view ids of griditem7; the CERT_TYPE
		// value has already been rewritten by updateField2Resource.
		TTMSimpleAdapter simpleAdapter=new TTMSimpleAdapter(this, aplist,
				R.layout.griditem7, new String[] {
						ProductRecord.UsedFileds.MAIN_SPIC_AUTNS.toString(),
						ProductRecord.UsedFileds.CERT_TYPE_AUTNPMS.toString(),
						ProductRecord.UsedFileds.CATALOG_NAME_EN_AUTNIS.toString(),
						ProductRecord.UsedFileds.DESCRIPTION_EN_AUTNI.toString() },
				new int[] { R.id.imageView1, R.id.imageView2, R.id.textView1,
						R.id.textView2 },ImageType.COME_SOON_TYPE);
		return simpleAdapter;
	}

	@Override
	void setupSegmentedItemKeeper(int segmentedIndex, SegmentedItemKeeper sk) {
		// Hides the segment selector, since setupSegmentedCount reports a single segment.
		ttm5_2_allproduct_1.this.getSegmentedControler().setVisibility(View.GONE);			
	}

	@Override
	int setupSegmentedCount() {
		return 1;
	}

	@Override
	GetEPAllProductByDomainTask newSearchTask() {
		if (!isSubList) {
			return new GetEPAllProductByDomainTask(this,
					AllproductRecord.class);
		} else {
			return new GetProductByIdsTask(this,
					AllproductRecord.class);
		}
	}

	@Override
	GetEPAllProductCountByDomainTask newCountTask() {
		if (!isSubList) {
			return new GetEPAllProductCountByDomainTask(this);
		} else {
			// In sub-list mode no count task exists, and getCountTaskParams likewise returns null.
			return null;
		}

	}

	@Override
	String[] getSearchTaskParams(AsyncTask.Status Status,
			SegmentedItemKeeper segmentedItemKeeper) {
		// The adapter count is the number of rows loaded so far and serves as the offset.
		int startIndex = getListAdapter().getCount();
		if (!isSubList) {
			// Parameters are language word, domain or ids, then a 1-based inclusive window of 30
			// rows: with 30 rows loaded the window is "31" to "60".
			return new String[] { this.getNowLanguage().getServerWord(),
					companyDoamin, String.valueOf(startIndex + 1),
					String.valueOf(startIndex + 30) };
		} else {
			return new String[] { this.getNowLanguage().getServerWord(),
					clickIDs, String.valueOf(startIndex + 1),
					String.valueOf(startIndex + 30) };

		}

	}

	@Override
	String[] getCountTaskParams(AsyncTask.Status Status,
			SegmentedItemKeeper segmentedItemKeeper) {
		if (!isSubList) {
			return new String[] { this.getNowLanguage().getServerWord(),
					companyDoamin };
		} else {
			return null;
		}

	}

	@Override
	protected void onListItemClick(ListView l, View v,  int position, long id) {
		super.onListItemClick(l, v, position, id);
		Object obj = getListView().getItemAtPosition(position);
		// Only map rows open the detail page; any other item is ignored.
		if (obj instanceof HashMap<?, ?>) {
			HashMap<String, Object> record = (HashMap<String, Object>) obj;
			Bundle bundle = new Bundle();
			String catalog_id = record.get(
					ProductRecord.UsedFileds.CATALOG_ID_AUTNS.toString())
					.toString();
	 
			String minisite_url;
			// The "productDetail" pattern takes language word, catalog id, account name and stored
			// password hash; credentials are blank when the user is not logged in or
			// NotLoggedException is thrown.
			if ( User.getInatance().getStatus()== AccountStatus.logged ){
				try {
					 minisite_url = String
							.format(Utils.getProperty("productDetail"), this
									.getNowLanguage().getServerWord(),
									catalog_id, User.getInatance()
											.getAccountName(), User
											.getInatance().getMd5Password());
				} catch (NotLoggedException e) {
					minisite_url = String
							.format(Utils.getProperty("productDetail"), this
									.getNowLanguage().getServerWord(),
									catalog_id, "", "");
				}	 
			}
			else {
				minisite_url = String
						.format(Utils.getProperty("productDetail"), this
								.getNowLanguage().getServerWord(),
								catalog_id, "", "");			
			}	 
			// WebViewActivity receives the finished address under the "url" key.
			bundle.putString("url", minisite_url);
	
			Intent intent = new Intent();
			intent.setClass(ttm5_2_allproduct_1.this, WebViewActivity.class);
			intent.putExtras(bundle);
			ttm5_2_allproduct_1.this.startActivity(intent);	
		}
		
	}

 
	
	@Override
	protected void setupTopViewUI(ImageButton back, ImageButton home,
			ImageButton set) {
		super.setupTopViewUI(back, home, set);  
		set.setVisibility(View.VISIBLE);
		set.setImageResource(R.drawable.ttm_titlebar_category_style);
		// Category loading starts as soon as the title bar is set up.
		getClassJSONByCompanyTask();

		setButton = set;

		String show = getString(R.string.ttm_all);

		// Inserting at index 0 keeps "all", with id "-1" and count "0", at the head of the three
		// lists.
		name.add(0, show);
		id.add(0, "-1");
		count.add(0, "0");
		set.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				name.size();
			}
		});
		 

	}

	@Override
	public void beforeGetProductByIds(AsyncMessageTask task) {
		Log.v("Morgan", "Start to GetProductByIds");
	}

	@Override
	public void afterGetProductByIds(AsyncMessageTask task,
			List<HashMap<String, Object>> result) {
		Log.v("Morgan", "afterGetProductByIds Return ttm5_2_allproduct");
		// Null or empty results leave the list unchanged; otherwise rows are appended and the
		// adapter is told to redraw.
		if (result != null && result.size() > 0) {
			aplist.addAll(result);
			((BaseAdapter) getListAdapter()).notifyDataSetInvalidated();

			Log.v("Morgan", String.valueOf(aplist.size()));
		}
	}
	@Override
	public void beforeGetClassJSONByCompany(AsyncMessageTask task) {
		Log.v("Morgan", "Start to GetClassJSONByCompany");
	}
	@Override
	public void afterGetClassJSONByCompany(AsyncMessageTask task,
			List<HashMap<String, Object>> result) {
		Log.v("Morgan", "Return ttm5_2_allproduct");
		// Each returned record adds one catalog id, name and count; null or empty results hide the
		// category button instead.
		if (result != null && result.size() > 0) {
			for (HashMap<String, Object> record : result) {
				id.add(record.get(CompanyClassRecord.UsedFiends.CatalogIds.toString()).toString());  
				name.add(record.get(CompanyClassRecord.UsedFiends.name.toString()).toString());
				count.add(record.get(CompanyClassRecord.UsedFiends.count.toString()).toString());

			}

		}else{
			setButton.setVisibility(View.GONE);
		}
	}
	private void getClassJSONByCompanyTask() {
		// The task is made lazily on first use.
		if (getClassJSONByCompanyTask == null) {
			getClassJSONByCompanyTask = new GetClassJSONByCompanyTask(this,
					CompanyClassRecord.class);
		}
		Log.v("Morgan", "language = " + this.getNowLanguage().getServerWord());
		// An AsyncTask can execute only once, so a running or finished task is cancelled and
		// replaced, while a pending one is executed directly.
		switch (getClassJSONByCompanyTask.getStatus()) {
		case FINISHED:
		case RUNNING:
			getClassJSONByCompanyTask.cancel(true);
			getClassJSONByCompanyTask = new GetClassJSONByCompanyTask(this,
					CompanyClassRecord.class);
			getClassJSONByCompanyTask.execute(new String[] {
					this.getNowLanguage().getServerWord(), companyID });
			break;
		case PENDING:
			getClassJSONByCompanyTask.execute(new String[] {
					this.getNowLanguage().getServerWord(), companyID });
			break;
		}
	}

	/**
	 * Requests rows 1 to count for the given catalog ids with a fresh task on each call; this
	 * activity is passed to the task.
	 */
	public void getProductByIds(String catalogIds,String count) {
		Log.v("Morgan", "In getProductByIds method");
		getProductByIdsTask = new GetProductByIdsTask(
				this, CompanyClassRecord.class);
		getProductByIdsTask
				.execute(new String[] { this.getNowLanguage().getServerWord(),
						catalogIds, "1", count });	
	}
 
	@Override
	protected void updateField2Resource(List<HashMap<String, Object>> result) {
		 
		// Each record must carry a cert type value, since it is read with toString; "21N" and
		// "21Y" (any case) become drawable ids and any other value becomes an empty string.
		for (HashMap<String, Object> record : result) {
			String cert_type = record.get(
					ProductRecord.UsedFileds.CERT_TYPE_AUTNPMS.toString())
					.toString();
			if (cert_type.equalsIgnoreCase("21N")) {
				record.put(ProductRecord.UsedFileds.CERT_TYPE_AUTNPMS
						.toString(), R.drawable.cert21n);
				continue;
			}
			if (cert_type.equalsIgnoreCase("21Y")) {
				record.put(ProductRecord.UsedFileds.CERT_TYPE_AUTNPMS
						.toString(), R.drawable.cert21y);
				continue;
			}
			record.put(ProductRecord.UsedFileds.CERT_TYPE_AUTNPMS
					.toString(), "");
		}

	}
}
