/*
 * Shows the details of one exhibition, read from a local SQLite table by the "itemId" extra of the
 * starting intent, with the name, description and address columns picked by the device locale.
 * onCreate binds the views, then calls getLanguage, init and sytle in that order. init reads the
 * column-name fields that getLanguage sets, and sytle hides the email row based on the text that
 * init wrote. The fetched rows stay in dataList, and the email, phone and address click handlers
 * read the first row from it. The home button hands the row's CO_ID to TabBusinessInfo through a
 * static field before it brings Tab to the front.
 */
package com.melmemex.solmeno.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.URLSpan;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.melmemex.solmeno.module.C_display;
import com.melmemex.solmeno.module.C_imageProcessor;
import com.melmemex.solmeno.module.database.DataBaseDAO;
import com.solmeno.R;

import java.util.List;
import java.util.Locale;
import java.util.Map;

public class TabBusinessInfoExhibitionSub extends Activity {
	//1.界面物件
	private LinearLayout exhibitionSubLinLayTopBar;
	private ImageButton exhibitionSubTopLeft, exhibitionSubTopRight;
	private ImageButton exhibitionSubTelIbtn, exhibitionSubAddressIbtn, exhibitionSubEmailIbtn;
	private TextView exhibitionSubTitleTxt, exhibitionSubTxt;	
	private TextView telTxt, exhibitionSubTelTxt, addressTxt, exhibitionSubAddressTxt, emailTxt, exhibitionSubEmailTxt;
	private Button exhibitionSubBtn;
	private ImageView exhibitionSubImg;
	private TableRow emailTableRow;
	
	//2.接收參數
	private List<Map<String, String>> dataList;
	/**
	 * Filled in sytle and used only there, to size the top bar and the home button from the screen
	 * width and density.
	 */
	private DisplayMetrics dm;
	
	//3.語言參數
	private String title, desc, address, googlehl;
	
	//4.其他參數
	private String coId;	//要查詢見商詳細的廠商ID
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		
		//隱藏應用程式title
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		//載入view
		setContentView(R.layout.tab_business_info_exhibition_sub);
		
		//綁定view
		exhibitionSubTitleTxt = (TextView) findViewById(R.id.exhibitionSubTitleTxt);	//標題
		exhibitionSubTxt = (TextView) findViewById(R.id.exhibitionSubTxt);	//內容介紹
		exhibitionSubLinLayTopBar = (LinearLayout)findViewById(R.id.exhibitionSubLinLayTopBar);
		exhibitionSubTopLeft = (ImageButton)findViewById(R.id.exhibitionSubTopLeft);
		exhibitionSubTopRight = (ImageButton)findViewById(R.id.exhibitionSubTopRight);
		exhibitionSubImg = (ImageView) findViewById(R.id.exhibitionSubImg);
		exhibitionSubBtn = (Button) findViewById(R.id.exhibitionSubBtn);
		telTxt = (TextView) findViewById(R.id.telTxt);
		exhibitionSubTelTxt = (TextView) findViewById(R.id.exhibitionSubTelTxt);
		exhibitionSubTelIbtn = (ImageButton) findViewById(R.id.exhibitionSubTelIbtn);
		addressTxt = (TextView) findViewById(R.id.addressTxt);
		exhibitionSubAddressTxt = (TextView) findViewById(R.id.exhibitionSubAddressTxt);
		exhibitionSubAddressIbtn = (ImageButton) findViewById(R.id.exhibitionSubAddressIbtn);
		emailTxt = (TextView) findViewById(R.id.emailTxt);
		exhibitionSubEmailTxt = (TextView) findViewById(R.id.exhibitionSubEmailTxt);
		exhibitionSubEmailIbtn = (ImageButton) findViewById(R.id.exhibitionSubEmailIbtn);
		emailTableRow = (TableRow) findViewById(R.id.emailTableRow);
		
