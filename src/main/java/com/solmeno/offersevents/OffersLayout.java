/*
 * Loads one fixed batch of business offers and adds an OffersItem view per record; the request and
 * the result filtering come from the base layout.
 */
package com.solmeno.offersevents;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

import com.solmeno.language.NowLanguage;
import com.solmeno.services.AsyncMessageTask;
import com.solmeno.services.news.GetTodayBusinessTask;
import com.solmeno.services.search.KeywordSearch;
import com.solmeno.services.search.OppRecord;

import java.util.HashMap;
import java.util.List;

public class OffersLayout extends ExpressLayout implements KeywordSearch{
	public OffersLayout(Context context) {
		super(context);
	}
	public OffersLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	private GetTodayBusinessTask getTodayBusinessTask = null;
	private NowLanguage nowLanguage = null;
	private final String ITEMSPERPAGE = "10";
	private Button btn;
	
	public void init(Button _btn){
		btn=_btn;
		super.init();
		// Must be set before execute, which reads it through getTaskParams.
		nowLanguage = NowLanguage.getInstance((Activity) getContext());
		execute();
	}
	
	
	private void addView(HashMap<String, Object> a) {
		OffersItem item = new OffersItem(getContext(),a,imageLoader);
		// item is an OffersItem, so this resolves to the inherited addView(View), which keeps the
		// spinner last.
		addView(item);
	}
	protected void setupList(List<HashMap<String, Object>> list) {
		// 將取得之商業資訊加到這個linearlayout
		for(HashMap<String, Object> a : list){
			addView(a);
		}
	}
	
	@Override
	protected AsyncMessageTask newTask() {
		// Kept in a field so afterKeywordSearch can compare results with the task that execute
		// last started.
		getTodayBusinessTask = new GetTodayBusinessTask(this, OppRecord.class);
		
		return getTodayBusinessTask;
	}

	@Override
	protected String[] getTaskParams() {
		// All values but the language are constant, so every execute repeats the same request.
		return new String[] { nowLanguage.getServerWord(), "1", ITEMSPERPAGE,
				"00" 
				};
	}
	
	
	public void beforeKeywordSearch(AsyncMessageTask asyncMessageTask) {
		
	}
	
	public void afterKeywordSearch(AsyncMessageTask asyncMessageTask,
			List<HashMap<String, Object>> list) {
		
		
		super.parseList(asyncMessageTask, getTodayBusinessTask, list,btn);

	}
	
}
