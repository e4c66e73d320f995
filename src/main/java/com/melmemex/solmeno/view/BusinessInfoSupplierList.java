/*
 * Shows the suppliers linked to the id passed in the launching intent, read from a local SQLite
 * table and grouped by the first letter of a company name column chosen by locale. Tapping a row
 * loads the company's data and then its images through CompanyHead, and M_nextActivity opens a
 * detail screen chosen by member type. The top-left button and the hardware back key both end the
 * activity with no exit animation. onCreate must find the views before init and style run, because
 * both use those fields.
 */
package com.melmemex.solmeno.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.melmemex.solmeno.module.C_customAdapter;
import com.melmemex.solmeno.module.C_display;
import com.melmemex.solmeno.module.C_formatData;
import com.melmemex.solmeno.module.database.DataBaseDAO;
import com.solmeno.R;

import java.util.List;
import java.util.Locale;
import java.util.Map;

public class BusinessInfoSupplierList extends Activity {
	private DisplayMetrics dm;
	private LinearLayout supplierLinLayTopBar;
	private ImageButton supplierTopLeft;
	private ListView supplierListV;
	/**
	 * Read from the "SY_ID" intent extra; it can be null if the caller did not set it.
	 */
	private String syID;
	/**
	 * One map per result row, keyed by column name, including the derived "category" column.
	 */
	private List<Map<String, String>> dataList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.business_info_supplier_list);

		supplierLinLayTopBar = (LinearLayout) findViewById(R.id.supplierLinLayTopBar);
		supplierTopLeft = (ImageButton) findViewById(R.id.supplierTopLeft);
		supplierListV = (ListView) findViewById(R.id.supplierListV);

		init();
		style();

		/**
		 * click back button
		 */
		supplierTopLeft.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				goBack();
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// replace the default "back" function
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {

			// click back
			goBack();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	/**
	 * go back to original page
	 */
	private void goBack() {
		finish();
		// Passing 0 for both animations right after finish removes the exit transition.
		overridePendingTransition(0, 0);
	}

	/**
	 * initialized
	 */
	private void init() {
		supplierListV.setFastScrollEnabled(true);// modify SlideBar
		supplierListV.setCacheColorHint(Color.TRANSPARENT);
		supplierListV.setDividerHeight(0);

		syID = getIntent().getStringExtra("SY_ID");
		// The default is the English column; only zh_TW and zh_CN pick another, so under zh_TW
		// "category" is the upper-cased first character of COMPANY_NAME.
		String name = "COMPANY_NAME_EN";
		if(Locale.getDefault().toString().equals("zh_TW")){
			name = "COMPANY_NAME";			
		} else if(Locale.getDefault().toString().equals("en_US")){
			name = "COMPANY_NAME_EN";			
		} else if(Locale.getDefault().toString().equals("zh_CN")){
			name = "COMPANY_NAME_ZH";			
		} else if(Locale.getDefault().toString().equals("ja_JP")){
			name = "COMPANY_NAME_EN";			
		}
		// quotes in the id are doubled so it stays inside the SQL string literal
		String sql = "SELECT COMPANY_ID,IMG_PREVIEW,COMPANY_NAME,COMPANY_NAME_EN,COMPANY_NAME_ZH,COMPANY_NAME_JP,SUBSTR(UPPER("+name+"),1,1) category From tb_exhibitor a " +
				"inner join tb_exhibitor_rel b on b.CO_TAX_ID=a.INVNUM and COMPANY_NAME_EN!=''  and b.SY_ID='"+(syID==null?null:syID.replace("'", "''"))+"' " +
				"order by category,COMPANY_NAME_EN asc";
		System.out.println("供應商列表:"+sql);
		// The database name is set before findBySQL, which returns its rows synchronously on the
		// UI thread here.
		DataBaseDAO.setDataBaseName(DataBaseDAO.sqlite[1]);
		dataList = DataBaseDAO.findBySQL(this, sql);
		C_customAdapter cadp = new C_customAdapter(
				this, dataList, C_customAdapter.Style_BusinessInfoSupplierList);
		cadp.setAdapterView(supplierListV);
		supplierListV.setAdapter(cadp);
		supplierListV.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				// The id is read from the tapped row's cadpItemListId text view, not looked up in
				// dataList by position.
				final String companyId = ((TextView)arg1.findViewById(R.id.cadpItemListId)).getText().toString();

				// Company data loads first; only its success starts the image load, and an error
				// there does nothing, so the tap has no visible result.
				CompanyHead.M_loadCompanyDataAction(BusinessInfoSupplierList.this, companyId, true, new Utils.DownLoadComplete() {
					@Override
					public void loaded(String streamURL, Object object) {

						final String companyData=object.toString();
						// The type comes from MEMBER_TYPE_AUTNMS in the first formatted row, so
						// the parsed list must hold at least one row.
						final String companyType=C_formatData.getList(object, C_formatData.Style_CompanyData).get(0).get("MEMBER_TYPE_AUTNMS");
						CompanyHead.M_loadCompanyImageDataAction(BusinessInfoSupplierList.this, companyId, companyType,  1, 100, true, new Utils.DownLoadComplete(){
							@Override
							public void loaded(String streamURL, Object object) {
								String companyImageUrl=object.toString();
								// complete
								M_nextActivity(BusinessInfoSupplierList.this, companyId,companyType,companyData,companyImageUrl);
							}

							@Override
							public void loadError(String streamURL) {
								// complete
								M_nextActivity(BusinessInfoSupplierList.this, companyId,companyType,companyData,null);								
							}
						});
					}
					@Override
					public void loadError(String streamURL) {

					}
				});
			}
		});
	}
	/**
	 * activity jump
	 * @param context
	 * @param companyID
	 * @param companyType
	 * @param companyData
	 * @param companyImageUrl
	 */
	public static void M_nextActivity(Context context,String companyID,String companyType,String companyData,String companyImageUrl){
		// A null or blank type starts no activity.
		if(companyType!=null && companyType.trim().length()>0){
			Intent intent=null;
			// Only "8" goes to CompanyHead; "1", "2", "4" and every other non-blank value go to
			// CompanyInfo.
			if(companyType.equals("1")||companyType.equals("2")||companyType.equals("4")){//company info
				intent = new Intent(context,CompanyInfo.class);
			}else if(companyType.equals("8")){
				intent = new Intent(context,CompanyHead.class);
			}else{//company info
				intent = new Intent(context,CompanyInfo.class);
			}
			// REORDER_TO_FRONT brings a running instance of the target forward instead of stacking
			// a new one.
			intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			intent.putExtra("companyId",companyID );
			intent.putExtra("companyType",companyType );
			intent.putExtra("companyData",companyData );
			// Carries the image URL string; it is null when the image load failed.
			intent.putExtra("companyImageData",companyImageUrl );
			context.startActivity(intent);
		}
	}

	/**
	 * modify style
	 */
	private void style() {
		dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int itemWi=dm.widthPixels;
		// The bar is the full screen width and 61.5 dp tall, e.g. density 2.0 gives 123 px.
		int itemHe=(int)(61.5f*dm.density);

		LinearLayout.LayoutParams linLayPar=null;
		linLayPar = new LinearLayout.LayoutParams(itemWi, itemHe);
		supplierLinLayTopBar.setLayoutParams(linLayPar);
		C_display.isBigScreen(this, 479);
	}
	/**
	 * message show
	 * @param context
	 * @param msg_string
	 */
	public static void M_alertDialog(Context context, String msg_string){
		AlertDialog.Builder alert = new AlertDialog.Builder(context);
		// The listener does nothing, so the OK button only closes the dialog.
		DialogInterface.OnClickListener click = new DialogInterface.OnClickListener(){
			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		};
		alert.setMessage(msg_string);
		alert.setPositiveButton(context.getString(R.string.ttm_ok), click);
		alert.show();	
	}
}
