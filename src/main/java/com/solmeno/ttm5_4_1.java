/*
 * Shows one business news item whose fields arrive as a serialized HashMap under the
 * "selected_obj" intent extra. onCreate binds the views, sizes them, then fills the title, date
 * and a first HTML body from that map and starts a fetch by content id and table type. The fetch
 * callbacks show a progress dialog and, on a non-empty result, replace the WebView body with the
 * record's five content fields joined in order. initUI must run before settingStyle and initData,
 * which both use the bound views. The viewed content id is also added once to a comma-separated
 * "newsId" list in the "Solmeno" preferences.
 */
package com.solmeno;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melmemex.solmeno.module.C_display;
import com.solmeno.language.LanguageNation;
import com.solmeno.language.NowLanguage;
import com.solmeno.services.AsyncMessageTask;
import com.solmeno.services.search.GetTodayBusinessNewsByID;
import com.solmeno.services.search.GetTodayBusinessNewsByIDTask;
import com.solmeno.services.search.OppRecord;
import com.solmeno.services.search.OppRecord.UsedFileds;
import com.solmeno.utils.Utils;

import java.util.HashMap;
import java.util.List;

/**
 * Acts as its own fetch listener: the task built in onCreate gets this activity, so the
 * before/after callbacks below run around the request.
 */