		// getLanguage must run before init, because init looks up the row's columns through the
		// title, desc and address fields set there.
		getLanguage();
		init();
		sytle();
	}
	
	//取得系統語言參數
	public void getLanguage()
	{	
		// The language and country of the locale pick the column names. Any other locale falls
		// back to the English ones.
		String lang = Locale.getDefault().getLanguage() + "_" + Locale.getDefault().getCountry();
		// For example, on a zh_TW device the title comes from column NAME and map searches use
		// hl=zh-TW.
		if (lang.equals("zh_TW"))	//系統語言參數為中文
		{
			title = "NAME";
			desc = "DESCRIPTION";
			address = "ADDRESS";
			googlehl = "zh-TW";
		}
		else if (lang.equals("en_US"))	//系統語言參數為英文
		{
			title = "NAME_EN";
			desc = "DESCRIPTION_EN";
			address = "ADDRESS_EN";
			googlehl = "en";
		}
		else if (lang.equals("zh_CN"))	//系統語言參數為簡中
		{
			title = "NAME_CH";
			desc = "DESCRIPTION_CH";
			address = "ADDRESS_CH";
			googlehl = "zh-CN";
		}
		else if (lang.equals("ja_JP"))	//系統語言參數為日文
		{
			title = "NAME_JP";
			desc = "DESCRIPTION_JP";
			address = "ADDRESS_JP";
			googlehl = "ja";
		}
		else
		{
			title = "NAME_EN";
			desc = "DESCRIPTION_EN";
			address = "ADDRESS_EN";
			googlehl = "en";
		}
	}
	
	/**
	 * Queries the exhibition by id, fills the labels and image, turns the description's links into
	 * in-app links and attaches all button listeners.
	 */
	public void init()
	{	
		//接收參數id
		String itemId = this.getIntent().getStringExtra("itemId");
		//跳脫單引號，避免SQL注入
		String safeId = itemId == null ? null : itemId.replace("'", "''");
		
		//sql語法指令
		String sql = "SELECT * FROM exhibitions where ID='"+ safeId +"' ";
		
		// Switches the shared DAO to the second configured database name before querying;
		// findBySQL returns one column-to-value map per row.
		DataBaseDAO.setDataBaseName(DataBaseDAO.sqlite[1]);
		dataList = DataBaseDAO.findBySQL(this, sql);
		// With no matching row, none of the labels or the image is set here and coId stays null.
		if(dataList!=null && dataList.size()>0){
				// Only the first row is used; coId is kept for the home button.
				coId = dataList.get(0).get("CO_ID").toString();
				//(1)標題
				exhibitionSubTitleTxt.setText(notNull(dataList.get(0).get(title)));		
				//(2)介紹
				exhibitionSubTxt.setText(notNull(dataList.get(0).get(desc)));				

					//(4)電話
					exhibitionSubTelTxt.setText(notNull(dataList.get(0).get("PHONE")));
					
					//(5)地址
					exhibitionSubAddressTxt.setText(notNull(dataList.get(0).get(address)));
					
					//(6)email
					exhibitionSubEmailTxt.setText(notNull(dataList.get(0).get("EMAIL")));
					
					//(7)圖片
					String imgURL = "http://mobile.portal.example"+notNull(dataList.get(0).get("IMG_URL"));	//主目錄值
					//使用imgURL的值作爲地址存放圖片並非好方法，因爲imgURL值是用"/"分割，所以在存放路徑會有false
					//目前採用方法是去掉"http://"，語句如下(String.replace("http://",""))
					//將圖片顯示到imageview上
					exhibitionSubImg.setImageBitmap(C_imageProcessor.getImageAsyncLoadWriteLocal(this, imgURL, 0.0f + exhibitionSubImg.getLayoutParams().width, 100,
							"TabBusinessInfoExhibitionSub/"+imgURL.replace("http://",""), new C_imageProcessor.DownLoadComplete(){
								// The bitmap returned by the call is shown at once, and this
								// callback replaces it when the download finishes; loadError
								// leaves the current image as it is.
								public void loadedImage(String streamURL, Bitmap bm) {
									exhibitionSubImg.setImageBitmap(bm);
								}
								public void loadError(String streamURL) {								
								}}));
			}	


		// One intent aimed at WebSite is shared by every link span built below.
		Intent intent = new Intent(TabBusinessInfoExhibitionSub.this, WebSite.class);
		//介紹超連結
		CharSequence text = exhibitionSubTxt.getText();
		// Only Spannable text carries URLSpans; plain text skips the rewrite and keeps its default
		// link handling.
		if (text instanceof Spannable) 
		{ 
			int end = text.length(); 
			Spannable sp = (Spannable) exhibitionSubTxt.getText(); 
			
			// Each link's URL and range are read from the original text before the copy's spans
			// are cleared, then reattached as CustomerTextView spans so a tap goes through that
			// class with the shared intent.
			URLSpan[] urls = sp.getSpans(0, end, URLSpan.class); 
			SpannableStringBuilder style = new SpannableStringBuilder(text); 
			style.clearSpans();
			
			for (URLSpan url : urls) 
			{ 
				CustomerTextView myURLSpan = new CustomerTextView(this, intent, url.getURL());
				// With SPAN_EXCLUSIVE_INCLUSIVE, text inserted at a link's end extends the link,
				// while text inserted at its start does not.
				style.setSpan(myURLSpan, sp.getSpanStart(url), sp.getSpanEnd(url), 
						Spannable.SPAN_EXCLUSIVE_INCLUSIVE); 
			} 
			
			exhibitionSubTxt.setText(style);
		}
		
		//返回鈕
		exhibitionSubTopLeft.setOnClickListener(new Button.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				finish();
			}			
		});
		
		//首頁鈕
		exhibitionSubBtn.setOnClickListener(new Button.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				// REORDER_TO_FRONT reuses a running Tab instead of stacking a new one, and the
				// "flag" extra tells it which view to show.
				Intent intent = new Intent(TabBusinessInfoExhibitionSub.this, Tab.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				intent.putExtra("flag", "TabBusinessInfo show");
				// Set before startActivity so that the TabBusinessInfo screen finds this
				// exhibition's company id when it opens.
				TabBusinessInfo.CO_ID = coId; 
				startActivity(intent);
				finish();
			}
			
		});
		//email鈕
		exhibitionSubEmailIbtn.setOnClickListener(new Button.OnClickListener() 
		{
			@Override
			public void onClick(View arg0) 
			{
				// Opens the mail app with a mailto: address and an empty subject and body.
				String email = dataList.get(0).get("EMAIL").toString();
				Uri uri = Uri.parse("mailto:"+email);
				Intent it = new Intent(Intent.ACTION_SENDTO, uri);
				it.putExtra(Intent.EXTRA_SUBJECT, "");
				it.putExtra(Intent.EXTRA_TEXT, "");				
				startActivity(it);				
			}				
		});		
		//電話鈕
		exhibitionSubTelIbtn.setOnClickListener(new Button.OnClickListener() 
		{
			@Override
			public void onClick(View arg0) 
			{
				// ACTION_DIAL only fills in the number in the dialer; the user still places the
				// call.
				String tel = dataList.get(0).get("PHONE");
				Uri uri = Uri.parse("tel:"+tel);  
				Intent it = new Intent(Intent.ACTION_DIAL, uri);  
				startActivity(it);  					
			}				
		});
		//地址鈕
		exhibitionSubAddressIbtn.setOnClickListener(new Button.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{	
				// Reads the locale's address column; for example, on ja_JP the address comes from
				// ADDRESS_JP and the query becomes hl=ja&q=<address>.
				String addr = notNull(dataList.get(0).get(address));
				String lat = dataList.get(0).get("LAT").toString();
				String lng = dataList.get(0).get("LON").toString();
				// The latitude and longitude are only printed; the map search uses the address
				// text alone.
				System.out.println(lat+","+lng);
				// A blank or missing address shows the no-results dialog instead of opening the
				// map page.
				if (addr.trim().length()>0)
				{	
					String uri = "https://maps.google.com.tw/maps?hl="+googlehl+"&q="+addr;
					
					Intent intent = new Intent(TabBusinessInfoExhibitionSub.this, WebSite.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT); 
					// WebSite loads the map search URL passed in the "html" extra inside the app.
					intent.putExtra("html", uri);
					startActivity(intent);
				}				
				else
				{
					
					alertDialog(TabBusinessInfoExhibitionSub.this, getResources().getString(R.string.noSearchResults));
				}
			}			
		});		
		
	}
	
	/**
	 * Sets sizes in pixels from the display metrics, enlarges the fonts on big screens, and hides
	 * empty rows.
	 */
	public void sytle()
	{		
		//隱藏右邊鈕
		exhibitionSubTopRight.setVisibility(View.GONE);
		
		//取得螢幕解析度
		dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);		
		//頂部區塊
		int itemWi = dm.widthPixels;
		// 61.5 dp converted to pixels; at density 2.0 this gives 123 px.
		int itemHe = (int)(61.5f*dm.density);		
		LinearLayout.LayoutParams linLayPar = new LinearLayout.LayoutParams(itemWi, itemHe);		
		exhibitionSubLinLayTopBar.setLayoutParams(linLayPar);	
		
		//首頁按鈕
		LinearLayout.LayoutParams linLayPar1 = new LinearLayout.LayoutParams((int)(itemWi*0.95f), itemHe);
		linLayPar1.gravity = Gravity.CENTER;
		linLayPar1.topMargin = (int)(15*dm.density);
		exhibitionSubBtn.setLayoutParams(linLayPar1);
		exhibitionSubBtn.setPadding(0, 0, 0, 0);
		
		//打粗標題字
		exhibitionSubTitleTxt.getPaint().setFakeBoldText(true);
		
		//字體大小
		if (C_display.isBigScreen(this, 479))	//如果是巨幕機子
		{			
			exhibitionSubTitleTxt.setTextSize(22);	//標題
			exhibitionSubTxt.setTextSize(22);	//內容介紹
			telTxt.setTextSize(22);
			addressTxt.setTextSize(22);
			emailTxt.setTextSize(22);			
			exhibitionSubTelTxt.setTextSize(22);
			exhibitionSubAddressTxt.setTextSize(22);
			exhibitionSubEmailTxt.setTextSize(22);			
			exhibitionSubBtn.setTextSize(22);
		}
		
		// Runs after init, where notNull turned a missing or blank EMAIL into an empty string; in
		// that case the whole email row is removed from the layout.
		if (exhibitionSubEmailTxt.getText().equals(""))	//如果email為空
		{
			System.out.println("email為空");
			emailTableRow.setVisibility(View.GONE);
		}
		
	}
	
	/**
	 * Shows a message with a single OK button whose listener does nothing, so tapping it only
	 * closes the dialog.
	 */
	public void alertDialog(Context context, String str)
	{
		AlertDialog.Builder alert = new AlertDialog.Builder(context);
		
		DialogInterface.OnClickListener click = new DialogInterface.OnClickListener(){
			public void onClick(DialogInterface dialog, int which) {
			}};
		
		alert.setMessage(str);
		alert.setPositiveButton(context.getString(R.string.ttm_ok),click);
		alert.show();
	}
	
	//避免空資料，以“”取代
	public String notNull(String str)
	{
		// Null or whitespace-only input becomes an empty string; any other input is returned
		// untrimmed, so " a " stays " a ".
		if (str == null || str.trim().length() <=0)
		{
			str = "";
		}
		return str;
	}
}
