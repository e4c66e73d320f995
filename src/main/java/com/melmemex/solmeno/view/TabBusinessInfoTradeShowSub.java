/*
 * Shows one trade show's details, read from a local SQLite database and chosen by the intent
 * extras "type" ("taitra" or "other"), "itemId" and "url". onCreate applies the saved locale,
 * binds the views, lets getLanguage pick the locale's column names, then runs init and sytle. init
 * fills the title, description and icon, wires the list, map, contact and share buttons, and turns
 * URL spans in the description into CustomerTextView spans. getLanguage must run before init,
 * because the "other" branch reads the columns it names.
 */
package com.melmemex.solmeno.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.melmemex.solmeno.module.C_display;
import com.melmemex.solmeno.module.C_imageProcessor;
import com.melmemex.solmeno.module.C_webService;
import com.melmemex.solmeno.module.database.DataBaseDAO;
import com.solmeno.R;
import com.solmeno.account.LoginActivity;
import com.solmeno.account.NotLoggedException;
import com.solmeno.account.User;

import java.util.List;
import java.util.Locale;
import java.util.Map;

public class TabBusinessInfoTradeShowSub extends Activity{
	private Resources res;
	private ImageView tradeShowSubImg;
	private TextView tradeShowSubTitleTxt,tradeShowSubTxt;
	private LinearLayout tradeShowLinLayTopBar;
	private ImageButton tradeShowTopLeft,tradeShowSubContact,tradeShowSubShare;
	private Button tradeShowSubBtnList,tradeShowSubBtnMap;
	private DisplayMetrics dm;
	/**
	 * Query results, each a list of column-to-value rows; only the first row of each is shown, and
	 * dataListSupplier only decides whether the list and map buttons appear.
	 */
	private List<Map<String, String>> dataList,dataDetail,dataListOther,dataListSupplier;
	/**
	 * title and desc hold column names, not display text; getLanguage sets them.
	 */
	private String title,desc,itemId,supplierSql,otherId;

