/*
 * A screen that stacks the special-feature, activity-news and offers sections with an ad banner
 * under a title bar. onCreate loads the layout and the language, then runs initUI and setupEvent.
 * The "more" buttons start ttm12_2 or ttm12_3 inside ttm12_Group.group and swap in its view. The
 * back key is handed to that group. onDestroy calls stopAll on the three sections and the ad view.
 */
package com.solmeno.offersevents;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.solmeno.R;
import com.solmeno.activityGroup.ttm12_Group;
import com.solmeno.collector.AdType;
import com.solmeno.collector.DataCollector;
import com.solmeno.gui.dialog.SubscribeDialog;
import com.solmeno.language.LanguageNation;
import com.solmeno.language.NowLanguage;
import com.solmeno.ttm12_2;
import com.solmeno.ttm12_3;
import com.solmeno.ttm_title;

/**
 * 貿易報快
 *
 */
public class TradeExpressActivity extends Activity {
	
	/**
	 * The three section layouts are public static, so any code can reach them through the class
	 * while this activity exists.
	 */
	public static SpecialFeatureLayout specialFeatureLayout = null;
	public static ActivityLayout activityLayout=null;
	public static OffersLayout offersLayout=null;	
	private Button moreActivityNewsButton=null;
	private Button moreOffersButton=null;
	private ttm_title title=null;
	private AdImageView adImageView=null;//廣告區域
	private NowLanguage nowLanguage=null;
	private TextView specialFeatureTitle=null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tradeexpressactivity);
		
		nowLanguage=NowLanguage.getInstance(this);
		
		// initUI must come first, because setupEvent dereferences activityLayout, offersLayout,
		// both buttons and title, which only initUI assigns.
		initUI();
		setupEvent();
	}

	
	
	/**
	 * 設置事件監聽<br>
	 */
	private void setupEvent() {
		//取消載入活動快訊
				activityLayout.setReLoadCancelListener(
						new ReLoadCancelListener()
						{

							@Override
							public void doCancel(ExpressLayout expressLayout) {
								expressLayout.setVisibility(View.GONE);
								
							}

						}										
					);
				//取消優惠
				offersLayout.setReLoadCancelListener(
						new ReLoadCancelListener()
						{

							@Override
							public void doCancel(ExpressLayout expressLayout) {
								expressLayout.setVisibility(View.GONE);
								
							}

						}										
					);
		//更多活動快訊
        moreActivityNewsButton.setOnClickListener(new View.OnClickListener()
        {

			@Override
			public void onClick(View v) {
                Intent intent = new Intent(TradeExpressActivity.this, ttm12_2.class);

                // The child activity is started under its class name with FLAG_ACTIVITY_CLEAR_TOP,
                // and its decor view replaces the group's current content.
                View quickNews=ttm12_Group.group.getLocalActivityManager().
                		startActivity(ttm12_2.class.getName(), 
                				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)).getDecorView();

                ttm12_Group.group.replaceView(quickNews);     

			}
        			
        });        
        
        //更多優惠
        moreOffersButton.setOnClickListener(new View.OnClickListener()
        {
			@Override
			public void onClick(View v) {
                Intent intent = new Intent(TradeExpressActivity.this, ttm12_3.class);

                View ttmProductMap=ttm12_Group.group.getLocalActivityManager().
                		startActivity(ttm12_3.class.getName(), 
                				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)).getDecorView();

                ttm12_Group.group.replaceView(ttmProductMap);      
			}
        			
        });   
        
        title.getSet();//顯示set
		// The title's set button is shown with the subscribe image; tapping it opens
		// SubscribeDialog on the group with a transparent window background.
		title.set.setImageResource(R.drawable.ttm_titlebar_add_subscribe_style);	//換圖
    	title.set.setOnClickListener(new View.OnClickListener()
    	{
			@Override
			public void onClick(View arg0) {
				SubscribeDialog advancedFilterDialog=new SubscribeDialog(ttm12_Group.group);
				Window window = advancedFilterDialog.getWindow();
				window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
				advancedFilterDialog.show();
				
			}
    		
    	});    
		
	}


	private void initUI() {
		//設定title
		title=new ttm_title(this,R.id.ttm_title,12);
		//專刊區塊
		specialFeatureTitle=(TextView)findViewById(R.id.specialFeatureTitle);//專刊標題
		specialFeatureLayout=(SpecialFeatureLayout)findViewById(R.id.specialFeature);//專刊
		// For Japan the special feature stays hidden and init is never called, so no
		// special-feature request is made. Otherwise both views start hidden and become visible
		// only after a non-empty result.
		if(nowLanguage.getLanguageNation()==LanguageNation.Japan)
		{
			specialFeatureLayout.setVisibility(View.GONE);//先關閉專刊
			specialFeatureTitle.setVisibility(View.GONE);
		}else
		{
			//設定專刊 view
			specialFeatureTitle.setVisibility(View.GONE);//關閉專刊標題
			specialFeatureLayout.setVisibility(View.GONE);//關閉專刊內文
			specialFeatureLayout.init(specialFeatureTitle);//初始化	
		}
		
		//下一頁Button
		moreActivityNewsButton=(Button)findViewById(R.id.moreActivityNews);//更多活動快訊
		moreOffersButton=(Button)findViewById(R.id.moreOffers);//更多優惠
        
		// Both buttons start hidden before being handed to their sections' init.
		moreActivityNewsButton.setVisibility(View.GONE);
        moreOffersButton.setVisibility(View.GONE);
		//活動快訊區塊
		activityLayout=(ActivityLayout)findViewById(R.id.activityNews);
		activityLayout.init(moreActivityNewsButton);
		//優惠區塊
		offersLayout=(OffersLayout)findViewById(R.id.offers);
		offersLayout.init(moreOffersButton);				

		//廣告
		adImageView=(AdImageView)findViewById(R.id.adView);
		adImageView.init();
		adImageView.setOnClickListener(new View.OnClickListener()
		{      			
			@Override
			public void onClick(View v) {
				 try {
                     //取得廣告的url
                     String adUrl=adImageView.getAdUrl();
                     //若 ad_url!=null && ad_url!="" 則打開網頁
                     if(null != adUrl && !"".equals(adUrl))
                     {
                             //當網址沒有 "http://" or "https://" 時將其補上
                     Uri uri = Uri.parse((adUrl.startsWith("http://") || adUrl.startsWith("https://")) ?
                                              adUrl : ("http://"+adUrl));
                     // The click is tracked as an AdType.SPECIAL event with the ad's id before the
                     // browser intent starts. Any exception in this handler is caught and ignored.
                     DataCollector.getInstance(NowLanguage.getInstance(TradeExpressActivity.this).getServerWord()).adTrack(AdType.SPECIAL,adImageView.getAdId());
                     Intent it = new Intent(Intent.ACTION_VIEW,uri);

                     startActivity(it);
                     }
             } catch (Exception e) {
             }
			}
		});
	}
	/**
	 * 返回上一頁
	 */
	@Override
	public void onBackPressed()
	{
		// Back navigation is handled by the group instead of finishing this activity.
		ttm12_Group.group.back();
	}
	@Override
	protected void onDestroy() {
		// All four views are stopped before super.onDestroy, and each must be non-null by then.
		specialFeatureLayout.stopAll();
		activityLayout.stopAll();
		offersLayout.stopAll();
		adImageView.stopAll();
		super.onDestroy();
	}		
}
