/*
 * Shows one video's detail page and hands its stream to an external player. onCreate resolves the
 * video from the launching intent in one of three ways: a full record in the selected_obj map, an
 * ID alone that is fetched through GetVideoByCatalogTask and returned in afterGetVideoByCatalog,
 * or separate string extras. Whichever way yields data fills the s_* fields and then calls
 * startVideo, which must come after them because init reads them to build the layout, the view
 * count and the share data. When the activity is finishing, onStop and onDestroy strip drawables
 * from the whole view tree.
 */
package com.solmeno;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import com.NorlaRix.util.StringUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.imageloader.ImageLoader;
import com.melmemex.solmeno.module.C_display;
import com.melmemex.solmeno.view.Main;
import com.melmemex.solmeno.view.Utils;
import com.solmeno.collector.DataCollector;
import com.solmeno.collector.FunctionName;
import com.solmeno.language.NowLanguage;
import com.solmeno.services.AsyncMessageTask;
import com.solmeno.services.info.GetVideoByCatalog;
import com.solmeno.services.info.GetVideoByCatalogTask;
import com.solmeno.services.search.VideoRecord;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * JavaScript is turned on for the description WebView in init, so the matching lint warning is
 * suppressed for the class.
 */
@SuppressLint("SetJavaScriptEnabled") 
public class ttm5_5_1 extends Activity implements GetVideoByCatalog{
	/**
	 * ID taken from selected_obj when only an ID was passed; init falls back to it for the view
	 * count when s_pid and s_vid are both null or "0".
	 */
	private String vid;
	private TextView count;
	private TextView title;
	private TextView text; 
	private ImageView pic;
	private WebView webView;
	private ImageView replay; 
	private Button share;
	
	/**
	 * Display and playback data for the current video, set by onCreate or afterGetVideoByCatalog
	 * before startVideo; init and the share button read them.
	 */
	private String s_title;
	private String s_text;
	private String s_pic;
	private String s_link;
	private String s_vid;	
	private String s_count;
	/**
	 * When non-null and not "0", this takes priority over s_vid both for the view-count lookup and
	 * for the share link.
	 */
	private String s_pid;
	/**
	 * Set to "true" when a full record arrives in selected_obj; the share button uses the pid link
	 * only when this is non-null and non-empty.
	 */
	private String s_isC;
	

	/**
	 * Lets startVideo launch the external player at most once per activity instance; the replay
	 * button calls play directly and ignores it.
	 */
	private Boolean play = false;	
	private final String tag = ttm5_5_1.class.getSimpleName();
	private NowLanguage nowLanguage = null;
	private Resources res;
	
	/**
	 * Used only on the ID-only path; the dialog is shown in beforeGetVideoByCatalog, and whether
	 * it is still showing decides if afterGetVideoByCatalog applies the result.
	 */
	private GetVideoByCatalogTask getVideoByCatalogTask;
	private ProgressDialog progressDialog;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		nowLanguage = NowLanguage.getInstance(this);
		res = this.getResources();

		// The saved locale string must contain "_" so that both halves exist, e.g. "zh_TW" gives
		// language "zh" and country "TW".
		String[] localeStr = Utils.getSaveLocale(this).split("_");

		Locale.setDefault(new Locale(localeStr[0], localeStr[1]));
		res.getConfiguration().locale = Locale.getDefault();
		// Pushing the changed configuration back into Resources makes later getString calls in
		// this activity use that locale.
		res.updateConfiguration(res.getConfiguration(), res.getDisplayMetrics());
		
		Bundle bundle = getIntent().getExtras();
		// The cast is unchecked; the extra is expected to be a serialized HashMap.
		HashMap<String, Object> selected_obj = bundle != null
				? (HashMap<String, Object>) bundle.getSerializable("selected_obj") : null;
		
