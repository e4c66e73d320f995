/*
 * A banner-and-text card for one special-feature entry, filled from a map of record fields. The
 * constructor inflates the layout into this frame, looks up the child views, then fills them from
 * the map. setupData sets the banner image, body and link text, and adds one footer row per
 * sublink title. Taps on the main link row and on each sublink row go through goWeb, which opens
 * the URL in an external browser intent. Any exception while filling the card is passed to
 * itemHandler when one is set.
 */
package com.solmeno.offersevents;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import com.NorlaRix.util.StringUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.imageloader.ImageLoader;
import com.melmemex.solmeno.module.C_display;
import com.solmeno.KeyRecard;
import com.solmeno.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 專刊Item
 */
public class SpecialFeatureItem extends FrameLayout{

	/**
	 * Holds the constructor's context cast to Activity, which C_display.isBigScreen needs to
	 * decide the text size.
	 */
	private Activity mactivity;
	private ImageView imageView=null;	
	private TextView textView=null;
	private RelativeLayout linkTextView=null;
	private TextView textView2=null;//linkText
	private LinearLayout addLinkLayout=null;	
	
	/**
	 * Gets the map and the exception when setupData throws; while it is null, such exceptions are
	 * ignored.
	 */
	private ItemHandler itemHandler=null;
	
	/**
	 * 初始化UI元件<br>
	 * @param view
	 */
	private void setupUI(View view)
	{
		// Views are looked up on this frame because initUI inflated the layout into it; the view
		// argument is not read.
		imageView=(ImageView)findViewById(R.id.imageView1);		
		textView=(TextView)findViewById(R.id.textView1);			
		linkTextView=(RelativeLayout)findViewById(R.id.linkView1);		
		textView2=(TextView)findViewById(R.id.special_text);
		addLinkLayout=(LinearLayout)findViewById(R.id.addLinkLayout);

	}
	
	/**
	 * 設定資料<br>
	 * @param hm
	 */
	private void setupData(HashMap<String, Object> hm)
	{
		try {
			// Each field is read with toString(), so a missing key throws NullPointerException and
			// ends setup in the catch below.
			final String body=hm.get(KeyRecard.body.name()).toString();//內文
			final String banner_url=hm.get(KeyRecard.banner_url.name()).toString();//banner圖片url
			Object sublink_title_obj=hm.get(KeyRecard.sublink_title.name());//子連結

			ArrayList<String> sublink_titles=null;
			// An empty string means the entry has no sublinks; any other value is cast to a list
			// of strings.
			if(!sublink_title_obj.toString().equals(""))
			{
				sublink_titles=(ArrayList<String>)sublink_title_obj;
			}
			final String hyperlink_text=hm.get(KeyRecard.hyperlink_text.name()).toString();//字連結
			final String hyperlink_url=hm.get(KeyRecard.hyperlink_url.name()).toString();//字url
			Object sublink_url_obj=hm.get(KeyRecard.sublink_url.name());//子連結url
			ArrayList<String> sublink_url=null;
			if(!sublink_url_obj.toString().equals(""))
			{
				sublink_url=(ArrayList<String>)sublink_url_obj;
			}
			if(banner_url!=null&&banner_url.length()>0)
			{
				new ImageLoader().bind(imageView, StringUtils.URLEncode(banner_url), null);
			}else
			{
				System.out.println("無banner");
			}
			textView.setText(body);
			textView2.setText(hyperlink_text);
			//判斷大小字體
			if(C_display.isBigScreen(mactivity, 479))
			{			
				textView.setTextSize(20);//大螢幕部份字體設大
				textView2.setTextSize(20);//大螢幕部份字體設大
				System.out.println("大螢幕");
			}else
			{
				System.out.println("小螢幕");
			}
				// The listener is attached even when hyperlink_url is empty, because goWeb does
				// nothing for null or empty URLs.
				linkTextView.setOnClickListener((new OnClickListener(){
					@Override
					public void onClick(View v) {
						goWeb(hyperlink_url);
					}
					
				}));
			// Titles and URLs are paired by index, and the title count sets the loop length, so a
			// shorter URL list throws after the earlier rows were already added.
			if(sublink_titles!=null&&sublink_url!=null)
			{
			for(int i=0;i<sublink_titles.size();i++)
			{
				addlinkView(sublink_titles.get(i),sublink_url.get(i));
			}
			}

		} catch (Exception e) {
			if(itemHandler!=null)
			{
				itemHandler.setupDataException(hm,e);
			}
		}					
	}
	
	protected View initUI(Context context) {
		//利用XML建立這個UI元件
		LayoutInflater layoutInflater=(LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view=layoutInflater.inflate(R.layout.special_feature_item, this);
		return view;
	}
	/**
	 * initUI must run before setupUI, and both before setupData, because setupData writes to the
	 * views found there and reads mactivity.
	 */
	public SpecialFeatureItem(Context context,HashMap<String, Object> hm) {
		super(context);
		//設定UI
		View view =initUI(context);
		mactivity=((Activity)context);
		setupUI(view);	
		//設定資料
		setupData(hm);
		
		
	}


	
	/**
	 * 內部連結
	 */
	private void addlinkView(String txt, final String link) {

		LayoutInflater layoutInflater=(LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		RelativeLayout view=(RelativeLayout)layoutInflater.inflate(R.layout.ttm12_1_footer, null);
		((TextView)view.findViewById(R.id.moreTxt)).setText(txt);
		if(C_display.isBigScreen(mactivity, 479))
		{			
			((TextView)view.findViewById(R.id.moreTxt)).setTextSize(20);//大螢幕部份字體設大
		}
		
		addLinkLayout.addView(view);
		view.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				goWeb(link);
				
			}});
	}

	/**
	 * 打開網頁<br>
	 * @param url
	 */
	private void goWeb(String url)
	{
		if(null != url && !"".equals(url))
		{
			//當網址沒有 "http://" or "https://" 時將其補上 
			Uri uri = Uri.parse((url.startsWith("http://") || url.startsWith("https://")) ?
			                    url : ("http://"+url));

			Intent it = new Intent(Intent.ACTION_VIEW,uri);

			getContext().startActivity(it);	
		}
	}
	
	public ItemHandler getItemHandler() {
		return itemHandler;
	}
	public void setItemHandler(ItemHandler itemHandler) {
		this.itemHandler = itemHandler;
	}
}
