/*
 * Loads event records page by page into a vertical list and turns each record into an ActivityItem
 * view; the base class runs the request task and routes its result here through parseList.
 */
package com.solmeno.offersevents;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

import com.solmeno.language.NowLanguage;
import com.solmeno.services.AsyncMessageTask;
import com.solmeno.services.news.GetActivitiesNewsTask;
import com.solmeno.services.search.ActRecord;
import com.solmeno.services.search.KeywordSearch;

import java.util.HashMap;
import java.util.List;

public class ActivityLayout  extends ExpressLayout implements KeywordSearch{
	private NowLanguage nowLanguage = null;
	private final int ITEMSPERPAGE = 10;
	private int nowIndex=0;
	private Button btn;
	public ActivityLayout(Context context) {
		super(context);
	}

	public ActivityLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void init(Button _btn) {
		btn=_btn;
		super.init();
		// Set before execute, because getTaskParams reads it.
		nowLanguage = NowLanguage.getInstance((Activity) getContext());
		execute();
		
	}

	@Override
	protected void setupList(List<HashMap<String, Object>> sublist) {
		for (HashMap<String, Object> a : sublist) {
			addView(a);
		}
	}

	private void addView(HashMap<String, Object> a) {
		ActivityItem item = new ActivityItem(this,a,imageLoader);
		addView(item.popView());
		
	}

	@Override
	protected AsyncMessageTask newTask() {
		return new GetActivitiesNewsTask(this, ActRecord.class);
	}
	public void nextExecute(){
		// Each call moves the window start by 11: from 0 the requests send 0 and 10, then 11 and
		// 21, then 22 and 32.
		nowIndex=nowIndex+ITEMSPERPAGE+1;
		execute();
	}
	@Override
	protected String[] getTaskParams() {
		String[] ans = new String[4];
		ans[0] = nowLanguage.getServerWord();
		ans[1] = Integer.toString(nowIndex);
		// The end index is always start plus 10, independent of ITEMSPERPAGE.
		ans[2] = Integer.toString(nowIndex+10);
		ans[3] = "-1";
		return ans;
		
	}

	@Override
	public void beforeKeywordSearch(AsyncMessageTask asyncMessageTask) {
				
	}

	@Override
	public void afterKeywordSearch(AsyncMessageTask asyncMessageTask,
			List<HashMap<String, Object>> list) {
		// Passing the current task lets parseList drop results from a task that execute has since
		// replaced.
		parseList(asyncMessageTask, getAsyncMessageTask(), list,btn);
	}

	
}
