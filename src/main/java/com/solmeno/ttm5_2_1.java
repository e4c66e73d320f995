/*
 * Shows one company's page, loaded by id from a server task and then built as either a titled list
 * or a company-detail list above a cover flow of product images. onCreate reads the extras and
 * starts the company lookup. afterGetTbCompanyByID keeps the first record in company_info and
 * calls setType, which sets up the layout for the member type or hands off to another screen. Each
 * branch then requests product images, whose callbacks append to company_pic and call
 * buildCoverflow to download bitmaps off the main thread. Row taps, buttons and cover-flow taps
 * end in link(), which opens a web view or starts a video lookup.
 */
package com.solmeno;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import com.NorlaRix.util.StringUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.coverflow.CoverFlow;
import com.google.android.imageloader.ImageLoader;
import com.solmeno.account.LoginBundleCreater;
import com.solmeno.account.NotLoggedException;
import com.solmeno.account.User;
import com.solmeno.account.UserHandlerAdpter;
import com.solmeno.adapter.CompanyAdapter;
import com.solmeno.collector.DataCollector;
import com.solmeno.language.NowLanguage;
import com.solmeno.services.AsyncMessageTask;
import com.solmeno.services.ModuleID;
import com.solmeno.services.info.CompanyImageRecord;
import com.solmeno.services.info.CompanyRecord;
import com.solmeno.services.info.GetAllProductByCompanyTask;
import com.solmeno.services.info.GetEPAllProductByDomainTask;
import com.solmeno.services.info.GetFeatureProductByCompany;
import com.solmeno.services.info.GetFeatureProductByCompanyTask;
import com.solmeno.services.info.GetTbCompanyByID;
import com.solmeno.services.info.GetTbCompanyByIDTask;
import com.solmeno.services.info.GetVideoByCatalog;
import com.solmeno.services.info.GetVideoByCatalogTask;
import com.solmeno.services.search.KeywordSearch;
import com.solmeno.services.search.VideoRecord;
import com.solmeno.utils.Utils;

import java.io.BufferedOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The activity passes itself to each async task as that task's listener, and the before/after
 * methods below are those callbacks. The task fields are kept so callbacks can compare the task by
 * identity.
 */
public class ttm5_2_1 extends Activity implements GetTbCompanyByID,GetFeatureProductByCompany,KeywordSearch,GetVideoByCatalog{

	
	
		CoverFlow coverFlow;
		ListView listview;
		ttm_title title;
		BuildCoverFlow buildflow;
		TextView name;
		ImageView cert,year;
		Button contact,share;
		/**
		 * Number of image records asked for, sent as the last task argument: 10 on the EP path, 5
		 * on the EC path, set before the request starts.
		 */
		int imageSize = 0;
		/**
		 * user_name and password stay empty until a contact button finds a logged-in User, so
		 * earlier calls to link() format URLs with empty strings.
		 */
		String user_name = "";
		String password = "";
		GetAllProductByCompanyTask getAllProductByCompanyTask;
		GetEPAllProductByDomainTask getEPAllProductByDomainTask;
		GetFeatureProductByCompanyTask getFeatureProductByCompanyTask;
		GetTbCompanyByIDTask getTbCompanyByIDTask;
		GetVideoByCatalogTask getVideoByCatalogTask;
		getAllProductLink getAllProductLink;
		/**
		 * Written by link() for every target except "ep_aboutUs", which uses its own local
		 * variable of the same name.
		 */
		String minisite_url = null;
		RelativeLayout relative_image;
		/**
		 * Grows with every image callback and is never cleared, so each buildCoverflow call
		 * downloads the whole accumulated list again.
		 */
		List<HashMap<String,Object>> company_pic = new ArrayList<HashMap<String,Object>>();
		/**
		 * Holds only the name from the extras at first, then is replaced by the first server
		 * record; the views read from it after that.
		 */
		HashMap<String,Object> company_info = new HashMap<String,Object>();
		/**
		 * Comes from the extras; share() falls back to company_info when it is null and then
		 * writes into it.
		 */
		HashMap<String,Object> selected_obj = null;
		madapter adapter;
		View headerView;
		String type;//判斷是EC還是EP
		/**
		 * Used when the activity starts without extras.
		 */
		String company_id = "6767";
		private NowLanguage nowLanguage=null;
		String tag = ttm5_2_1.class.getSimpleName();
		
