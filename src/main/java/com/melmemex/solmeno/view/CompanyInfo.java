/*
 * Shows one company's detail page, building nearly the whole view tree in code inside the top bar
 * and scroll container from the item_sub_scroll layout. onCreate first applies the saved locale,
 * then sizes the views from the screen metrics, then fills them from the company and image records
 * parsed out of the launching Intent's extras. Click listeners capture those records and the
 * arrays of views, so every action reads the values shown on screen. The company type extra "8"
 * selects a different variant: stamp icons in place of the logo, and no favorite button, gallery
 * or bottom buttons. A static helper builds the XML-RPC request that lists a company's products.
 */
package com.melmemex.solmeno.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.location.Address;
import android.location.Geocoder;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextUtils.TruncateAt;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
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
import com.solmeno.ttm5_share;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * 類名: CompanyInfo       <br>
 * 用途: 顯示廠商的詳細資料        <br>
 */
public class CompanyInfo extends Activity {
    /** 設定語系 */
    private Resources res;
    /** 公司訊息的TopLayout */
    private LinearLayout companyInfoLinLayTopBar;
    /** 公司訊息的MainLayout */
    private LinearLayout companyInfoLinLay;
    /** 公司訊息的TopBar 的 LeftButton */
    private ImageButton companyInfoTopLeft;
    /** 公司訊息的TopBar 的 RightButton */
    private ImageButton companyInfoTopRight;
    /** 統計數據 */
    private GoogleAnalyticsTracker googleTracker;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	// The window feature must be requested before setContentView, or the framework throws.
    	super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.item_sub_scroll);
        
        // 初始化
        companyInfoLinLayTopBar 		 = (LinearLayout)findViewById(R.id.itemSubLinLayTopBar);
        companyInfoLinLay 				 = (LinearLayout)findViewById(R.id.itemSubLinLay);
        companyInfoTopLeft 				 = (ImageButton)findViewById(R.id.itemSubTopLeft);
        companyInfoTopRight		 	 	 = (ImageButton)findViewById(R.id.itemSubTopRight);
        res = getResources();
        // The saved locale is split on "_" and both parts are indexed, so the stored value must
        // look like "lang_COUNTRY"; a value with no underscore throws
        // ArrayIndexOutOfBoundsException here.
        String[] localeStr = Utils.getSaveLocale(CompanyInfo.this).split("_");
        // The default locale and the resource configuration are set here, before any res.getString
        // call below, so the field labels come out in the saved language; the contact-page URL
        // later reads the same Locale.getDefault().
        Locale.setDefault(new Locale(localeStr[0],localeStr[1]));
        res.getConfiguration().locale = Locale.getDefault();
        res.updateConfiguration(res.getConfiguration(), res.getDisplayMetrics());
        //啟用統計數據
        googleTracker = GoogleAnalyticsTracker.getInstance();
        
        // 取得螢幕資訊
        DisplayMetrics dm = new DisplayMetrics();
        // All sizes below derive from these metrics; dp values are multiplied by dm.density to get
        // pixels.
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        // TopBar 所需之高
        int itemWi = dm.widthPixels;
        // Top bar height is 61.5dp; at density 2.0 that is (int)123.0 = 123 px.
        int itemHe = (int)(61.5f*dm.density);
        LinearLayout.LayoutParams linLayPar = new LinearLayout.LayoutParams(itemWi, itemHe);
        companyInfoLinLayTopBar.setLayoutParams(linLayPar);
        // MainLayout 的寬度
        FrameLayout.LayoutParams frLayPar = new FrameLayout.LayoutParams(itemWi, LayoutParams.WRAP_CONTENT);
        // The main container is as wide as the screen and grows with its content, so the parent
        // can scroll it.
        companyInfoLinLay.setLayoutParams(frLayPar);
        
        // 宣告 Layout
        LinearLayout linLay = new LinearLayout(this);       		 // 整體廠商資料的 Layout(直式)
        LinearLayout linLayHorizVerti = new LinearLayout(this);     // 廠商Logo所需之Layout
        LinearLayout[] linLayHoriz = new LinearLayout[2];    		 // 標頭與底部按鈕的 Layout
        // Eleven rows, one per field from owner through Skype; the label and value arrays share
        // this length and index.
        LinearLayout[] linLayListHoriz = new LinearLayout[11]; 		 // 整體資料組成的 Layout
        
        // 宣告 View
        ImageView comapnyLogoImg = new ImageView(this);      		 // 廠商Logo
        // Two stamp slots: index 0 takes the downloaded year label and index 1 the certificate
        // icon, both used only for type "8".
        ImageView[] comapnyStampImg = new ImageView[2];        	     // 加入淘金館的廠商的Logo
        GalleryFlow gallery = new GalleryFlow(this); 				 // 廠商所提供的商品圖
        TextView comapnyTitle = new TextView(this);       			 // 標頭: 公司名稱
        TextView productName = new TextView(this);     		 		// 中: 商品名稱
        TextView[] infoTitle = new TextView[11];          			 // 整體資料組成的 Layout裡的欄位名稱
        TextView[] infoTxt = new TextView[11];            			 // 整體資料組成的 Layout裡的欄位內容
        // Five action buttons: mail, phone, map and the two website buttons, attached to rows 1 to
        // 5 in the loop.
        ImageButton[] listImgBtn = new ImageButton[5];               // 各欄位的Action按鈕
        ImageButton[] bottomImgBtn = new ImageButton[2];             // 下: 寄詢價單與分享的按鈕
        
        // 設定各個 View屬性
        // 標頭 Layout 裡面的
        itemWi = (int)(dm.widthPixels*0.85f);
        // itemHe keeps this 61.5dp value for the rest of onCreate, so label rows, the logo column
        // and the stamps (half of it) share one height.
        itemHe = (int)(61.5f*dm.density);
        linLayPar = new LinearLayout.LayoutParams((int)(itemWi*0.7f), LayoutParams.WRAP_CONTENT);
        comapnyTitle.setLayoutParams(linLayPar);
        comapnyTitle.setGravity(Gravity.CENTER_VERTICAL);
        comapnyTitle.setTextColor(res.getColor(R.color.BlackGray));
        comapnyTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, Utils.getTextSize(this,0));
        TextPaint txtPaint = comapnyTitle.getPaint();
        txtPaint.setFakeBoldText(true);
        linLayPar = new LinearLayout.LayoutParams((int)(itemWi*0.3f), itemHe);
        comapnyLogoImg.setLayoutParams(linLayPar);
        comapnyLogoImg.setScaleType(ScaleType.FIT_START);
        // 中間 Layout 裡面的
        linLayPar = new LinearLayout.LayoutParams(itemWi, LayoutParams.WRAP_CONTENT);
        productName.setLayoutParams(linLayPar);
        productName.setGravity(Gravity.CENTER);
        productName.setTextColor(res.getColor(R.color.BlackGray));
        productName.setTextSize(TypedValue.COMPLEX_UNIT_SP, Utils.getTextSize(this,1));
        productName.setEllipsize(TruncateAt.END);
        // Min and max lines are both 2, so the product name always takes two lines and the page
        // does not jump as the gallery selection changes; longer names end in an ellipsis.
        productName.setMinLines(2);
        productName.setMaxLines(2);
        // 整體資料 Layout
        itemWi = (int)(dm.widthPixels*0.9f);
        linLayPar = new LinearLayout.LayoutParams(itemWi, LayoutParams.WRAP_CONTENT);
        linLay.setLayoutParams(linLayPar);
        linLay.setOrientation(LinearLayout.VERTICAL);
        linLay.setGravity(Gravity.CENTER);
        linLay.setBackgroundResource(R.drawable.tensile_bg);
        // The logo column is 30% of the 90% width and stacks the two stamps above the logo image.
        linLayPar = new LinearLayout.LayoutParams((int)(itemWi*0.3f), itemHe);
        linLayHorizVerti.setLayoutParams(linLayPar);
        linLayHorizVerti.setOrientation(LinearLayout.VERTICAL);
        linLayHorizVerti.setGravity(Gravity.CENTER);
        // 整體資料裡面的每個欄位及相關 View設定值
        int spacing = (int)(5*dm.density);
        // One pass builds every row and, for the low indices, the smaller arrays too; the i <
        // length guards keep each array in bounds.
        for(int i=0; i < linLayListHoriz.length; i++) {
            // itemWi has to be reset to 85% at the top of each pass because the end of the
            // previous pass set it to 90% for the bottom rows.
            itemWi = (int)(dm.widthPixels*0.85f);
            linLayPar = new LinearLayout.LayoutParams(itemWi, LayoutParams.WRAP_CONTENT);
            linLayPar.topMargin = (int)(10*dm.density);
            linLayListHoriz[i] = new LinearLayout(this);
            linLayListHoriz[i].setLayoutParams(linLayPar);
            linLayListHoriz[i].setOrientation(LinearLayout.HORIZONTAL);
            linLayListHoriz[i].setGravity(Gravity.CENTER_VERTICAL);
            // 欄位名稱
            int leftWi = (int)(itemWi*0.25f);
            linLayPar = new LinearLayout.LayoutParams(leftWi, itemHe);
            infoTitle[i] = new TextView(this);
            infoTitle[i].setLayoutParams(linLayPar);
            infoTitle[i].setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
            infoTitle[i].setPadding(0, 0, 0, 0);
            infoTitle[i].setTextColor(res.getColor(R.color.ttm_blue));
            infoTitle[i].setTextSize(TypedValue.COMPLEX_UNIT_SP, Utils.getTextSize(this,1));
            // 欄位內容
            int rightWi = (int)(50*dm.density);
            // The value width leaves room for a button even in rows that get none, so values in
            // every row line up in one column.
            linLayPar = new LinearLayout.LayoutParams(itemWi-leftWi-rightWi, LayoutParams.WRAP_CONTENT);
            infoTxt[i] = new TextView(this);
            infoTxt[i].setLayoutParams(linLayPar);
            infoTxt[i].setGravity(Gravity.CENTER_VERTICAL);
            infoTxt[i].setPadding(spacing, 0, spacing, 0);
            infoTxt[i].setTextColor(res.getColor(R.color.ttm_black));
            infoTxt[i].setTextSize(TypedValue.COMPLEX_UNIT_SP, Utils.getTextSize(this,1));
            // 加入淘金館的廠商的Logo
            if(i < comapnyStampImg.length) {
            	linLayPar = new LinearLayout.LayoutParams((int)(itemWi*0.3f), itemHe/2);
                comapnyStampImg[i] = new ImageView(this);
                comapnyStampImg[i].setLayoutParams(linLayPar);
                comapnyStampImg[i].setScaleType(ScaleType.FIT_START);
                linLayHorizVerti.addView(comapnyStampImg[i]);
            }
            // 聯絡廠商、地圖、詳細資料等按鈕
            if(i < listImgBtn.length) {
            	linLayPar = new LinearLayout.LayoutParams(rightWi, rightWi);
                listImgBtn[i] = new ImageButton(this);
                listImgBtn[i].setLayoutParams(linLayPar);
                listImgBtn[i].setAdjustViewBounds(true);
                listImgBtn[i].setPadding(0, 0, 0, 0);
                listImgBtn[i].setBackgroundResource(R.color.Transparent);
                listImgBtn[i].setScaleType(ScaleType.FIT_CENTER);
                // Indices 3 and 4 show the "more" icon for the two website rows and use
                // CENTER_INSIDE, which never scales the image up.
                if(i == 3 || i == 4) { 
                	listImgBtn[i].setScaleType(ScaleType.CENTER_INSIDE);
                }
            }
            
            // 標頭底下的寄詢價單與分享按鈕 Layout裡的
            itemWi = (int)(dm.widthPixels*0.9f);
            if(i < linLayHoriz.length) {
            	linLayPar = new LinearLayout.LayoutParams(itemWi, LayoutParams.WRAP_CONTENT);
            	linLayHoriz[i] = new LinearLayout(this);
                linLayHoriz[i].setLayoutParams(linLayPar);
                linLayHoriz[i].setOrientation(LinearLayout.HORIZONTAL);
                linLayHoriz[i].setGravity(Gravity.CENTER_VERTICAL);
                // Row 1 becomes the bottom button row, so its content is pushed to the right edge.
                if(i == 1) {
                	linLayHoriz[i].setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
                }
            }
            if(i < bottomImgBtn.length) {
            	linLayPar = new LinearLayout.LayoutParams(rightWi, rightWi);
            	// The 10dp left margin spaces the inquiry and share buttons apart.
            	linLayPar.leftMargin = (int)(10*dm.density);
                bottomImgBtn[i] = new ImageButton(this);
                bottomImgBtn[i].setLayoutParams(linLayPar);
                bottomImgBtn[i].setAdjustViewBounds(true);
                bottomImgBtn[i].setPadding(0, 0, 0, 0);
                bottomImgBtn[i].setBackgroundResource(R.color.Transparent);
                bottomImgBtn[i].setScaleType(ScaleType.FIT_CENTER);
            }
            
            linLayListHoriz[i].addView(infoTitle[i]);
            linLayListHoriz[i].addView(infoTxt[i]);
            
            // The button index is the row index minus one: the email row gets the contact button,
            // the phone row the dial button, the address row the map button, and the two URL rows
            // the website buttons.
            if(i == 1) { linLayListHoriz[i].addView(listImgBtn[0]); } // 聯絡廠商
            else if(i == 2) { linLayListHoriz[i].addView(listImgBtn[1]); } // 電話
            else if(i == 3) { linLayListHoriz[i].addView(listImgBtn[2]); } // 地址
            else if(i == 4) { linLayListHoriz[i].addView(listImgBtn[3]); } // 企業網站1
            else if(i == 5) { linLayListHoriz[i].addView(listImgBtn[4]); } // 企業網站2
            
            linLay.addView(linLayListHoriz[i]);
        }
        
        // The logo goes below the two stamps in the column, and the whole column sits to the left
        // of the title in the header row.
        linLayHorizVerti.addView(comapnyLogoImg);
        linLayHoriz[0].addView(linLayHorizVerti);
        linLayHoriz[0].addView(comapnyTitle);
        linLayHoriz[1].addView(bottomImgBtn[0]);
        linLayHoriz[1].addView(bottomImgBtn[1]);
        // 商品圖 Gallery 的版面
        itemWi = dm.widthPixels;
        // Gallery height is 36% of the value returned by C_display.getWidthPixels(this, true); its
        // width is the full screen.
        itemHe = C_display.getWidthPixels(CompanyInfo.this,true);
        LinearLayout.LayoutParams  galleryPar = new LinearLayout.LayoutParams(itemWi,(int)(itemHe*0.36f)); 
		gallery.setLayoutParams(galleryPar);
		gallery.setMaxZoom((int)(-160*dm.density));
        // Order of the page, top to bottom: header, product gallery, product name, field card,
        // bottom buttons.
        companyInfoLinLay.addView(linLayHoriz[0]);
        companyInfoLinLay.addView(gallery);
        companyInfoLinLay.addView(productName);
        companyInfoLinLay.addView(linLay);
        companyInfoLinLay.addView(linLayHoriz[1]);
        
        // 取得傳過來的值
        final String companyId = getIntent().getStringExtra("companyId");
        final String companyType = getIntent().getStringExtra("companyType");
        final String companyData = getIntent().getStringExtra("companyData");
        final String companyImageData = getIntent().getStringExtra("companyImageData");
        // The company record and image records are parsed from the extras; everything below reads
        // dataList.get(0), so companyData must yield at least one record or get(0) throws.
        final List<Map<String, String>> dataList = C_formatData.getList(companyData, C_formatData.Style_CompanyData);
        final List<Map<String, String>> imgDataList = C_formatData.getList(companyImageData, C_formatData.Style_CompanyImageData);

        // java code 完成最後的調整
        companyInfoTopLeft.setImageResource(R.drawable.back_merger);
      //判斷是否被收藏
        if(MyFavorite.M_isExistMyCollaction(CompanyInfo.this, "company", companyId)) {
        	companyInfoTopRight.setImageResource(R.drawable.add_to_myfavorite_merger_select);
        } else {
        	companyInfoTopRight.setImageResource(R.drawable.add_to_myfavorite_merger);
        }
        
        comapnyTitle.setText(dataList.get(0).get("COMPANY_NAME_AUTNIS"));
        infoTitle[0].setText(res.getString(R.string.ttm_owner)+" :");
        infoTitle[1].setText(res.getString(R.string.ttm_email)+" :");
        infoTitle[2].setText(res.getString(R.string.ttm_tel)+" :");
        infoTitle[3].setText(res.getString(R.string.ttm_address)+" :");
        infoTitle[4].setText(res.getString(R.string.ttm_url)+"(1) :");
        infoTitle[5].setText(res.getString(R.string.ttm_url)+"(2) :");
        infoTitle[6].setText(res.getString(R.string.ttm_business_type)+" :");
        infoTitle[7].setText(res.getString(R.string.ttm_main_export_product)+" :");
        infoTitle[8].setText(res.getString(R.string.ttm_main_export_market)+" :");
        infoTitle[9].setText(res.getString(R.string.ttm_msn)+" :");
        infoTitle[10].setText(res.getString(R.string.ttm_skype)+" :");
        infoTxt[0].setText(dataList.get(0).get("OWNER"));
        infoTxt[1].setText(dataList.get(0).get("EMAIL_AUTNS"));
        infoTxt[2].setText(dataList.get(0).get("PHONE_AUTNS"));
        infoTxt[3].setText(dataList.get(0).get("MAIL_ADDRESS_AUTNS"));
        infoTxt[4].setText(dataList.get(0).get("COMPANY_URL_AUTNIS"));
        infoTxt[5].setText(dataList.get(0).get("COMPANY_URL2_AUTNIS"));
        infoTxt[6].setText(dataList.get(0).get("FIRM_TYPE_AUTNS"));
        infoTxt[7].setText(dataList.get(0).get("EXPORT_PRODUCTS_AUTNIS"));
        infoTxt[8].setText(dataList.get(0).get("EXPORT_MARKET"));
        infoTxt[9].setText(dataList.get(0).get("CONTACT_MSN_AUTNS"));
        infoTxt[10].setText(dataList.get(0).get("CONTACT_SKYPE_AUTNS"));

        // 依搜尋種類不同內容不同
        if(companyType.equals("8")) {
        	companyInfoTopRight.setVisibility(View.GONE);
        	comapnyLogoImg.setVisibility(View.GONE);
            // 加入淘金館的廠商的Logo
        	String iconData = dataList.get(0).get("EP_YEAR_AUTNS");
        	if(iconData != null && iconData.trim().length() > 0) {
        		if(iconData.length() == 1) { iconData = "0" + iconData; }
        		String streamURL = "http://www.solmeno.com.tw/ep2res/year/year_label_" + iconData + ".png";
            	// If the image is already available it comes back at once; otherwise null is
            	// returned and the callback fills and shows the stamp once the download finishes.
            	// The stamp's layout width, as a float, is passed as the target size.
            	Bitmap bitmap = C_imageProcessor.getImageAsyncLoadWriteLocal(CompanyInfo.this, streamURL, 0.0f+comapnyStampImg[0].getLayoutParams().width, 100, "EP_YEAR_AUTNS/"+streamURL.replace("http://", ""), new C_imageProcessor.DownLoadComplete() {
        			public void loadError(String streamURL){}
        			public void loadedImage(String streamURL, Bitmap bitmap) {
        				comapnyStampImg[0].setImageBitmap(bitmap);
        				comapnyStampImg[0].setVisibility(View.VISIBLE);
        			}
        		});
                // INVISIBLE, not GONE, keeps the stamp's space in the column, so the logo and
                // title do not shift when a late download arrives.
                if(bitmap == null) { comapnyStampImg[0].setVisibility(View.INVISIBLE); }
                else { comapnyStampImg[0].setImageBitmap(bitmap); }
        	}
        	iconData = dataList.get(0).get("CERT_TYPE_AUTNPMS");
        	// Only "21Y" and "21N" show a certificate icon; a null or any other value leaves the
        	// second slot invisible.
        	if(iconData != null && iconData.equals("21Y")) {
        		Bitmap bitmap = C_imageProcessor.getRawBitmap(res, R.drawable.cert21y, 1);
        		comapnyStampImg[1].setImageBitmap(bitmap);
        		comapnyStampImg[1].setVisibility(View.VISIBLE);
        	} else if(iconData != null && iconData.equals("21N")) {
        		Bitmap bitmap = C_imageProcessor.getRawBitmap(res, R.drawable.cert21n, 1);
        		comapnyStampImg[1].setImageBitmap(bitmap);
        		comapnyStampImg[1].setVisibility(View.VISIBLE);
        	} else {
        		comapnyStampImg[1].setVisibility(View.INVISIBLE);
        	}
        	// Type "8" has no inquiry or share row, and the gallery and product name are removed
        	// from the tree rather than hidden.
        	linLayHoriz[1].setVisibility(View.GONE);
        	companyInfoLinLay.removeView(gallery);
        	companyInfoLinLay.removeView(productName);
        } else {
        	// Other types never show stamps; GONE lets the logo take the column's space.
        	comapnyStampImg[0].setVisibility(View.GONE);
            comapnyStampImg[1].setVisibility(View.GONE);
        	// Logo
        	String companyLogoUrl = dataList.get(0).get("EN_LOGO_AUTNS");
        	if(companyLogoUrl != null && companyLogoUrl.trim().length() > 0) {
        		C_imageProcessor.DownLoadComplete complete = 
    				new C_imageProcessor.DownLoadComplete() {
    					public void loadError(String streamURL){}
    					public void loadedImage(String streamURL, Bitmap bitmap) {
    						comapnyLogoImg.setImageBitmap(bitmap);
    						comapnyLogoImg.setVisibility(View.VISIBLE);
    					}
    				};
    			// Same cached-or-async load as the stamp; the logo stays GONE until the callback
    			// makes it visible.
    			Bitmap bitmap = C_imageProcessor.getImageAsyncLoadWriteLocal(CompanyInfo.this, companyLogoUrl, (comapnyLogoImg.getLayoutParams().width+0.0f),100, "companyLogo/"+ companyLogoUrl.replace("http://", ""), complete);
    			if(bitmap == null) { comapnyLogoImg.setVisibility(View.GONE); }
    			else { comapnyLogoImg.setImageBitmap(bitmap); }
        	} else {
        		comapnyLogoImg.setVisibility(View.GONE);
        	}
        	// 依廠商類型隱藏欄位
        	if(!companyType.equals("1") && !companyType.equals("2") && !companyType.equals("4")) {
        		linLayListHoriz[4].setVisibility(View.GONE);
        		linLayListHoriz[5].setVisibility(View.GONE);
        		linLayListHoriz[9].setVisibility(View.GONE);
           		linLayListHoriz[10].setVisibility(View.GONE);
        	} else {
        		linLayListHoriz[5].setVisibility(View.GONE);
        		linLayListHoriz[9].setVisibility(View.GONE);
           		linLayListHoriz[10].setVisibility(View.GONE);
        		googleTracker.trackPageView("/product/company_ecindex");
        	}
            // 商品圖
        	if(imgDataList.get(0).get("Results0x0") == null) {
        		C_customAdapter cadp = new C_customAdapter(CompanyInfo.this, imgDataList, C_customAdapter.Style_CompanyGallery);
            	cadp.setAdapterView(gallery);
            	gallery.setAdapter(cadp);
            	gallery.setSpacing(1);
            	// With three or more images the second one is selected, so there is an item on
            	// each side of it.
            	if(imgDataList.size() > 2) {
            		gallery.setSelection(1);
            	}
            	gallery.setOnItemSelectedListener(new OnItemSelectedListener() {
            		public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            			// The product name under the gallery follows the current selection, using
            			// the same position index into imgDataList.
            			productName.setText(imgDataList.get(position).get("CATALOG_NAME_EN_AUTNIS"));
            		}
            		public void onNothingSelected(AdapterView<?> parent) {}
            	});
        	} else {
        		gallery.setVisibility(View.GONE);
        		productName.setVisibility(View.GONE);
        	}
        }
        // 欄位內容未填入,則不顯示
        for(int i=0; i < linLayListHoriz.length; i++) {
        	if(infoTxt[i].getText().toString().trim().length() == 0) {
        		linLayListHoriz[i].setVisibility(View.GONE);
        	}
        }
        // 聯絡廠商、地圖、詳細資料等按鈕圖型
        listImgBtn[0].setImageResource(R.drawable.mail_btn);
        listImgBtn[1].setImageResource(R.drawable.phone_btn);
        listImgBtn[2].setImageResource(R.drawable.map_btn);
        listImgBtn[3].setImageResource(R.drawable.more_icon);
        listImgBtn[4].setImageResource(R.drawable.more_icon);
        // 標頭底下的寄詢價單與分享按鈕
        bottomImgBtn[0].setImageResource(R.drawable.mail_btn);
        bottomImgBtn[1].setImageResource(R.drawable.share_btn);
        // Top的返回按鈕
        companyInfoTopLeft.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
        // Top的我的最愛
        companyInfoTopRight.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The call toggles the stored favorite; a true result is shown as the selected
				// icon and also counted through Main.M_loadStatisticDataAction, false as the plain
				// icon.
				boolean isExist = MyFavorite.M_setMyCollaction(CompanyInfo.this, "company", companyId, dataList.get(0).get("COMPANY_NAME_AUTNIS"), dataList.get(0).get("EXPORT_PRODUCTS_AUTNIS"), dataList.get(0).get("EN_LOGO_AUTNS"));
				if(isExist) {
					companyInfoTopRight.setImageResource(R.drawable.add_to_myfavorite_merger_select);
					Main.M_loadStatisticDataAction(CompanyInfo.this, "MyFavorite_Company");
				} else {
					companyInfoTopRight.setImageResource(R.drawable.add_to_myfavorite_merger);
				}
			}
		});
        // 商品
        gallery.setOnItemClickListener(new OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				// The product id is read from imgDataList at the same position the adapter shows.
				final String itemId = imgDataList.get(position).get("CATALOG_ID_AUTNS");
				// Product details are loaded first; only on success is the detail screen opened,
				// with the loaded object passed as a string, and on error a "no results" message
				// is shown.
				SearchSub.M_loadAction(CompanyInfo.this, itemId, new Utils.DownLoadComplete() {
					public void loadError(String streamURL){
						Main.M_alertOnlyMessage(CompanyInfo.this, res.getString(R.string.noSearchResults));
					}
					public void loaded(String streamURL, Object object) {
						Intent intent = new Intent(CompanyInfo.this, SearchSub.class);
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						intent.putExtra("itemId", itemId);
						intent.putExtra("productImageURL", imgDataList.get(position).get("MAIN_SPIC_AUTNS"));
						intent.putExtra("objectData", object.toString());
						intent.putExtra("flag", "gone");
						startActivity(intent);
					}
				});
			}
		});
        // 聯絡廠商按鈕
        listImgBtn[0].setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				String url;
				if(companyType.equals("8")) {
					// Type "8" companies use the ep_contactUs template; all others use
					// ec_contactUs.
					url = Utils.resourceBundle.getString("ep_contactUs");
				} else {
					url = Utils.resourceBundle.getString("ec_contactUs");
				}
				// On screens that isBigScreen reports for 479, the "app=1" parameter becomes
				// "app=2".
				if(C_display.isBigScreen(CompanyInfo.this,479)) {
					url = url.replace("app=1", "app=2");
				}
				String cName = ""; String cPwd = "";
				// If no user is logged in, NotLoggedException leaves the name and password empty,
				// and the page is still opened.
				try { cName = User.getInatance().getAccountName(); cPwd = User.getInatance().getMd5Password();}
				catch(NotLoggedException e){}
				// The template is filled in this order: default locale, company id, account name,
				// MD5 password; it must take four %s placeholders in that order.
				url = String.format(url, Locale.getDefault().toString(), companyId, cName, cPwd);
				if(url.trim().length() > 0) {
					Intent intent = new Intent(CompanyInfo.this, WebSite.class);
					intent.putExtra("html", url);
					// Without a network connection only a short toast is shown and nothing is
					// started.
					if(C_webService.isConnect(CompanyInfo.this)) {
						startActivity(intent);
					} else {
						Utils.setToast(CompanyInfo.this, res.getString(R.string.noNetworkConnection), Toast.LENGTH_SHORT);
					}
				}
			}
		});
        // 電話
        listImgBtn[1].setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// ACTION_DIAL opens the dialer with the number filled in from the phone row; the
				// user still has to place the call.
				Uri uri = Uri.parse("tel:" + infoTxt[2].getText());
				Intent intent = new Intent(Intent.ACTION_DIAL, uri);
				startActivity(intent);
			}
		});
        // 地圖
        listImgBtn[2].setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if(infoTxt[3].getText().toString().trim().length() > 0) {
					try {
						Geocoder geocoder = new Geocoder(CompanyInfo.this);
						// Geocoding asks for at most one match for the address text; the first
						// match's latitude and longitude become the map query.
						List<Address> list = geocoder.getFromLocationName(infoTxt[3].getText().toString(), 1);
						if(list.size() > 0){
							Intent intent = new Intent(Intent.ACTION_VIEW);
							intent.setData(Uri.parse("http://maps.google.com/maps?f=q&q="+list.get(0).getLatitude()+","+list.get(0).getLongitude()+"&hl=zh-TW"));
							// The explicit class name sends the intent straight to the maps app
							// instead of showing a chooser.
							intent.setClassName("com.google.android.apps.maps", "com.google.android.maps.MapsActivity");
							startActivity(intent);
						} else {
							Main.M_alertOnlyMessage(CompanyInfo.this, res.getString(R.string.noSearchResults));
						}
					} catch(IOException e) {
						// A geocoder I/O failure is only logged; the user gets no message.
						e.printStackTrace();
					}
				}
			}
		});

        // 企業網站(1)
        listImgBtn[3].setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Button 3 belongs to row 4 (URL 1), so it reads infoTxt[4]; the value is passed
				// to WebSite unchanged.
				if(infoTxt[4].getText().toString().trim().length() > 0) {
					Intent intent = new Intent(CompanyInfo.this, WebSite.class);
					intent.putExtra("html", infoTxt[4].getText().toString());
					if(C_webService.isConnect(CompanyInfo.this)) {
						startActivity(intent);
					} else {
						Utils.setToast(CompanyInfo.this, res.getString(R.string.noNetworkConnection), Toast.LENGTH_SHORT);
					}
				}
			}
		});
        // 企業網站(2)
        listImgBtn[4].setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Button 4 belongs to row 5 (URL 2) and reads infoTxt[5].
				if(infoTxt[5].getText().toString().trim().length() > 0) {
					Intent intent = new Intent(CompanyInfo.this, WebSite.class);
					intent.putExtra("html", infoTxt[5].getText().toString());
					if(C_webService.isConnect(CompanyInfo.this)) {
						startActivity(intent);
					} else {
						Utils.setToast(CompanyInfo.this, res.getString(R.string.noNetworkConnection), Toast.LENGTH_SHORT);
					}
				}
			}
		});
        // 寄詢價單
        bottomImgBtn[0].setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The inquiry always uses the ec_contactUs template, since this button only shows
				// for types other than "8".
				String url = Utils.resourceBundle.getString("ec_contactUs");
				if(C_display.isBigScreen(CompanyInfo.this,479)) {
					url = url.replace("app=1", "app=2");
				}
				final String companyId = getIntent().getStringExtra("companyId");
				// CompanyHead.M_contactCheck takes over from here, using the page URL and the
				// company id read again from the launching Intent.
				CompanyHead.M_contactCheck(CompanyInfo.this, url, companyId);
			}
		});
        
        // 分享按鈕
        bottomImgBtn[1].setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The share link combines a fixed path with the site locale mapped by
				// getTTLoacleStr and the company id.
				String shareLink = String.format("http://www.solmeno.com.tw/%s/products-detail/%s/%s","bsm-bridgestone",getTTLoacleStr(NowLanguage.getInstance().getServerWord()),companyId);
				HashMap<String, Object> selected_obj = new HashMap<String, Object>();
				selected_obj.put("Name", dataList.get(0).get("COMPANY_NAME_AUTNIS"));
				selected_obj.put("shareLink", shareLink);
				// The first company URL is used as the share description, and the raw image extra
				// string as the image entry.
				selected_obj.put("Desc", dataList.get(0).get("COMPANY_URL_AUTNIS"));
				selected_obj.put("Img", companyImageData);
				new ttm5_share(CompanyInfo.this, v, selected_obj, new String[]{"Name", "shareLink", "Desc", "Img"});
			}
		});
    }
    
    @Override
	protected void onPause() {
		// 手動送出統計數據
        GoogleAnalyticsTracker.getInstance().dispatch();
		// Any progress dialog still open is closed here so it does not outlive the page.
		C_progressDialog.dismiss();
		super.onPause();
	}
    
	@Override
    protected void onDestroy() {
		// Utils.activityFinishClear runs before the framework's own teardown.
		Utils.activityFinishClear(CompanyInfo.this, true);
		super.onDestroy();
	}
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 with RESULT_OK starts the same inquiry path as the bottom inquiry button.
        if(requestCode == 1 && resultCode == Activity.RESULT_OK) {
        	// 寄詢價單
        	String url = Utils.resourceBundle.getString("ec_contactUs");
        	if(C_display.isBigScreen(this,479)) {
				url = url.replace("app=1", "app=2");
			}
        	final String companyId = getIntent().getStringExtra("companyId");
        	CompanyHead.M_contactCheck(this, url, companyId);
        }
    }
	
    /**
     * Maps a server language word to the locale used in share links: "zh_CN" stays "zh_CN", "ja"
     * becomes "ja_JP", and anything else, "zh_TW" included, gives "en_US". localeStr must not be
     * null, since equals is called on it.
     */
    public String getTTLoacleStr(String localeStr) {
		String resultStr = "en_US";
		if(localeStr.equals("zh_TW")) {
			resultStr = "en_US";
		} else if(localeStr.equals("zh_CN")) {
			resultStr = "zh_CN";
		} else if(localeStr.equals("ja")) {
			resultStr = "ja_JP";
		}
		return resultStr;
	}
    
    /** 依據公司ID抓取廠商的商品URL */
	public static Object M_updateCompanyECImageUrl(Context context, String itemId, int startNum, int endNum) {
		// Sends an XML-RPC call to InfoService.getAllProductByCompany on Utils.xmlrpcUrl and
		// returns whatever Main.M_webService returns.
		String url = 		Utils. xmlrpcUrl;
        String body = 		"<?xml version='1.0' ?><methodCall><methodName>InfoService.getAllProductByCompany</methodName><params><param><value><string>locale</string></value></param><param><value><string>companyId</string></value></param><param><value><string>start</string></value></param><param><value><string>end</string></value></param></params></methodCall>";
        // Each placeholder element is swapped for its value. The id is HTML-encoded, so characters
        // like < or & cannot break the XML; a null id becomes the text "null". startNum and endNum
        // are written as decimal strings, e.g. 0 and 20.
        body = body.replace("<string>locale</string>", "<string>" + Utils.getSaveLocaleForWeb(context) + "</string>")
        							.replace("<string>companyId</string>", "<string>" + (itemId == null ? null : TextUtils.htmlEncode(itemId)) + "</string>")
        							.replace("<string>start</string>", "<string>" + startNum + "</string>")
        							.replace("<string>end</string>", "<string>" + endNum + "</string>");
        return Main.M_webService(url, body);
	}
}
