/*
 * Runs a paged keyword search and shows the results in a list split into segments (tabs).
 * Subclasses supply the segment count, titles, adapters and per-segment setup, plus factories and
 * parameter arrays for a search task and a count task. onCreate reads the keyword from the intent.
 * init then builds the segments and selects the first one. When a scroll nears the end of the
 * list, or an empty segment is picked, a search and a count start. Their callbacks append rows to
 * the selected segment's adapter and set its result-count text. The loadingMore, firstLoad and
 * loadMore flags decide when another page may be requested, and onDestroy cancels both tasks.
 */
package com.solmeno;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask.Status;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageButton;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.solmeno.adapter.TTMSimpleAdapter;
import com.solmeno.gui.activity.LoadDataListActivty;
import com.solmeno.gui.activity.segmented.LoadingStatus;
import com.solmeno.gui.activity.segmented.SegmentedItemKeeper;
import com.solmeno.language.NowLanguage;
import com.solmeno.services.AsyncMessageTask;
import com.solmeno.services.search.KeywordSearch;
import com.solmeno.services.search.KeywordSearchCount;

import java.util.HashMap;
import java.util.List;

public abstract class TTMListActivty<SEARCH_Task extends AsyncMessageTask, COUNT_Task extends AsyncMessageTask> extends
		LoadDataListActivty implements KeywordSearch, KeywordSearchCount {	
	// ///////////自訂常數區////////////////////////////////////////////////////////////////////////////////////////////
	/** 頁面數量 */
	public static final int PAGESIZE = 30;
	// ///////////物件區////////////////////////////////////////////////////////////////////////////////////////////////
	/** tag，Log用的 */
	private String tag = "TTMListActivty";
	/** 紀錄Task */
	private SEARCH_Task keywordSearchTask;
	/** 紀錄Task */
	private COUNT_Task keywordSearchCountTask;
	// ///////////變數區////////////////////////////////////////////////////////////////////////////////////////////////
	/** 用來記錄是否正在讀取更多資料的 */
	private boolean loadingMore = false;
	/** 搜尋用的 keyword */
	private String keyword = null;
	/** 紀錄是否是第一次load */
	private boolean firstLoad = true;
	/** 是否還可以讀更多資料 */
	private boolean loadMore = true;
	/** 輔助listview 紀錄最後捲軸停留在哪個位置 */
	private int lastPosition = 0;
	/** 語系 */
	private NowLanguage nowLanguage = null;
	/** 不查筆數 */
	private boolean notLoadCount = false;
	/** 筆數文字 */
	private String countWord = "";
	
	/** 紀錄現在那個 segmentedItemKeeper */
	private SegmentedItemKeeper nowKeeper = null;
// ///////////Task區////////////////////////////////////////////////////////////////////////////////////////////////
	// 建立search的task 方法
	abstract SEARCH_Task newSearchTask();
	// 建立count的task 方法
	abstract COUNT_Task newCountTask();

	@Override
	public void init() {
		// Shows the loading state before any segment exists; setSelectItem receives the first
		// keeper, or null when setupSegmentedCount returns 0.
		loadingStatus();
		SegmentedItemKeeper sk_default = setupSegmenteds();
		setupSegmentedsDone();
		setSelectItem(sk_default);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The language and the keyword are set before the superclass creation runs, so anything it
		// triggers already sees them.
		nowLanguage = NowLanguage.getInstance(this);
		setBundle();
		super.onCreate(savedInstanceState);
		onCreateTopView(R.layout.ttm_title);
		
		
		getListView().setDivider(null);
		getListView().setDividerHeight(0);
		getListView().setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// Worked example: with firstVisibleItem 10 and 8 visible rows, lastInScreen is 18.
				// With addNum 15 the sum is 33, which reaches a totalItemCount of 30, so the next
				// page is requested before the user hits the bottom.
				int lastInScreen = firstVisibleItem + visibleItemCount;
				lastPosition = firstVisibleItem;
				// Event 與 News 頁面提早 20 筆開始載入，其餘為 15 筆
				int addNum = 15;
				if (ttm12_2.flag.equals("Event")) {
					addNum = 20;
				} else if (ttm12_2.flag.equals("News")) {
					addNum = 20;
				}
				// Another page is requested only if all of these hold: no page is in flight, the
				// segment has not reached its end, the first load is done, loadMore is still true,
				// and the adapter already has rows.
				if ((lastInScreen + addNum) >= totalItemCount
						&& !loadingMore
						&& !LoadingStatus.loadingReachEnd
								.equals(getLastSegmentedItemKeeper()
										.getLoadingStatus()) && !firstLoad
						&& loadMore && getListAdapter().getCount() > 0) {
					keywordSearch();
					keywordSearchCount();
				}
			}
		});
		
		
		
	}

	protected void setupSegmentedsDone(){
		
	}

	/**
	 * 設定 SegmentedItemKeeper
	 * 
	 * @return 回傳此次設定中要給 listShowed 初始選擇的 SegmentedItemKeeper<p>
	 *         如果 setupSegmentedCount()回傳值是 0 時回應 null
	 */
	private SegmentedItemKeeper setupSegmenteds() {
		int count = setupSegmentedCount();
		SegmentedItemKeeper skd = null;
		for (int i = 0; i < count;i++) {
			
			String title = setupSegmentedTitle(i);
			ListAdapter listAdapter = setupSegmentedKey(i);
			// Each segment's adapter is set on the ListView in turn, so after the loop the last
			// segment's adapter is attached until setSelectItem changes it.
			getListView().setAdapter(listAdapter);// 為了做listAdapter貼上listView

			SegmentedItemKeeper sk = addSegmented(listAdapter);
			sk.setTitleText(title);
			
			setupSegmentedItemKeeper(i, sk);
			
			// 傳第一個回去給 listShowed 設定要初始顯示哪個
			if (i == 0) {
				// Only index 0 is kept, so the first segment is the one shown at start.
				skd = sk;
			}
		}
		return skd;
	}

	/**
	 * 設定第幾個 SegmentedItemKeeper 要設定什麼
	 * 
	 * @param index
	 *            第幾個
	 * @param sk
	 *            傳入的 SegmentedItemKeeper
	 */
	abstract void setupSegmentedItemKeeper(int index, SegmentedItemKeeper sk);

	/**
	 * 總共要幾個 SegmentedItemKeeper
	 */
	abstract int setupSegmentedCount();

	/** 回傳第幾個 Segmented 的 ListAdapter */
	abstract ListAdapter setupSegmentedKey(int index);

	/** 回傳第幾個 Segmented 的標題 */
	abstract String setupSegmentedTitle(int index);

	@Override
	protected View setupTopView(View view) {
		ImageButton back = (ImageButton) view.findViewById(R.id.ttm_back);
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackClick(v);
			}
		});

		ImageButton home = (ImageButton) view.findViewById(R.id.ttm_home);

		ImageButton set = (ImageButton) view.findViewById(R.id.ttm_set);

		set.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onSetClick(v);
			}
		});
		setupTopViewUI(back, home, set);
		return super.setupTopView(view);
	}

	protected void setupTopViewUI(ImageButton back, ImageButton home,
			ImageButton set) {
	}

	/**
	 * The default back action closes this activity; subclasses may override it.
	 */
	protected void onBackClick(View v) {
		finish();
	}

	protected void onHomeClick(View v) {

	}

	protected void onSetClick(View v) {

	}
	@Override
	protected void onPostCreate(Bundle savedInstanceState) { 
		super.onPostCreate(savedInstanceState);
	}
	/**
	 * 當 list 中 item 的事件被觸發時會呼叫這個
	 * 
	 * @param l
	 *            The ListView where the click happened
	 * @param v
	 *            The view that was clicked within the ListView
	 * @param position
	 *            The position of the view in the list
	 * @param id
	 *            The row id of the item that was clicked
	 */
	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		// A click on a position with no item, such as a footer or header row, does nothing.
		if (l.getItemAtPosition(position) == null) {
			return;
		} else {

		}
	}

	private void executeSearchTask(Status status) {
		// The parameters are built for the currently selected keeper at the moment of execution.
		keywordSearchTask.execute(getSearchTaskParams(status,getLastSegmentedItemKeeper()));
	}

	/** 搜尋方法 */
	public void keywordSearch() {
		if (keywordSearchTask == null) {
			keywordSearchTask = newSearchTask();
		}
		// The status passed to getSearchTaskParams tells the subclass how the task was reached:
		// PENDING means the task had never run, and FINISHED means an earlier task was cancelled
		// and replaced. A RUNNING task is cancelled with interruption, so only the newest request
		// delivers results.
		switch (keywordSearchTask.getStatus()) {
		case FINISHED:
		case RUNNING:
			keywordSearchTask.cancel(true);
			keywordSearchTask = newSearchTask();
			executeSearchTask(Status.FINISHED);
			break;
		case PENDING:
			executeSearchTask(Status.PENDING);
			break;
		}

	}

	private void executeCountTask(Status status) {
		keywordSearchCountTask.execute(getCountTaskParams(status,getLastSegmentedItemKeeper()));
	}
	
	private void executeCountTask(Status status, SegmentedItemKeeper segmentedItemKeeper) {
		keywordSearchCountTask.execute(getCountTaskParams(status,segmentedItemKeeper));
	}

	/**
	 * Unlike the private overload, this version ignores notLoadCount and counts for the given
	 * keeper rather than the selected one.
	 */
	public void keywordSearchCount(SegmentedItemKeeper segmentedItemKeeper) {
		if (keywordSearchCountTask == null) {
			keywordSearchCountTask = newCountTask();
		}
		// Guards against newCountTask returning null, in which case no count is run.
		if (keywordSearchCountTask != null) {
			switch (keywordSearchCountTask.getStatus()) {
			case FINISHED:
			case RUNNING:
				keywordSearchCountTask.cancel(true);
				keywordSearchCountTask = newCountTask();
				executeCountTask(Status.FINISHED,segmentedItemKeeper);
				break;
			case PENDING:
				executeCountTask(Status.PENDING,segmentedItemKeeper);
				break;
			}
		}
	}
	
	private void keywordSearchCount() {
		// When notLoadCount is set, paging still searches but no count request is made.
		if (!notLoadCount) {
			if (keywordSearchCountTask == null) {
				keywordSearchCountTask = newCountTask();
			}
			if (keywordSearchCountTask != null) {
				switch (keywordSearchCountTask.getStatus()) {
				case FINISHED:
				case RUNNING:
					keywordSearchCountTask.cancel(true);
					keywordSearchCountTask = newCountTask();
					executeCountTask(Status.FINISHED);
					break;
				case PENDING:
					executeCountTask(Status.PENDING);
					break;
				}
			}
		}
	}
	
	 abstract String[] getSearchTaskParams(Status status,SegmentedItemKeeper keeper);
	 abstract String[] getCountTaskParams(Status status, SegmentedItemKeeper keeper);
	
	 protected void updateField2Resource(List<HashMap<String, Object>> list){
	 
	   }
	

	@Override
	public void beforeKeywordSearch(AsyncMessageTask task) {
		// 因為無論是第一次載入頁面，或繼續下拉頁面載入，都會執行這個，他們都是loadingMore的一種
		loadingMore = true;
		loadingStatus();
		// Snapshot of the selection compared against when the results come back.
		nowKeeper = getLastSegmentedItemKeeper();
	}

	@Override
	public void afterKeywordSearch(AsyncMessageTask task,
			List<HashMap<String, Object>> sublist) {
		// filterList runs on every result list, including stale or null ones, before any of the
		// checks below.
		filterList(sublist);
		// Identity checks: results from a task that has since been replaced, or from a search
		// begun under another segment, are not added.
		if (task == keywordSearchTask && nowKeeper == getLastSegmentedItemKeeper()) {
			if (sublist != null && sublist.size() > 0) {
				updateField2Resource(sublist);
				
				// A subclass that returns true from customAddList has added the rows itself.
				// Otherwise the adapter is assumed to be a TTMSimpleAdapter, and the rows are
				// appended to its backing data and the list refreshed.
				if (customAddList(sublist, getLastSegmentedItemKeeper().getSegmentedItem().getListAdapter())) {
					
				}else{
					TTMSimpleAdapter tempa = (TTMSimpleAdapter) getLastSegmentedItemKeeper()
							.getSegmentedItem().getListAdapter();
					tempa.mData.addAll(sublist);
					tempa.notifyDataSetChanged();
				}

			} else if (sublist == null) {
				try {
					new Handler().postDelayed(new Runnable() {

						@Override
						public void run() {
							try {
								Activity ac = TTMListActivty.this;
								if (ac.getParent() != null) {
									ac = ac.getParent();
								}
								getReloadDataDialog(
										ac,
										keywordSearchTask.getMessage(),
										getString(R.string.ttm_loading_retry))
										.show();
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}, 1000);
				} catch (Exception e) {
					e.printStackTrace();
					Log.e(tag, "getReloadDataDialog exception.");
				}
			} else if (sublist.size() == 0) {
				try {
					TTMSimpleAdapter tempa = (TTMSimpleAdapter) getLastSegmentedItemKeeper()
							.getSegmentedItem().getListAdapter();
					if (tempa.mData.size() == 0) {
						loadingNoDataStatus();
					} else {
						loadingReachEndStatus();
					}
				} catch (ClassCastException e) {
					if (processOtherAdpterNoData()) {
						loadingNoDataStatus();
					} else {
						loadingReachEndStatus();
					}
				}
			}
		}
		// These resets run even when the results were dropped, so a stale reply still ends the
		// loading state and the first-load lock.
		loadingMore = false;
		firstLoad = false;
		nowKeeper = getLastSegmentedItemKeeper();

	}
	
	protected void filterList(List<HashMap<String, Object>> sublist){
		
	}
	
	protected boolean processOtherAdpterNoData() {
		return false;
	}

	protected boolean customAddList(List<HashMap<String, Object>> sublist, ListAdapter listAdapter) {
		return false;
	}

	@Override
	public void beforeKeywordSearchCount(AsyncMessageTask task) {
	}

	@Override
	public void afterKeywordSearchCount(AsyncMessageTask task, int count) {
		// A negative count leaves the segment's text unchanged.
		if (count < 0) {
			// 找不到資料時不做處理
		} else {
			// The formatted count string is prefixed with countWord; for example, with countWord
			// "Drinks " the text becomes "Drinks " followed by the formatted string for the count.
			String s = getResources().getString(R.string.ttm_search_result_count, count);
			s = countWord + s;
			getLastSegmentedItemKeeper().setOtherText(s);
			afterKeywordSearchCount(getLastSegmentedItemKeeper(), count);
		}
	}
	
	protected void afterKeywordSearchCount(SegmentedItemKeeper lastSegmentedItemKeeper, int count) {
	}

	/**
	 * 顯示訊息框
	 */
	protected AlertDialog getReloadDataDialog(Context ctx, String title,
			String message) {
		// The literal "Connection fail", in either the title or the message, is replaced by the
		// localized network-error string.
		if ("Connection fail".equals(message)) {
			message = getString(R.string.ttm_error_network);
		}
		if ("Connection fail".equals(title)) {
			title = getString(R.string.ttm_error_network);
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
		builder.setTitle(title)
				.setMessage(message)
				.setPositiveButton(getString(R.string.ttm_ok),
						new DialogInterface.OnClickListener() {

							public void onClick(DialogInterface dialog,
									int which) {
								// OK retries the search, which replaces the task because it is
								// already FINISHED; Cancel only shows the failed state.
								keywordSearch();
							}
						})
				.setNegativeButton(getString(R.string.ttm_cancel),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								loadingFailedStatus();
							}
						});

		return builder.create();
	}

	@Override
	protected void clickItem(ListAdapter listAdapter, SegmentedItemKeeper sk) {
		try {
			// A search and a count start only when the chosen segment's adapter is empty, so
			// returning to a segment that has loaded keeps its rows. A null along the chain is
			// caught and logged.
			if (sk.getSegmentedItem().getListAdapter().getCount() <= 0) {
				keywordSearch();
				keywordSearchCount();
			}
		} catch (Exception e) {
			Log.e(getClass().getName(),
					"this is null sk.getSegmentedItem().getListAdapter().getCount()"
							+ e.getLocalizedMessage());
		}
	}

	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
		savedInstanceState.putBoolean("isFirstLoad", false);
		super.onSaveInstanceState(savedInstanceState);
	}

	public String getKeyword() {
		return keyword;
	}

	@Override
	protected void reloadButtonClick(View v) {
		// Both requests are started before the failed status is set and the superclass handles the
		// click.
		keywordSearch();
		keywordSearchCount();
		loadingFailedStatus();
		super.reloadButtonClick(v);
	}
	
	public NowLanguage getNowLanguage() {
		return nowLanguage;
	}

	// 搜尋的時候都會使用得到keyword
	private void setBundle() {

		// A missing extras bundle or a missing "keyword" extra both fall back to "tea".
		Bundle bundle = this.getIntent().getExtras();
		if (bundle != null) {
			if (bundle.getString("keyword") == null) {
				keyword = "tea";
			} else {
				keyword = bundle.getString("keyword");
			}
		} else {
			keyword = "tea";
		}
	}
	
	
	/**
	 * 回傳捲軸位置
	 * 
	 * @return int
	 */
	public int getLastPosition() {
		return lastPosition;
	}

	/**
	 * 設定捲軸位置
	 */
	public void setLastPosition(int i) {
		// lastPosition is also overwritten with the first visible row on every scroll event.
		lastPosition = i;
	}

	public String getCountWord() {
		return countWord;
	}

	public void setCountWord(String countWord) {
		this.countWord = countWord;
	}

	public boolean isLoadMore() {
		return loadMore;
	}

	public void setLoadMore(boolean loadMore) {
		// Setting this to false stops all scroll-triggered paging, while segment clicks and
		// reloads can still search.
		this.loadMore = loadMore;
	}
	
	public boolean isNotLoadCount() {
		return notLoadCount;
	}

	public void setNotLoadCount(boolean notLoadCount) {
		this.notLoadCount = notLoadCount;
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Both tasks are cancelled with interruption; the null checks cover a task that was never
		// created.
		if (keywordSearchCountTask != null) {
			keywordSearchCountTask.cancel(true);
		}
		if (keywordSearchTask != null) {
			keywordSearchTask.cancel(true);
		}
	}
	
}