		/**
		 * No layout is set here; setContentView runs in init() only after the company record
		 * arrives, so all view fields stay null until then.
		 */
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			nowLanguage = NowLanguage.getInstance(this);
			Bundle bundle = this.getIntent().getExtras();
			if(bundle != null)
			{
				company_id = bundle.getString(CompanyRecord.UsedFileds.COMPANY_ID_AUTNMS.toString().toString());
				company_info.put(CompanyRecord.UsedFileds.COMPANY_NAME_AUTNIS.toString().toString(), bundle.getString(CompanyRecord.UsedFileds.COMPANY_NAME_AUTNIS.toString()));
				selected_obj =(HashMap<String, Object>) bundle.getSerializable(KeyRecard.selected_obj.name());
			}
			getCompanyData();
		}
		
		
		/**
		 * Picks the page by member type: "8" builds the EP page, "1", "2" or "4" build the EC
		 * page, and any other value opens ttm5_2_1_1 and closes this screen. init() must run
		 * before setEP/setEC because both use the views it looks up.
		 */
		public void setType(){
			type = company_info.get(CompanyRecord.UsedFileds.MEMBER_TYPE_AUTNMS.toString()).toString();
			if(type.equals("8")){
				init();
				setEP();
				name.setText(company_info.get(CompanyRecord.UsedFileds.COMPANY_NAME_AUTNIS.toString()).toString());
				updateCert();
			}
			else if(type.equals("1")||type.equals("2")||type.equals("4")){
				init();
				setEC();
				name.setText(company_info.get(CompanyRecord.UsedFileds.COMPANY_NAME_AUTNIS.toString()).toString());
				if(!updateCert()){
					// On the EC page an unrecognised cert type hides the whole image block; the EP
					// page keeps it visible.
					relative_image.setVisibility(View.GONE);
				}
			}else{
				setCRM();
				finish();
			}
			
		}
		
		/**
		 * Inflates the layout, wires the title's back button and adds a header showing the company
		 * name. The header takes list position 0, which is why the EP click handler ignores
		 * position 0.
		 */
		public void init(){
			setContentView(R.layout.ttm5_2_1);
			
			
			
			//title
			title=new ttm_title(this,R.id.ttm_title,0);
			
			title.back.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					back();
				}
			});

			//content
			listview = (ListView) findViewById(R.id.listView1);
			// White one-pixel separators between rows.
			listview.setDivider(new ColorDrawable(0xFFFFFFFF));
			listview.setDividerHeight(1);
			coverFlow = (CoverFlow) this.findViewById(R.id.coverflow);
			year = (ImageView) this.findViewById(R.id.imageView1);
			cert = (ImageView) this.findViewById(R.id.imageView2);
			contact = (Button) this.findViewById(R.id.button1);
			share = (Button) this.findViewById(R.id.button2);
			relative_image = (RelativeLayout) this
					.findViewById(R.id.relativeLayout1);
			LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
			headerView = inflater.inflate(R.layout.company_header, null, false);
			name = (TextView) headerView.findViewById(R.id.company_name);
			name.setText(company_info.get(CompanyRecord.UsedFileds.COMPANY_NAME_AUTNIS.toString()).toString());
			listview.addHeaderView(headerView);
		}
		
		/**
		 * Starts the featured-image request, then builds the row titles. Example: ABOUT_US_COUNT
		 * "0" and VIDEO_COUNT "3" give "Company profile" and "Video catalog", and "All products"
		 * is added later once images arrive.
		 */
		public void setEP(){
			imageSize = 10;
			getEPimage();
			year.setVisibility(View.VISIBLE);
			final List<String> company_title = new ArrayList<String>();
			adapter = new madapter(company_title);

			if (!company_info.get(CompanyRecord.UsedFileds.ABOUT_US_COUNT.toString()).toString().equals("0")) {
				company_title.add(getString(R.string.ttm_about_us));
			}
			company_title.add(getString(R.string.ttm_company_profile));
			if (!company_info.get(CompanyRecord.UsedFileds.VIDEO_COUNT.toString()).toString().equals("0")) {
				company_title.add(getString(R.string.ttm_video_catalog));
			}
			// Invoked from the image callbacks; it appends the "All products" row and refreshes
			// the list, because the adapter shares company_title.
			getAllProductLink = new getAllProductLink() {
				
				@Override
				public void hasLink(boolean hasLink) {
					if(hasLink){
						company_title.add(getString(R.string.ttm_all_products));
					}
					adapter.notifyDataSetChanged();
				}
			};
			
			listview.setAdapter(adapter);
			
			listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				public void onItemClick(AdapterView<?> arg0, View arg1,
						int position, long arg3) {
					if(position != 0){
						// Rows are told apart by comparing their text with the localized strings,
						// so the four titles must stay distinct.
						if (listview.getItemAtPosition(position).equals(
								getString(R.string.ttm_about_us))) {
							link("ep_aboutUs", null,"");
						} else if (listview.getItemAtPosition(position).equals(
								getString(R.string.ttm_company_profile))) {
							Intent intent = new Intent(ttm5_2_1.this,
									ttm5_2_1_1.class);
							intent.putExtra("company", company_info);
							// Type 0 here, while setCRM sends type 2 to the same activity.
							intent.putExtra("type", 0);
							startActivity(intent);
	
						} else if (listview.getItemAtPosition(position).equals(
								getString(R.string.ttm_all_products))) {
							
							Intent intent = new Intent(ttm5_2_1.this,ttm5_2_1_2.class);
							intent.putExtra(KeyRecard.selected_obj.name(), company_info);
							startActivity(intent);
						} else if (listview.getItemAtPosition(position).equals(
								getString(R.string.ttm_video_catalog))) {
							Intent intent = new Intent(ttm5_2_1.this,ttm5_2_1_video_catalog.class);
							intent.putExtra(KeyRecard.selected_obj.name(), company_info);
							startActivity(intent);
						}
					}
				}

			});
		
			contact.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					goToEPLink();
				}
			});
				
			share.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					share(v);
				}
			});
		}
		
		
		
		
		/**
		 * The share URL is COMPANY_URL_AUTNIS, then COMPANY_URL2_AUTNIS when that is empty, then
		 * the portal root. The URL is written into selected_obj, and a logo key is added when
		 * absent, because the four listed keys are passed to ttm5_share. When selected_obj was
		 * null it is the same map as company_info, so these puts change company_info as well.
		 */
		private void share(View v) {
			if(selected_obj==null)
			{
				selected_obj = company_info;
			}
			String url = company_info.get("COMPANY_URL_AUTNIS").toString();
			String url2 = company_info.get("COMPANY_URL2_AUTNIS").toString();
			
			if(url==null||"".equals(url))
			{
				url = url2;
			}
            if(url==null||"".equals(url))
            {
            	url = "http://www.portal.example/";
            }
			selected_obj.put("COMPANY_URL_AUTNIS",url);
			if(!selected_obj.containsKey("EN_LOGO_AUTNS"))
			{
				selected_obj.put("EN_LOGO_AUTNS","");
				
			}
			new ttm5_share(ttm5_2_1.this,v,selected_obj,new String[]{"COMPANY_NAME_AUTNIS","COMPANY_URL_AUTNIS","EXPORT_PRODUCTS_AUTNIS","EN_LOGO_AUTNS"});
		}

		/**
		 * Reads the account credentials and opens the contact page. When not logged in, it
		 * registers a handler that retries after a successful login and removes itself, so it runs
		 * once. It also shows the login prompt, whose button opens the contact link with whatever
		 * user_name and password hold at that moment.
		 */
		private void goToEPLink() {
			try {
				user_name = User.getInatance().getAccountName();
				password =   User.getInatance().getMd5Password();
				link("ep_contactUs", null,"");
			} catch (NotLoggedException e) {
				User.getInatance().addUserHandler(new UserHandlerAdpter(){
					@Override
					public void onSuccessLogin(User user) {
						goToEPLink();
						User.getInatance().removeUserHandlers(this);
					}
				});
				e.showCheckLoginDailog(ttm5_2_1.this, getResources().getString(R.string.ttm_goto_login_check),  new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						link("ep_contactUs", null,"");
					}
				}, LoginBundleCreater.BackType.TYPE_BACK_FINISH);
			}
		}

		
		/**
		 * The EC page uses CompanyAdapter over company_info instead of the title list. No item
		 * click listener is set on this path.
		 */
		public void setEC(){
			imageSize = 5;
			getECimage();
			CompanyAdapter adapter = new CompanyAdapter(this, 1, company_info);
			listview.setAdapter(adapter);
			contact.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					
					goToECLink();
				}
			});
				
			share.setOnClickListener(new View.OnClickListener() {

				public void onClick(View v) {
					share(v);
				}

			});
		}
		
		/**
		 * Same login-or-retry flow as goToEPLink, using the "ec_contactUs" target.
		 */
		private void goToECLink() {
			try {
				user_name = User.getInatance().getAccountName();
				password =   User.getInatance().getMd5Password();
				link("ec_contactUs", null,"");
			} catch (NotLoggedException e) {
				User.getInatance().addUserHandler(new UserHandlerAdpter(){
					@Override
					public void onSuccessLogin(User user) {
						goToECLink();
						User.getInatance().removeUserHandlers(this);
					}
				});
				e.showCheckLoginDailog(ttm5_2_1.this, getResources().getString(R.string.ttm_goto_login_check),  new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						link("ec_contactUs", null,"");
					}
				}, LoginBundleCreater.BackType.TYPE_BACK_FINISH);
			}
		}
		
		/**
		 * Its caller closes this activity right after this call.
		 */
		public void setCRM(){
			Intent intent = new Intent(ttm5_2_1.this, ttm5_2_1_1.class);
			intent.putExtra("company", company_info);
			intent.putExtra("type", 2);
			startActivity(intent);
		}

		/**
		 * Arguments are the server language word and the company id; the result arrives in
		 * afterGetTbCompanyByID.
		 */
		public void getCompanyData(){
			getTbCompanyByIDTask = new GetTbCompanyByIDTask(this,CompanyRecord.class);
			getTbCompanyByIDTask.execute(nowLanguage.getServerWord(),company_id);
		}
		
		public void getEPimage(){
			getFeatureProductByCompanyTask = new GetFeatureProductByCompanyTask(this,CompanyImageRecord.class);
			// Offset "0" and count imageSize; the result arrives in
			// afterGetFeatureProductByCompany.
			getFeatureProductByCompanyTask.execute(nowLanguage.getServerWord(),company_id,"0",String.valueOf(imageSize));
		}
		
		/**
		 * The result arrives in afterKeywordSearch.
		 */
		public void getECimage(){
			Log.v(tag, "imageSize = "+imageSize);
			getAllProductByCompanyTask = new GetAllProductByCompanyTask(this,CompanyImageRecord.class);
			getAllProductByCompanyTask.execute(nowLanguage.getServerWord(),company_id,"0",String.valueOf(imageSize));
		}
		
		/**
		 * Fallback used when the featured-image request returns an empty list; it queries by the
		 * company's domain name, and the result also arrives in afterKeywordSearch.
		 */
		public void getEPimageByDomain(){
			Log.v(tag, "imageSize = "+imageSize);
			getEPAllProductByDomainTask = new GetEPAllProductByDomainTask(this,CompanyImageRecord.class);
			getEPAllProductByDomainTask.execute(nowLanguage.getServerWord(),company_info.get(CompanyRecord.UsedFileds.COMPANY_DOMAIN_NAME_AUTNIS.toString()).toString(),"0",String.valueOf(imageSize));
		}

		public void beforeGetTbCompanyByID(AsyncMessageTask task) {
			Log.v(tag, "beforeGetTbCompanyByID");
		}

		/**
		 * Only the current lookup task is handled, so a result from a task replaced by a retry is
		 * ignored. A non-empty list takes its first record, null shows the retry dialog, and an
		 * empty list shows a dialog that closes the screen.
		 */
		@Override
		public void afterGetTbCompanyByID(AsyncMessageTask task, List<HashMap<String, Object>> list) {
			Log.v(tag, "afterGetTbCompanyByID");
			if(task == getTbCompanyByIDTask)
			{
				if (list!= null && list.size() > 0) {
					for(int i = 0; i<list.size();i++){
						Log.v(tag, "list = "+String.valueOf(list.get(i)));
					}
					company_info = list.get(0);
					setType();
				} else if( list == null ){
					try{
						getReloadDataDialog(getTbCompanyByIDTask.getMessage(),getString(R.string.ttm_loading_retry)).show();
					}catch(Exception e){
						Log.e(tag,"getReloadDataDialog exception.");
					}
				} else if( list.size() == 0 ){
					Log.e(tag,"list size = 0.");
					try{
						new AlertDialog.Builder(this).setTitle(getString(R.string.ttm_error_no_data)).setCancelable(true)
						.setNegativeButton(getString(R.string.ttm_ok), new DialogInterface.OnClickListener(){
							@Override
							public void onClick(DialogInterface arg0, int arg1) {
								finish();												
							}
					
						}).show();
					}catch(Exception e){
						// If showing on this activity throws, the same dialog is built on the
						// parent activity's context.
						new AlertDialog.Builder(getParent()).setTitle(getString(R.string.ttm_error_no_data)).setCancelable(true)
						.setNegativeButton(getString(R.string.ttm_ok), new DialogInterface.OnClickListener(){
							@Override
							public void onClick(DialogInterface arg0, int arg1) {
								finish();												
							}
						}).show();													
					}
				}
			}
		}
		/**
		 * Swaps the literal "Connection fail" in either argument for the localized network error.
		 * The OK button always restarts the company lookup, whichever request failed; Cancel only
		 * dismisses the dialog.
		 */
		private AlertDialog getReloadDataDialog(String title,String message){
			String _message = message;
			String _title = title;
			if("Connection fail".equals(message)){
				_message = getString(R.string.ttm_error_network);
			}
			if("Connection fail".equals(title)){
				_title = getString(R.string.ttm_error_network);
			}
			AlertDialog.Builder builder=new AlertDialog.Builder(this);
			builder.setTitle(_title)
			.setMessage(_message)
			.setPositiveButton(getString(R.string.ttm_ok),new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					getTbCompanyByIDTask=new GetTbCompanyByIDTask(ttm5_2_1.this,CompanyRecord.class);
					getTbCompanyByIDTask.execute(nowLanguage.getServerWord(),company_id.toString());
				}
			})
			.setNegativeButton(getString(R.string.ttm_cancel),new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				});
			return builder.create();
		}

		@Override
		public void beforeGetFeatureProductByCompany(AsyncMessageTask task) {
			Log.v(tag, "beforeGetFeatureProductByCompany");
		}
		/**
		 * A non-empty list is appended, the cover flow is rebuilt and the "All products" row is
		 * added. An empty list switches to the domain query.
		 */
		@Override
		public void afterGetFeatureProductByCompany(AsyncMessageTask task,List<HashMap<String, Object>> list) {
			Log.e(tag, "GetFeatureProductByCompany ");
			if(task == getFeatureProductByCompanyTask)
			{
				if (list!= null && list.size() > 0) {
					for(HashMap<String,Object> item : list){
						company_pic.add(item);
					}
					buildCoverflow();
					getAllProductLink.hasLink(true);
				} else if( list == null ){
					try{
						getReloadDataDialog(getFeatureProductByCompanyTask.getMessage(),getString(R.string.ttm_loading_retry)).show();
					}catch(Exception e){
						Log.e(tag,"getReloadDataDialog exception.");
					}
				} else if( list== null || list.size() == 0 ){
					Log.e(tag,"list size = 0.");
					getEPimageByDomain();
				}
			}
		}
		
		/**
		 * When is_Video is "Y", product_id is looked up as a video and afterGetVideoByCatalog
		 * opens it. Otherwise the URL template named by which is formatted, and the argument order
		 * must match its placeholders. Example: "ec_contactUs" is formatted with (language,
		 * company_id, user_name, password), while the product targets put product_id before the
		 * password.
		 */
		public void link(String which, String product_id,String is_Video) {
			if(is_Video.equals("Y")){
				getVideoByCatalogTask=new GetVideoByCatalogTask(this,VideoRecord.class);
				getVideoByCatalogTask.execute(NowLanguage.getInstance().getServerWord(),product_id,"androidphone");
			}else{
				if (which.equals("ep_aboutUs")) {
					String minisite_url = String.format(Utils.getProperty(which),nowLanguage.getServerWord(), company_id);
					Intent intent = new Intent(ttm5_2_1.this, WebViewActivity.class);
					intent.putExtra("url", minisite_url);
					startActivity(intent);
				} else
				{
					if (which.equals("ec_product") || which.equals("ep_product")) {
						minisite_url = String.format(Utils.getProperty(which),nowLanguage.getServerWord(), company_id,user_name, product_id,password);
					}
					else
					{
						minisite_url = String.format(Utils.getProperty(which),nowLanguage.getServerWord(), company_id,user_name, password);
					}
					Intent intent = new Intent(ttm5_2_1.this, WebViewActivity.class);
					intent.putExtra("url", minisite_url);
					startActivity(intent);
				}
			}
		}
		/**
		 * Loads the year label and sets the cert icon, but the result reflects only the cert.
		 * Example: EP_YEAR "5" loads year_label_05.png and "12" loads year_label_12.png; other
		 * lengths load nothing. Cert "21n" matches case-insensitively; any value other than
		 * 21N/21Y returns false.
		 */
		public boolean updateCert(){
			boolean cert_success = true;
			String type = company_info.get(CompanyRecord.UsedFileds.CERT_TYPE_AUTNPMS.toString()).toString();
			String ep_year = company_info.get(CompanyRecord.UsedFileds.EP_YEAR_AUTNS.toString()).toString();
			String year_link = "http://www.portal.example/ep2res/year/year_label_";
			
			if(ep_year.length()==1){
				print_ep_year(year_link+"0"+ep_year+".png");
			}else if(ep_year.length()==2){
				print_ep_year(year_link+ep_year+".png");
			}
			if(type.equalsIgnoreCase("21N")){
				cert.setImageResource(R.drawable.cert21n);
			}else if(type.equalsIgnoreCase("21Y")){
				cert.setImageResource(R.drawable.cert21y);
			}else{
				cert_success = false;
			}
			return cert_success;
		}
		/**
		 * The link is URL-encoded before ImageLoader binds it to the year view; any exception is
		 * printed and ignored.
		 */
		public void print_ep_year(String link){
			try {
				ImageLoader tem = new ImageLoader();
				tem.bind(year, StringUtils.URLEncode(link), null);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		/**
		 * Tapping a cover-flow item becomes a product link chosen by member type. is_Patent is
		 * passed on as is_Video, so "Y" starts a video lookup instead of opening a page. Each call
		 * starts a new download task.
		 */
		public void buildCoverflow(){
			
			getLink link = new getLink() {
				
				@Override
				public void Link(String id,String is_Patent) {
					if( type.equals("8")){
						link("ep_product", id,is_Patent);
					}else if(type.equals("1")||type.equals("2")||type.equals("4")){
						link("ec_product", id,is_Patent);
					}
					
				}
			};
			
			new BitmapDownloaderTask().execute(link);
			
		}
		
		
		@Override
		public void beforeKeywordSearch(AsyncMessageTask task) {
			Log.v(tag, "beforeGetAllProductByCompany");
		}
		/**
		 * Handles both the EC all-products result and the EP domain fallback. Only the EP type
		 * adds the "All products" row. On an empty result the EP type still rebuilds the cover
		 * flow, and the EC type does nothing.
		 */
		@Override
		public void afterKeywordSearch(AsyncMessageTask task,List<HashMap<String, Object>> list) {
			Log.v(tag, "GetAllProductByCompany ");
			if(task == getAllProductByCompanyTask || task == getEPAllProductByDomainTask)
			{
				if (list!= null && list.size() > 0) {
					for(HashMap<String,Object> item : list){
						company_pic.add(item);
					}
					buildCoverflow();
					if(type.equals("8")){
						getAllProductLink.hasLink(true);
					}
				} else if( list == null ){
					try{
						getReloadDataDialog(getAllProductByCompanyTask.getMessage(),getString(R.string.ttm_loading_retry)).show();
					}catch(Exception e){
						Log.e(tag,"getReloadDataDialog exception.");
					}
				} else if( list.size() == 0 ){
					Log.e(tag,"list size = 0.");
					
					if(type.equals("8")){
						buildCoverflow();
					}
				}
			}else
			{
				if (list!= null && list.size() > 0) {
					for(HashMap<String,Object> item : list){
						company_pic.add(item);
					}
					buildCoverflow();
					if(type.equals("8")){
						getAllProductLink.hasLink(true);
					}
				} else if( list == null ){

					try {
						getReloadDataDialog(getAllProductByCompanyTask.getMessage(), getString(R.string.ttm_loading_retry)).show();
					} catch (Exception e) {
						Log.e(tag, "getReloadDataDialog exception.");
					}
				} else if( list.size() == 0 ){
					Log.e(tag,"list size = 0.");
					
					if(type.equals("8")){
						buildCoverflow();
					}
				}
			}
		}
		
		/**
		 * Callback from a cover-flow item, carrying the product id and the flag that link() reads
		 * as is_Video.
		 */
		public interface getLink {
			public void Link(String id,String is_Patent);
		}
		
		public interface getAllProductLink {
			public void hasLink(boolean hasLink);
		}
		
		/**
		 * Downloads one bitmap per image record in the background. A failed record gets the
		 * come_soon placeholder, so the bitmaps stay in step with company_pic when BuildCoverFlow
		 * pairs them.
		 */
		class BitmapDownloaderTask extends AsyncTask< getLink ,Void, Void> {
			getLink link;
			ArrayList<Bitmap> cfArrayList = new ArrayList<Bitmap>();
			
			@Override
			protected Void doInBackground( getLink ...params) {
				// Kept so onPostExecute can hand the tap callback to the cover flow.
				link = params[0];
				if(company_pic!= null)
				{
					for(int i = 0;i<company_pic.size();i++){
						if(!company_pic.get(i).equals("")){
							String bimage,tmpname;
							tmpname="";
							try {
								tmpname = StringUtils.URLEncode(company_pic.get(i).get(CompanyImageRecord.UsedFileds.MAIN_SPIC_AUTNS.toString()).toString());
								// Derives a second name by dropping the two characters before the
								// last dot: "photo12.jpg" becomes "photo.jpg". A dot at index 0 or
								// 1 makes substring throw, which gives the placeholder.
								bimage = tmpname.substring(0, tmpname.lastIndexOf('.')-2)
										+ tmpname.substring(tmpname.lastIndexOf('.'), tmpname.length());
								URL url = new URL(tmpname);
								URLConnection connection = url.openConnection();
								connection.setUseCaches(true);
								// 6000 ms connect timeout for each attempt.
								connection.setConnectTimeout(6000);
								Object response = connection.getContent();
								// The temp file is named from the shorter name whichever URL
								// answered.
								tmpname = bimage;
								// The shorter URL is tried only when the full name returns no
								// content.
								if (response == null) {
									url = new URL(bimage);
									connection = url.openConnection();
									connection.setUseCaches(true);
									connection.setConnectTimeout(6000);
									response = connection.getContent();
								}
								// Content that is not an InputStream throws a ClassCastException
								// and falls to the placeholder.
								Bitmap bitImage = decodeBitmapStream((InputStream) response,tmpname);
								cfArrayList.add(bitImage);
							} catch (Exception e) {
								Log.v("ttm5_2_1", "failed to download " + tmpname);
								cfArrayList.add(BitmapFactory.decodeResource(getResources(),R.drawable.come_soon));
							}
						}
					}
				}
					
				return null;
			}

			/**
			 * Writes the stream to a temp file in the app's private "images" directory, then
			 * decodes twice. The first pass reads only the bounds; the second decodes scaled to
			 * about a fifth of the screen height. Returns null if any IOException occurs.
			 */
			private Bitmap decodeBitmapStream(InputStream is,String tmpname) {
			    
				Bitmap bitmap = null;
				try {
					String filename;
					// The prefix keeps the leading slash, since the substring starts at the last
					// '/'.
					filename = tmpname.substring(tmpname.lastIndexOf('/'),
							tmpname.length());
					File image_dir = getDir("images", Context.MODE_PRIVATE);
					File temp = File.createTempFile(filename, null, image_dir /* directory */);
					temp.deleteOnExit();
					writeToFile(is, temp);
					is.close();
					
					DisplayMetrics dm = getResources().getDisplayMetrics();
					int screen_h = dm.heightPixels;
                    int _h = screen_h/5;
					
					BitmapFactory.Options opts = new BitmapFactory.Options();
															
					opts.inJustDecodeBounds = true;
					BitmapFactory.decodeFile(temp.getAbsolutePath(), opts);
					
					// Example: screen height 1920 gives _h 384, and a 1000-pixel-tall image gives
					// ceil(2.6) = 3 as the sample size.
					int height_ratio = (int)Math.ceil(opts.outHeight/(float)_h);
					opts.inSampleSize = height_ratio;
					opts.inJustDecodeBounds = false;
					
					bitmap = BitmapFactory.decodeFile(temp.getAbsolutePath(), opts);
					
					
				} catch (IOException e) {
					e.printStackTrace();
				}
				return bitmap;
			}
			
			/**
			 * Copies one byte at a time; the buffered stream keeps this from becoming one file
			 * write per byte. On an IOException a message is printed and the file may be left
			 * partial.
			 */
			public void writeToFile(InputStream is, File output_file) {
				try {
					DataOutputStream out;
					out = new DataOutputStream(new BufferedOutputStream(
							new FileOutputStream(output_file)));
					// Copy the input to the output byte by byte
					while (true) {
						int c = is.read();
						if (c == -1)
							break;
						out.writeByte(c);
					}
					is.close();
					out.close();
				} catch (IOException e) {
					System.err.println("Error Writing/Reading Streams.");
				}
			}

			/**
			 * Runs on the main thread after all downloads finish, and builds the cover flow from
			 * the bitmaps, the records and the tap callback.
			 */
			protected void onPostExecute(Void result) {
				buildflow = new BuildCoverFlow(ttm5_2_1.this, cfArrayList, company_pic, coverFlow , link);
			}

		}
		
		
		/**
		 * Shows the EP page's title strings, one text row each.
		 */
		class madapter extends BaseAdapter implements ListAdapter {
			private List<String> listTitle = new ArrayList<String>();

			public madapter(List<String> listTitle) {
				// Keeps the caller's list itself, not a copy, so rows added by setEP's callback
				// appear after notifyDataSetChanged.
				this.listTitle = listTitle;
			}

			/**
			 * A new row is inflated on every call, and the recycled view passed in is not reused.
			 */
			public View getView(int position, View arg1, ViewGroup arg2) {
				LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
				View view = inflater.inflate(R.layout.company_list_ep, null, false);
				TextView textview = (TextView) view.findViewById(R.id.textView1);
				textview.setText(listTitle.get(position));

				return view;
			}

			public int getCount() {
				return listTitle.size();
			}

			public Object getItem(int position) {
				return listTitle.get(position);
			}

			/**
			 * Position doubles as the row id.
			 */
			public long getItemId(int position) {
				return position;
			}

		}
		
		/**
		 * Same action as the title's back button.
		 */
		@Override
		public void onBackPressed() {
			back();
		}
		
		public void back(){
			this.finish();
		}
		
		@Override
		public void beforeGetVideoByCatalog(AsyncMessageTask task) {
						
		}

		/**
		 * Handles any video result: an empty or null list does nothing. Otherwise the first record
		 * is logged as a tracked video view and its fields are copied into extras for ttm5_5_1,
		 * with "isC" always set to "true".
		 */
		@Override
		public void afterGetVideoByCatalog(AsyncMessageTask task, List<HashMap<String, Object>> list) {
			
			if(list!=null && !list.isEmpty()){
				// This local shadows the field, so the activity's selected_obj stays unchanged.
				HashMap<String, Object> selected_obj = list.get(0);
				DataCollector.getInstance(NowLanguage.getInstance(this).getServerWord()).searchTrack(ModuleID.Video, selected_obj.get(VideoRecord.UsedFileds.ID.toString()).toString(), selected_obj.get(VideoRecord.UsedFileds.Name.toString()).toString());
				String vid = (String) selected_obj.get(VideoRecord.UsedFileds.ID.toString());
				String title =  (String)selected_obj.get(VideoRecord.UsedFileds.Name.toString());
				String text =  (String)selected_obj.get(VideoRecord.UsedFileds.FullDesc.toString());
				String pic =  (String)selected_obj.get(VideoRecord.UsedFileds.BImg.toString());
				String link =  (String)selected_obj.get(VideoRecord.UsedFileds.DMS.toString());
				String count =  (String)selected_obj.get(VideoRecord.UsedFileds.Count.toString());
				String pid =  (String)selected_obj.get(VideoRecord.UsedFileds.PID.toString());
				String isC =  (String)selected_obj.get("isC");
				Bundle bundle = new Bundle();
				bundle.putString("vid", vid);
				bundle.putString("title", title);
				bundle.putString("text", text);
				bundle.putString("pic", pic);
				bundle.putString("link", link);
				bundle.putString("count", count);
				bundle.putString(VideoRecord.UsedFileds.PID.toString(), pid);
				bundle.putString("isC", "true");
				bundle.putSerializable(KeyRecard.selected_obj.name(), selected_obj);
				Intent intent = new Intent();
				intent.setClass(this, ttm5_5_1.class);
				intent.putExtras(bundle);
				startActivity(intent);
			}
			
		}
}
