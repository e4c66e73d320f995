/*
 * Fills the hooks of KeywordSearchActivity for a video keyword search with a single segment whose
 * switch control is hidden. Search requests page through results in blocks of 30, starting just
 * after the items already in the list adapter, while count requests send only module, keyword and
 * language. Tapping a result records a search track, then opens ttm5_5_1 with the item's fields
 * both as separate strings and as the whole map. Back navigation goes through ttm6_Group.group
 * instead of finishing this activity.
 */
package com.solmeno;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.solmeno.activityGroup.ttm6_Group;
import com.solmeno.adapter.TTMSimpleAdapter;
import com.solmeno.collector.DataCollector;
import com.solmeno.gui.activity.segmented.SegmentedItemKeeper;
import com.solmeno.language.NowLanguage;
import com.solmeno.services.ModuleID;
import com.solmeno.services.search.KeywordSearchCountTask;
import com.solmeno.services.search.KeywordSearchTask;
import com.solmeno.services.search.VideoRecord;
import com.solmeno.services.search.VideoRecord.UsedFileds;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ttm5_5 extends KeywordSearchActivity
{
    @Override
    protected void setupSegmentedsDone() {
    	// Turns date use off before the superclass finishes its own segment setup.
    	setDateUsed(false);
    	super.setupSegmentedsDone();
    }    
    
    @Override
    int setupSegmentedCount() {
        return 1;
    }
    @Override
    String setupSegmentedTitle(int index) {
    	// Hides the switch control, gives the video title to setCountWord, and returns null
    	// instead of a segment title.
    	this.getSegmentedControler().setVisibility(View.GONE);
        String title = this.getResources().getString(R.string.ttm_search_result_video);
        setCountWord(title);
        
        return null;
    }

    @Override
    ListAdapter setupSegmentedKey(int index) {
    	List<HashMap<String , Object>> datas = new ArrayList<HashMap<String , Object>>();
    	// Starts with an empty list; image, name and description fill imageView1, textView1 and
    	// textView2 of griditem8 by position.
    	TTMSimpleAdapter adapter = new TTMSimpleAdapter(ttm5_5.this, datas, R.layout.griditem8, new String[] {UsedFileds.Img.toString(), UsedFileds.Name.toString(), UsedFileds.Desc.toString()}, new int[] { R.id.imageView1,R.id.textView1, R.id.textView2 },ImageType.COME_SOON_TYPE);
        return adapter;
    }    

    @Override
    void setupSegmentedItemKeeper(int index, SegmentedItemKeeper sk){
    	this.getSegmentedControler().setVisibility(View.GONE);
    	sk.setOtherText(this.getString(R.string.ttm_search_result_video));
    }

	@Override
	KeywordSearchTask newSearchTask() {
		return new KeywordSearchTask(ttm5_5.this, VideoRecord.class);
	}

	@Override
	KeywordSearchCountTask newCountTask() {
		return new KeywordSearchCountTask(ttm5_5.this);
	}

	@Override
	String[] getSearchTaskParams(AsyncTask.Status arg0,SegmentedItemKeeper segmentedItemKeeper) {
		// The next page starts after the rows already loaded: 0 rows asks for positions 1 to 30,
		// 30 rows asks for 31 to 60.
		int nowPositon = this.getListAdapter().getCount();
		
        String[] news = new String[] { 
        			ModuleID.Video.toString(), 
        			this.getKeyword(), 
        			String.valueOf(nowPositon + 1),
        			String.valueOf(nowPositon + 30), 
        			this.getNowLanguage().getServerWord(),
        			"androidphone"};
        return news;
	}

	@Override
	String[] getCountTaskParams(AsyncTask.Status arg0,SegmentedItemKeeper segmentedItemKeeper) {
        // Unlike the search parameters, these carry no position range and no "androidphone"
        // platform word.
        String[] news = new String[] { 
    			ModuleID.Video.toString(), 
    			this.getKeyword(), 
    			this.getNowLanguage().getServerWord()};
    	return news;
	}
    
	@Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
		HashMap<String, Object> selected_obj = (HashMap<String, Object>) l.getItemAtPosition(position);
    	
		if(selected_obj !=null){	
			DataCollector.getInstance(NowLanguage.getInstance(this).getServerWord())
			.searchTrack(ModuleID.Video,selected_obj.get(UsedFileds.ID.toString()).toString(),selected_obj.get(UsedFileds.Name.toString()).toString());
		
	    	// Each field is cast to String, so a value of any other type in the map throws
	    	// ClassCastException here.
	    	String vid = (String) selected_obj.get(UsedFileds.ID.toString());
	    	String title = (String) selected_obj.get(UsedFileds.Name.toString());
	    	String text = (String) selected_obj.get(UsedFileds.FullDesc.toString());
	    	String pic = (String) selected_obj.get(UsedFileds.BImg.toString());
	    	String link = (String) selected_obj.get(UsedFileds.DMS.toString());
	    	String count = (String) selected_obj.get(UsedFileds.Count.toString());
	    	
	    	Bundle bundle = new Bundle();
		    bundle.putString("vid", vid);
		    bundle.putString("title", title);
		    bundle.putString("text", text);
		    bundle.putString("pic", pic);
		    bundle.putString("link", link);
		    bundle.putString("count", count);
		    // The full map is also passed so the next screen can read fields beyond the six
		    // strings above.
		    bundle.putSerializable(KeyRecard.selected_obj.name(), selected_obj);
		    
		    Intent intent = new Intent();
		    intent.setClass(this, ttm5_5_1.class);
		    intent.putExtras(bundle);
		    startActivity(intent); 
		}
	}

	@Override
	protected void setupTopViewUI(ImageButton back, ImageButton home, ImageButton set) {
		// Only the back button is wired here; home and set keep whatever the caller set up.
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ttm6_Group.group.back();
			}});
	}

    @Override
    public void onBackPressed() {
        // The system back key follows the same path as the on-screen back button.
        ttm6_Group.group.back();
    }
    
}
