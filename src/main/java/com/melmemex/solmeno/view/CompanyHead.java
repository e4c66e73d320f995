/*
 * Displays one company's header page: it reads the company and image data strings from the
 * launching Intent, parses them into lists of maps, and builds every view in code inside the
 * item_sub_scroll layout. The screen shows a logo and title row, a gallery of featured items with
 * the selected item's name, four menu buttons and a row of phone, mail and share icon buttons.
 * Each listener opens another activity, a WebSite page, the dialer or a share panel, often after a
 * background load through SearchList or SearchSub. Static helpers fetch company data and images
 * over XML-RPC on worker threads and return the result through a Handler to a
 * Utils.DownLoadComplete callback, but only while C_progressDialog is still showing.
 * M_contactCheck builds the contact URL with the user's account name and MD5 password, at once
 * when logged in or through the login dialog otherwise.
 */
package com.melmemex.solmeno.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemSelectedListener;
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
import com.melmemex.solmeno.module.C_imageProcessor;
import com.melmemex.solmeno.module.C_progressDialog;
import com.melmemex.solmeno.module.C_webService;
import com.melmemex.solmeno.module.GalleryFlow;
import com.solmeno.R;
import com.solmeno.account.NotLoggedException;
import com.solmeno.account.User;
import com.solmeno.language.NowLanguage;
import com.solmeno.ttm5_5_1;
import com.solmeno.ttm5_share;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The fields hold the layout's top bar, the content container, the two top buttons, the Resources
 * and the analytics tracker, because the anonymous listeners created in onCreate read them after
 * onCreate has returned.
 */
public class CompanyHead extends Activity{
	
	private LinearLayout companyHeadLinLayTopBar;
	private LinearLayout companyHeadLinLay;
	private ImageButton companyHeadTopLeft;
	private ImageButton companyHeadTopRight;
	private Resources res;
	private GoogleAnalyticsTracker googleTracker;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//不顯示標題列
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// The no-title feature must be requested before this call, because Android throws if
		// requestWindowFeature runs after the content view is set.
		setContentView(R.layout.item_sub_scroll);
		
		companyHeadLinLayTopBar=(LinearLayout)findViewById(R.id.itemSubLinLayTopBar);
		companyHeadLinLay=(LinearLayout)findViewById(R.id.itemSubLinLay);
		companyHeadTopLeft=(ImageButton)findViewById(R.id.itemSubTopLeft);
		companyHeadTopRight=(ImageButton)findViewById(R.id.itemSubTopRight);
		
        res=getResources();
        //語系設定
		String[] localeStr=Utils.getSaveLocale(this).split("_");
        // The saved locale must contain an underscore with a part on each side. For example,
        // "zh_TW" gives language "zh" and country "TW". A value without an underscore makes
        // localeStr[1] throw.
        Locale.setDefault(new Locale(localeStr[0],localeStr[1]));
		Configuration config=res.getConfiguration();
		config.locale=Locale.getDefault();
		// The configuration is updated before any res.getString call below, so the menu texts and
		// toasts come from the saved locale and not the system one.
		res.updateConfiguration(config, res.getDisplayMetrics());
		
        googleTracker = GoogleAnalyticsTracker.getInstance();
        
        // 取得螢幕物理尺寸
        DisplayMetrics dm=new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        
        //螢幕顯示區域高度
        int visibleHeight=Utils.getVisibleHeight(this);
        //Item高度與寬度(px) 
     	int itemWi=dm.widthPixels;					
     	// 61.5 dp is converted to pixels. For example, at density 2.0 this gives (int)123.0 = 123
     	// px. The same height is reused for the top bar, the logo and each menu button.
     	int itemHe=(int)(61.5f*dm.density);	//Item高度
     	
     	//頂部Bar版面設定
     	LinearLayout.LayoutParams linLayPar=new LinearLayout.LayoutParams(itemWi, itemHe);
     	companyHeadLinLayTopBar.setLayoutParams(linLayPar);
     	
     	//主體顯示區域高度
     	int itemMainHe=visibleHeight-itemHe;
     	//主體內容版面設定
        FrameLayout.LayoutParams frLayPar=new FrameLayout.LayoutParams(itemWi ,FrameLayout.LayoutParams.WRAP_CONTENT);
        companyHeadLinLay.setLayoutParams(frLayPar);
        
