/*
 * Shows two alert lists for the signed-in account, new products and new suppliers, as the two
 * segments of a TTMListActivty. onCreate caches the account name and hashed password, then builds
 * both adapters before the superclass setup runs. The overridden hooks map a segment index to its
 * title, adapter and target service class. The task factories and click handlers later read that
 * target class back from the last segmented item keeper to choose the record type, the count
 * service and the screen to open. Fetched rows have their certification code replaced with a
 * drawable id before display.
 */
package com.solmeno;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.solmeno.account.AccountStatus;
import com.solmeno.account.LoginBundleCreater;
import com.solmeno.account.NotLoggedException;
import com.solmeno.account.User;
import com.solmeno.activityGroup.ttm10_Group;
import com.solmeno.adapter.TTMSimpleAdapter;
import com.solmeno.collector.DataCollector;
import com.solmeno.gui.activity.segmented.SegmentedItemKeeper;
import com.solmeno.language.NowLanguage;
import com.solmeno.services.ModuleID;
import com.solmeno.services.info.GetProductAlertByUser;
import com.solmeno.services.info.GetProductAlertByUserTask;
import com.solmeno.services.info.GetProductAlertCountByUser;
import com.solmeno.services.info.GetProductAlertCountByUserTask;
import com.solmeno.services.info.GetSupplierAlertByUser;
import com.solmeno.services.info.GetSupplierAlertCountByUser;
import com.solmeno.services.info.InfoRecord;
import com.solmeno.services.info.infoProductRecord;
import com.solmeno.services.search.CompanyRecord;
import com.solmeno.services.search.ProductRecord;
import com.solmeno.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ttm10 extends TTMListActivty<GetProductAlertByUserTask, GetProductAlertCountByUserTask>  {
	
	/**
	 * Filled from User in onCreate and sent with every search and count request; both stay null
	 * when the account is not logged in.
	 */
	String password = null;
	String username = null;
	
	/**
	 * firstAdapter holds product alert rows (segment 0) and secondAdapter holds supplier alert
	 * rows (segment 1).
	 */
	private TTMSimpleAdapter firstAdapter = null;
	private TTMSimpleAdapter secondAdapter = null;
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		User user = User.getInatance();
		try {
			password = user.getMd5Password();
			username = user.getAccountName();
			
		} catch (NotLoggedException e) {
			e.showCheckLoginDailog(ttm10_Group.group, LoginBundleCreater.BackType.TYPE_BACK_TO_HOME);
		}
	
		// Runs before super.onCreate so that both adapters already exist when the superclass setup
		// asks for them.
		crateKeyAdapter();
		
		super.onCreate(savedInstanceState);
        
		getListOtherDataTextView().setVisibility(View.GONE);
		this.getListView().setDivider(new ColorDrawable(Color.TRANSPARENT));
	}
	
	@Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Rebuilds the segment button images after a rotation or other configuration change.
        getSegmentedControler().changeButtonsImages();
    }
	
	@Override
	String setupSegmentedTitle(int index) {
		String ans = "";
		// Index 0 gives the product title and 1 the supplier title; any other index yields an
		// empty string.
		switch (index) {
		case 0:
			ans = getString(R.string.ttm_new_products);
			break;
		case 1:
			ans = getString(R.string.ttm_new_suppliers);
			break;
		default:
			break;
		}
		return ans;
	}
	
	@Override
	ListAdapter setupSegmentedKey(int arg) {
		TTMSimpleAdapter ans = null;
		// Any index other than 0 or 1 returns null.
		switch (arg) {
		case 0:
			ans = firstAdapter;
			break;
		case 1:
			ans = secondAdapter;
			break;

		default:
			break;
		}
		return ans;
	}
	

	
	private void crateKeyAdapter(){
		// Each adapter gets its own empty list, hence the fresh ArrayList before the second one.
		// Both bind four row keys to two image views and two text views of griditem10. Products
		// use the coming-soon image type and suppliers the icon type.
		List<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();
		firstAdapter = new TTMSimpleAdapter(this, list, R.layout.griditem10, 
				new String[]{infoProductRecord.UsedFileds.MAIN_SPIC_AUTNS.toString(), infoProductRecord.UsedFileds.CERT_TYPE_AUTNPMS.toString(), infoProductRecord.UsedFileds.CATALOG_NAME_EN_AUTNIS.toString(), infoProductRecord.UsedFileds.DESCRIPTION_EN_AUTNI.toString()}, 
				new int[]{R.id.imageView1,R.id.imageView2, R.id.textView1, R.id.textView2},ImageType.COME_SOON_TYPE);
		
		list = new ArrayList<HashMap<String,Object>>();
		secondAdapter = new TTMSimpleAdapter(this, list , R.layout.griditem10, 
				new String[]{InfoRecord.UsedFileds.EN_LOGO_AUTNS.toString(), InfoRecord.UsedFileds.CERT_TYPE_AUTNPMS.toString(), InfoRecord.UsedFileds.COMPANY_NAME_AUTNIS.toString(), InfoRecord.UsedFileds.EXPORT_PRODUCTS_AUTNIS.toString()}, 
				new int[]{R.id.imageView1,R.id.imageView2, R.id.textView1, R.id.textView2},ImageType.ICON_TYPE);
		
	}

	@Override
	void setupSegmentedItemKeeper(int index, SegmentedItemKeeper sk) {
		 // The class stored here is what newSearchTask, newCountTask, updateField2Resource and the
		 // click handlers compare against to tell the segments apart.
		 switch (index){
		 case 0:{
			sk.setTarget(GetProductAlertByUser.class);
			break;
		 } 
		 case 1:{
			sk.setTarget(GetSupplierAlertByUser.class);
			break;
		 }  
		 default:
			 break;
		 }
	}

	@Override
	int setupSegmentedCount() {
		// Must match the two cases handled by the setup hooks above.
		return 2;
	}

	@Override
	GetProductAlertByUserTask newSearchTask() {
		@SuppressWarnings("rawtypes")
		Class c = (Class) this.getKeeper().getLastSegmentedItemKeeper().getTarget();
		Class recardClass = null;
		// Product alerts are parsed as ProductRecord and supplier alerts as CompanyRecord. An
		// unknown target leaves the record class null. Both segments share one task type and
		// differ only in these classes.
		if(c.equals(GetProductAlertByUser.class))
			recardClass = ProductRecord.class;
		else if (c.equals(GetSupplierAlertByUser.class))
			recardClass = CompanyRecord.class;
		return new GetProductAlertByUserTask(this,recardClass,c);
	}

	@Override
	GetProductAlertCountByUserTask newCountTask() {
		@SuppressWarnings("rawtypes")
		Class skc = (Class) this.getKeeper().getLastSegmentedItemKeeper().getTarget();
		Class c = null;
		// Maps the list service of the current segment to its matching count service.
		if(skc.equals(GetProductAlertByUser.class))
			c = GetProductAlertCountByUser.class;
		else if (skc.equals(GetSupplierAlertByUser.class))
			c = GetSupplierAlertCountByUser.class;
		return new GetProductAlertCountByUserTask(this,c);
	}

	@Override
	String[] getSearchTaskParams(AsyncTask.Status status,
			SegmentedItemKeeper segmentedItemKeeper) {
		// The fourth value is the current row count plus one and the fifth is fixed at 30. For
		// example, with 30 rows already loaded it sends "31" and "30".
		int count = this.getListAdapter().getCount();
		return new String[]{this.getNowLanguage().getServerWord(),password,username,String.valueOf(count+1),String.valueOf(30)};
	}

	@Override
	String[] getCountTaskParams(AsyncTask.Status status,
			SegmentedItemKeeper segmentedItemKeeper) {
		// Same language word and credentials as the search call, without the two row values.
		return new String[]{this.getNowLanguage().getServerWord(),password,username};
	}
	
	@Override
	protected void updateField2Resource(
			List<HashMap<String, Object>> selected_list) {
		// Uses the segment that is current when the rows arrive to decide which record fields to
		// rewrite.
		updateField2Resource(selected_list,this.getKeeper().getLastSegmentedItemKeeper());
		
    }
	
	@SuppressWarnings("rawtypes")
	private void updateField2Resource(List<HashMap<String, Object>> list,SegmentedItemKeeper sk){
		if(sk.getTarget().equals(GetProductAlertByUser.class)){
			for(HashMap<String, Object> item: list){
				// The string code is overwritten in place: "21N" or "21Y" (any case) becomes the
				// matching drawable id, and anything else becomes -1. Every row must carry this
				// field, because a missing key makes toString throw.
				String type = item.get(infoProductRecord.UsedFileds.CERT_TYPE_AUTNPMS.toString()).toString();
				if(type.equalsIgnoreCase("21N"))
					item.put(infoProductRecord.UsedFileds.CERT_TYPE_AUTNPMS.toString(), R.drawable.cert21n);
    			else if(type.equalsIgnoreCase("21Y"))
    				item.put(infoProductRecord.UsedFileds.CERT_TYPE_AUTNPMS.toString(), R.drawable.cert21y);
    			else
    				item.put(infoProductRecord.UsedFileds.CERT_TYPE_AUTNPMS.toString(), -1);
			}
		}else if(sk.getTarget().equals(GetSupplierAlertByUser.class)){
			for(HashMap<String, Object> item: list){
				String type = item.get(InfoRecord.UsedFileds.CERT_TYPE_AUTNPMS.toString()).toString();
				if(type.equalsIgnoreCase("21N"))
					item.put(InfoRecord.UsedFileds.CERT_TYPE_AUTNPMS.toString(), R.drawable.cert21n);
    			else if(type.equalsIgnoreCase("21Y"))
    				item.put(InfoRecord.UsedFileds.CERT_TYPE_AUTNPMS.toString(), R.drawable.cert21y);
    			else
    				item.put(InfoRecord.UsedFileds.CERT_TYPE_AUTNPMS.toString(), -1);
			}
		}
	}
	
	@Override
	protected void clickItem(ListAdapter listAdapter,SegmentedItemKeeper sk) {
		// Sets the word shown next to the count before the superclass handles the segment switch.
		if(sk.getTarget().equals(GetProductAlertByUser.class))
			this.setCountWord(this.getString(R.string.ttm_product));
		else if(sk.getTarget().equals(GetSupplierAlertByUser.class))
			this.setCountWord(this.getString(R.string.ttm_supplier));
		super.clickItem(listAdapter,sk);
	}
	
	@Override
	protected void setupTopViewUI(ImageButton back, ImageButton home,ImageButton set) {
		boolean b = false;
		try {
			// A NotLoggedException leaves b false, so the settings button stays hidden.
			b = User.getInatance().isEdit();
		} catch (NotLoggedException e) {
			e.printStackTrace();
		}
		if (!b) {
			set.setVisibility(View.GONE);
		} else {
			set.setVisibility(View.VISIBLE);
			View.OnClickListener setClick = new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Opens ttm10_3 inside the group's local activity manager with CLEAR_TOP and
					// swaps its decor view into the group, so it stays within this tab rather than
					// starting as a separate activity.
					View view = ttm10_Group.group.getLocalActivityManager().startActivity(
							ttm10_3.class.getName(),
							new Intent(ttm10.this, ttm10_3.class)
									.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)).getDecorView();
					ttm10_Group.group.replaceView(view);
					
				}
			};
			set.setOnClickListener(setClick);
		}
	}
	
	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
		
		try{
			// Each handler is chosen by the current segment's target. Any exception from either
			// one is logged here and not rethrown.
			if(this.getLastSegmentedItemKeeper().getTarget().equals(GetProductAlertByUser.class)){
				this.clickGetProductAlertByUser(l, v, position, id);
			}else if(this.getLastSegmentedItemKeeper().getTarget().equals(
					GetSupplierAlertByUser.class)) {
				this.clickGetSupplierAlertByUser(l, v, position, id);
			}
			
			
		}catch(Exception e){
			e.printStackTrace();
			Log.e(this.getClass().getName(), "Fail to select item...");
		}
	}
	
	
	/**
	 * ProductRecord is the selected item.
	 * Get the product by user with product alert.
	 */
	private void clickGetProductAlertByUser(ListView l, View v, int position, long id){
		// Only rows that are ProductRecord instances are opened; any other item is ignored.
		Object selectedObject = getListView().getItemAtPosition(position);
		if (selectedObject instanceof ProductRecord) {
			ProductRecord selectedRecord = (ProductRecord) selectedObject;
	    	// Records the tap for the product module with the catalog id and English name.
	    	DataCollector.getInstance(
					NowLanguage.getInstance(this).getServerWord()).searchTrack(
							ModuleID.Product, 
							selectedRecord.get(
									ProductRecord.UsedFileds.CATALOG_ID_AUTNS.toString())
									.toString(),
							selectedRecord.get(
									ProductRecord.UsedFileds.CATALOG_NAME_EN_AUTNIS.toString())
									.toString());
	    	
	    	Bundle bundle = new Bundle();
			String pid = selectedRecord.get(
					ProductRecord.UsedFileds.CATALOG_ID_AUTNS.toString())
					.toString();
			String minisite_url;
			// The productDetail format receives the language word, product id, account name and
			// hashed password. When logged out, or if reading the credentials fails, the last two
			// are empty strings.
			if (User.getInatance().getStatus() == AccountStatus.logged) {
	            try {
	                minisite_url = 
	                        String.format(Utils.getProperty("productDetail"), 
	                           this.getNowLanguage().getServerWord(),pid, User.getInatance().getAccountName(),User.getInatance().getMd5Password() );
	            } catch (NotLoggedException e) {
	                minisite_url = 
	                        String.format(Utils.getProperty("productDetail"), 
	                           this.getNowLanguage().getServerWord(),pid, "","" );
	           }
	        } else {
	            minisite_url = 
	                    String.format(Utils.getProperty("productDetail"), 
	                           this.getNowLanguage().getServerWord(),pid, "","" );
	        }
			// WebViewActivity receives the finished address under the key "url".
			bundle.putString("url", minisite_url);
			Intent intent = new Intent();
			intent.setClass(this, WebViewActivity.class);
			intent.putExtras(bundle);
			ttm10.this.startActivity(intent);
		}
	}
	
	/**
	 * selected_obj is a company.
	 * Get the supplier by user with supplier alert.
	 */
	@SuppressWarnings("unchecked")
	private void clickGetSupplierAlertByUser(ListView l, View v, int position, long id){
		
		// Assumes supplier rows are HashMaps; a ClassCastException here is caught in
		// onListItemClick.
		HashMap<String, Object> selected_obj = (HashMap<String, Object>) l
                .getItemAtPosition(position);
			
		String company_id = selected_obj.get(CompanyRecord.UsedFileds.COMPANY_ID_AUTNMS.toString()).toString();
		

    		// Records the tap for the company module with the company id and name.
    		DataCollector.getInstance(NowLanguage.getInstance(this).getServerWord()).searchTrack(ModuleID.Company,selected_obj.get(CompanyRecord.UsedFileds.COMPANY_ID_AUTNMS.toString()).toString(),selected_obj.get(CompanyRecord.UsedFileds.COMPANY_NAME_AUTNIS.toString()).toString());
			
			// The company screen gets the id, the name and the whole row under the selected_obj
			// key name. It is started as a normal activity, unlike the group-hosted settings
			// screen.
			Intent intent = new Intent(this,ttm5_2_1.class);
			intent.putExtra(CompanyRecord.UsedFileds.COMPANY_ID_AUTNMS.toString(), company_id);
			intent.putExtra(CompanyRecord.UsedFileds.COMPANY_NAME_AUTNIS.toString(), selected_obj.get(CompanyRecord.UsedFileds.COMPANY_NAME_AUTNIS.toString()).toString());
			intent.putExtra(KeyRecard.selected_obj.name(), selected_obj);

			startActivity(intent);
	}
}
