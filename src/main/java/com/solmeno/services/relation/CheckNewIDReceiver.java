/*
 * Handles a scheduled broadcast by starting two background requests, one for the user's product
 * alerts and one for supplier alerts, with this receiver as their listener. In each result, the
 * first row's id is compared with the id GetData has saved. A different, non-empty id posts a
 * notification that opens MyFavorite and is saved as the new id. onReceive sets getData,
 * pendingResult and pendingTasks before starting either task, since both callbacks use them. Each
 * callback counts down once, so the last one to report finishes the broadcast.
 */
package com.solmeno.services.relation;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.melmemex.solmeno.view.MyFavorite;
import com.solmeno.R;
import com.solmeno.services.AsyncMessageTask;
import com.solmeno.services.info.GetProductAlertByUser;
import com.solmeno.services.info.GetProductAlertByUserTask;
import com.solmeno.services.info.GetSupplierAlertByUser;
import com.solmeno.services.info.GetSupplierAlertByUserTask;
import com.solmeno.services.info.InfoRecord;
import com.solmeno.services.search.KeywordSearch;
import com.solmeno.services.search.ProductRecord;

import java.util.HashMap;
import java.util.List;

public class CheckNewIDReceiver extends BroadcastReceiver implements KeywordSearch, GetSupplierAlertByUser {

	private GetSupplierAlertByUserTask 	getSupplierAlertByUserTask 	= null;
	private GetProductAlertByUserTask	getProductAlertByUserTask	= null;
	
	/**
	 * Rebuilt on each onReceive, so the saved ids and credentials are read fresh for that
	 * broadcast.
	 */
	private GetData getData = null;
	
	private Context context=null;

	// Keeps the broadcast open until both alert tasks have reported, so the process is not
	// ended while they run.
	private PendingResult pendingResult = null;
	/**
	 * Number of alert callbacks still to arrive: 2 per broadcast, one for each task.
	 */
	private int pendingTasks = 0;

	@Override
	public void onReceive(Context context, Intent arg1) {
		Log.v("Ethan","In ChickNewIDReceiver");
		this.context=context;
		getData = new GetData(context);
		pendingResult = goAsync();
		pendingTasks = 2;
		productAlertByUser();
		supplyAlertByUser();
	}
	private void productAlertByUser() {

		Log.v("Ethan","productAlertByUser");
		if (getProductAlertByUserTask == null) {
			getProductAlertByUserTask = new GetProductAlertByUserTask(
					CheckNewIDReceiver.this, ProductRecord.class,
					GetProductAlertByUser.class);
		}
		// A task that already ran or is running is replaced by a new instance before execute,
		// while a PENDING one is executed as is. Both branches send the language, password,
		// username and two fixed "1" values.
		switch (getProductAlertByUserTask.getStatus()) {
		case FINISHED:
		case RUNNING:
			getProductAlertByUserTask = new GetProductAlertByUserTask(
					CheckNewIDReceiver.this, ProductRecord.class,
					GetProductAlertByUser.class);
			getProductAlertByUserTask.execute(
					// App Language
					getData.getNowLanguage().getServerWord(),
					//Password
					getData.getPassword(),
					getData.getUsername(),
					"1",
					"1"
					);

			break;
		case PENDING:
			getProductAlertByUserTask.execute(
					// App Language
					getData.getNowLanguage().getServerWord(),
					//Password
					getData.getPassword(),
					getData.getUsername(),
					"1",
					"1"
			);
			break;
			
		}
	}
	private void supplyAlertByUser() {

		Log.v("Ethan","supplyAlertByUser");
		if (getSupplierAlertByUserTask == null) {
			getSupplierAlertByUserTask = new GetSupplierAlertByUserTask(
					CheckNewIDReceiver.this, InfoRecord.class,
					GetSupplierAlertByUser.class);
		}
		switch (getSupplierAlertByUserTask.getStatus()) {
		case FINISHED:
		case RUNNING:
			getSupplierAlertByUserTask = new GetSupplierAlertByUserTask(
					CheckNewIDReceiver.this, InfoRecord.class,
					GetSupplierAlertByUser.class);
			getSupplierAlertByUserTask.execute(
					// App Language
					getData.getNowLanguage().getServerWord(),
					//Password
					getData.getPassword(),
					getData.getUsername(),
					"1",
					"1"
					);

			break;
		case PENDING:
			getSupplierAlertByUserTask.execute(
					// App Language
					getData.getNowLanguage().getServerWord(),
					//Password
					getData.getPassword(),
					getData.getUsername(),
					"1",
					"1"
			);
			break;
			
		}
	}
	@Override
	public void beforeGetSupplierAlertByUser(AsyncMessageTask src) {
		Log.v("Ethan", "In beforeGetSupplierAlertByUser");
	}

	@Override
	public void afterGetSupplierAlertByUser(AsyncMessageTask src,
			List<HashMap<String, Object>> datas) {
		if (datas != null&&datas.size()!=0) 
		{
			String newsid=datas.get(0).get(InfoRecord.UsedFileds.COMPANY_ID_AUTNMS.toString()).toString();
			String pastsid=getData.getSupplierPastid();
			Log.v("Ethan","pastsid: " + pastsid);
			Log.v("Ethan","newsid: " + newsid);
			// Example: with "" saved and "A1" received, the code notifies and saves "A1". A later
			// "A1" matches the saved id and stays quiet, and an empty new id never notifies.
			if (!pastsid.equals(newsid)&&!newsid.equals("")) 
			{
				// The product alert also uses id 5, so when both fire, the later notification
				// replaces the earlier one.
				NotificationUser.notification(context, MyFavorite.class,
						context.getResources().getString(R.string.ttm_notification_supply_content),5);
				getData.setSupplierPastid(newsid);
				Log.v("Ethan","Alarm Supply");
			}
		}
		// Reached on every path, empty or null results included, so the count drops once per
		// callback.
		taskDone();
	}
	@Override
	public void beforeKeywordSearch(AsyncMessageTask src) {}
	
	@Override
	public void afterKeywordSearch(AsyncMessageTask src,
			List<HashMap<String, Object>> datas) {
		if (datas != null&&datas.size()!=0) 
		{
			// Same test as the supplier path, comparing the first row's CATALOG_ID_AUTNS with the
			// saved product id.
			String newpid=datas.get(0).get(ProductRecord.UsedFileds.CATALOG_ID_AUTNS.toString()).toString();
			String pastpid=getData.getPastProductid();
			Log.v("Ethan","pastpid: " + pastpid);
			Log.v("Ethan","newpid "+ newpid);
			if (!pastpid.equals(newpid)&&!newpid.equals("")) 
			{
				NotificationUser.notification(context, MyFavorite.class,
						context.getResources().getString(R.string.ttm_notification_product_content),5);
				getData.setPastProductid(newpid);
				Log.v("Ethan","Alarm Product");
			}
		}
		taskDone();
	}

	private void taskDone() {
		// The first callback takes the count from 2 to 1; the second takes it to 0 and finishes
		// the pending result.
		if (--pendingTasks == 0) {
			pendingResult.finish();
		}
	}

}
