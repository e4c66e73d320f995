/*
 * Builds a screen from the main_entry layout, titled with the all_purchase string, and passes
 * LoginAndGoRegister, with the extras this screen received, to the inherited chooseActivity.
 * onCreate first looks up the inherited title and icon views. It then calls style() to size them
 * from the display width, so style() depends on those lookups having run. onloadButton receives
 * state "2" last.
 */
package com.NorlaRix.view.allPurchase;

import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.NorlaRix.view.DefaultAdvModel;
import com.melmemex.solmeno.module.C_display;
import com.solmeno.R;

public class LoginInfo extends DefaultAdvModel{
	
	private LinearLayout content_layout;
	private Display display;
	private DisplayMetrics dm;

	@Override
	public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Android throws if a window feature is requested after content has been set, so this call
        // has to stay ahead of setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.main_entry);
        
        /*
         * 初始化layout實體元件
         */
        topSubject = (TextView) findViewById(R.id.top_subject);
    	notified_img = (ImageView) findViewById(R.id.ic_notified);
    	all_purchase_img = (ImageView) findViewById(R.id.ic_all_purchase);
    	my_appointment_img = (ImageView) findViewById(R.id.ic_my_appointment);
    	setting_img = (ImageView) findViewById(R.id.ic_setting);
    	home_img = (ImageView) findViewById(R.id.ic_home);
    	content_layout = (LinearLayout) findViewById(R.id.content_layout);
        style();
        
        topSubject.setText(R.string.all_purchase);
        
        /*
         * Intent:把值帶到下個頁面用的
         */
        Bundle bundle = getIntent().getExtras();
        // Each key is written back with its own value. A key that was absent becomes present with
        // a null value.
        if ( bundle != null ) {
        	bundle.putString("mid", bundle.getString("mid"));
        	bundle.putString("bid", bundle.getString("bid"));
        	bundle.putString("btnType", bundle.getString("btnType"));
        }
        
        /*
         * 加nested
         */
        Intent intent = new Intent(this, LoginAndGoRegister.class);
        if ( bundle != null ) {
        	intent.putExtras(bundle);
        }
        chooseActivity(intent);
        
        /*
         * onloadButton 產生狀態
         */
        String state = "2";
        onloadButton(state);
    }
	
	/**
	 * 樣式修改
	 */
	public void style() {
		display = getWindowManager().getDefaultDisplay();
		dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		
		notified_img.setScaleType(ImageView.ScaleType.FIT_XY);
		all_purchase_img.setScaleType(ImageView.ScaleType.FIT_XY);
		my_appointment_img.setScaleType(ImageView.ScaleType.FIT_XY);
		setting_img.setScaleType(ImageView.ScaleType.FIT_XY);
		home_img.setScaleType(ImageView.ScaleType.FIT_XY);
		
		// On a screen that C_display.isBigScreen accepts with 479, content_layout gets a height of
		// 0 and a weight of 12. Its parent LinearLayout then sizes it from leftover space by
		// weight instead of by its layout height.
		if ( C_display.isBigScreen(this, 479) ) {
			LinearLayout.LayoutParams linLayPar = new LinearLayout.LayoutParams(
		    		LinearLayout.LayoutParams.MATCH_PARENT, 
		    		0);
		    linLayPar.weight = 12;
		    content_layout.setLayoutParams(linLayPar);
		}
		
		// Integer division splits the width across the five icons and drops the remainder: 1080 px
		// gives 216 px each, and 1079 px gives 215 px with 4 px unused.
		int itemWi = display.getWidth() / 5;
		
		// One LayoutParams object is shared by all five icons, so a later change to it affects
		// every one of them.
		LinearLayout.LayoutParams linLayPar = new LinearLayout.LayoutParams(
	    		itemWi, 
	    		LinearLayout.LayoutParams.WRAP_CONTENT);
		notified_img.setLayoutParams(linLayPar);
		all_purchase_img.setLayoutParams(linLayPar);
		my_appointment_img.setLayoutParams(linLayPar);
		setting_img.setLayoutParams(linLayPar);
		home_img.setLayoutParams(linLayPar);
	}
}