		Object id = selected_obj != null ? selected_obj.get("ID") : null;		
		Object name = selected_obj != null ? selected_obj.get("Name") : null;	
		// Branch order matters: ID plus Name means a complete record, ID alone needs a server
		// fetch, and anything else falls back to individual string extras.
		if (bundle != null) {		
			if(id != null && name != null)
			{
										
				// Name, FullDesc, DMS, ID, Count and PID are all dereferenced, so a map with ID
				// and Name must also carry these keys.
				s_title = selected_obj.get("Name").toString();				
				s_text = selected_obj.get("FullDesc").toString();
				// A missing or empty BImg becomes "", which init treats as no picture and hides
				// the ImageView.
				if(selected_obj.get("BImg") != null && selected_obj.get("BImg").toString().length() > 0 ){
					s_pic = selected_obj.get("BImg").toString();
				}else{
					s_pic = "";
				}
				s_link = selected_obj.get("DMS").toString();
				s_vid = selected_obj.get("ID").toString();
				s_count = selected_obj.get("Count").toString();
				s_pid = selected_obj.get("PID").toString();
				s_isC = "true";
				startVideo();
			}else if(id != null)
			{
				vid = selected_obj.get("ID").toString();
				// The result arrives asynchronously in afterGetVideoByCatalog, which then calls
				// startVideo; until then no layout is set.
				getVideoByCatalogTask = new GetVideoByCatalogTask(this, VideoRecord.class);
				// Parameters are the server language word, the video ID and a fixed platform
				// string.
				getVideoByCatalogTask.execute(new String[]{NowLanguage.getInstance().getServerWord(),vid,
						"androidphone"});
			}
			else {
				s_title = bundle.getString("title");
				s_text = bundle.getString("text");				
				s_pic = bundle.getString("pic");
				s_link = bundle.getString("link");
				s_vid = bundle.getString("vid");
				s_count = bundle.getString("count");
				// The PID key here comes from VideoRecord's field enum, while the other extras use
				// literal keys.
				s_pid = bundle.getString(VideoRecord.UsedFileds.PID.toString());
				s_isC = bundle.getString("isC");
				startVideo();						
			}
		}
			
	}
	
	
	/**
	 * init runs first so the views exist before uiStyle resizes them; calling startVideo again
	 * rebuilds the layout but does not relaunch playback.
	 */
	private void startVideo()
	{
		init();
		if (!play) {
			play = true;							 
			play(s_link);			
		}
		uiStyle();
	}
	
	
	/**
	 * Inflates the layout and binds every view from the current s_* fields, so it is called only
	 * after they are set; it also records a view through Main.M_updateVideoCountData and wires the
	 * replay and share buttons.
	 */
	public void init() {
		setContentView(R.layout.ttm5_5_1);
		new ttm_title(this, R.id.ttm5_5_1_title, 0);
		title = (TextView) findViewById(R.id.title);
		text = (TextView) findViewById(R.id.text);
		count = (TextView)findViewById(R.id.view_count);
		pic = (ImageView) findViewById(R.id.imageView1);

		webView = (WebView) findViewById(R.id.webView);
		WebSettings webSettings = webView.getSettings();
		webSettings.setSupportZoom(true);
		webSettings.setBuiltInZoomControls(true);
		webSettings.setJavaScriptEnabled(true);
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);	

		webView.setBackgroundColor(res.getColor(R.color.Transparent));
		String mimeType = "text/html";
		String encoding = "utf-8";
		// Backslashes are stripped before rendering, so an escaped quote written as \" shows as a
		// plain quote.
		String data = s_text.replace("\\", "");
		// With a null base URL the description is loaded as inline HTML, and relative links have
		// no page to resolve against.
		webView.loadDataWithBaseURL(null, data, mimeType, encoding, null);
		
		replay = (ImageView) findViewById(R.id.replayImg);	
		share = (Button) findViewById(R.id.button2);
		
		// 設定這頁面中所要顯示的資料
		title.setText(s_title);
		text.setText(s_text);
		// The plain TextView copy is filled but hidden; the WebView is what shows the description.
		text.setVisibility(View.GONE);
		
		Object countNum = null;
		String video_id;
		String type;
		// Chooses the ID to count views against: s_pid with type "1" first, then s_vid, then vid,
		// each with type "0", skipping null or "0". E.g. s_pid "0" and s_vid "42" count type "0"
		// for "42".
		if(s_pid != null && !s_pid.equals("0")){
			video_id = s_pid;
			type = "1";
			countNum = Main.M_updateVideoCountData(this, type, video_id);
		}else if(s_vid != null && !s_vid.equals("0")){
			video_id = s_vid;
			type = "0";
			countNum = Main.M_updateVideoCountData(this, type, video_id);
		}else if(vid != null && !vid.equals("0")){
			video_id = vid;
			type = "0";
			countNum = Main.M_updateVideoCountData(this, type, video_id);	
		}else{
			// With no usable ID the label shows a count of 0 and no update call is made.
			count.setText(getString(R.string.ttm_views)+":"+"0");
		}
		
		// The update result is parsed as JSON and only a non-blank "count" value replaces the
		// label; a parse failure leaves the label unchanged.
		if(countNum!=null){
			JSONObject ss;
			try {
				ss = new JSONObject(countNum.toString());
				String countNo = ss.getString("count");
				if(countNo!=null&&countNo.trim().length()>0){
					count.setText(getString(R.string.ttm_views)+":"+countNo);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
		if ("".equals(s_pic)) {
			pic.setVisibility(View.GONE);
		}
		else{
			// The picture URL is encoded before loading; on a load error the come_soon image is
			// shown instead.
			new ImageLoader().bind(pic,StringUtils.URLEncode(s_pic),new ImageLoader.Callback() {
				@Override
				public void onImageLoaded(android.widget.ImageView imageView, String url) {
				}
				@Override
				public void onImageError(android.widget.ImageView imageView, String url, Throwable error) {
					imageView.setImageResource(R.drawable.come_soon);
				}
			});
		}	

		// Replay calls play directly, so it reopens the player on every tap.
		replay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				play(s_link);
			}
		});

		share.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The map read from the intent extras is changed in place by adding shareLink and,
				// when absent, Name, Desc and Img.
				Bundle bundle = getIntent().getExtras();
				HashMap<String, Object> selected_obj = (HashMap<String, Object>) bundle.getSerializable(KeyRecard.selected_obj.name());
				
				String shareLink;
				// A usable PID together with a non-empty s_isC selects the video_share_pid
				// template formatted with s_pid; otherwise video_share is formatted with s_vid.
				if(!"".equals(s_pid)&&s_pid!=null&&!"0".equals(s_pid)&&s_isC!=null&&!"".equals(s_isC)){
					shareLink = String.format(com.solmeno.utils.Utils.getProperty("video_share_pid"), s_pid);
					
					selected_obj.put("shareLink", shareLink);
					
					// Fallback values are filled only when all three of Name, Desc and Img are
					// missing.
					if(selected_obj.get("Name") == null && selected_obj.get("Desc") == null && selected_obj.get("Img") == null){
						selected_obj.put("Name", s_title);
						selected_obj.put("Desc", s_text);
						selected_obj.put("Img", s_pic);
					}
				
					// ttm5_share reads these keys by position as keys[0] to keys[3]: title, link,
					// description, image.
					new ttm5_share(ttm5_5_1.this, v, selected_obj, new String[]{
							VideoRecord.UsedFileds.Name.toString(),"shareLink",VideoRecord.UsedFileds.Desc.toString(),VideoRecord.UsedFileds.Img.toString()
							});
				}
				else{
					shareLink = String.format(com.solmeno.utils.Utils.getProperty("video_share"), s_vid);
				
					selected_obj.put("shareLink", shareLink);
					
					if(selected_obj.get("Name") == null && selected_obj.get("Desc") == null && selected_obj.get("Img") == null){
						selected_obj.put("Name", s_title);
						selected_obj.put("Desc", s_text);
						selected_obj.put("Img", s_pic);
					}
					
					new ttm5_share(ttm5_5_1.this, v, selected_obj, new String[]{
							VideoRecord.UsedFileds.Name.toString(),"shareLink",VideoRecord.UsedFileds.Desc.toString(),VideoRecord.UsedFileds.Img.toString()
							});
				}
			}
		});
			
	}
	
	private void uiStyle(){
		// When C_display.isBigScreen reports true for the 479 threshold, the three labels are
		// enlarged to size 22.
		if(C_display.isBigScreen(this, 479))
		{
			title.setTextSize(22);
			text.setTextSize(22);
			count.setTextSize(22);
		}
	}

	/**
	 * Logs a VIDEO function track for s_vid, then opens the link with an ACTION_VIEW intent so
	 * another app plays it; any exception, such as no app handling the URI, is caught and ignored,
	 * leaving the user on this page.
	 */
	public void play(String link) {

		try {

			DataCollector.getInstance(nowLanguage.getServerWord()).functionTrack(FunctionName.VIDEO, s_vid);
			// E.g. "…/clip/playlist.m3u8" becomes "…/clip", so the base path is opened rather than
			// the playlist file.
			String videoLink = link.replace("/playlist.m3u8", "");
			Uri uri = Uri.parse(videoLink); // 影片的網址
			Log.v(tag, "video loink = " + link);
			System.out.println(uri);
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			startActivity(intent);

		} catch (Exception e) {
		}

	}

	@Override
	public void beforeGetVideoByCatalog(AsyncMessageTask task) {
		// Indeterminate and cancelable, so the user can dismiss it while the fetch runs.
		progressDialog = new ProgressDialog(this);
		progressDialog.setIndeterminate(true);
		progressDialog.setCancelable(true);
		progressDialog.show();
	}

	@Override
	public void afterGetVideoByCatalog(AsyncMessageTask task,
			List<HashMap<String, Object>> list) {
		// If the user has cancelled the dialog, the fetched video is ignored and no layout is ever
		// set.
		if (progressDialog.isShowing()){
			progressDialog.dismiss();
			if(list != null && list.size() > 0){
				
				// Only the first record is used; Count is cast to String and the other fields go
				// through toString, so the record must carry all of them.
				s_title = list.get(0).get(VideoRecord.UsedFileds.Name.toString()).toString();				
				s_text = list.get(0).get(VideoRecord.UsedFileds.FullDesc.toString()).toString();
				s_pic = list.get(0).get(VideoRecord.UsedFileds.BImg.toString()).toString();
				s_link = list.get(0).get(VideoRecord.UsedFileds.DMS.toString()).toString();
				s_vid = list.get(0).get(VideoRecord.UsedFileds.ID.toString()).toString();
				s_count = (String) list.get(0).get(VideoRecord.UsedFileds.Count.toString());
				s_pid = list.get(0).get(VideoRecord.UsedFileds.PID.toString()).toString();	
				// On this path s_isC comes from the record's IsCatelog field rather than the fixed
				// "true".
				s_isC = list.get(0).get(VideoRecord.UsedFileds.IsCatelog.toString()).toString();
				startVideo();		
				}			
			}		
	}	
	
	@Override
	public void onPause() {
		super.onPause();
		System.out.println("onPause");
		
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		System.out.println("onDestroy");
		// Cleanup runs only when the activity is finishing, not when it is destroyed for a
		// configuration change.
		if (isFinishing()) {
			boolean isHintGC = true;
			List<View> list = new ArrayList<View>();

			// The list gets the decor view and all its descendants; each then loses its foreground
			// and background drawables before focus is cleared.
			getViewGroupInsideAllView(getWindow().getDecorView(), list);

			for (int i = 0; i < list.size(); i++) {
				clearDrawable(list.get(i), true, true, false);
			}
			for (int i = 0; i < list.size(); i++) {
				View view = list.get(i);
				view.clearFocus();
			}

			list.clear();

			if (isHintGC) {
				System.gc();
			}
		}		
		
	}
	 
	@Override
	public void onStop() {
		super.onStop();
		System.out.println("onStop");
		// Same teardown as onDestroy, run as soon as a finishing activity stops; when onDestroy
		// repeats it, the drawables are already null and are skipped.
		if (isFinishing()) {
			boolean isHintGC = true;
			List<View> list = new ArrayList<View>();
			
			getViewGroupInsideAllView(getWindow().getDecorView(), list);
			
			for (int i = 0; i < list.size(); i++) {
				clearDrawable(list.get(i), true, true, false);
			}
			for (int i = 0; i < list.size(); i++) {
				View view = list.get(i);
				view.clearFocus();
			}
			
			list.clear();
			
			if (isHintGC) {
				System.gc();
			}
		}
	}

	/**
	 * 取得view及其之下所有的view
	 */
	public static void getViewGroupInsideAllView(View view, List<View> list) {

		// The root goes into the caller's list first, and any entries already in the list are
		// scanned as well.
		list.add(view);

		// Breadth-first walk that uses the list as its own queue: the bound list.size() grows as
		// children are appended, so each child is visited in turn. E.g. a root with two leaf
		// children ends as [root, child1, child2].
		for (int viewToEvaluate = 0; viewToEvaluate < list.size(); viewToEvaluate++) {
			if (list.get(viewToEvaluate) instanceof ViewGroup) {

				ViewGroup vvg = (ViewGroup) list.get(viewToEvaluate);

				for (int child = 0; child < vvg.getChildCount(); child++) {
					list.add(vvg.getChildAt(child));
				}

			}
		}

	}

	/**
	 * With clearForeground it removes an ImageView's image or a TextView's compound drawables, and
	 * with clearBackground the background; each removed drawable has its callback cleared so it no
	 * longer points back to the view. isHintGC only decides whether System.gc is requested at the
	 * end.
	 */
	public static void clearDrawable(View view, boolean clearForeground,
			boolean clearBackground, boolean isHintGC) {
		Bitmap bitmap = null;

		if (clearForeground) {

			if (view instanceof ImageView) {
				Drawable drawable = ((ImageView) view).getDrawable();
				if (drawable != null) {
					((ImageView) view).setImageDrawable(null);
					if (drawable instanceof BitmapDrawable) {
						BitmapDrawable bd = (BitmapDrawable) drawable;
						if (bd != null) {
							bitmap = bd.getBitmap();
							bd.setCallback(null);
						}

					} else {
						drawable.setCallback(null);
					}

				}

			} else if (view instanceof ImageButton) {
				Drawable drawable = ((ImageButton) view).getDrawable();

				if (drawable != null) {
					((ImageButton) view).setImageDrawable(null);
					if (drawable instanceof BitmapDrawable) {
						BitmapDrawable bd = (BitmapDrawable) drawable;
						if (bd != null) {
							bitmap = bd.getBitmap();
							bd.setCallback(null);
						}

					} else {
						drawable.setCallback(null);
					}

				}
			} else if (view instanceof TextView || view instanceof Button) {

				Drawable[] drawableArray = ((TextView) view)
						.getCompoundDrawables();
				((TextView) view).setCompoundDrawables(null, null, null, null);

				for (int i = 0; i < drawableArray.length; i++) {

					if (drawableArray[i] != null) {

						if (drawableArray[i] instanceof BitmapDrawable) {
							BitmapDrawable bd = (BitmapDrawable) drawableArray[i];
							if (bd != null) {
								bitmap = bd.getBitmap();
								bd.setCallback(null);
							}

						} else {
							drawableArray[i].setCallback(null);
						}

						drawableArray[i] = null;

					}
				}// end of for
			} // end of else if

		} // end of clear drawable

		if (clearBackground == true) {
			Drawable drawable = view.getBackground();
			if (drawable != null) {

				// setBackgroundDrawable with null removes the background, leaving the view without
				// a drawable to hold.
				view.setBackgroundDrawable(null);
				if (drawable instanceof BitmapDrawable) {
					BitmapDrawable bd = (BitmapDrawable) drawable;
					if (bd != null) {
						bitmap = bd.getBitmap();
						bd.setCallback(null);
					}
				} else {
					drawable.setCallback(null);
				}
			}
		}

		if (isHintGC == true) {
			System.gc();
		}

	}
	
}
