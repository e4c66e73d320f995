/*
 * Frames the sign-up page inside a screen with a title bar and a bottom icon bar. onCreate finds
 * the bar views, which this class assigns but does not declare, so they come from DefaultAdvModel.
 * It sizes the bars with style(), chooses orientation icons with bottomUiLoad() and reads the
 * login flag from preferences. It then loads the bottom buttons for the given btnType and embeds
 * GoRegister in content_layout, passing on the incoming extras such as urlHtml.
 */
package com.NorlaRix.view.allPurchase;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.NorlaRix.view.DefaultAdvModel;
import com.melmemex.solmeno.module.C_display;
import com.solmeno.R;

public class GoRegisterInfo extends DefaultAdvModel
{
	private Display display;
	private DisplayMetrics dm;
	private LinearLayout titleLinLay, bottomLinLay, content_layout;
	
	/**
	 * Public and static, and refreshed from the "loginOrNot" preference on each onCreate; it is ""
	 * when the preference is absent.
	 */
	public static String loginOrNot = "";
    
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		
	    // Android requires window features to be requested before setContentView, otherwise the
	    // request throws.
	    requestWindowFeature(Window.FEATURE_NO_TITLE);		
		setContentView(R.layout.go_register_info);
		
	    topSubject = (TextView) findViewById(R.id.top_subject);
        notified_img = (ImageView) findViewById(R.id.ic_notified);
        all_purchase_img = (ImageView) findViewById(R.id.ic_all_purchase);
        my_appointment_img = (ImageView) findViewById(R.id.ic_my_appointment);
        setting_img = (ImageView) findViewById(R.id.ic_setting);
		home_img = (ImageView) findViewById(R.id.ic_home);//代表首頁的按鈕。
		
	    titleLinLay = (LinearLayout) findViewById(R.id.titleLinLay);		
	    content_layout = (LinearLayout) findViewById(R.id.content_layout);
	    bottomLinLay = (LinearLayout) findViewById(R.id.bottomLinLay);
	    
	    // Runs after the views are found, because both methods call methods on them and would
	    // throw on a null view.
	    style();
	    bottomUiLoad();
	    
	    topSubject.setText(R.string.go_sign_up);	    
	    
    	SharedPreferences share =  PreferenceManager.getDefaultSharedPreferences(this);
        loginOrNot = share.getString("loginOrNot","");
        
		// GoRegister is not started here; chooseActivity receives this intent along with the
		// content_layout id.
		Intent intent = new Intent(GoRegisterInfo.this,GoRegister.class);
		Bundle bundle = getIntent().getExtras();

		// load the bottom buttons for the given btnType, "2" by default
		if(bundle != null)
		{
			String urlHtml  = bundle.getString("urlHtml");
			bundle.putString("urlHtml",urlHtml);
			
		    String btnType = bundle.getString("btnType");
		    bundle.putString("btnType", btnType);
			// Both a missing bundle and a missing btnType fall back to "2".
			if(btnType != null)
			{
			    onloadButton(btnType);
			}
			else
			{
				onloadButton("2");
			}
		}
		else
		{
			onloadButton("2");
		}
		
		if(bundle != null)
		{
			// Forwards the caller's extras, including urlHtml and btnType, to GoRegister.
			intent.putExtras(bundle);
		}
		chooseActivity(intent, R.id.content_layout);   
	}

	private void bottomUiLoad(){
		// Only the icon images depend on orientation; each of the five icons gets the same
		// background selector either way.
		if(C_display.isOrientationPortrait(this)){
			home_img.setImageResource(R.drawable.selector_home);
			notified_img.setImageResource(R.drawable.selector_notified);
			all_purchase_img.setImageResource(R.drawable.selector_all_purchase);
			my_appointment_img.setImageResource(R.drawable.selector_my_appointment);
			setting_img.setImageResource(R.drawable.selector_setting);
    	}else{    	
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
    
    public void style(){    
		display = getWindowManager().getDefaultDisplay(); // 取得螢幕寬、高相關值 
		dm = new DisplayMetrics();
	    getWindowManager().getDefaultDisplay().getMetrics(dm);
		int HomeIconHeight;	            
		int itemWidth = 0;
	    LinearLayout.LayoutParams linLayPar;
		LinearLayout.LayoutParams TurlinLayPar;
	    
        notified_img.setScaleType(ImageView.ScaleType.FIT_CENTER); 
        all_purchase_img.setScaleType(ImageView.ScaleType.FIT_CENTER);
        my_appointment_img.setScaleType(ImageView.ScaleType.FIT_CENTER);
        setting_img.setScaleType(ImageView.ScaleType.FIT_CENTER);
        home_img.setScaleType(ImageView.ScaleType.FIT_CENTER); 

		// On a big screen, a zero height with weight 12 lets content_layout take its space by
		// weight. The bar height is 61.5dp on big screens and in portrait, and 46.125dp in
		// landscape; at density 2.0 that is 123 px or 92 px.
		if( C_display.isBigScreen(this,479)){
        	linLayPar = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, 0);
        	linLayPar.weight = 12;
        	content_layout.setLayoutParams(linLayPar);
			HomeIconHeight = (int)(61.5f*dm.density);
			TurlinLayPar = new LinearLayout.LayoutParams(display.getWidth(), HomeIconHeight);
		}else if(C_display.isOrientationPortrait(this)){
			HomeIconHeight = (int)(61.5f*dm.density);
			TurlinLayPar = new LinearLayout.LayoutParams(display.getWidth(), HomeIconHeight);
		}else{
			HomeIconHeight = (int)(46.125f*dm.density);
			TurlinLayPar = new LinearLayout.LayoutParams(display.getWidth(), HomeIconHeight);
		}
      
        itemWidth = display.getWidth();
        // The title bar spans the display width at the same height as the bottom bar.
        linLayPar = new LinearLayout.LayoutParams(itemWidth, HomeIconHeight);
        titleLinLay.setLayoutParams(linLayPar);
        bottomLinLay.setLayoutParams(TurlinLayPar);
        
        // Each of the five icons gets a fifth of the display width, so 720 px gives 144 px each.
        itemWidth = display.getWidth()/5;
		linLayPar = new LinearLayout.LayoutParams(itemWidth, LinearLayout.LayoutParams.WRAP_CONTENT);		
        notified_img.setLayoutParams(linLayPar);
        all_purchase_img.setLayoutParams(linLayPar);
        my_appointment_img.setLayoutParams(linLayPar);
        setting_img.setLayoutParams(linLayPar);
        home_img.setLayoutParams(linLayPar);
	}
}
