/*
 * Builds and fills a product detail screen in code: a bold title, an image gallery, a feature
 * label, an HTML web view with the product description, a company button, a link button and a row
 * of contact and share image buttons. onCreate creates the views, then M_updateData fills them
 * from the "objectData" intent extra, parsed into dataList, whose first row supplies every field.
 * onNewIntent refills them when the activity is reused. When the product's "type" is "8", an
 * asynchronous lookup by company ID stores domain_name, and the link button then builds its URL
 * from the domain instead of from the company ID. The static helpers fetch a product over XML-RPC
 * on a worker thread and open the matching company screen.
 */
package com.melmemex.solmeno.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextPaint;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.apps.analytics.GoogleAnalyticsTracker;
import com.melmemex.solmeno.module.C_customAdapter;
import com.melmemex.solmeno.module.C_display;
import com.melmemex.solmeno.module.C_formatData;
import com.melmemex.solmeno.module.C_progressDialog;
import com.melmemex.solmeno.module.C_webService;
import com.melmemex.solmeno.module.GalleryFlow;
import com.solmeno.R;
import com.solmeno.WebViewActivity;
import com.solmeno.language.NowLanguage;
import com.solmeno.services.AsyncMessageTask;
import com.solmeno.services.info.CompanyRecord;
import com.solmeno.services.info.GetTbCompanyByID;
import com.solmeno.services.info.GetTbCompanyByIDTask;
import com.solmeno.ttm5_share;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Implements the GetTbCompanyByID callbacks so that the lookup started in getCompanyData reports
 * back to afterGetTbCompanyByID on this instance.
 */
public class SearchSub extends Activity implements GetTbCompanyByID  {
	
	private ImageButton searchSubTopLeft, searchSubTopRight;
	private LinearLayout searchSubLinLayTopBar, searchSubLinLay;
	private TextView [] textView;	
	private WebView webView;
	private C_customAdapter cadp;
	private GalleryFlow gallery;
	private Button companyButton, linkButton;
	/**
	 * Parsed product rows, of which only index 0 is read. The click handlers read this field at
	 * click time, so they see the rows from the latest intent.
	 */
	private List<Map<String,String>> dataList;
	private Resources res;
	private GoogleAnalyticsTracker googleTracker;
	
	GetTbCompanyByIDTask getTbCompanyByIDTask;
	private NowLanguage nowLanguage=null;
	/**
	 * Set from the first row by M_updateData and sent to the company lookup.
	 */
	private String companyID;
	private String company_type;
	/**
	 * True unless the product row's type is "8". It chooses which URL form the link button opens.
	 */
	private boolean isEC=true;
	/**
	 * Filled only when the asynchronous lookup returns, so it is null until then. onNewIntent
	 * clears it.
	 */
	private String domain_name;
	