        // Row 0 will hold the logo and the title. Row 1 will hold the three icon buttons.
        LinearLayout[] linLayHoriz=new LinearLayout[2];//主要為2個
        ImageView comapnyLogoImg=new ImageView(this);			//Logo圖片
    	GalleryFlow gallery=new GalleryFlow(this);				//gallery廣告
    	TextView comapnyTitle=new TextView(this);				//公司標題
        TextView productName=new TextView(this);				//產品名稱
    	Button[] menuBtn=new Button[4];							//公司選單
    	ImageButton[] bottomImgBtn=new ImageButton[3];
    	//公司標題
     	itemWi=(int)(dm.widthPixels*0.85f);				//Item寬度(取螢幕寬度85%呈現)
     	itemHe=(int)(61.5f*dm.density);			//Item高度
     	// The title gets 70% of the 85% item width and the logo gets 30%. For example, a 1080 px
     	// screen gives itemWi 918, a 642 px title and a 275 px logo.
     	linLayPar=new LinearLayout.LayoutParams((int)(itemWi*0.7f), LinearLayout.LayoutParams.WRAP_CONTENT);
     	comapnyTitle.setLayoutParams(linLayPar);
     	comapnyTitle.setGravity(Gravity.CENTER_VERTICAL);
     	comapnyTitle.setTextColor(res.getColor(R.color.ttm_black));
     	comapnyTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, Utils.getTextSize(this, 0));//內容字體尺寸sp(類似px)
     	TextPaint txtPaint=comapnyTitle.getPaint();
  		txtPaint.setFakeBoldText(true);//加大字體效果
     	//公司LOGO
        linLayPar=new LinearLayout.LayoutParams((int)(itemWi*0.3f), itemHe);
        comapnyLogoImg.setLayoutParams(linLayPar); 
        comapnyLogoImg.setScaleType(ImageView.ScaleType.FIT_CENTER);
        //廣告標題
     	itemWi=(int)(dm.widthPixels*0.85f);				//Item寬度(取螢幕寬度85%呈現)
     	itemHe=(int)(61.5f*dm.density);			//Item高度
     	linLayPar=new LinearLayout.LayoutParams(itemWi, LinearLayout.LayoutParams.WRAP_CONTENT);
     	productName.setLayoutParams(linLayPar);
     	productName.setGravity(Gravity.CENTER);
     	productName.setTextColor(res.getColor(R.color.ttm_black));
     	productName.setTextSize(TypedValue.COMPLEX_UNIT_SP, Utils.getTextSize(this, 1));//內容字體尺寸sp(類似px)
     	productName.setEllipsize(TextUtils.TruncateAt.END);
     	// Equal minimum and maximum line counts fix the product name at two lines, so its height
     	// does not jump while the gallery changes items. Longer names end in an ellipsis.
     	productName.setMinLines(2);
     	productName.setMaxLines(2);	
        // The loop creates the four menu buttons. Only the first two iterations create the rows,
        // and only the first three create the image buttons. The block for the last index runs
        // once, after all views exist, and does all the assembly, data binding and listener
        // wiring.
        for (int i=0;i<menuBtn.length;i++) {
        	if(i<linLayHoriz.length){//橫向的個數
        		itemWi=(int)(dm.widthPixels*0.9f);			//Item寬度(取螢幕寬度90%呈現)
            	linLayPar=new LinearLayout.LayoutParams(itemWi,LinearLayout.LayoutParams.WRAP_CONTENT);
            	linLayHoriz[i]= new LinearLayout(this);
            	linLayHoriz[i].setLayoutParams(linLayPar);
            	linLayHoriz[i].setOrientation(LinearLayout.HORIZONTAL);
                linLayHoriz[i].setGravity(Gravity.CENTER_VERTICAL);
                // The second row is right-aligned, so the icon buttons sit at the right edge.
                if(i==1)
                	linLayHoriz[i].setGravity(Gravity.RIGHT|Gravity.CENTER_VERTICAL);
         	}
        	//公司活動(Button)
         	itemWi=(int)(dm.widthPixels*0.9f);			//Item寬度(取螢幕寬度90%呈現)
         	// Each side gets 7.5% of the button width. For example, a 1080 px screen gives itemWi
         	// 972 and padd (int)72.9 = 72 px.
         	int padd=(int)(itemWi*0.075f);		//左右內距 (各取Item寬度之7.5%)
         	itemHe=(int)(61.5f*dm.density);						//Item高度
         	linLayPar=new LinearLayout.LayoutParams(itemWi, itemHe);
        	menuBtn[i]=new Button(this);
        	menuBtn[i].setLayoutParams(linLayPar);
        	menuBtn[i].setBackgroundResource(R.drawable.loginbar);
        	menuBtn[i].setPadding(padd,0,padd,0);
        	menuBtn[i].setGravity(Gravity.CENTER);
        	menuBtn[i].setTextColor(res.getColor(R.color.ttm_yellow));
        	menuBtn[i].setTextSize(TypedValue.COMPLEX_UNIT_SP, Utils.getTextSize(this, 0));//內容字體尺寸sp(類似px)
        	if(i<bottomImgBtn.length){//圖片按鈕
        		// The padd variable is reused here as the side length of the square icon button:
        		// 50 dp, which is 100 px at density 2.0.
        		padd=(int)(50f*dm.density);				//Item寬度與高度
        		linLayPar=new LinearLayout.LayoutParams(padd, padd);
        		bottomImgBtn[i]=new ImageButton(this);
        		bottomImgBtn[i].setLayoutParams(linLayPar);
        		bottomImgBtn[i].setAdjustViewBounds(true);
        		bottomImgBtn[i].setPadding(0, 0, 0, 0);
        		bottomImgBtn[i].setBackgroundResource(R.color.Transparent);
        		bottomImgBtn[i].setScaleType(ImageView.ScaleType.FIT_CENTER);
        	}
        	//處理版面按鈕_start(所有元件建立完成後)
        	if(i==menuBtn.length-1){
    			linLayHoriz[0].addView(comapnyLogoImg);
        		linLayHoriz[0].addView(comapnyTitle);
        		linLayHoriz[1].addView(bottomImgBtn[0]);
        		linLayHoriz[1].addView(bottomImgBtn[1]);
        		linLayHoriz[1].addView(bottomImgBtn[2]);
        		
        		//Gallery廣告
             	itemWi=dm.widthPixels;							//Item寬度(取螢幕寬度100%呈現)
             	// The gallery spans the full screen width and is 36% as tall as the width from
             	// C_display.getWidthPixels. For example, 1080 px gives a height of (int)388.8 =
             	// 388 px.
             	itemHe=(int)(C_display.getWidthPixels(this, true)*0.36f);			//Item高度
             	linLayPar=new LinearLayout.LayoutParams(itemWi, itemHe);
             	gallery.setLayoutParams(linLayPar);
             	gallery.setMaxZoom((int)(-160f*dm.density));	//Gallery鎖定(負數為移動)
             	
            	// The order of these addView calls sets the top-to-bottom order: title row,
            	// gallery, product name, the four menu buttons, then the icon row.
            	companyHeadLinLay.addView(linLayHoriz[0]);
            	companyHeadLinLay.addView(gallery);
            	companyHeadLinLay.addView(productName);
        		companyHeadLinLay.addView(menuBtn[0]);
        		companyHeadLinLay.addView(menuBtn[1]);
        		companyHeadLinLay.addView(menuBtn[2]);
        		companyHeadLinLay.addView(menuBtn[3]);
            	companyHeadLinLay.addView(linLayHoriz[1]);
            	//處理版面按鈕_end
        		//傳過來的值
        		final String companyId=getIntent().getStringExtra("companyId");//COMPANY_ID_AUTNS
        		final String companyType=getIntent().getStringExtra("companyType");
        		final String companyData=getIntent().getStringExtra("companyData");
        		final String companyImageData=getIntent().getStringExtra("companyImageData");
        		
        		// The rest of onCreate and every listener read dataList.get(0), so the parsed
        		// company data must contain at least one entry.
        		final List<Map<String, String>> dataList=C_formatData.getList(companyData, C_formatData.Style_CompanyData);
        		//頂部版面設定_start
            	companyHeadTopLeft.setImageResource(R.drawable.back_merger);
            	//詢問目前是否咖心
    			boolean isCollected=MyFavorite.M_isExistMyCollaction(this, "company", companyId);//是否目前已咖心
        		if(isCollected)//如果目前為咖心狀態
        			companyHeadTopRight.setImageResource(R.drawable.add_to_myfavorite_merger_select);
    			else
    				companyHeadTopRight.setImageResource(R.drawable.add_to_myfavorite_merger);
        		//頂部版面設定_end
        		//公司LOGO圖片
        		String companyLogoUrl=dataList.get(0).get("EN_LOGO_AUTNS");
    			// The logo is requested only for a non-blank URL. Otherwise the logo view is
    			// removed from the row, and the title keeps its own 70% width.
    			if(companyLogoUrl!=null&&companyLogoUrl.trim().length()>0){
    				// This callback shows the logo when the asynchronous download finishes. On a
    				// load error the view stays in its current state.
    				C_imageProcessor.DownLoadComplete complete=new C_imageProcessor.DownLoadComplete() {
    					@Override
    					public void loadedImage(String streamURL, Bitmap oBmp) {
    						comapnyLogoImg.setImageBitmap(oBmp);
    						comapnyLogoImg.setVisibility(View.VISIBLE);
    					}
    					
    					@Override
    					public void loadError(String streamURL) {					
    					}
    				};
    				//圖片寬度
    				float comapnyLogoImgWidth=0f+comapnyLogoImg.getLayoutParams().width;
    				Bitmap oBMP=C_imageProcessor.getImageAsyncLoadWriteLocal(this, companyLogoUrl, comapnyLogoImgWidth, 100, "companyLogo/"+companyLogoUrl.replace("http://", ""), complete);
    				if(oBMP==null){
    					comapnyLogoImg.setVisibility(View.GONE);//先隱藏
    				}else{
    					comapnyLogoImg.setImageBitmap(oBMP);
    				}
    			}else{
    				comapnyLogoImg.setVisibility(View.GONE);
    			}
        		//公司標題
        		comapnyTitle.setText(dataList.get(0).get("COMPANY_NAME_AUTNIS"));//Title		
        		//公司選單
        		menuBtn[0].setText(res.getString(R.string.ttm_company_profile));							//公司簡介(COMPANY_ADDRESS_AUTNIS、工商資訊)
        		menuBtn[1].setText(res.getString(R.string.ttm_about_us));														//關於我們
        		menuBtn[2].setText(res.getString(R.string.ttm_video_catalog));									//影音目錄
        		menuBtn[3].setText(res.getString(R.string.ttm_all_products));								//產品總覽
        		//判斷KEY值是否存在_start
        		String aboutCount=dataList.get(0).get("ABOUT_US_COUNT");									//關於我們筆數
        		// The About Us button is shown only when ABOUT_US_COUNT is present, non-blank and
        		// not "0". For example, "3" shows it, while " 0 " trims to "0" and hides it.
        		if(aboutCount==null||aboutCount.trim().length()==0||aboutCount.trim().equals("0"))
        			menuBtn[1].setVisibility(View.GONE);
        		else
        			menuBtn[1].setVisibility(View.VISIBLE);
        		String videoCount=dataList.get(0).get("VIDEO_COUNT");										//影音目錄筆數
        		//影音目錄一律隱藏
        		menuBtn[2].setVisibility(View.GONE);
        		//判斷KEY值是否存在_end
            	//廣告_start
        		List<Map<String, String>> imgDataList=C_formatData.getList(companyImageData, C_formatData.Style_CompanyImageData);
            	// A "Results0x0" key in the first parsed entry is the same empty-result marker the
            	// static loaders check. When it is present, the gallery, the product name and the
            	// all-products button are all hidden.
            	if(imgDataList.get(0).get("Results0x0")==null){
            		C_customAdapter cadp=new C_customAdapter(this, imgDataList ,C_customAdapter.Style_CompanyGallery);//加入自定樣式(原本sdk中的樣式被覆蓋)
            		cadp.setAdapterView(gallery);
             		gallery.setAdapter(cadp);
 	            	gallery.setSpacing(1);//設定圖片目間的間隔
 	            	// With three or more items the gallery starts on index 1. For example, a size
 	            	// of 3 selects the second item, and a size of 2 stays on the first.
 	            	if(imgDataList.size()>2)//若有三個以上圖片，從第二個圖片開始滑動
 	            		gallery.setSelection(1);
 	            	
 	            	gallery.setOnItemSelectedListener(new OnItemSelectedListener(){
 					@Override
 					public void onItemSelected(AdapterView<?> arg0, View arg1, 	int arg2, long arg3) {
 						// The product name always follows the gallery's current selection, using
 						// the selected position as the index into imgDataList.
 						productName.setText(imgDataList.get(arg2).get("CATALOG_NAME_EN_AUTNIS"));
 					}
 					@Override
 					public void onNothingSelected(AdapterView<?> arg0) {
 						
 					}});
            	}else{
            		gallery.setVisibility(View.GONE);
            		productName.setVisibility(View.GONE);
            		//圖片目錄隱藏
            		menuBtn[3].setVisibility(View.GONE);
            	}
            	//廣告_end
            	
            	//圖片按鈕
            	bottomImgBtn[0].setImageResource(R.drawable.phone_btn);
            	bottomImgBtn[1].setImageResource(R.drawable.mail_btn);
            	bottomImgBtn[2].setImageResource(R.drawable.share_btn);
            	
            	// This page view is recorded once per onCreate. Each button records its own page
            	// view when clicked.
            	googleTracker.trackPageView("/product/company_epindex");
            	
            	//頂部_start
            	companyHeadTopLeft.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// Finishing returns to the previous screen. onPause and onDestroy then run
						// their cleanup.
						CompanyHead.this.finish();						
					}
				});
        		
        		companyHeadTopRight.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// The boolean returned by M_setMyCollaction decides the new state. When it
						// is true, the selected icon is shown and a statistics event is sent.
						// Otherwise the plain icon is restored.
						boolean isExist=MyFavorite.M_setMyCollaction(CompanyHead.this, "company", companyId, dataList.get(0).get("COMPANY_NAME_AUTNIS"), dataList.get(0).get("EXPORT_PRODUCTS_AUTNIS"), dataList.get(0).get("EN_LOGO_AUTNS"));
						if(isExist){
							companyHeadTopRight.setImageResource(R.drawable.add_to_myfavorite_merger_select);
							//我的最愛_公司加入成功時傳遞統計資料
							Main.M_loadStatisticDataAction(CompanyHead.this, "MyFavorite_Company");
						}else
							companyHeadTopRight.setImageResource(R.drawable.add_to_myfavorite_merger);
					}
				});
        		//頂部_end
        		
        		gallery.setOnItemClickListener(new OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							final int position, long id) {
						// IS_VIDEO equal to "Y" sends the tap to a video lookup. Any other value,
						// including a missing key, opens the product detail page for the item's
						// CATALOG_ID_AUTNS.
						String isVideo=imgDataList.get(position).get("IS_VIDEO");
						final String itemId=imgDataList.get(position).get("CATALOG_ID_AUTNS");					
						if(isVideo!=null&&isVideo.equals("Y")){
							//取得影音資料
							SearchList.M_loadEPVideoDataAction(CompanyHead.this, companyId, 1, 100, new Utils.DownLoadComplete() {
								@Override
								public void loaded(String streamURL, Object object) {
									// The lookup fetches entries 1 to 100 of the company's videos
									// and opens ttm5_5_1 for each one whose ID matches the tapped
									// item. If nothing matches, no screen opens and no message is
									// shown.
									List<Map<String, String>> list=C_formatData.getList(object, C_formatData.Style_MultiSearch_Video);
									for(int i=0;i<list.size();i++){
										if(list.get(i).get("ID").equals(itemId)){
											//Bundle物件
											Bundle bundle=new Bundle();
											//取回選取的資料編號(此傳遞動作)
											bundle.putSerializable("selected_obj", Utils.getSerializableFromMap(list.get(i)));
											Intent activity=new Intent(CompanyHead.this,ttm5_5_1.class);
											activity.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);//(用以防止連續點擊後產生頁面不斷重產問題)
											//加入資料物件(此傳遞動作)
											activity.putExtras(bundle);
											CompanyHead.this.startActivity(activity);
										}
									}
								}								
								@Override
								public void loadError(String streamURL) {
									Main.M_alertOnlyMessage(CompanyHead.this, res.getString(R.string.noSearchResults));//"查無相關資料...."
								}
							});
						}else{//產品資料
							SearchSub.M_loadAction(CompanyHead.this, itemId, new Utils.DownLoadComplete() {
								
								@Override
								public void loaded(String streamURL, Object object) {
									
									// The product detail screen gets the item id, the main picture
									// URL from the tapped entry, and the raw response from
									// SearchSub.M_loadAction as a string.
									Intent intent=new Intent(CompanyHead.this, SearchSub.class);
									// FLAG_ACTIVITY_NEW_TASK starts the detail page in a new task
									// instead of reordering an existing instance.
									intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
									intent.putExtra("itemId", itemId);
									intent.putExtra("productImageURL", imgDataList.get(position).get("MAIN_SPIC_AUTNS"));// MAIN_SPIC_AUTNS(圖片URL)
									intent.putExtra("objectData", object.toString());
									intent.putExtra("flag", "gone");
									CompanyHead.this.startActivity(intent);
								}
								
								@Override
								public void loadError(String streamURL) {
									Main.M_alertOnlyMessage(CompanyHead.this, res.getString(R.string.noSearchResults));//"查無相關資料...."
								}								
							});
						}
					}
				});
        		
        		//公司選單
        		menuBtn[0].setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						googleTracker.trackPageView("/product/company_info");
						
						// The company info screen gets the same raw companyData and companyType
						// extras, so it can parse the data itself without another network call.
						Intent intent=new Intent(CompanyHead.this, CompanyInfo.class);
						intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);//(用以防止連續點擊後產生頁面不斷重產問題)
						intent.putExtra("companyType", companyType);
						intent.putExtra("companyData", companyData);
						CompanyHead.this.startActivity(intent);
					}
				});
         		//關於我們
        		menuBtn[1].setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						googleTracker.trackPageView("/product/abouts");
						
						String url = Utils.resourceBundle.getString("ep_aboutUs");
						if(C_display.isBigScreen(CompanyHead.this, 479))
							url=url.replace("app=1", "app=2");//網址app=1為手機2為平板
						// The template must take two %s values in this order: the web locale, then
						// the company id.
						url=String.format(url,Utils.getSaveLocaleForWeb(CompanyHead.this), companyId);
						// The page opens only for a non-empty URL and when C_webService reports a
						// connection. Otherwise a no-network toast is shown.
						if(url.trim().length()>0){
							Intent intent=new Intent(CompanyHead.this, WebSite.class);
							intent.putExtra("html", url);
							if(C_webService.isConnect(CompanyHead.this))
								CompanyHead.this.startActivity(intent);
							else
								Utils.setToast(CompanyHead.this, res.getString(R.string.noNetworkConnection), Toast.LENGTH_SHORT);//"沒有網路連線...."
						}
					}
				});
        		//影音目錄
        		menuBtn[2].setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {				
						// The listener stays wired even though this button is always hidden above.
						// It loads entries 1 to 50 of the company's videos before opening the
						// video tab of SearchList.
						SearchList.M_loadEPVideoDataAction(CompanyHead.this, companyId, 1, 50, new Utils.DownLoadComplete() {
							
							@Override
							public void loaded(String streamURL, Object object) {
								Intent intent=new Intent(CompanyHead.this, SearchList.class);
								intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);//(用以防止連續點擊後產生頁面不斷重產問題)
								intent.putExtra("tabCategory", "Video");//"Video"(影音)
								intent.putExtra("companyId", companyId);
								intent.putExtra("objectData", object.toString());
								CompanyHead.this.startActivity(intent);
							}
							
							@Override
							public void loadError(String streamURL) {
								Main.M_alertOnlyMessage(CompanyHead.this, res.getString(R.string.noSearchResults));//"查無相關資料...."
							}
						});
					}
				});
        		//產品總覽
        		menuBtn[3].setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// The all-products load needs the company's domain name from the parsed
						// data, and the same value is forwarded to SearchList with the first 50
						// results.
						SearchList.M_loadEPAllProductDataAction(CompanyHead.this, "all", companyId, dataList.get(0).get("COMPANY_DOMAIN_NAME_AUTNIS"),1, 50, new Utils.DownLoadComplete() {
							
							@Override
							public void loaded(String streamURL, Object object) {
								googleTracker.trackPageView("/product/company_allproducts");
								
								Intent intent=new Intent(CompanyHead.this, SearchList.class);
								intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);//(用以防止連續點擊後產生頁面不斷重產問題)
								intent.putExtra("tabCategory", "all");
								intent.putExtra("companyId", companyId);
								intent.putExtra("companyDomainName", dataList.get(0).get("COMPANY_DOMAIN_NAME_AUTNIS"));
								intent.putExtra("objectData", object.toString());
								CompanyHead.this.startActivity(intent);
							}
							
							@Override
							public void loadError(String streamURL) {
								Main.M_alertOnlyMessage(CompanyHead.this, res.getString(R.string.noSearchResults));//"查無相關資料...."
							}
						});
					}
				});
        		
        		//電話連絡
        		bottomImgBtn[0].setOnClickListener(new OnClickListener() {		
        			public void onClick(View v) {
        				// ACTION_DIAL only opens the dialer with the number filled in, so no call
        				// permission is needed.
        				Uri uri=Uri.parse("tel:"+dataList.get(0).get("PHONE_AUTNS"));
        				Intent intent = new Intent(Intent.ACTION_DIAL, uri);//撥電話的
        				CompanyHead.this.startActivity(intent);
        			}
        		});
        		
        		//詢問(發送郵件)
        		bottomImgBtn[1].setOnClickListener(new OnClickListener() {		
        			public void onClick(View v) {
						googleTracker.trackPageView("/product/contactus");
						
						//傳遞詢問統計資料
						Main.M_loadStatisticDataAction(CompanyHead.this, "BizInquiry");
						//原始參數
						String url=Utils.resourceBundle.getString("ep_contactUs");
						//平板
						if(C_display.isBigScreen(CompanyHead.this, 479))
							url=url.replace("app=1", "app=2");
						// This reads the same extra as the outer companyId, so the contact URL
						// uses the same id.
						final String companyId=getIntent().getStringExtra("companyId");//COMPANY_ID_AUTNS
						//傳入(句柄、網址、公司ID)
						M_contactCheck(CompanyHead.this, url, companyId);
        			}
        		});
        		
    			//分享 
    			bottomImgBtn[2].setOnClickListener(new OnClickListener(){
    				public void onClick(View v){
    					googleTracker.trackPageView("/product/share");
    					
    					// The share link is built from a fixed template, the locale mapped by
    					// getTTLoacleStr and the company id.
    					String shareLink=String.format("http://www.portal.example/%s/products-detail/%s/%s", "sample-shop", getTTLoacleStr(NowLanguage.getInstance().getServerWord()), companyId);
    					HashMap<String, Object> obj=new HashMap<String, Object>();
    					obj.put("Name", dataList.get(0).get("COMPANY_NAME_AUTNIS"));
    					obj.put("shareLink", shareLink);
    					obj.put("Desc", dataList.get(0).get("COMPANY_URL_AUTNIS"));
    					// The image entry is the raw companyImageData string, not a single image
    					// URL.
    					obj.put("Img", companyImageData);
    					new ttm5_share(CompanyHead.this, v, obj,new String[]{"Name","shareLink","Desc","Img"});
    				}
    			});
        	}
        }
	}
	
	/**
	 * Dismissing the progress dialog here also cancels any load still running in the static
	 * helpers below. Their worker threads deliver a result only while the dialog is showing, so a
	 * result arriving after the pause is dropped.
	 */
	@Override
	protected void onPause() {
		//送出追蹤資料
		GoogleAnalyticsTracker.getInstance().dispatch();
		
		//移除畫面時關閉載入畫面
		C_progressDialog.dismiss();
		super.onPause();
	}
	
	@Override
	protected void onDestroy() {
		Utils.activityFinishClear(this, true);
		super.onDestroy();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 1 with RESULT_OK repeats the same contact flow as the mail button. It
		// reuses the contact URL template and the tablet app=2 substitution.
		if(requestCode == 1){
			if(resultCode == RESULT_OK){
				//原始參數
				String url=Utils.resourceBundle.getString("ep_contactUs");
				//平板
				if(C_display.isBigScreen(CompanyHead.this, 479))
					url=url.replace("app=1", "app=2");
				final String companyId=getIntent().getStringExtra("companyId");//COMPANY_ID_AUTNS
				M_contactCheck(CompanyHead.this, url, companyId);
			}
		}	
	} 
	
	
    /**
     * Maps a server locale word to the locale used in share links: "zh_TW" and any unknown value
     * give "en_US", "zh_CN" stays "zh_CN", and "ja" gives "ja_JP". The argument must not be null.
     */
    public static String getTTLoacleStr(String localeStr){
  		String resultStr="en_US";
  		if(localeStr.equals("zh_TW"))	//zh_TW -> en_US
			resultStr="en_US";
		else if(localeStr.equals("zh_CN"))//zh_CN -> zh_CN
			resultStr="zh_CN";
		else if(localeStr.equals("ja"))	//ja -> ja_JP
			resultStr="ja_JP";
  		return resultStr;
  	}
    
    
    /**
     * 參數說明:
     * 1.activity 句柄
	 * 2.server web address
	 * 3.replaceData 取代資料(公司ID)
     * 詢問按鈕，無登入則進入登入(傳入遞出公司ID)
     * 		+帳號與密碼(format string)
     * */
    public static void M_contactCheck(final Activity activity,final String url
    		,final String replaceData) {	//(replaceData)當有需要加入取代的DATA
    	// The empty defaults are used when no user is logged in. If NotLoggedException is thrown
    	// partway, isLogin stays false and the login dialog is used.
    	String account = "";
    	String password = "";
    	boolean isLogin = false;
    	try {
    		User user = User.getInatance();
    		account = user.getAccountName();
    		password = user.getMd5Password();
    		isLogin = true;
    	} catch (NotLoggedException e) {} //需登入
        // These final copies let the Handler callback below capture the account values.
        final String accountCopy = account;
        final String passwordCopy = password;
    	// This Handler binds to the calling thread's Looper, so M_contactCheck must be called from
    	// a thread that has one, such as the UI thread.
    	Handler handler = new Handler(new Handler.Callback(){
			public boolean handleMessage(Message msg) {
				//網址處理
			    String urlFormat = String.format(url,Utils.getSaveLocaleForWeb(activity), replaceData, accountCopy, passwordCopy);
			    if(urlFormat.trim().length()>0){
			    	Intent intent=new Intent(activity, WebSite.class);
			    	intent.putExtra("html", urlFormat);
			    	if (C_webService.isConnect(activity))
			    		activity.startActivity(intent);
			    	else
			    		Utils.setToast(activity, activity.getString(R.string.noNetworkConnection), Toast.LENGTH_SHORT);//"沒有網路連線...."
			    }
				// Returning false lets the message fall through to the Handler's own
				// handleMessage, which does nothing by default.
				return false;
			}
    	});
    	// A logged-in user gets the page at once. Otherwise the handler goes to
    	// Main.M_alertDialogLogin, which decides whether the message is ever sent.
    	if (isLogin) {
			handler.sendEmptyMessage(0);
    	} else {
    		Main.M_alertDialogLogin(activity, handler);
    	}
    }
    
    /**
	 * 總體讀取公司資料的動作
	 * */
	public static void M_loadCompanyDataAction(final Context context,final String itemId,final boolean isPart,final Utils.DownLoadComplete complete){
		// The Handler runs the callback on the caller's thread: what 0 calls loadError and what 1
		// calls loaded with the raw response. With isPart set, the progress dialog is dismissed
		// only on error, so it stays open for a follow-up load.
		final Handler handler=new Handler(new Handler.Callback() {
			@Override
			public boolean handleMessage(Message msg) {
				if(msg.what==0){
					if(isPart)C_progressDialog.dismiss();
					complete.loadError(null);
				}else if(msg.what==1)
					complete.loaded(null, msg.obj);
				return false;
			}			
		});
		
		Thread thread=new Thread(new Runnable(){
			public void run(){
				// The XML-RPC request runs on the worker thread, so the network call never blocks
				// the caller.
				Object objectData=M_updateCompanyData(context, itemId);//COMPANY_ID_AUTNS
				List<Map<String, String>> list=C_formatData.getList(objectData, C_formatData.Style_CompanyData);
				Message msg=new Message();				
				// A missing "Results0x0" key means usable data (what 1). Its presence means an
				// empty or failed result (what 0).
				if (list.get(0).get("Results0x0")==null){//防當資料之值發生為空值的問題
					msg.what=1;
					msg.obj=objectData;
				}else
					msg.what=0;
				//載入畫面仍顯示時才回傳結果
				if(C_progressDialog.isCreate()&&C_progressDialog.getAlert().isShowing()){
					if(!isPart)C_progressDialog.dismiss();
					handler.sendMessage(msg);
				}								
			}			
		});
		
		// The dialog is created before the thread starts, so the check at delivery can see it.
		// With no connection only a toast appears, and the callback is never invoked.
		if(C_webService.isConnect(context)){				
			C_progressDialog.create(context);
			thread.start();
		}else 
			Utils.setToast(context, context.getString(R.string.noNetworkConnection), Toast.LENGTH_SHORT);//"沒有網路連線....."
	}
	
	/**
	 * 總體讀取公司圖片的動作
	 * */
	public static void M_loadCompanyImageDataAction(final Context context,final String itemId,final String companyType,final int startNum,final int endNum,final boolean isPart,final Utils.DownLoadComplete complete){
		final Handler handler=new Handler(new Handler.Callback() {
			@Override
			public boolean handleMessage(Message msg) {
				if(msg.what==0)
					complete.loadError(null);
				else if(msg.what==1)
					complete.loaded(null, msg.obj);
				return false;
			}			
		});
		
		Thread thread=new Thread(new Runnable(){
			public void run(){
				Object objectData = null;
				// Type "8" uses the EP featured-product query. "1", "2", "4" and every other value
				// use CompanyInfo's EC image query. A null companyType throws here.
				if(companyType.equals("1")||
						companyType.equals("2")||		
						companyType.equals("4"))
					objectData=CompanyInfo.M_updateCompanyECImageUrl(context, itemId, startNum, endNum);
				else
					if(companyType.equals("8"))
						objectData=M_updateCompanyEPImageUrl(context, itemId, startNum, endNum);
					else
						objectData=CompanyInfo.M_updateCompanyECImageUrl(context, itemId, startNum, endNum);
				List<Map<String, String>> list=C_formatData.getList(objectData, C_formatData.Style_CompanyImageData);
				Message msg=new Message();				
				if (list.get(0).get("Results0x0")==null){//防當資料之值發生為空值的問題
					msg.what=1;
					msg.obj=objectData;
				}else
					msg.what=0;		
				//載入畫面仍顯示時才回傳結果
				if(C_progressDialog.isCreate()&&C_progressDialog.getAlert().isShowing()){
					// Unlike the company data loader, this one always dismisses the dialog before
					// delivering the result, whatever isPart is.
					C_progressDialog.dismiss();
					handler.sendMessage(msg);
				}								
			}			
		});
		
		if(C_webService.isConnect(context)){
			// With isPart set, no dialog is created here, so a result is delivered only if a
			// dialog from an earlier call is still showing. M_loadCompanyDataAction with isPart
			// leaves one open after a successful load.
			if(!isPart)C_progressDialog.create(context);
			thread.start();
		}else 
			Utils.setToast(context, context.getString(R.string.noNetworkConnection), Toast.LENGTH_SHORT);//"沒有網路連線...."
	}
	
	/**
	 * 以公司COMPANY_ID取得公司(詳細) info 資料
	 * */
	public static Object M_updateCompanyData(Context context, String itemId){
		String url=Utils.xmlrpcUrl;
		// The locale and companyId placeholders are filled by plain string replacement below,
		// which turns them into the call's two XML-RPC string parameters.
		String body="<?xml version='1.0' ?><methodCall><methodName>InfoService.getTbCompanyByID</methodName><params><param><value><string>locale</string></value></param><param><value><string>companyId</string></value></param></params></methodCall>";
		body=body.replace("<string>locale</string>", "<string>"+ Utils.getSaveLocaleForWeb(context)+"</string>");
		body=body.replace("<string>companyId</string>", "<string>"+ itemId+"</string>");				
		// The raw response is returned unparsed. Callers parse it with
		// C_formatData.Style_CompanyData.
		Object objectData=Main.M_webService(url, body);
		return objectData;
	}
    
	/**
	 * 以公司ID取得EP企業"產品廣告圖片ID、Url"
	 * */
	public static Object M_updateCompanyEPImageUrl(Context context,String itemId,int startNum,int endNum){
		String url=Utils.xmlrpcUrl;
		String body="<?xml version='1.0' ?><methodCall><methodName>InfoService.getFeatureProductByCompany</methodName><params><param><value><string>locale</string></value></param><param><value><string>companyId</string></value></param><param><value><string>start</string></value></param><param><value><string>end</string></value></param></params></methodCall>";
		body=body.replace("<string>locale</string>", "<string>"+ Utils.getSaveLocaleForWeb(context)+"</string>");
		body=body.replace("<string>companyId</string>", "<string>"+ itemId+"</string>");
		// The start and end numbers go in as decimal strings. For example, startNum 1 and endNum
		// 50 request the first fifty featured products.
		body=body.replace("<string>start</string>", "<string>"+ startNum+"</string>");
		body=body.replace("<string>end</string>", "<string>"+ endNum+"</string>");
		
		Object objectData=Main.M_webService(url, body);
		return objectData;
	}
}
