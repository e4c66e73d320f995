/*
 * Shows a paged list of videos for one category and lets the user switch category from a popup
 * opened by the title bar button. Category names and ids come from the local SQLite table when a
 * "categoryId" extra is given and matches rows, otherwise from the serialized "list" extra. Each
 * page request runs in a GetVideoByCategoryTask, which reports back through
 * beforeGetVideoByCategory and afterGetVideoByCategory. Only the result of the task currently held
 * in getTask is applied. The shared list grows as pages arrive and is cleared when a new category
 * is chosen.
 */
package com.solmeno;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.Gallery;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.melmemex.solmeno.module.C_display;
import com.melmemex.solmeno.module.database.DataBaseDAO;
import com.melmemex.solmeno.view.Utils;
import com.melmemex.solmeno.view.WebSite;
import com.solmeno.activityGroup.ttm13_Group;
import com.solmeno.adapter.TTMSimpleAdapter;
import com.solmeno.services.AsyncMessageTask;
import com.solmeno.services.info.GetVideoByCategory;
import com.solmeno.services.info.GetVideoByCategoryTask;
import com.solmeno.services.info.InfoCategoryRecord;
import com.solmeno.services.search.VideoRecord;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class ttm13_1 extends ListActivity implements GetVideoByCategory{
	Gallery gallery;
	TextView tv;
	Button btn;
	ProgressBar pb;
	String wait ;
	/**
	 * Category records passed in by the caller; read in getCategory and checked again before a
	 * retry from the reload dialog.
	 */
	List<HashMap<String, Object>> subList = new ArrayList<HashMap<String, Object>>();
	/**
	 * The name and id lists are filled together and handed to the popup, but a name is skipped
	 * when a record has none, so the two lists can differ in length.
	 */
	ArrayList<String> name=new ArrayList<String>();
	ArrayList<String> id=new ArrayList<String>();
	GetVideoByCategoryTask getTask ;
	String tag="ttm13_1";
	private ttm_title t;
	private String language;
	private List<Map<String, String>> categoryList;
	String type="androidphone";
	String ClickId="";
	/**
	 * Page size sent with every request; the start index sent alongside it is 1-based.
	 */
	private final int ITEMSPERPAGE=50;
	private boolean loadingMore=false;
	/**
	 * Set once a page comes back empty, which stops further loads on scroll until go() resets it.
	 */
	private boolean isReachDataEnd=false;
	private List<HashMap<String, Object>> list=new ArrayList<HashMap<String, Object>>();
	private TTMSimpleAdapter adapter=null;
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ttm13_1);
        // The intent must carry extras, since getExtras() returns null otherwise.
        subList = (List<HashMap<String, Object>>) this.getIntent().getExtras().getSerializable("list");

		
		// Language must be set first because getCategory puts it in its SQL filter.
		getLanguage();
		getCategory();
		
		init();	
		
    }
    private void getLanguage() {
    	// "zh_TW" maps to language "1", and every other locale maps to "2".
    	if (Locale.getDefault().toString().equals("zh_TW")){
    		language = "1"; 
    	}
    	else {
    		language = "2";
    	}
	}
    
    private void getCategory() {
    	String categoryId = this.getIntent().getStringExtra("categoryId");
    	if(categoryId!=null && categoryId.trim().length()>0){
    		//從資料庫中取得
    		String sql = "SELECT * FROM tb_video_class1 where LANG='" + language + "'" +
			" and pid='" + categoryId.replace("'", "''") + "' ";
    		// The database name is selected right before the query that depends on it.
    		DataBaseDAO.setDataBaseName(DataBaseDAO.sqlite[1]);
    		categoryList = DataBaseDAO.findBySQL(this, sql);
    		if(categoryList!=null && categoryList.size()>0){
    			for(int i=0; i< categoryList.size(); i++){
    				name.add(categoryList.get(i).get("name"));
    				id.add(categoryList.get(i).get("cid"));
    			}
    		}else{
    			// No matching rows in the database, so the passed-in records are used instead.
    			for(int i=0; i< subList.size(); i++){
    				id.add(subList.get(i).get(InfoCategoryRecord.UsedFileds.categoryID.toString().intern()).toString().intern());
    				if(subList.get(i).get(InfoCategoryRecord.UsedFileds.categoryName.toString().intern())!=null){
    					name.add(subList.get(i).get(InfoCategoryRecord.UsedFileds.categoryName.toString().intern()).toString().intern());
    				}
    			}
    		}
    	}else{
	    	for(int i=0; i< subList.size(); i++){
				id.add(subList.get(i).get(InfoCategoryRecord.UsedFileds.categoryID.toString().intern()).toString().intern());
				if(subList.get(i).get(InfoCategoryRecord.UsedFileds.categoryName.toString().intern())!=null){
					name.add(subList.get(i).get(InfoCategoryRecord.UsedFileds.categoryName.toString().intern()).toString().intern());
				}
			}
	    	Log.v(tag, "subList = " + subList);
    	}
	}
    private void init() {
    	t = new ttm_title(this, R.id.ttm_title, 13);
		t.getSet();
		// The category button is shown only when the categories came from the database.
		if(categoryList!=null && categoryList.size()>0){
			t.set.setVisibility(View.VISIBLE);
		}else{
			t.set.setVisibility(View.GONE);
		}
		t.set.setImageResource(R.drawable.ttm_titlebar_category_style);
		t.set.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View arg0) {
				if (name.size() > 0){ //選單 的顯示
			    	Popup_data gallery_data=new Popup_data(){ //實作
					@Override
					public void getClickData(String id) { //選單的回傳值

						// Category "202" opens a fixed web page in WebSite instead of loading
						// videos.
						if(id.equals("202")){
							String link = "http://www.trade-portal.example/CH/resources/MAIN/TC/S3/member/memberl.htm";
							Intent t = new Intent(ttm13_1.this, com.melmemex.solmeno.view.WebSite.class);
					        t.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
					        t.putExtra("html", link);
					        startActivity(t);
						}else{
				            // ClickId is remembered so the reload button, the retry dialog and
				            // scroll paging all ask for this category.
				            ClickId=id;
				            ttm13_1.this.go(id);
						}						
					}	
				};
					new showPopup(ttm13_1.this,arg0,gallery_data,name, id);
				}else{
					Toast.makeText(ttm13_1.this, ttm13_1.this.getString(R.string.ttm_error_no_data), Toast.LENGTH_SHORT).show();
				}
			}
		});
		
		// Loading starts with the first category when id has at least one entry.
		if(id.size()>0){
			ClickId=id.get(0);
		}
		
		wait = getString(R.string.ttm_loading_wait);
		tv = (TextView) this.findViewById(R.id.loading_status);
		btn = (Button)this.findViewById(R.id.reload_button);
		pb = (ProgressBar) this.findViewById(R.id.progress);
		pb.setVisibility(View.GONE);
		// Large screens get a bigger loading-status text.
		if(C_display.isBigScreen(ttm13_1.this, 479)){
			tv.setTextSize(22);
		}
		// The reload button resets the status views and requests the current category again.
		btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				tv.setText(wait);
				pb.setVisibility(View.VISIBLE);
				btn.setVisibility(View.INVISIBLE);
				Task(ClickId);
			}
		});
		// Each row binds the record's Img, Name and FullDesc values to the image and two text
		// views of griditem8.
		adapter = new TTMSimpleAdapter(this, list,
				R.layout.griditem8, new String[] {VideoRecord.UsedFileds.Img.toString(),
				VideoRecord.UsedFileds.Name.toString(),
				VideoRecord.UsedFileds.FullDesc.toString()
				}, new int[] {R.id.imageView1, R.id.textView1,
						R.id.textView2});
		LayoutInflater inflater = (LayoutInflater) this.getSystemService(
				Context.LAYOUT_INFLATER_SERVICE
		);
		View footerView = inflater.inflate(R.layout.listfooter, null ,  false);
		// The footer is added before setListAdapter, because older ListView versions accept
		// footers only before an adapter is set.
		this.getListView().addFooterView(footerView); 
		
		this.setListAdapter(adapter);
		this.getListView().setSelected(true);
		this.getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {						
				// Positions at or past the adapter count belong to the footer, so taps on it are
				// ignored.
				if(arg2>=adapter.getCount()){
					return;
				}
				HashMap<String, Object> selected_obj = (HashMap<String, Object>)arg0.getItemAtPosition(arg2);
				
				if(selected_obj != null){
            		
            		// Every key read here must be present in the record, because toString() is
            		// called on each value.
            		String title = selected_obj.get(VideoRecord.UsedFileds.Name.toString()).toString();
            		String text  = selected_obj.get(VideoRecord.UsedFileds.FullDesc.toString()).toString();
            		String pic  = selected_obj.get(VideoRecord.UsedFileds.BImg.toString()).toString();            		 
            		String link = selected_obj.get(VideoRecord.UsedFileds.DMS.toString()).toString();
            		String vid = selected_obj.get(VideoRecord.UsedFileds.ID.toString()).toString();
            		String count = selected_obj.get(VideoRecord.UsedFileds.Count.toString()).toString();
            		
            		 Bundle bundle = new Bundle();
            		 bundle.putString("title",title ); 
            		 bundle.putString("text",text );
            		 bundle.putString("pic",pic );
            		 bundle.putString("link", link);
            		 bundle.putString("vid", vid);
            		 bundle.putString("count", count);
            		 // The whole record is passed along with the single string fields.
            		 bundle.putSerializable(KeyRecard.selected_obj.name(),selected_obj);
            		 Intent intent = new Intent();
            		 intent.setClass(ttm13_1.this, ttm5_5_1.class);
			         intent.putExtras(bundle);
			         startActivity(intent);
            	}
			}
		});
		
		this.getListView().setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				
			}		
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// Another page is requested when exactly 20 rows remain past the last visible one.
				// For example, with 50 items plus the footer, totalItemCount is 51, and the load
				// starts when firstVisibleItem is 25 and visibleItemCount is 6.
				int lastInScreen = firstVisibleItem + visibleItemCount;
				if (lastInScreen + 20 == totalItemCount && !loadingMore && !isReachDataEnd){
					if(id.size()==0){
						return ;
					}
					getTask = new GetVideoByCategoryTask(ttm13_1.this, VideoRecord.class);
					// The start index continues after the loaded items, so with 50 rows the
					// request starts at "51".
					getTask.execute(new String[]{Utils.getSaveLocaleForWeb(ttm13_1.this), ClickId,  String.valueOf(list.size() + 1), String.valueOf(ITEMSPERPAGE), type});
					
				}
			}
		});
		
		// The first page starts at index "1" and is requested only when there is at least one
		// category id.
		getTask = new GetVideoByCategoryTask(this, VideoRecord.class);
		if(id.size()>0){
			getTask.execute(new String[]{Utils.getSaveLocaleForWeb(this), ClickId,  "1", String.valueOf(ITEMSPERPAGE), type});
		}
	}
    private void Task(String cid) {
		if(getTask==null){
			getTask = new GetVideoByCategoryTask(this, VideoRecord.class);
		}
		// An AsyncTask can execute only once, so a finished or running task is cancelled and
		// replaced, while a pending one is simply executed.
		switch(getTask.getStatus()){
			case FINISHED:
			case RUNNING:
				getTask.cancel(true);
				getTask = new GetVideoByCategoryTask(this, VideoRecord.class);
				// The request starts after the items already loaded, so a retry continues from the
				// page that failed.
				getTask.execute(new String[]{Utils.getSaveLocaleForWeb(this), cid, String.valueOf(list.size() + 1), String.valueOf(ITEMSPERPAGE), type });
				break;
			case PENDING:
				getTask.execute(new String[]{Utils.getSaveLocaleForWeb(this), cid,  String.valueOf(list.size() + 1), String.valueOf(ITEMSPERPAGE), type });
				break;
		}
   }
	@Override
	public void beforeGetVideoByCategory(AsyncMessageTask task) {
		// Any exception while updating the views is swallowed, so a failed view update does not
		// stop the request.
		try {
			tv.setText(wait);
			tv.setVisibility(View.GONE);
			pb.setVisibility(View.GONE);
			btn.setVisibility(View.INVISIBLE);	
		} catch (Exception e) {
 
		}
	}
	
	@Override
	public void afterGetVideoByCategory(AsyncMessageTask task,
			List<HashMap<String , Object>> sublist) {

		
		// Results from replaced tasks, for example one still running when go() switched category,
		// are ignored.
		if(task==getTask){
			 if(sublist!=null && sublist.size()>0){
				 this.list.addAll(sublist);
				 adapter.notifyDataSetChanged();
			 }else if(sublist==null){
				 try {
					 getReloadDataDialog(getTask.getMessage(), getString(R.string.ttm_loading_retry)).show();
				 } catch (Exception e) {
					 Log.e(tag, "getReloadDataDialog exception.");
				 }
		     }else if(sublist.size()==0){
					pb.setVisibility(View.GONE);
					tv.setVisibility(View.VISIBLE);
					tv.setText(getString(R.string.ttm_error_no_data));
					isReachDataEnd=true;
			 }
		}	
		// This runs for every callback, whether or not the result came from the current task.
		loadingMore = false;
	}

	private AlertDialog getReloadDataDialog(String title, String message) {
		// The literal "Connection fail" in either the title or the message is replaced by the
		// localized network-error text.
		if("Connection fail".equals(message)){
			message = this.getString(R.string.ttm_error_network);
		}
		if("Connection fail".equals(title)){
			title = this.getString(R.string.ttm_error_network);
		}
		
		// The dialog is built on the hosting group's context instead of this activity.
		AlertDialog.Builder builder = new AlertDialog.Builder(ttm13_Group.group);
		builder.setTitle(title).setMessage(message)
		.setPositiveButton(getString(R.string.ttm_ok), new DialogInterface.OnClickListener() {			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Retry happens only when category records were passed in; otherwise the dialog
				// just closes.
				if(subList == null || subList.size() == 0 ){
				}else{
					Task(ClickId);
				}
			}
		})
		.setNegativeButton(getString(R.string.ttm_cancel), new DialogInterface.OnClickListener() {				
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Cancelling leaves the failure text and the reload button visible, so the user
				// can retry later.
				tv.setText(R.string.ttm_loading_fail);
				pb.setVisibility(View.GONE);
				btn.setVisibility(View.VISIBLE);				
			}
		});
		AlertDialog reloadDataDialog=builder.create();	
		return reloadDataDialog;
	}

	@Override
	public void onBackPressed() {
		// Back navigation is handled by the hosting activity group.
		ttm13_Group.group.back();
	}
	public void go(String id){
		// The list is cleared and the end flag reset before the new category's first page is
		// requested.
		list.clear();
		isReachDataEnd=false;
		
		getTask = new GetVideoByCategoryTask(this, VideoRecord.class);
		getTask.execute(new String[]{Utils.getSaveLocaleForWeb(this), id, "1", String.valueOf(ITEMSPERPAGE), type});
		// The adapter is notified here so the old rows disappear before the new page arrives.
		adapter.notifyDataSetChanged();
		
		
	}
    
}