	@Override
    protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.tab_business_info_tradeshow_sub);
		
		res = getResources();
		String saveLocale = Utils.getSaveLocale(this);
		// The saved locale must look like "zh_TW", which gives Locale("zh", "TW"); a value without
		// an underscore makes split[1] throw ArrayIndexOutOfBoundsException.
		String[] split = saveLocale.split("_");
		Locale.setDefault(new Locale(split[0], split[1]));
		// Updating the configuration makes this screen's resource strings use the saved language;
		// later code also reads Locale.getDefault() to build queries and format URLs.
		res.getConfiguration().locale = Locale.getDefault();
		res.updateConfiguration(res.getConfiguration(), res.getDisplayMetrics());
		
		tradeShowSubImg			= (ImageView) findViewById(R.id.tradeShowSubImg);
		tradeShowSubTitleTxt	= (TextView) findViewById(R.id.tradeShowSubTitleTxt);
		tradeShowSubTxt			= (TextView) findViewById(R.id.tradeShowSubTxt);
		tradeShowLinLayTopBar 	= (LinearLayout) findViewById(R.id.tradeShowLinLayTopBar);
		tradeShowTopLeft 		= (ImageButton) findViewById(R.id.tradeShowTopLeft);
		tradeShowSubBtnList 	= (Button) findViewById(R.id.tradeShowSubBtnList);
		tradeShowSubBtnMap  	= (Button) findViewById(R.id.tradeShowSubBtnMap);
		tradeShowSubContact 	= (ImageButton) findViewById(R.id.tradeShowSubContact);
		tradeShowSubShare 		= (ImageButton) findViewById(R.id.tradeShowSubShare);
		
		// The contact button is hidden here even though init still attaches its listener.
		tradeShowSubContact.setVisibility(View.GONE);
		
		getLanguage();
		init();
		sytle();
		
		tradeShowTopLeft.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
	}
	
	/**
	 * Maps the four supported locales to the matching name and description columns; for any other
	 * locale title and desc keep their previous values, which are null on first use.
	 */
	public void getLanguage(){
		if(Locale.getDefault().toString().equals("zh_TW")){
			title = "SO_NAME_TW";
			desc = "SO_DESC_TW";
		}else if(Locale.getDefault().toString().equals("en_US")){
			title = "SO_NAME_US";
			desc = "SO_DESC_US";
		}else if(Locale.getDefault().toString().equals("zh_CN")){
			title = "SO_NAME_CN";
			desc = "SO_DESC_CN";
		}else if(Locale.getDefault().toString().equals("ja_JP")){
			title = "SO_NAME_JP";
			desc = "SO_DESC_JP";
		}
	}
	
	// Escapes single quotes so a value can be placed inside a SQL string literal
	private static String escapeSql(String value){
		// For example, O'Brien becomes O''Brien, so the quote cannot end the literal early.
		return value == null ? null : value.replace("'", "''");
	}
	
	private void init(){
		// The caller must supply a type extra, because it is compared with equals directly.
		String type = getIntent().getStringExtra("type");
		String url = getIntent().getStringExtra("url");
		if(type.equals("taitra")){
			itemId = getIntent().getStringExtra("itemId");
			// The language table gives the localized name and description; TV_SHOW gives the icon
			// URL.
			String sql = "SELECT * FROM TV_SHOW_LANGS where SYL_LANG='"+Locale.getDefault().toString()+"' and SY_ID='"+escapeSql(itemId)+"'";
			String sql2 = "SELECT * FROM TV_SHOW where SY_ID='"+escapeSql(itemId)+"'";
			// The database choice is static state on DataBaseDAO, so it is set again before each
			// group of queries.
			DataBaseDAO.setDataBaseName(DataBaseDAO.sqlite[1]);
			dataList = DataBaseDAO.findBySQL(this, sql);
			dataDetail = DataBaseDAO.findBySQL(this, sql2);
			
			if(dataList != null && dataList.size()>0){
				tradeShowSubTitleTxt.setText(dataList.get(0).get("SY_NAME").toString());
				// The url extra is appended on its own line, so it is both shared and scanned for
				// links later.
				tradeShowSubTxt.setText(dataList.get(0).get("SYL_DESC").toString()+"\n"+url);
			}
	
			if(dataDetail != null && dataDetail.size()>0){
				String imgURL = dataDetail.get(0).get("SO_ICON").toString();
				tradeShowSubImg.setImageBitmap(C_imageProcessor.getImageAsyncLoadWriteLocal(this, imgURL, tradeShowSubImg.getLayoutParams().width, 100, "TabBusinessInfoTradeShowSub/"+imgURL.replace("http://",""), 
					new C_imageProcessor.DownLoadComplete() {
						public void loadedImage(String imgURL, Bitmap bitmap) {
							tradeShowSubImg.setImageBitmap(bitmap);
						}
						// On failure the image already shown stays as it is.
						public void loadError(String imgURL) {
					
						}
					}));
			}
			
			// Exhibitors are linked to the show by matching CO_TAX_ID to INVNUM.
			supplierSql = "SELECT * From tb_exhibitor a inner join tb_exhibitor_rel b on b.CO_TAX_ID=a.INVNUM  and b.SY_ID='"+escapeSql(itemId)+"'";
			DataBaseDAO.setDataBaseName(DataBaseDAO.sqlite[1]);
			dataListSupplier = DataBaseDAO.findBySQL(this, supplierSql);
			
	   		if(dataListSupplier!=null && dataListSupplier.size()>0){
	   			tradeShowSubBtnList.setOnClickListener(new OnClickListener() {
					public void onClick(View v) {
						Intent intent = new Intent(TabBusinessInfoTradeShowSub.this, BusinessInfoSupplierList.class);
						intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
						intent.putExtra("SY_ID", itemId);
						startActivity(intent);
						overridePendingTransition(0, 0);
					}
				});
	   			
	   			tradeShowSubBtnMap.setOnClickListener(new OnClickListener() {
					public void onClick(View v) {
						// The show ID reaches the map screen through a static field, so it must be
						// set before startActivity.
						com.solmeno.edit2015.TabBusinessInfoMap_2015.tradeShowId = itemId;
						Intent intent = new Intent(TabBusinessInfoTradeShowSub.this, Tab.class);
						intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
						intent.putExtra("flag", "TabBusinessInfo map");
						startActivity(intent);
						finish();
					}
				});
	   		}else{
	   			// With no exhibitors, neither the list nor the map has anything to show, so both
	   			// buttons are hidden.
	   			tradeShowSubBtnList.setVisibility(View.GONE);
	   			tradeShowSubBtnMap.setVisibility(View.GONE);
	   		}  
				   		
		}else if(type.equals("other")){

			tradeShowSubBtnList.setVisibility(View.GONE);
			tradeShowSubBtnMap.setVisibility(View.GONE);
			
			otherId = getIntent().getStringExtra("itemId");
			String sql = "SELECT * FROM TV_SHOW_Other where SO_ID='"+escapeSql(otherId)+"'";
			DataBaseDAO.setDataBaseName(DataBaseDAO.sqlite[1]);
			dataListOther = DataBaseDAO.findBySQL(this, sql);
			
			if(dataListOther != null && dataListOther.size()>0){
				// A missing value in the localized column shows an empty title.
				tradeShowSubTitleTxt.setText((dataListOther.get(0).get(title) != null ? dataListOther.get(0).get(title) :"").toString());
				tradeShowSubTxt.setText(dataListOther.get(0).get(desc)+"\n"+url);
			}
	
			if(dataListOther != null && dataListOther.size()>0){
				String imgURL = dataListOther.get(0).get("SO_ICON").toString();
				tradeShowSubImg.setImageBitmap(C_imageProcessor.getImageAsyncLoadWriteLocal(this, imgURL, tradeShowSubImg.getLayoutParams().width, 100, "TabBusinessInfoTradeShowSubOther/"+imgURL.replace("http://",""), 
						new C_imageProcessor.DownLoadComplete() {
							public void loadedImage(String imgURL, Bitmap bitmap) {
								tradeShowSubImg.setImageBitmap(bitmap);
							}
							public void loadError(String imgURL) {

							}
					}));
			}
		}
		
		tradeShowSubContact.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// The contactUs format takes four arguments in this order: locale, item ID,
				// account name, MD5 password.
				String url = Utils.resourceBundle.getString("ec_contactUs");
				try{
					String account = User.getInatance().getAccountName(); 
					String password = User.getInatance().getMd5Password();
					if(type.equals("taitra")){
						url = String.format(url, Locale.getDefault().toString(), itemId, account, password);
					}else if(type.equals("other")){
						url = String.format(url, Locale.getDefault().toString(), otherId, account, password);
					}
					// If the formatted URL is blank, nothing is opened.
					if(url.trim().length()>0){
						Uri uri = Uri.parse(url);
						Intent intent = new Intent(Intent.ACTION_VIEW, uri); 
						if(C_webService.isConnect(TabBusinessInfoTradeShowSub.this)){	
							startActivity(intent);		
						}else{
							Utils.setToast(TabBusinessInfoTradeShowSub.this,res.getString(R.string.noNetworkConnection),Toast.LENGTH_SHORT);
						}
					}
					
				}catch(NotLoggedException e){
					Bundle bundle = new Bundle();
					Intent intent = new Intent(TabBusinessInfoTradeShowSub.this, LoginActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
					intent.putExtras(bundle);
					startActivity(intent);
				}
			}
		});
		
		tradeShowSubShare.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// Shares the title and text as currently displayed, including the appended url.
				Intent sendIntent = new Intent(Intent.ACTION_SEND);
				sendIntent.setType("text/plain");
				sendIntent.putExtra(Intent.EXTRA_SUBJECT, tradeShowSubTitleTxt.getText());
				sendIntent.putExtra(Intent.EXTRA_TEXT, tradeShowSubTxt.getText());
				startActivity(Intent.createChooser(sendIntent, "Share")); 
			}
		});
		
        Intent intent = new Intent(this, WebSite.class);
        CharSequence text = tradeShowSubTxt.getText();
        // Only runs when the TextView holds Spannable text; each URLSpan is replaced by a
        // CustomerTextView span over the same range, and every one of them gets the same WebSite
        // intent.
        if ( text instanceof Spannable )
        {
            int end = text.length();
            Spannable sp = (Spannable) tradeShowSubTxt.getText();
            URLSpan[] urlSpans = sp.getSpans(0, end, URLSpan.class);
            SpannableStringBuilder style = new SpannableStringBuilder(text);
            // Without clearSpans, the copied URLSpans would remain beside the new spans.
            style.clearSpans();//should clear old spans
            for(URLSpan urlSpan : urlSpans)
            {
            	CustomerTextView ive = new CustomerTextView(this,intent,urlSpan.getURL());
                style.setSpan(ive, sp.getSpanStart(urlSpan), sp.getSpanEnd(urlSpan), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            }
            tradeShowSubTxt.setText(style);
        }
	}
	
	/**
	 * Sizes are scaled by density: at density 2.0 the top bar is 123 px tall (61.5 × 2), and on a
	 * 1080 px wide screen each button is 1026 px wide (95%).
	 */
	private void sytle(){
		dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		
		int itemWi = dm.widthPixels;
		int itemHe = (int)(61.5f * dm.density);
		LinearLayout.LayoutParams linLayPar = new LinearLayout.LayoutParams(itemWi,itemHe);
		tradeShowLinLayTopBar.setLayoutParams(linLayPar);
		
		LinearLayout.LayoutParams linLayPar1 = new LinearLayout.LayoutParams((int)(itemWi*0.95f),itemHe);
		linLayPar1.gravity= Gravity.CENTER;
		tradeShowSubBtnList.setLayoutParams(linLayPar1);
		tradeShowSubBtnMap.setLayoutParams(linLayPar1);
		tradeShowSubBtnList.setPadding(0, 0, 0, 0);
		tradeShowSubBtnMap.setPadding(0, 0, 0, 0);
		
		// Screens passing isBigScreen with 479 get 22sp text for the title, description and both
		// buttons.
		if(C_display.isBigScreen(this,480-1)){
			tradeShowSubTitleTxt.setTextSize(22f);
			tradeShowSubTxt.setTextSize(22f);
			tradeShowSubBtnList.setTextSize(22f);
			tradeShowSubBtnMap.setTextSize(22f);
		}
		tradeShowSubTitleTxt.getPaint().setFakeBoldText(true);
		
		// The contact and share icons are 50dp squares with a 10dp right margin, for example 150
		// px with a 30 px margin at density 3.0.
		LinearLayout.LayoutParams linLayPar2 = new LinearLayout.LayoutParams((int)(dm.density*50f),(int)(dm.density*50f));
		linLayPar2.rightMargin = ((int)(10f * dm.density));
		tradeShowSubContact.setLayoutParams(linLayPar2);
		tradeShowSubShare.setLayoutParams(linLayPar2);
	}
	
	/**
	 * Shows a message with one OK button whose listener does nothing, so tapping it only closes
	 * the dialog.
	 */
	public void showAlertDialog(Context context,String message){
		AlertDialog.Builder alert = new AlertDialog.Builder(context);
	    DialogInterface.OnClickListener click = new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
			}    	
	    };
	    
	    alert.setMessage(message);   
		alert.setPositiveButton(context.getString(R.string.ttm_ok),click);
		alert.show();	
	}
}