@SuppressLint("SetJavaScriptEnabled")
public class ttm5_4_1 extends Activity implements
		GetTodayBusinessNewsByID {

	private TextView ttm5_4_1_busName = null;
	private TextView ttm5_4_1_busName1 = null;
	private TextView ttm5_4_1_startdate_textview = null;
	private ImageView ttm5_4_1_busImg = null;
	private WebView ttm5_4_1_buscontent;
	private Button share_btn = null;
	private LinearLayout busNewsLinLay;

	private NowLanguage nowLanguage = null;
	/**
	 * Built in initData before the share button's listener is set, and read only when that button
	 * is clicked.
	 */
	private String shareLink = null;

	private GetTodayBusinessNewsByIDTask getTodayBusinessNewsByIDTask;
	private ProgressDialog pd = null;
	/**
	 * Set while scanning the stored id list; true means the current content id is already listed,
	 * so nothing is written back.
	 */
	private boolean newsAdd = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		this.nowLanguage = NowLanguage.getInstance(this);

		setContentView(R.layout.ttm5_4_1);
		new ttm_title(this, R.id.ttm5_3_1_ll, 0);

		pd = new ProgressDialog(this);
		pd.setIndeterminate(true);
		pd.setCancelable(true);
		// Cancelling the dialog leaves the screen instead of staying on a half-loaded page.
		pd.setOnCancelListener(new DialogInterface.OnCancelListener() {
			public void onCancel(DialogInterface dialog) {
				onBackPressed();
			}
		});
		
		getTodayBusinessNewsByIDTask = new GetTodayBusinessNewsByIDTask(this, OppRecord.class);			

		initUI();
		settingStyle();
		initData();
	}

	private void initData() {
		// get Extras and save to new obj
		final HashMap<String, Object> selected_obj = (HashMap<String, Object>) getIntent()
				.getExtras().getSerializable("selected_obj");

		String id = selected_obj.get(UsedFileds.CONTENTID_AUTNS.toString())
				.toString();
		String type = selected_obj.get(UsedFileds.TABLE_TYPE_AUTNS.toString())
				.toString();

		// sharelink
		if(this.nowLanguage.getLanguageNation() == LanguageNation.Taiwan){
			this.shareLink = String.format(Utils.getProperty("opp_share_tw"), id,type);
		} else{
			this.shareLink = String.format(Utils.getProperty("opp_share"), id,this.nowLanguage.getLanguageNation().getLanguageInfo().getLanguageShareID());
		}
		

		ttm5_4_1_busName.setText(selected_obj.get(
				UsedFileds.TITLE_AUTNIS.toString()).toString() == null ? ""
				: selected_obj.get(UsedFileds.TITLE_AUTNIS.toString())
						.toString());
		
		ttm5_4_1_busName1.setText(selected_obj.get(
				UsedFileds.TITLE_AUTNIS.toString()).toString() == null ? ""
				: selected_obj.get(UsedFileds.TITLE_AUTNIS.toString())
						.toString());

		ttm5_4_1_startdate_textview.setText(selected_obj.get(
				UsedFileds.START_DATE.toString()).toString() == null ? ""
				: selected_obj.get(UsedFileds.START_DATE.toString())
						.toString());

		// The image view stays hidden; no code here ever shows it.
		ttm5_4_1_busImg.setVisibility(View.GONE);

		WebSettings settings = ttm5_4_1_buscontent.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setJavaScriptCanOpenWindowsAutomatically(true);
		ttm5_4_1_buscontent.setBackgroundColor(this.getResources().getColor(R.color.Transparent));

		// Only the first content field is shown at first; afterGetTodayBusinessNewsByID swaps in
		// all five once the fetch returns.
		String textContent = selected_obj.get(
				UsedFileds.CONTENT1_AUTNIS.toString()).toString();
		String mimeType = "text/html";
		String encoding = "utf-8";
		ttm5_4_1_buscontent.loadDataWithBaseURL(null, textContent, mimeType, encoding, null);

		System.out.println(textContent);

		share_btn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The link is added to the extras map itself so ttm5_share can look it up under
				// the "shareLink" key named in the array beside the title, body and image path
				// keys.
				selected_obj.put("shareLink", ttm5_4_1.this.shareLink);
				new ttm5_share(ttm5_4_1.this, v, selected_obj, new String[] {
						UsedFileds.TITLE_AUTNIS.toString(), "shareLink",
						UsedFileds.CONTENT1_AUTNIS.toString(),
						UsedFileds.IMG_PATH_AUTNS.toString() });
			}
		});

		String contentId = selected_obj.get(UsedFileds.CONTENTID_AUTNS
				.toString()).toString();
		String tableType = selected_obj.get(UsedFileds.TABLE_TYPE_AUTNS
				.toString()).toString();
		// Parameters go in this order: the saved web locale, the content id, the table type.
		getTodayBusinessNewsByIDTask.execute(new String[] {
				com.melmemex.solmeno.view.Utils
						.getSaveLocaleForWeb(ttm5_4_1.this), contentId,
				tableType });
		
		// remember the ids of viewed news as a comma-separated list
		SharedPreferences sp = this.getSharedPreferences("Solmeno", Context.MODE_PRIVATE);
		String newsId = sp.getString("newsId", "");
		// Example: stored "12,34" and id "34" gives count 1 of 2, so newsAdd stays true and
		// nothing is saved; id "56" gives count 2 of 2, newsAdd false, and "12,34,56" is saved. An
		// empty list saves just "56".
		if(contentId != null && contentId.trim().length() > 0){
			if (newsId != null && newsId.trim().length() > 0) {
				
				int count = 0;
				String temp [] = newsId.split(",");
				
				for(int i=0; i<temp.length; i++){
					
					if(temp[i].equals(contentId)){
						newsAdd = true;
					}else{
						count ++;
					}
				}
				
				// A count equal to the entry count means no entry matched, which resets a true
				// left over in the field.
				if(count == temp.length){
					newsAdd = false;
				}
				
			} else {
				newsAdd = false;
			}
			
			if(newsAdd == false){
				if(newsId.equals("")){
					newsId += contentId;
				}else{
					newsId += ","+contentId;
				}
				
				com.melmemex.solmeno.view.Utils.putSharedPreferences(this, "Solmeno", "newsId",newsId, false);
			}
		}		
	}

	private void initUI() {
		this.ttm5_4_1_busName1 = (TextView) findViewById(R.id.ttm5_4_1_busName1);
		this.ttm5_4_1_busName = (TextView) findViewById(R.id.ttm5_4_1_busName);
		this.ttm5_4_1_startdate_textview = (TextView) findViewById(R.id.ttm5_4_1_startdate_textview);
		this.ttm5_4_1_busImg = (ImageView) findViewById(R.id.ttm5_4_1_busImg);
		this.ttm5_4_1_buscontent = (WebView) findViewById(R.id.ttm5_4_1_buscontent);
		this.share_btn = (Button) findViewById(R.id.share_btn);
		busNewsLinLay = (LinearLayout)findViewById(R.id.busNewsLinLay);
	}

	private void settingStyle() {
		
		DisplayMetrics dm = new DisplayMetrics();
		this.getWindowManager().getDefaultDisplay().getMetrics(dm);
		int itemWi = dm.widthPixels;
		// The container takes 95% of the screen width, centred; for example a 720 px wide screen
		// gives 684 px.
		LinearLayout.LayoutParams linLayPar = new LinearLayout.LayoutParams((int)(itemWi*0.95F), LinearLayout.LayoutParams.WRAP_CONTENT);
		linLayPar.gravity = Gravity.CENTER_HORIZONTAL;
		busNewsLinLay.setLayoutParams(linLayPar);
		
		
		// When isBigScreen returns true for 479, the titles, date, button and WebView text are
		// enlarged.
		if (C_display.isBigScreen(this, 479)) {
			ttm5_4_1_busName.setTextSize(23f);
			ttm5_4_1_busName1.setTextSize(18f);
			ttm5_4_1_startdate_textview.setTextSize(17f);
			share_btn.setTextSize(17f);	
			ttm5_4_1_buscontent.getSettings().setTextSize(WebSettings.TextSize.LARGER);
		}
	}

	@Override
	public void beforeGetTodayBusinessNewsByID(AsyncMessageTask task) {
		pd.show();
	}

	@Override
	public void afterGetTodayBusinessNewsByID(AsyncMessageTask task,
			List<HashMap<String, Object>> result) {
		// A failure while dismissing is ignored so the result is still applied.
		try {
			pd.dismiss();
		} catch (Exception e) {
		}

		// Results from any other task, and null or empty lists, leave the first body in place;
		// otherwise only the first record is used.
		if (task == getTodayBusinessNewsByIDTask && result != null
				&& result.size() > 0) {
			HashMap<String, Object> data = result.get(0);

			UsedFileds[] usedFileds = new UsedFileds[] {
					UsedFileds.CONTENT1_AUTNIS, UsedFileds.CONTENT2_AUTNIS,
					UsedFileds.CONTENT3_AUTNIS, UsedFileds.CONTENT4_AUTNIS,
					UsedFileds.CONTENT5_AUTNIS };

			StringBuilder CONTENT_AUTNIS = new StringBuilder();

			// Fields are appended in the order CONTENT1 to CONTENT5 with no separator, so the page
			// shows them as one HTML body.
			for (int i = 0; i < usedFileds.length; i++) {
				String content = data.get(usedFileds[i].toString()).toString();
				CONTENT_AUTNIS.append(content);
			}
			try{
				String mimeType = "text/html";
				String encoding = "utf-8";
				
				this.ttm5_4_1_buscontent.loadDataWithBaseURL(null, CONTENT_AUTNIS.toString(), mimeType, encoding, null);	

				// Both title views get the fetched title as their tag; their visible text stays as
				// set from the extras.
				ttm5_4_1_busName.setTag(data
						.get(UsedFileds.TITLE_AUTNIS.name()));
				ttm5_4_1_busName1.setTag(data
						.get(UsedFileds.TITLE_AUTNIS.name()));
			}catch(Exception e){
			}
			
		}
	}
}
