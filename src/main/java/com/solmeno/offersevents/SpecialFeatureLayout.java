/*
 * A list section that loads special-feature records through GetSpecialTask and adds one
 * SpecialFeatureItem per record. init saves the section title view, sets the language and calls
 * execute; the task reports back through afterGetSpecial. On the first non-empty result, this
 * layout and its title become visible.
 */
package com.solmeno.offersevents;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.solmeno.language.NowLanguage;
import com.solmeno.services.AsyncMessageTask;
import com.solmeno.services.news.GetSpecial;
import com.solmeno.services.news.GetSpecialTask;
import com.solmeno.services.news.SpecialRecord;

import java.util.HashMap;
import java.util.List;

/**
 * 專刊 viewLayout
 *
 */
public class SpecialFeatureLayout extends ExpressLayout implements GetSpecial{
	
	private NowLanguage nowLanguage=null;
	TextView view=null;
	/**
	 * 初始化
	 * @param textView
	 */
	public void init(TextView textView)
	{
		// nowLanguage has to be set before execute, because getTaskParams dereferences it to build
		// the request's language parameter.
		this.view=textView;//專刊標題view
		super.init();//呼叫父類別
		nowLanguage=NowLanguage.getInstance((Activity)getContext());
		execute();
	}

    public SpecialFeatureLayout(Context context, AttributeSet attrs) {
            super(context, attrs);
    }
    public SpecialFeatureLayout(Context context) {
            super(context);
    }

	@Override
	public void beforeGetSpecial(AsyncMessageTask asyncMessageTask) {
		
	}		

	@Override
	public void afterGetSpecial(AsyncMessageTask asyncMessageTask,List<HashMap<String, Object>> list) {

		// The view is cleared after the first non-empty list, so later results don't repeat the
		// visibility change. A null or empty list leaves both views hidden.
		if(view!=null)
		{
			if(list!=null&&list.size()>0)
			{
				setVisibility(View.VISIBLE);
				view.setVisibility(View.VISIBLE);
				this.view=null;
			}
		}
		parseList(asyncMessageTask, getAsyncMessageTask(),list,null);
		
	}

	/**
	 * 增加View
	 */
	public void addView(HashMap<String, Object> hm) {
		SpecialFeatureItem sfi=new SpecialFeatureItem(getContext(),hm);
		addView(sfi);
	}
	
	/**
	 * 設定List資料
	 */
	@Override
	protected void setupList(List<HashMap<String, Object>> sublist) {
		for(HashMap<String, Object> item:sublist)
		{
			addView(item);
		}
		
	}
	
	@Override
	protected AsyncMessageTask newTask()
	{
		// Passes this as the GetSpecial receiver, so the task's results arrive in beforeGetSpecial
		// and afterGetSpecial.
		return new GetSpecialTask(this,SpecialRecord.class);
	}
	
	@Override
	protected String[] getTaskParams()
	{
		return new String[]{nowLanguage.getServerWord()};
	}
}
