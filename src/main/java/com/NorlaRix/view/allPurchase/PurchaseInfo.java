/*
 * Shows a purchase's details by loading EventInfo, with the received pid, itemType and btnType
 * extras, into a content area chosen from how many buyers the purchase has. With exactly one buyer
 * it fills content_layout. Otherwise it fills tab_content_layout and wires the event_info and
 * buyer_list labels as two tabs that swap EventInfo and BuyerList in that same area. onCreate
 * finds the views, calls onloadButton with state "2", then calls style() for sizes and
 * bottomUiLoad() for icons, so both depend on the view lookups coming first.
 */
package com.NorlaRix.view.allPurchase;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.NorlaRix.view.DefaultAdvModel;
import com.NorlaRix.xml.XMLParsingHandler;
import com.NorlaRix.xml.model.MeetingDetail;
import com.melmemex.solmeno.module.C_display;
import com.solmeno.R;

public class PurchaseInfo extends DefaultAdvModel {
	
	private LinearLayout bottomLinLay;
	private LinearLayout titleLinLay;
	private LinearLayout content_layout;
    private Display display;
	private DisplayMetrics dm;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.purchase_info);
        
        /*
         * 初始化layout實體元件
         */
        topSubject = (TextView) findViewById(R.id.top_subject);
    	notified_img = (ImageView) findViewById(R.id.ic_notified);
    	all_purchase_img = (ImageView) findViewById(R.id.ic_all_purchase);
    	my_appointment_img = (ImageView) findViewById(R.id.ic_my_appointment);
    	setting_img = (ImageView) findViewById(R.id.ic_setting);
    	home_img = (ImageView) findViewById(R.id.ic_home);
    	titleLinLay = (LinearLayout) findViewById(R.id.titleLinLay);
    	content_layout = (LinearLayout) findViewById(R.id.content_layout);
    	bottomLinLay = (LinearLayout) findViewById(R.id.bottomLinLay);
    	
    	/*
         * onloadButton 產生狀態
         */
        String state = "2";
        onloadButton(state);
        
        style();
        // style() sets sizes and scale types while bottomUiLoad() sets images and backgrounds, so
        // running one after the other does not undo either.
        bottomUiLoad();
    	
        topSubject.setText(R.string.purchase_info);
        
        Intent intent = new Intent(this, EventInfo.class);
        
        // pid stays "" only when there are no extras. With extras but no pid key it becomes null,
        // and whichever value results is what getMeetingDetail receives.
        String pid = "";
        Bundle bundle = getIntent().getExtras();
        
        if ( bundle != null ) {
        	pid = bundle.getString("pid");
        	// Each key is written back only when it is present, so these lines leave the extras'
        	// values unchanged.
        	if ( bundle.getString("pid") != null ) bundle.putString("pid", bundle.getString("pid"));
          	if ( bundle.getString("itemType") != null ) bundle.putString("itemType", bundle.getString("itemType"));
          	if ( bundle.getString("btnType") != null ) bundle.putString("btnType", bundle.getString("btnType"));
        }
        
        if ( bundle != null ) intent.putExtras(bundle);
        
        MeetingDetail meetingDetail = XMLParsingHandler.getMeetingDetail(pid);
        
        // Exactly one buyer loads EventInfo straight into content_layout with no tabs. Zero or
        // several buyers take the tabbed branch below.
        if ( meetingDetail.getBuyers().size() == 1 ) {
        	chooseActivity(intent, R.id.content_layout);
        } else {
        	chooseActivity(intent, R.id.tab_content_layout);
        	
        	TextView tv1 = (TextView) findViewById(R.id.event_info);
        	tv1.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					TextView tv = (TextView) findViewById(R.id.event_info);
					// Light gray text marks the tab that is not showing. Clicking the tab already
					// shown, whose text is white, does nothing, so its content is not reloaded.
					if ( android.graphics.Color.LTGRAY == tv.getTextColors().getDefaultColor() ) {
						tv.setBackgroundResource(R.drawable.sub_menu_open);
			    		tv.setTextColor(Color.WHITE);
			    		
			    		// The other tab is switched to the unselected look so that only one label
			    		// is white at a time, which the color check above relies on.
			    		tv = (TextView) findViewById(R.id.buyer_list);
			    		tv.setBackgroundResource(R.drawable.sub_menu_main);
			    		tv.setTextColor(Color.LTGRAY);
						
						Intent intent = new Intent(PurchaseInfo.this, EventInfo.class);
		    			Bundle bundle = getIntent().getExtras();
		    			
		           		if ( bundle != null ) {
		           			if ( bundle.getString("pid") != null ) bundle.putString("pid", bundle.getString("pid"));
		           			if ( bundle.getString("itemType") != null ) bundle.putString("itemType", bundle.getString("itemType"));
		           			if ( bundle.getString("btnType") != null ) bundle.putString("btnType", bundle.getString("btnType"));
		    	        }
		    	        
		    	        intent.putExtras(bundle);
		    	        
		    	        // The event tab loads into tab_content_layout, the same area the buyer tab
		    	        // uses.
		    	        chooseActivity(intent, R.id.tab_content_layout);
					}
				}
			});
        	
        	TextView tv2 = (TextView) findViewById(R.id.buyer_list);
        	tv2.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					TextView tv = (TextView) findViewById(R.id.buyer_list);
					// This uses the same light-gray test as the event tab, so only an unselected
					// buyer tab reacts.
					if ( android.graphics.Color.LTGRAY == tv.getTextColors().getDefaultColor() ) {
						tv.setBackgroundResource(R.drawable.sub_menu_open);
			    		tv.setTextColor(Color.WHITE);
			    		
			    		tv = (TextView) findViewById(R.id.event_info);
			    		tv.setBackgroundResource(R.drawable.sub_menu_main);
			    		tv.setTextColor(Color.LTGRAY);
			    		
			    		// BuyerList gets the same extras as EventInfo, so both tabs work from the
			    		// same pid.
			    		Intent intent = new Intent(PurchaseInfo.this, BuyerList.class);
		    			Bundle bundle = getIntent().getExtras();
		    			
		           		if ( bundle != null ) {
		           			if ( bundle.getString("pid") != null ) bundle.putString("pid", bundle.getString("pid"));
		           			if ( bundle.getString("itemType") != null ) bundle.putString("itemType", bundle.getString("itemType"));
		           			if ( bundle.getString("btnType") != null ) bundle.putString("btnType", bundle.getString("btnType"));
		    	        }
		    	        
		    	        intent.putExtras(bundle);
		    	        
		    	        chooseActivity(intent, R.id.tab_content_layout);
					}
				}
			});
        }
	}
	
    private void bottomUiLoad() {
		// Portrait and landscape use separate selector drawables for the five icons. Each icon
		// gets the selector_background background in either case.
		if ( C_display.isOrientationPortrait(this) ) {
			home_img.setImageResource(R.drawable.selector_home);
			notified_img.setImageResource(R.drawable.selector_notified);
			all_purchase_img.setImageResource(R.drawable.selector_all_purchase);
			my_appointment_img.setImageResource(R.drawable.selector_my_appointment);
			setting_img.setImageResource(R.drawable.selector_setting);
		} else {
			home_img.setImageResource(R.drawable.selector_home_land);
			notified_img.setImageResource(R.drawable.selector_notified_land);
			all_purchase_img.setImageResource(R.drawable.selector_all_purchase_land);
			my_appointment_img.setImageResource(R.drawable.selector_my_appointment_land);
			setting_img.setImageResource(R.drawable.selector_setting_land);
		}
		
		home_img.setBackgroundResource(R.drawable.selector_background);
		notified_img.setBackgroundResource(R.drawable.selector_background);
		all_purchase_img.setBackgroundResource(R.drawable.selector_background);
		my_appointment_img.setBackgroundResource(R.drawable.selector_background);
		setting_img.setBackgroundResource(R.drawable.selector_background);
	}

    /**
	 * 樣式修改
	 */
	public void style() {
		display = getWindowManager().getDefaultDisplay();
		dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		
		// FIT_CENTER keeps each icon's aspect ratio within its box, unlike the FIT_XY stretch that
		// LoginInfo applies.
		notified_img.setScaleType(ImageView.ScaleType.FIT_CENTER);
		all_purchase_img.setScaleType(ImageView.ScaleType.FIT_CENTER);
		my_appointment_img.setScaleType(ImageView.ScaleType.FIT_CENTER);
		setting_img.setScaleType(ImageView.ScaleType.FIT_CENTER);
		home_img.setScaleType(ImageView.ScaleType.FIT_CENTER);
		
		LinearLayout.LayoutParams bottomLinLayPar;
	    
	    int itemWi = display.getWidth();
		
		int itemHe;
		
		// Every branch sets itemWi to the full display width and only the height differs. itemHe
		// is assigned on every path before it is used below.
		if ( C_display.isBigScreen(this, 479) ) {
			LinearLayout.LayoutParams linLayPar = new LinearLayout.LayoutParams(
		    		LinearLayout.LayoutParams.MATCH_PARENT, 
		    		0);
		    linLayPar.weight = 12;
		    content_layout.setLayoutParams(linLayPar);
		    
		    itemWi = display.getWidth();
			// Heights are scaled by density: at density 2.0, 61.5 gives 123 px.
			itemHe = (int) (61.5f*dm.density);
			
		    bottomLinLayPar = new LinearLayout.LayoutParams(
		    		itemWi, 
		    		itemHe);
		} else {
			if ( C_display.isOrientationPortrait(this) ) {
				itemWi = display.getWidth();
				itemHe = (int) (61.5f*dm.density);
				
				bottomLinLayPar = new LinearLayout.LayoutParams(
			    		itemWi, 
			    		itemHe);
			} else {
				itemWi = display.getWidth();
				// Landscape uses three quarters of the portrait height: at density 2.0, 46.125
				// gives 92.25, which the int cast truncates to 92 px.
				itemHe = (int) (46.125f*dm.density);
				
				bottomLinLayPar = new LinearLayout.LayoutParams(
			    		itemWi, 
			    		itemHe);
			}
		}
		
		// The title bar gets its own LayoutParams with the same width and height as the bottom
		// bar, so the two bars match in size.
		LinearLayout.LayoutParams linLayPar = new LinearLayout.LayoutParams(
	    		itemWi, 
	    		itemHe);
		titleLinLay.setLayoutParams(linLayPar);
		
		bottomLinLay.setLayoutParams(bottomLinLayPar);
		
		// Each icon then takes a fifth of the screen width, so 720 px gives 144 px, and its height
		// is left to the image.
		itemWi = display.getWidth() / 5;
		linLayPar = new LinearLayout.LayoutParams(
	    		itemWi, 
	    		LinearLayout.LayoutParams.WRAP_CONTENT);
		notified_img.setLayoutParams(linLayPar);
		all_purchase_img.setLayoutParams(linLayPar);
		my_appointment_img.setLayoutParams(linLayPar);
		setting_img.setLayoutParams(linLayPar);
		home_img.setLayoutParams(linLayPar);
	}
}
