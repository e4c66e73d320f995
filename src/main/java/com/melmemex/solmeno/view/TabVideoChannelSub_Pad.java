/*
 * Shows a tabbed video channel page whose content depends on the "selectedTab" intent extra. Tab 1
 * fills six fixed-height lists (news, power, product and recommended) from local SQLite queries,
 * and each opens the player activity on click. Tabs 2 to 5 pick a category id from the locale and
 * ask a web service for its subcategories. The first subcategory's videos are then paged into the
 * activity's main list 30 at a time, with more loaded as the user scrolls. Results are accepted
 * only from the task held in getTask, and the subcategory ids, names and a switch-category
 * callback are published through public static fields.
 */
package com.melmemex.solmeno.view;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.melmemex.solmeno.module.C_customAdapter;
import com.melmemex.solmeno.module.C_display;
import com.melmemex.solmeno.module.database.DataBaseDAO;
import com.solmeno.KeyRecard;
import com.solmeno.Popup_data;
import com.solmeno.R;
import com.solmeno.adapter.TTMSimpleAdapter;
import com.solmeno.language.NowLanguage;
import com.solmeno.services.AsyncMessageTask;
import com.solmeno.services.info.GetVideoByCategory;
import com.solmeno.services.info.GetVideoByCategoryTask;
import com.solmeno.services.info.GetVideoCountByCategory;
import com.solmeno.services.info.GetVideoCountByCategoryTask;
import com.solmeno.services.info.GetVideoSubCategory;
import com.solmeno.services.info.GetVideoSubCategoryTask;
import com.solmeno.services.info.InfoCategoryRecord;
import com.solmeno.services.search.VideoRecord;
import com.solmeno.ttm5_5_1;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class TabVideoChannelSub_Pad extends ListActivity implements GetVideoSubCategory, GetVideoCountByCategory,
		GetVideoByCategory {

	/**
	 * Three callback slots: 0 holds the event category, 1 the report category and 2 the service
	 * category. afterGetVideoSubCategory fills a slot only when categoryId matches one of its
	 * listed values, so other slots keep their earlier contents.
	 */
	public static Popup_data [] data = new Popup_data[3];
	/**
	 * The six lists below are assigned the same ArrayList objects as the instance fields id and
	 * name, so they share one list rather than copying it.
	 */
	public static ArrayList<String> eventId ;
	public static ArrayList<String> eventName ;
	public static ArrayList<String> reportId ;
	public static ArrayList<String> reportName ;
	public static ArrayList<String> serviceId ;
	public static ArrayList<String> serviceName ;	
	String tag = TabVideoChannelSub_Pad.class.getSimpleName();
	/**
	 * Collects the subcategory maps returned by the service. When the service returns none, it
	 * holds a single map with the top category id, so at least one id is always loaded.
	 */
	List<HashMap<String, Object>> subList = new ArrayList<HashMap<String, Object>>(); // 子目錄清單

	private GetVideoSubCategoryTask getVideoSubCategoryTask;
	private GetVideoCountByCategoryTask getVideoCountByCategoryTask;
	private String categoryId;

	private ListView videoChannelNewsListLeft;
	private ListView videoChannelNewsListRight;
	private ListView videoChannelPowerListV;
	private ListView videoChannelProductListLeft;
	private ListView videoChannelProductListRight;
	private ListView videoChannelRecommandListV;

	private List<Map<String, String>> newsDataListL;
	private List<Map<String, String>> powerDataList;
	private List<Map<String, String>> productDataListL;
	private List<Map<String, String>> recommandDataList;
	private List<Map<String, String>> newsDataListR;
	private List<Map<String, String>> productDataListR;

	private C_customAdapter cadp;
	private TextView videoChannelNewsTxt;
	private TextView videoChannelPowerTxt;
	private TextView videoChannelProductTxt;
	private TextView videoChannelRecommandTxt;

	private Resources res;
	private String powerLan;
	private View view1;
	private View view2;
	private View view3;
	private LinearLayout ttm_print;
	String type = "androidphone";

	/**
	 * Page size sent with each request. The start index sent with it is 1-based (list.size() + 1),
	 * so after 30 rows the next request starts at 31.
	 */
	private final int ITEMSPERPAGE = 30;

	/**
	 * Guards against overlapping scroll-triggered requests. It is set when a page request leaves
	 * onScroll and cleared in afterGetVideoByCategory.
	 */
	private boolean loadingMore = false;

	// 是否為最後一筆資料
	private boolean isReachDataEnd = false;

	/**
	 * Rows behind the main ListView adapter. Pages are appended here, and go() clears it when the
	 * category changes.
	 */
	private List<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();
	private TTMSimpleAdapter adapter = null;
	private String wait;
	private TextView tv;
	private Button btn;
	private ProgressBar pb;
	
	/**
	 * Subcategory ids and names gathered from subList. A name is added only when categoryName is
	 * present, so the two lists can differ in length and their indexes need not match.
	 */
	ArrayList<String> id = new ArrayList<String>();
	ArrayList<String> name = new ArrayList<String>();
	/**
	 * Id of the category whose videos are being paged. Scroll paging and the retry dialog both
	 * request with it.
	 */
	String ClickId = "";

	/**
	 * The only page request whose results are kept. Replacing it makes late results from the
	 * previous task fall through the identity check.
	 */
	GetVideoByCategoryTask getTask;
	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.tab_video_channel_sub);

		NowLanguage.getInstance(TabVideoChannelSub_Pad.this);
		res = getResources();
		// The saved locale must have the form language_country, such as "zh_TW", which becomes
		// Locale("zh", "TW"). A value without "_" makes temp[1] throw. It is applied to both the
		// default locale and the resources before any string is looked up.
		final String locale = Utils.getSaveLocale(this);
		String[] temp = locale.split("_");
		Locale.setDefault(new Locale(temp[0], temp[1]));
		res.getConfiguration().locale = Locale.getDefault();
		res.updateConfiguration(res.getConfiguration(), res.getDisplayMetrics());

		videoChannelNewsListLeft = (ListView) findViewById(R.id.videoChannelNewsListLeft);
		videoChannelNewsListRight = (ListView) findViewById(R.id.videoChannelNewsListRight);
		videoChannelPowerListV = (ListView) findViewById(R.id.videoChannelPowerListV);
		videoChannelProductListLeft = (ListView) findViewById(R.id.videoChannelProductListLeft);
		videoChannelProductListRight = (ListView) findViewById(R.id.videoChannelProductListRight);
		videoChannelRecommandListV = (ListView) findViewById(R.id.videoChannelRecommandListV);

		videoChannelNewsTxt = (TextView) findViewById(R.id.videoChannelNewsTxt);
		videoChannelPowerTxt = (TextView) findViewById(R.id.videoChannelPowerTxt);
		videoChannelProductTxt = (TextView) findViewById(R.id.videoChannelProductTxt);
		videoChannelRecommandTxt = (TextView) findViewById(R.id.videoChannelRecommandTxt);
		ttm_print = (LinearLayout) findViewById(R.id.ttm_print);

		view1 = findViewById(R.id.view1);
		view2 = findViewById(R.id.view2);
		view3 = findViewById(R.id.view3);

		Intent intent = getIntent();
		// A missing extra gives 0, which reaches the final else branch and loads nothing.
		int selectedTab = intent.getIntExtra("selectedTab", 0);

		String sql = "";
		final String lang;

		// News is filtered by lang ("tw" or "en"), while power and recommended rows are filtered
		// by the numeric powerLan ("1" or "2").
		if (Locale.getDefault().toString().equals("zh_TW")) {
			lang = "tw";
			powerLan = "1";
		} else {
			lang = "en";
			powerLan = "2";
		}
		if (selectedTab == 1) {
			videoChannelNewsListLeft.setVisibility(View.VISIBLE);
			videoChannelNewsListRight.setVisibility(View.VISIBLE);
			videoChannelPowerListV.setVisibility(View.VISIBLE);
			videoChannelProductListLeft.setVisibility(View.VISIBLE);
			videoChannelProductListRight.setVisibility(View.VISIBLE);
			videoChannelRecommandListV.setVisibility(View.VISIBLE);

			videoChannelNewsTxt.setVisibility(View.VISIBLE);
			videoChannelProductTxt.setVisibility(View.VISIBLE);
			videoChannelRecommandTxt.setVisibility(View.VISIBLE);

			view1.setVisibility(View.VISIBLE);
			view2.setVisibility(View.VISIBLE);
			view3.setVisibility(View.VISIBLE);

			ttm_print.setVisibility(View.GONE);

			// Text sizes are enlarged only when C_display.isBigScreen reports true for 479.
			if (C_display.isBigScreen(TabVideoChannelSub_Pad.this, 479)) {
				videoChannelNewsTxt.setTextSize(20);
				videoChannelPowerTxt.setTextSize(20);
				videoChannelProductTxt.setTextSize(20);
				videoChannelRecommandTxt.setTextSize(20);
			}

			// ====== News ======
			sql = "SELECT * FROM tb_video_new where LANG='" + lang + "' order by _id asc limit 2";
			// Selects which database findBySQL reads. The later queries in this branch rely on it
			// staying set and do not set it again.
			DataBaseDAO.setDataBaseName(DataBaseDAO.sqlite[1]);
			newsDataListL = DataBaseDAO.findBySQL(this, sql);
			// Each list gets an explicit height for all its rows (see uiStyle), so it shows every
			// row without scrolling itself.
			uiStyle(videoChannelNewsListLeft, newsDataListL.size(), "News");

			// cadp is reused for each list, but every list gets its own new adapter instance, so
			// the field ends up pointing only at the last one.
			cadp = new C_customAdapter(this, newsDataListL, C_customAdapter.Style_VideoChannel);
			cadp.setAdapterView(videoChannelNewsListLeft);
			videoChannelNewsListLeft.setAdapter(cadp);
			videoChannelNewsListLeft.setFastScrollEnabled(true);
			videoChannelNewsListLeft.setCacheColorHint(0);
			videoChannelNewsListLeft.setDividerHeight(0);

			videoChannelNewsListLeft.setOnItemClickListener(new OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long rowId) {

					// The same list backs the adapter, so the clicked position indexes straight
					// into it.
					goVideoContent(parent, view, position, rowId, "News",newsDataListL);

				}
			});
			
			// "limit 2,2" skips two rows and takes two, so the left column shows rows 1–2 and the
			// right shows rows 3–4 in _id order.
			sql = "SELECT * FROM tb_video_new where LANG='" + lang + "' order by _id asc limit 2,2";
			DataBaseDAO.setDataBaseName(DataBaseDAO.sqlite[1]);
			newsDataListR = DataBaseDAO.findBySQL(this, sql);
			uiStyle(videoChannelNewsListRight, newsDataListR.size(), "News");

			cadp = new C_customAdapter(this, newsDataListR, C_customAdapter.Style_VideoChannel);
			cadp.setAdapterView(videoChannelNewsListRight);
			videoChannelNewsListRight.setAdapter(cadp);
			videoChannelNewsListRight.setFastScrollEnabled(true);
			videoChannelNewsListRight.setCacheColorHint(0);
			videoChannelNewsListRight.setDividerHeight(0);

			videoChannelNewsListRight.setOnItemClickListener(new OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long rowId) {

					goVideoContent(parent, view, position, rowId, "News",newsDataListR);

				}
			});

			// ====== Power ======
			sql = "SELECT * FROM  tb_video_power where LANG_ID='" + powerLan + "' limit 1";
			// A single power row for the language, drawn at the taller power height.
			powerDataList = DataBaseDAO.findBySQL(this, sql);
			uiStyle(videoChannelPowerListV, powerDataList.size(), "Power");

			cadp = new C_customAdapter(this, powerDataList, C_customAdapter.Style_VideoChannelPower);
			cadp.setAdapterView(videoChannelPowerListV);
			videoChannelPowerListV.setAdapter(cadp);
			videoChannelPowerListV.setFastScrollEnabled(true);
			videoChannelPowerListV.setCacheColorHint(0);
			videoChannelPowerListV.setDividerHeight(0);

			videoChannelPowerListV.setOnItemClickListener(new OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long rowId) {

					goVideoContent(parent, view, position, rowId, "Power",powerDataList);

				}
			});

			// ====== Product ======
			sql = "SELECT * FROM tb_video_product order by START_DATE desc  limit 2 ";
			// Product rows are not filtered by language. The newest START_DATE comes first, split
			// two and two like news.
			productDataListL = DataBaseDAO.findBySQL(this, sql);
			uiStyle(videoChannelProductListLeft, productDataListL.size(), "Product");

			cadp = new C_customAdapter(this, productDataListL, C_customAdapter.Style_VideoChannelProduct);
			cadp.setAdapterView(videoChannelProductListLeft);
			videoChannelProductListLeft.setAdapter(cadp);
			videoChannelProductListLeft.setFastScrollEnabled(true);
			videoChannelProductListLeft.setCacheColorHint(0);
			videoChannelProductListLeft.setDividerHeight(0);

			videoChannelProductListLeft.setOnItemClickListener(new OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long rowId) {

					goVideoContent(parent, view, position, rowId, "Product",productDataListL);

				}
			});
			
			sql = "SELECT * FROM tb_video_product order by START_DATE desc  limit 2,2 ";
			productDataListR = DataBaseDAO.findBySQL(this, sql);
			uiStyle(videoChannelProductListRight, productDataListR.size(), "Product");

			cadp = new C_customAdapter(this, productDataListR, C_customAdapter.Style_VideoChannelProduct);
			cadp.setAdapterView(videoChannelProductListRight);
			videoChannelProductListRight.setAdapter(cadp);
			videoChannelProductListRight.setFastScrollEnabled(true);
			videoChannelProductListRight.setCacheColorHint(0);
			videoChannelProductListRight.setDividerHeight(0);

			videoChannelProductListRight.setOnItemClickListener(new OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long rowId) {

					goVideoContent(parent, view, position, rowId, "Product",productDataListR);

				}
			});

			// ====== Recommand ======
			sql = "SELECT * FROM tb_video_recommand where LANG_ID='" + powerLan + "' ";
			// Recommended rows have no limit, so the list height grows with every row returned.
			recommandDataList = DataBaseDAO.findBySQL(this, sql);
			// 推薦影片目前僅抓到本地端
			// 當抓取資料為0 隱藏版型
			if (recommandDataList.size() == 0) {
				videoChannelRecommandTxt.setVisibility(View.GONE);
				view3.setVisibility(View.GONE);
			}
			uiStyle(videoChannelRecommandListV, recommandDataList.size(), "Recommand");

			cadp = new C_customAdapter(this, recommandDataList, C_customAdapter.Style_VideoChannelRecommand);
			cadp.setAdapterView(videoChannelRecommandListV);
			videoChannelRecommandListV.setAdapter(cadp);
			videoChannelRecommandListV.setFastScrollEnabled(true);
			videoChannelRecommandListV.setCacheColorHint(0);
			videoChannelRecommandListV.setDividerHeight(0);

			videoChannelRecommandListV.setOnItemClickListener(new OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long rowId) {

					goVideoContent(parent, view, position, rowId, "Recommand",recommandDataList);

				}
			});

		} else if (selectedTab == 2) {

			// Tabs 2–4 choose a category id by locale, and tab 5 uses one fixed id.
			// afterGetVideoSubCategory compares categoryId against its own list of values to pick
			// a static slot, so changes here must be matched there.
			if (Locale.getDefault().toString().equals("zh_TW"))
				categoryId = "105";
			else
				categoryId = "201";

			getVideoCategory(categoryId);
		} else if (selectedTab == 3) {
			if (Locale.getDefault().toString().equals("zh_TW"))
				categoryId = "70";
			else
				categoryId = "85";

			getVideoCategory(categoryId);
		} else if (selectedTab == 4) {
			if (Locale.getDefault().toString().equals("zh_TW"))
				categoryId = "72";
			else
				categoryId = "87";

			getVideoCategory(categoryId);

		} else if (selectedTab == 5) {

			categoryId = "104";
			getVideoCategory(categoryId);
		} else {
			// Unknown tab: no request is made and the main list stays empty apart from its footer.
			System.out.println("資料錯誤");
		}
		

		wait = getString(R.string.ttm_loading_wait);
		tv = (TextView) findViewById(R.id.loading_status);
		btn = (Button) findViewById(R.id.reload_button);
		pb = (ProgressBar) findViewById(R.id.progress);
		if(C_display.isBigScreen(TabVideoChannelSub_Pad.this, 479)){
			tv.setTextSize(22);
		}

		// The reload button only restores the loading text and spinner. It does not start a
		// request by itself.
		btn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				
				tv.setText(wait);
				pb.setVisibility(View.VISIBLE);
				btn.setVisibility(View.INVISIBLE);
			}
		});

		// Binds the Img, Name and FullDesc keys of each row map to the image and two text views of
		// griditem8.
		adapter = new TTMSimpleAdapter(TabVideoChannelSub_Pad.this, list, R.layout.griditem8, new String[] {
				VideoRecord.UsedFileds.Img.toString(), VideoRecord.UsedFileds.Name.toString(),
				VideoRecord.UsedFileds.FullDesc.toString() }, new int[] { R.id.imageView1, R.id.textView1, R.id.textView2 });

		LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		View viewload = inflater.inflate(R.layout.listfooter, null, false);
		// The footer is added before setListAdapter, because older ListView versions accept
		// footers only before an adapter is set.
		getListView().addFooterView(viewload);
		getListView().setVisibility(View.VISIBLE);
		this.setListAdapter(adapter);
		getListView().setSelected(true);

		getListView().setOnItemClickListener(new OnItemClickListener() {
			@SuppressWarnings("unchecked")
			public void onItemClick(AdapterView<?> Parent, View view, int position, long id) {
				// The footer sits after the adapter rows, so with 30 rows it is at position 30 and
				// this check ignores clicks on it.
				if (position < adapter.getCount()) {
					HashMap<String, Object> selected_obj = (HashMap<String, Object>) Parent
							.getItemAtPosition(position);
					if (selected_obj != null) {
						// Each of these keys must be present in the row map. A missing key makes
						// toString throw.
						String title = selected_obj.get(VideoRecord.UsedFileds.Name.toString()).toString();
						String text = selected_obj.get(VideoRecord.UsedFileds.FullDesc.toString()).toString();
						String pic = selected_obj.get(VideoRecord.UsedFileds.BImg.toString()).toString();
						String link = selected_obj.get(VideoRecord.UsedFileds.DMS.toString()).toString();
						String vid = selected_obj.get(VideoRecord.UsedFileds.ID.toString()).toString();
						String count = selected_obj.get(VideoRecord.UsedFileds.Count.toString()).toString();
						Bundle bundle = new Bundle();
						bundle.putString("title", title);
						bundle.putString("text", text);
						bundle.putString("pic", pic);
						bundle.putString("link", link);
						bundle.putString("vid", vid);
						bundle.putString("count", count);
						bundle.putSerializable(KeyRecard.selected_obj.name(), selected_obj);
						Intent intent = new Intent();
						intent.setClass(TabVideoChannelSub_Pad.this, ttm5_5_1.class);
						intent.putExtras(bundle);
						TabVideoChannelSub_Pad.this.startActivity(intent);
					}
				}
			}
		});

		getListView().setOnScrollListener(new OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// Fires only when exactly 10 items lie below the visible window. For example,
				// first 16 + visible 5 + 10 = 31, which is 30 rows plus the footer. A jump past
				// that exact point does not trigger it. Paging waits until subcategory ids exist
				// and stops once an empty page has set isReachDataEnd.
				if (((firstVisibleItem + visibleItemCount) + 10 == totalItemCount) && !(loadingMore)
						&& !(isReachDataEnd) && (id.size()!=0)) {
					loadingMore = true;
					getTask = new GetVideoByCategoryTask(TabVideoChannelSub_Pad.this, VideoRecord.class);
					getTask.execute(new String[] { Utils.getSaveLocaleForWeb(TabVideoChannelSub_Pad.this), ClickId,
							String.valueOf(list.size() + 1), String.valueOf(ITEMSPERPAGE), type });
				}
			}

		});
	}
	
	// 取的影片子類別
	private void getVideoCategory(String VideoCategoryId) {
		// The count task is created but not started here. Only the subcategory request runs, with
		// the web locale and the category id.
		getVideoCountByCategoryTask = new GetVideoCountByCategoryTask(this);
		getVideoSubCategoryTask = new GetVideoSubCategoryTask(TabVideoChannelSub_Pad.this,
				InfoCategoryRecord.class);
		getVideoSubCategoryTask.execute(new String[] { Utils.getSaveLocaleForWeb(TabVideoChannelSub_Pad.this), VideoCategoryId });
	}
	
	/**
	 * Sizes a list to fit all its rows. News and product lists take half the screen width as two
	 * columns, and the others take the full width. A row is 307.5 dp tall for Power and 123 dp
	 * otherwise. For example, at density 2.0, two news rows give 246 × 2 = 492 px. A count of 0
	 * gives height 0, which hides the list.
	 */
	private void uiStyle(ListView listV, int count, String listTxt) {
		
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int itemWi = 0;
		int itemHe = 0;
		if(listTxt.equals("News") || listTxt.equals("Product"))
			itemWi = dm.widthPixels / 2;
		else
			itemWi = dm.widthPixels;
			
		
		if(listTxt.equals("Power"))
			itemHe = (int) (307.5F * dm.density);
		else
			itemHe = (int) (123.0F * dm.density);
			
		LayoutParams linLayPar = new LinearLayout.LayoutParams(itemWi, itemHe * count);
		listV.setLayoutParams(linLayPar);

	}

	// 取得子目錄資訊
	@Override
	public void beforeGetVideoCountByCategory(AsyncMessageTask task) {

	}

	@Override
	public void afterGetVideoCountByCategory(AsyncMessageTask task, int count) {
		// Starts the subcategory request for the current categoryId once a count arrives. A count
		// below zero is not logged.
		getVideoSubCategoryTask.execute(new String[] { Utils.getSaveLocaleForWeb(this), categoryId });
		Log.v(tag, "afterGetVideoCountByCategory");
		if (count >= 0) {
			Log.v(tag, "GetVideoCountByCategory = " + count);

		}
	}

	@Override
	public void beforeGetVideoSubCategory(AsyncMessageTask task) {
		Log.v(tag, "beforeGetVideoSubCategory");
		
	}

	@Override
	public void afterGetVideoSubCategory(AsyncMessageTask task, java.util.List<HashMap<String, Object>> list) {
		Log.v(tag, "afterGetVideoSubCategory");
		// Ignores callbacks from any task other than the current subcategory request.
		if (getVideoSubCategoryTask == task) {
			// Any non-null list is appended, even an empty one, since a size is never negative.
			if (list != null && list.size() >= 0) {
				subList.addAll(list);
			} else {
				Log.v(tag, "afterGetVideoSubCategory return null");
			}
			// Fallback when nothing came back: the top category itself becomes the only entry. It
			// has no categoryName, so name stays empty and the toast branch below runs.
			if (subList.size() == 0) {
				HashMap<String, Object> categoryMap = new HashMap<String, Object>();
				categoryMap.put("categoryID", categoryId);
				subList.add(categoryMap);
			}
			System.out.println("subList=" + subList);
			
			// Appends to id and name without clearing them, so a repeated callback would add
			// duplicates after the earlier ids.
			for(int i=0;i<subList.size();i++){
				id.add(subList.get(i).get("categoryID").toString());
				if(subList.get(i).get("categoryName")!=null)
				name.add(subList.get(i).get("categoryName").toString());
			}
			
			getTask = new GetVideoByCategoryTask(TabVideoChannelSub_Pad.this,
					VideoRecord.class);

			// subList has at least one entry here, so id.get(0) has an element. That first id is
			// the category loaded initially.
			ClickId = id.get(0);
			if (id!=null && id.size()>0){
			// Requests the first page (start index 1) for the chosen subcategory.
			getTask.execute(new String[] { Utils.getSaveLocaleForWeb(this), ClickId,
					String.valueOf(1), String.valueOf(ITEMSPERPAGE), type });
			
			System.out.println("更新資料id="+ClickId);
			}
			if (name!=null && name.size()>0) {
			// Callback for choosing a subcategory. Id "202" opens a web page in WebSite and
			// reorders an existing instance to the front. Any other id becomes ClickId and
			// restarts paging through go().
			Popup_data categoryData = new Popup_data() {
				@Override
				public void getClickData(String cateId) {
					if (cateId.equals("202")) {
						String link = "http://trade-portal.example/CH/resources/MAIN/TC/S3/member/memberl.htm";
						Intent intent = new Intent(TabVideoChannelSub_Pad.this, WebSite.class);
						intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
						intent.putExtra("html", link);
						startActivity(intent);
					} else {
						TabVideoChannelSub_Pad.this.ClickId = cateId;
						go(cateId);
					}
				}
			};
			
			// Publishes the callback and the shared id and name lists into the slot tied to this
			// category and locale. Unlisted ids publish nothing.
			if(Locale.getDefault().toString().equals("zh_TW")){
				if(categoryId.equals("70")){
					data[0] = categoryData;
					eventId = id;
					eventName = name;
				}else if(categoryId.equals("72")){
					data[1] = categoryData;
					reportId = id;
					reportName = name;
				}else if(categoryId.equals("104")){
					data[2] = categoryData;
					serviceId = id;
					serviceName = name;
				}
			}
			else{
				if(categoryId.equals("201")){
					data[0] = categoryData;
					eventId = id;
					eventName = name;
				}else if(categoryId.equals("85")){
					data[1] = categoryData;
					reportId = id;
					reportName = name;
				}else if(categoryId.equals("87")){
					data[2] = categoryData;
					serviceId = id;
					serviceName = name;
				}
			}
			}else {
				// Reached when no subcategory names were found. Loading still proceeds with the
				// first id, but no callback is published.
				Toast.makeText(this,getString(R.string.ttm_loading_wait), Toast.LENGTH_SHORT).show();
			}
		}
	}
	
	// 取的影片資料
	@Override
	public void beforeGetVideoByCategory(AsyncMessageTask task) {
		// Any exception from updating the status views is swallowed, so a missing view never stops
		// the request.
		try {
			tv.setText(wait);
			pb.setVisibility(View.VISIBLE);
			btn.setVisibility(View.INVISIBLE);
		} catch (Exception e) {
		}
	}
	
	@Override
	public void afterGetVideoByCategory(AsyncMessageTask task, java.util.List<HashMap<String, Object>> data) {
		// Results from replaced tasks are dropped, but loadingMore is still reset below.
		if (task == getTask) {
			// Three outcomes: a non-empty page is appended, null means the request failed and a
			// retry dialog appears, and an empty page marks the end so scroll paging stops.
			if (data != null && data.size() > 0) {
				list.addAll(data);
				adapter.notifyDataSetChanged();
			} else if (data == null) {
				try {
					getReloadDataDialog(getTask.getMessage(), getString(R.string.ttm_loading_retry)).show();
				} catch (Exception e) {
					Log.e(tag, "getReloadDataDialog exception.");
				}
			} else if (data.size() == 0) {
				pb.setVisibility(View.GONE);
				tv.setText(getString(R.string.ttm_error_no_data));
				isReachDataEnd = true;
			}
		}
		// Reset even for ignored tasks, so a stale callback can reopen scroll paging while a newer
		// request is in flight.
		loadingMore = false;
	}
	
	
	private AlertDialog getReloadDataDialog(String title, String message) {
		// Both texts are compared with "Connection fail", and a match is swapped for the localized
		// network error string. The retry string is passed as the message and the task's message
		// as the title.
		String showMsg = "Connection fail".equals(message) ? getString(R.string.ttm_error_network) : message;
		String showTitle = "Connection fail".equals(title) ? getString(R.string.ttm_error_network) : title;
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		AlertDialog dialog = builder
				.setTitle(showTitle)
				.setMessage(showMsg)
				.setPositiveButton(getString(R.string.ttm_ok),
						new android.content.DialogInterface.OnClickListener() {

							public void onClick(DialogInterface dialog, int which) {
								// Retry continues paging the current ClickId from list.size() + 1,
								// so rows already shown are not requested again.
								if (subList != null && subList.size() != 0) {
									Task(ClickId);
								}
							}
						})
				.setNegativeButton(getString(R.string.ttm_cancel),
						new android.content.DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								// Cancel leaves the list as it is, shows the failure text and
								// reveals the reload button.
								tv.setText(R.string.ttm_loading_fail);
								pb.setVisibility(View.GONE);
								btn.setVisibility(View.VISIBLE);
							}
						}).create();
		return dialog;
	}
	
	
	/**
	 * Runs the next page for cid according to the task's state. A running task is cancelled and
	 * replaced. A pending one is started as it is. A finished one is replaced, since a task
	 * instance runs only once. With 60 rows loaded, every path requests from 61.
	 */
	private void Task(String cid) {
		if (getTask == null) {
			getTask = new GetVideoByCategoryTask(TabVideoChannelSub_Pad.this,
					VideoRecord.class);
		}
		switch (getTask.getStatus()) {
		case RUNNING:
			getTask.cancel(true);
			getTask = new GetVideoByCategoryTask(TabVideoChannelSub_Pad.this,
					VideoRecord.class);
			getTask.execute(new String[] { Utils.getSaveLocaleForWeb(this), cid,
					String.valueOf(list.size() + 1), String.valueOf(ITEMSPERPAGE),
					type });
			break;
		case PENDING:
			getTask.execute(new String[] { Utils.getSaveLocaleForWeb(this), cid,
					String.valueOf(list.size() + 1), String.valueOf(ITEMSPERPAGE),
					type });
			break;
		case FINISHED:
			getTask.cancel(true);
			getTask = new GetVideoByCategoryTask(TabVideoChannelSub_Pad.this,
					VideoRecord.class);
			getTask.execute(new String[] { Utils.getSaveLocaleForWeb(this), cid,
					String.valueOf(list.size() + 1), String.valueOf(ITEMSPERPAGE),
					type });
			break;
		}
	}
	
	/**
	 * Switches category: clears the rows and the end flag, then requests page 1. The adapter is
	 * notified at once, so the list shows empty until the new page arrives. Replacing getTask
	 * makes results from the old request be ignored.
	 */
	public void go(String categoryId) {
		list.clear();
		isReachDataEnd = false;
		getTask = new GetVideoByCategoryTask(TabVideoChannelSub_Pad.this,
				VideoRecord.class);

		getTask.execute(new String[] { Utils.getSaveLocaleForWeb(this), categoryId,
				String.valueOf(1), String.valueOf(ITEMSPERPAGE), type });
		adapter.notifyDataSetChanged();
	}
	
	
	/**
	 * Opens the player for a row from one of the tab 1 lists. The column names differ per source
	 * table, so fromList chooses which keys hold the title, description, big image, Android link,
	 * id and view count.
	 */
	private void goVideoContent(AdapterView<?> parent, View view, int position, long rowId, String fromList,List<Map<String, String>> data) {
		// 新聞的欄位，在資料庫裡面大寫
		@SuppressWarnings("unchecked")
		HashMap<String, Object> selected_obj = (HashMap<String, Object>) parent.getItemAtPosition(position);
		if (selected_obj != null) {
			String Name="";
			String FullDesc="";
			String BImg="";
			String DMS="";
			String ID="";
			String Count="";
			
			if(fromList.equals("News")){
				System.out.println("News跳頁");
				Name = "NAME";
				FullDesc = "FILE_DESC";
				BImg = "IMG_BIG";
				DMS = "ANDROID_PHONE";
				ID = "VID";
				Count = "VIDEO_COUNTS";
			}else if(fromList.equals("Power")){
				System.out.println("Power跳頁");
				Name = "DSP_NAME";
				FullDesc = "FILE_DESC";
				BImg = "IMG_BIG";
				DMS = "ANDROID_PHONE";
				ID = "VID";
				Count = "VIDEO_COUNTS";
			}else if(fromList.equals("Product")){
				System.out.println("Product跳頁");
				Name = "VIDEO_NAME";
				FullDesc = "desc";
				BImg = "IMG_FILE";
				DMS = "ANDROID_PHONE";
				ID = "PID";
				Count = "VIDEO_COUNTS";
			}else if(fromList.equals("Recommand")){
				System.out.println("Recommand跳頁");
				Name = "DSP_NAME";
				FullDesc = "FILE_DESC";
				BImg = "IMG_BIG";
				DMS = "ANDROID_PHONE";
				ID = "VID";
				Count = "VIDEO_COUNTS";
			}
			
			// A key missing from the row yields null, which is put into the bundle as is.
			String title = data.get(position).get(Name);
			String text = data.get(position).get(FullDesc);
			String pic = data.get(position).get(BImg);
			String link = data.get(position).get(DMS);
			String vid = data.get(position).get(ID);
			String count;
			
			// Every listed source sets Count, so this branch reads the row's count. An unmatched
			// fromList leaves Count empty and uses "0".
			if(Count.trim().length()>0)
				count = data.get(position).get(Count);
			else
				count = "0";
			
			// Rows without a count value also send "0".
			if(count==null)count="0";
			Bundle bundle = new Bundle();
			bundle.putString("title", title);
			bundle.putString("text", text);
			bundle.putString("pic", pic);
			bundle.putString("link", link);
			bundle.putString("vid", vid);
			bundle.putString("count", count);
			// isC and PID are added only on this path. The main list's click handler does not send
			// them. Only a product row's id is a product id (PID); the other rows hold video ids.
			bundle.putString("isC", "true");
			bundle.putString("PID", ID.equals("PID") ? vid : null);

			bundle.putSerializable(KeyRecard.selected_obj.name(), selected_obj);

			Intent intent = new Intent();
			intent.setClass(TabVideoChannelSub_Pad.this, ttm5_5_1.class);
			intent.putExtras(bundle);
			TabVideoChannelSub_Pad.this.startActivity(intent);
		}
	}

}