	@SuppressLint("SetJavaScriptEnabled")
	protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.item_sub_scroll);
		nowLanguage = NowLanguage.getInstance(SearchSub.this);
		searchSubLinLayTopBar = (LinearLayout) findViewById(R.id.itemSubLinLayTopBar);
		searchSubLinLay = (LinearLayout) findViewById(R.id.itemSubLinLay);
		searchSubTopLeft = (ImageButton) findViewById(R.id.itemSubTopLeft);
		searchSubTopRight = (ImageButton) findViewById(R.id.itemSubTopRight);
		res = getResources();
		// The saved locale is split at "_" into language and country, so it must have at least two
		// parts, e.g. "zh_TW" gives Locale("zh","TW"). Both the default locale and the resource
		// configuration are updated, so later getString calls and the link label chosen in
		// M_updateData follow it.
		String lastLocale = Utils.getSaveLocale(this);
		String[] loacleStr = lastLocale.split("_");
		Locale.setDefault(new Locale(loacleStr[0], loacleStr[1]));
		res.getConfiguration().locale = Locale.getDefault();
		res.updateConfiguration(res.getConfiguration() , res.getDisplayMetrics());
		googleTracker = GoogleAnalyticsTracker.getInstance();
				
		DisplayMetrics dm = new DisplayMetrics();    
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int itemWi = dm.widthPixels;
		// The top bar spans the full width and is 61.5dp tall; at density 2.0 that is 123 px.
		int itemHe = (int) (61.5f * dm.density);
		LinearLayout.LayoutParams linLayPar = new LinearLayout.LayoutParams(itemWi, itemHe);		
		searchSubLinLayTopBar.setLayoutParams(linLayPar);
		searchSubLinLay.setLayoutParams(new FrameLayout.LayoutParams(itemWi, FrameLayout.LayoutParams.WRAP_CONTENT));

		ImageButton [] imgBtn = null;
		
		textView = new TextView[2];
		gallery = new GalleryFlow(this);
		companyButton = new Button(this);
		linkButton = new Button(this);
		webView = new WebView(this);		
		LinearLayout linLayHoriz = new LinearLayout(this);
		imgBtn = new ImageButton[2];
		
		// Inner rows take 85% of the screen width, e.g. 1080 px gives 918 px.
		itemWi = (int) (dm.widthPixels * 0.85f);
		itemHe = (int) (46.125f * dm.density);		
		LinearLayout.LayoutParams linLayPar1 = new LinearLayout.LayoutParams(itemWi, itemHe);
		linLayHoriz.setLayoutParams(linLayPar1);
		linLayHoriz.setOrientation(LinearLayout.HORIZONTAL);
		linLayHoriz.setGravity(Gravity.CENTER_VERTICAL|Gravity.RIGHT);				
		
		// Buttons are 61.5dp tall on screens that pass the isBigScreen check with 479, and
		// 46.125dp otherwise.
		if(C_display.isBigScreen(this, 479))
			itemHe = (int) (61.5f * dm.density);
		else
			itemHe = (int) (46.125f * dm.density);
		// Side padding is 7.5% of the row width, e.g. 918 px gives 68 px on each side.
		int padding = (int)(itemWi * 0.075f);
		LinearLayout.LayoutParams linLayPar2 = new LinearLayout.LayoutParams(itemWi, itemHe);
		
		companyButton.setLayoutParams(linLayPar2);
		companyButton.setBackgroundResource(R.drawable.loginbar);
		companyButton.setPadding(padding, 0, padding, 0);
		companyButton.setGravity(Gravity.CENTER);
		companyButton.setTextColor(res.getColor(R.color.ttm_yellow));
		companyButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, Utils.getTextSize(this, 1));
		
		linkButton.setLayoutParams(linLayPar2);
		linkButton.setBackgroundResource(R.drawable.loginbar);
		linkButton.setPadding(padding, 0, padding, 0);
		linkButton.setGravity(Gravity.CENTER);
		linkButton.setTextColor(res.getColor(R.color.ttm_yellow));
		linkButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, Utils.getTextSize(this, 1));
		
		LinearLayout.LayoutParams linLayPar3 = new LinearLayout.LayoutParams(itemWi, LinearLayout.LayoutParams.WRAP_CONTENT);
		webView.setLayoutParams(linLayPar3);
		webView.setBackgroundColor(res.getColor(R.color.Transparent));
		WebSettings webSettings = webView.getSettings();
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
		
        // Each pass builds one text view and, through the index check below, one image button.
        // Index 0 becomes the centred, fake-bold title and index 1 the feature label.
        for(int i=0 ; i < textView.length ; i++) {
			itemWi = (int) (dm.widthPixels * 0.85f);
			LinearLayout.LayoutParams linLayPar4 = new LinearLayout.LayoutParams(itemWi, LinearLayout.LayoutParams.WRAP_CONTENT);
			textView[i] = new TextView(this);
			textView[i].setLayoutParams(linLayPar4);
			textView[i].setTextColor(res.getColor(R.color.ttm_black));
			if(i==0) {
				textView[i].setGravity(Gravity.CENTER);
				textView[i].setTextSize(TypedValue.COMPLEX_UNIT_SP, Utils.getTextSize(this, 0));
								
				TextPaint txtPaint = textView[i].getPaint();
				txtPaint.setFakeBoldText(true);

			} else {
				textView[i].setGravity(Gravity.CENTER_VERTICAL);
				textView[i].setTextSize(TypedValue.COMPLEX_UNIT_SP, Utils.getTextSize(this, 1));				
			}
			int imageWi = (int)(50f * dm.density);
			// Both arrays have two slots, so both image buttons are created here. The
			// setImageResource and listener calls further down rely on that.
			if(i < imgBtn.length) {
				LinearLayout.LayoutParams linLayPar5 = new LinearLayout.LayoutParams(imageWi, imageWi);
				linLayPar5.leftMargin = (int)(10f*dm.density);
				imgBtn[i] = new ImageButton(this);
		    	imgBtn[i].setLayoutParams(linLayPar5);
		    	imgBtn[i].setAdjustViewBounds(true);
		    	imgBtn[i].setPadding(0, 0, 0, 0);
		    	imgBtn[i].setBackgroundResource(R.color.Transparent);
		    	imgBtn[i].setScaleType(ImageView.ScaleType.FIT_CENTER);
		    	linLayHoriz.addView(imgBtn[i]);
			}
    	}
		itemWi = dm.widthPixels;
		itemHe = C_display.getWidthPixels(this, true);
		// The gallery is full width, and its height is 36% of the value returned by
		// C_display.getWidthPixels.
		LinearLayout.LayoutParams linLayPar4 = new LinearLayout.LayoutParams(itemWi, (int)(itemHe * 0.36f));
		gallery.setLayoutParams(linLayPar4);
		gallery.setSpacing(1);
		gallery.setMaxZoom((int)(-160f * dm.density));
		// The order of these addView calls is the vertical order on screen.
		searchSubLinLay.addView(textView[0]);
		searchSubLinLay.addView(gallery);
		searchSubLinLay.addView(textView[1]);
		searchSubLinLay.addView(webView);
		searchSubLinLay.addView(companyButton);
		searchSubLinLay.addView(linkButton);
		searchSubLinLay.addView(linLayHoriz);
		
		imgBtn[0].setImageResource(R.drawable.contact_btn);
		imgBtn[1].setImageResource(R.drawable.share_btn);
		
		M_updateData();		
		googleTracker.trackPageView("/product/product_index");		

		
		// These final locals hold the values from the intent that created the activity. The
		// favorite and share handlers keep using them after onNewIntent replaces the intent.
		final String itemId = getIntent().getStringExtra("itemId");
		final String productImageURL = getIntent().getStringExtra("productImageURL");
		searchSubTopLeft.setOnClickListener(new View.OnClickListener() {
		
			public void onClick(View v) {
				finish();
			}
		});
		
		searchSubTopRight.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				// M_setMyCollaction returns whether the product is stored after the call. The icon
				// follows that result, and the statistic is logged only when the product ends up
				// stored. Escaped "\/" sequences in the content are turned into "/".
				boolean isExist = MyFavorite.M_setMyCollaction(SearchSub.this, "product", itemId, 
						dataList.get(0).get("product"), dataList.get(0).get("content").replace("\\/", "/"), productImageURL);
				if(isExist){
					searchSubTopRight.setImageResource(R.drawable.add_to_myfavorite_merger_select);
					Main.M_loadStatisticDataAction(SearchSub.this, "MyFavorite_Product");
				} else {
					searchSubTopRight.setImageResource(R.drawable.add_to_myfavorite_merger);
				}					
		
			}
		});
		
		companyButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Two loads run in a chain: first the company data, whose first row gives the
				// member type, then page 1 of up to 100 company images. The company screen opens
				// only after the second load finishes.
				final String companyId = dataList.get(0).get("companyID");
				CompanyHead.M_loadCompanyDataAction(SearchSub.this, companyId, true, new Utils.DownLoadComplete() {					
					@Override
					public void loaded(String streamURL, Object object) {
						final String companyType = C_formatData.getList(object, C_formatData.Style_CompanyData).get(0).get("MEMBER_TYPE_AUTNMS");
						final String companyData = object.toString();
						
						CompanyHead.M_loadCompanyImageDataAction(SearchSub.this, companyId, companyType, 1, 100, true, new Utils.DownLoadComplete() {							
							@Override
							public void loaded(String name, Object object) {
								String companyImageData = object.toString();
								M_nextActivity(SearchSub.this, companyId, companyType, companyData, companyImageData);
							}
							
							// When the product-list fallback below also fails, the company screen
							// still opens, with null image data. Once the company data has loaded,
							// every path ends in M_nextActivity.
							@Override
							public void loadError(String name) {
								// No company images: fall back to the company's product list
								final String companyDomainName = C_formatData.getList(companyData, C_formatData.Style_CompanyData).get(0).get("COMPANY_DOMAIN_NAME_AUTNIS");
								SearchList.M_loadEPAllProductDataAction(SearchSub.this,"all", "",companyDomainName,1, 10,
										new Utils.DownLoadComplete() {
										
										@Override
										public void loaded(String name, Object object) {
						
											String companyImageDataByEPAllProduct = object.toString();		
											M_nextActivity(SearchSub.this, companyId, companyType, companyData, companyImageDataByEPAllProduct);
			
										}
			
										@Override
										public void loadError(String name) {
											M_nextActivity(SearchSub.this, companyId, companyType, companyData, null);
										}
									}
								);												
							}
						});						
					}					
					// If the company data fails to load, only an alert is shown and nothing is
					// opened.
					@Override
					public void loadError(String name) {
						Main.M_alertOnlyMessage(SearchSub.this, res.getString(R.string.noSearchResults));
					}
				});
			}
		});
		
		linkButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				String type = dataList.get(0).get("type");
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				String url="";
				// The URL is built from the company ID in the row, or from whatever domain_name
				// the lookup has stored by the time of the click.
				if(isEC){
					String companyID = dataList.get(0).get("companyID");
					url= "http://www.tradeportal.example/MAIN/CompanySch.do?method=getCompanyDetail&companyId="+companyID;	
				}else{
					url = "http://www.tradeportal.example/EP/"+domain_name+"/products-category-gallery/en_US";
				}
				// WebViewActivity reads these two extras; isNeedGoMain is false here.
				bundle.putString("url", url);
				bundle.putBoolean("isNeedGoMain", false);
				intent.setClass(SearchSub.this, WebViewActivity.class);
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});	 			 
							
		imgBtn[0].setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Uses the same contact check as onActivityResult with request code 1. It reads
				// itemId from the current intent, not from the value captured in onCreate.
				final String url=Utils.resourceBundle.getString("inquiry");
				final String itemId = getIntent().getStringExtra("itemId");
				CompanyHead.M_contactCheck(SearchSub.this, url, itemId);
			}
		});
		
		imgBtn[1].setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The first %s receives itemId and the second the product name.
				final String shareURL = "http://www.tradeportal.example/portal/products-detail/en_US/%s&t=%s";
				String url = String.format(shareURL, itemId, dataList.get(0).get("product"));			
				// These keys match, one for one, the key array passed to ttm5_share.
				HashMap<String , Object> selected_obj = new HashMap<String, Object>();
				selected_obj.put("Name", dataList.get(0).get("product"));
				selected_obj.put("shareLink", url);
				selected_obj.put("Desc", "");				
				selected_obj.put("Img", productImageURL);				
				new ttm5_share(SearchSub.this,v,selected_obj,new String[]{"Name","shareLink","Desc", "Img"});
				
			}
		});
		
		// Reads from the dataList just filled by M_updateData. Only type "8" clears isEC and
		// starts the domain lookup.
		company_type = dataList.get(0).get("type");
		if(company_type.equals("8"))
			isEC=false;
		
		if(!isEC)
		getCompanyData();
	}
	/**
	 * Runs the task with the server language word and the companyID set by M_updateData; the
	 * result arrives in afterGetTbCompanyByID.
	 */
	public void getCompanyData(){		
		getTbCompanyByIDTask = new GetTbCompanyByIDTask(this, CompanyRecord.class);		
		getTbCompanyByIDTask.execute(new String[]{nowLanguage.getServerWord(),companyID});		
	}
	@Override
    protected void onNewIntent(Intent intent) {
        //極重要，須將這個Intent儲存，下次getIntent時才會對應上。
        super.onNewIntent(intent);
        setIntent(intent);   
		final String objectResult = getIntent().getStringExtra("objectData");		

		String flag = getIntent().getStringExtra("flag");
		if(flag!=null && flag.equals("gone")){
			companyButton.setBackgroundResource(R.color.Transparent);
			companyButton.setEnabled(false);
		} else {
			companyButton.setBackgroundResource(R.drawable.loginbar);
			companyButton.setEnabled(true);
		}
		// Parses the rows from the new intent; M_updateData then parses the same extra again and
		// refills every view.
		dataList = C_formatData.getList(objectResult, C_formatData.Style_SearchSub);
		M_updateData();		
		company_type = dataList.get(0).get("type");
		// Unlike onCreate, this sets isEC both ways and clears domain_name, so the domain of an
		// earlier product is not used for the new one.
		isEC = !company_type.equals("8");
		domain_name = null;
		if(!isEC)
			getCompanyData();
		googleTracker.trackPageView("/product/product_index");		
	}	


	protected void onPause() {
		// Sends queued analytics hits and closes the shared progress dialog before the screen
		// leaves the foreground.
		GoogleAnalyticsTracker.getInstance().dispatch();
		C_progressDialog.dismiss();
		super.onPause(); 
	}
	
	protected void onDestroy() {
		Utils.activityFinishClear(this, true);
		super.onDestroy();
	}
	
	protected void onActivityResult(int requestCode, int resultCode, Intent data){
		super.onActivityResult(requestCode, resultCode, data);	
		 // Request code 1 with RESULT_OK repeats the contact check that the contact button runs.
		 if(requestCode == 1 && resultCode == RESULT_OK) {	
				final String url=Utils.resourceBundle.getString("inquiry");
				final String itemId = getIntent().getStringExtra("itemId");
				CompanyHead.M_contactCheck(SearchSub.this, url, itemId);
	        }
	}

	/**
	 * Fills every view from the current intent. The parsed list must have a first row, or each
	 * get(0) here throws.
	 */
	private void M_updateData() {
		final String itemId = getIntent().getStringExtra("itemId");
		final String objectResult = getIntent().getStringExtra("objectData");		

		String flag = getIntent().getStringExtra("flag");
		if(flag!=null && flag.equals("gone")){
			companyButton.setBackgroundResource(R.color.Transparent);
			companyButton.setEnabled(false);
		} else {
			companyButton.setBackgroundResource(R.drawable.loginbar);
			companyButton.setEnabled(true);
		}
		dataList = C_formatData.getList(objectResult, C_formatData.Style_SearchSub);
		companyID=dataList.get(0).get("companyID");
		searchSubTopLeft.setImageResource(R.drawable.back_merger);
		// The favorite icon shows whether this itemId is already stored.
		if(MyFavorite.M_isExistMyCollaction(SearchSub.this, "product", itemId)){
			searchSubTopRight.setImageResource(R.drawable.add_to_myfavorite_merger_select);
		} else {
			searchSubTopRight.setImageResource(R.drawable.add_to_myfavorite_merger);
		}	
		textView[0].setText(dataList.get(0).get("product"));
		textView[1].setText(res.getString(R.string.search_sub_feature) + ":");
				
		String mimeType = "text/html";
	    String encoding = "utf-8";				 	    
	    // On big screens the HTML is wrapped in font size 5. In both cases the base URL is null.
	    if(C_display.isBigScreen(SearchSub.this, 479))
	    	webView.loadDataWithBaseURL(null, "<font size=\"5\">"+dataList.get(0).get("content").replace("\\/", "/")+"</font>", mimeType, encoding,null);
	    else
	    	webView.loadDataWithBaseURL(null, dataList.get(0).get("content").replace("\\/", "/"), mimeType, encoding,null);
	    webView.setWebViewClient(new WebViewClient() {    	
			// A link tapped in the description is shown again through the progress dialog (hidden,
			// then shown) when one exists. Quotes and backslashes are stripped from the URL, and
			// the link opens in an ACTION_VIEW activity. Returning true keeps the web view from
			// loading it itself.
			public boolean shouldOverrideUrlLoading(WebView view, String url) {		
				if (C_progressDialog.isCreate()) {
					if(C_progressDialog.getAlert().isShowing())
						C_progressDialog.getAlert().hide();				
					C_progressDialog.getAlert().show();
				}
				url = url.replace("\"", "").replace("\\", "");
				Uri uri = Uri.parse(url);   
				Intent it = new Intent(Intent.ACTION_VIEW, uri);   
				startActivity(it);   
				return true;
			}			
		});
		
	    companyButton.setText(dataList.get(0).get("company"));
		
	    String linkText = null;
	    // The label is chosen by the exact default-locale string; any locale other than en_US,
	    // zh_TW or zh_CN gets the last label.
	    String loacleStr = Locale.getDefault().toString();
	    if (loacleStr.equals("en_US")) {
	    	linkText = "More Products in This Company";
	    } else if (loacleStr.equals("zh_TW")) {
	    	linkText = "更多本公司產品";	    	
	    } else if (loacleStr.equals("zh_CN")) {
	    	linkText = "在这家公司更多产品";	    	
	    }else {
	    	linkText = "この会社の他の商品について";	    	
	    }
	    linkButton.setText(linkText);
		
		String imageUrl = dataList.get(0).get("imgs");		
		String[] imgArray = null;
		// Pieces are split at commas, and each keeps the text from two characters after its first
		// ":" up to its last quote. The appended quote closes the last piece. E.g.
		// "a":"x.jpg","b":"y.jpg gives the pieces "a":"x.jpg" and "b":"y.jpg", which yield x.jpg
		// and y.jpg. A null or blank field gives one empty entry, so the adapter always gets at
		// least one item.
		if(imageUrl != null && imageUrl.trim().length() > 0) {
			imageUrl = imageUrl + "\"";
			if(imageUrl.contains(",")) {
				imgArray = imageUrl.split(",");
			} else {
				imgArray = new String[1];
				imgArray[0] = imageUrl;
			}
			for(int i = 0; i < imgArray.length; i++) {				
				imgArray[i] = imgArray[i].substring(imgArray[i].indexOf(":")+2, imgArray[i].lastIndexOf("\"")).trim();
			}
		} else
			imgArray = new String[]{""};
		
		cadp = new C_customAdapter(SearchSub.this, imgArray, C_customAdapter.Style_SearchSubGallery);
		cadp.setAdapterView(gallery);
		gallery.setAdapter(cadp);
		// With three or more images, the gallery starts on the second one.
		if(imgArray.length > 2)
			gallery.setSelection(1);
	}
	
	/**
	 * Does nothing when the type is null or blank. Type "8" opens CompanyHead and every other type
	 * opens CompanyInfo. REORDER_TO_FRONT brings an existing instance forward, which then receives
	 * these extras through its new intent.
	 */
	public static void M_nextActivity(Context context, String companyID, String companyType, String companyData, String companyImageData) {
		if(companyType != null && companyType.trim().length() > 0) {
			Intent intent;
			if(companyType.equals("1") || companyType.equals("2") || companyType.equals("4") ) {
				intent = new Intent(context, CompanyInfo.class);
			} else if(companyType.equals("8")) {
				intent = new Intent(context, CompanyHead.class);
			}else{
				intent = new Intent(context, CompanyInfo.class);				
			}
			intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
	    	intent.putExtra("companyId", companyID);
	    	intent.putExtra("companyType", companyType);
	    	intent.putExtra("companyData", companyData);
	    	intent.putExtra("companyImageData", companyImageData);
	    	context.startActivity(intent);
		}
	}
	
	public static void M_loadAction(final Context context, final String itemId, final Utils.DownLoadComplete complete) {
		// The Handler is bound to the calling thread's looper, so callbacks run there: what 0
		// calls loadError and what 1 calls loaded with the raw result.
		final Handler handler = new Handler(new Handler.Callback() {
			@Override
			public boolean handleMessage(Message msg) {
				if(msg.what == 0) {
					complete.loadError(null);
				} else if(msg.what == 1) {
					complete.loaded(null, msg.obj);
				}				
				return false;
			}
		});
		
		final Thread thread = new Thread(new Runnable() {
			public void run() {				
				Object objectData = M_updateSearchSubData(context, itemId);
				List<Map<String,String>> list = C_formatData.getList(objectData , C_formatData.Style_SearchSub);
				Message msg = new Message();				
				// A first row without a "Results0x0" key counts as success and passes on the
				// unparsed object; otherwise the result is an error.
				if(list.get(0).get("Results0x0") == null) {
					msg.what = 1;
					msg.obj = objectData;
				} else {
					msg.what = 0;
				}
				
				// The message is sent only while the progress dialog exists and is showing. If the
				// dialog was dismissed earlier, for example in onPause, neither callback runs.
				if(C_progressDialog.isCreate()) {
					if(C_progressDialog.getAlert().isShowing()) {
						C_progressDialog.dismiss();
						handler.sendMessage(msg);
					}
				}
			}
		});
		
		// Without a connection, only a toast is shown; no dialog, thread or callback follows.
		if(C_webService.isConnect(context)){
			C_progressDialog.create(context);
			thread.start();   			
		} else {
			Utils.setToast(context, context.getString(R.string.noNetworkConnection), Toast.LENGTH_SHORT);
		}		
	}
	
	public static Object M_updateSearchSubData(Context context, String itemId) {
		String url = Utils.xmlrpcUrl;
		String xmlRpc = "<?xml version='1.0' ?>" +
			"<methodCall>" +"<methodName>InfoService.getFeatureProductHTMLById</methodName>" +
			"<params>"+"<param><value><string>locale</string></value></param>" +
			"<param><value><string>productId</string></value></param>" +
			"</params>"+"</methodCall>";
		
		// The placeholder strings in the template are replaced with the saved web locale and
		// itemId; the result comes from Main.M_webService unchanged.
		xmlRpc = xmlRpc.replace("<string>locale</string>", "<string>"+Utils.getSaveLocaleForWeb(context)+"</string>").
		replace("<string>productId</string>", "<string>"+itemId+"</string>");
		Object objectResult = Main.M_webService(url, xmlRpc);
		return objectResult;
	}
	@Override
	public void beforeGetTbCompanyByID(AsyncMessageTask paramAsyncMessageTask) {
	}
	@Override
	public void afterGetTbCompanyByID(AsyncMessageTask paramAsyncMessageTask,
			List<HashMap<String, Object>> dataList_company) {
		// Keeps the domain from the first company row for the link button's non-EC URL.
		this.domain_name =(String) dataList_company.get(0).get("COMPANY_DOMAIN_NAME_AUTNIS");
		
	}	
}
