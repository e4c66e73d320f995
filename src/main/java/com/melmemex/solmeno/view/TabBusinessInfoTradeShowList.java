/*
 * Shows trade shows that have not yet ended, read from a local SQLite database. It shows either
 * one combined list of two kinds of show or, when TabBusinessInfo.CO_ID names a venue, only the
 * shows held at that venue. Lifecycle callbacks copy the venue id into venues and call init, which
 * picks the mode, runs the queries and wires the click handlers; style then sizes each list to its
 * row count. getLanguage must run before init because the SQL is built from the column names it
 * picks. Rows open TabBusinessInfoTradeShowSub, and three menu buttons shared through
 * TabBusinessInfo re-query the combined list with a filter.
 */
package com.melmemex.solmeno.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.melmemex.solmeno.module.C_customAdapter;
import com.melmemex.solmeno.module.C_display;
import com.melmemex.solmeno.module.database.DataBaseDAO;
import com.solmeno.R;

import java.util.List;
import java.util.Locale;
import java.util.Map;

public class TabBusinessInfoTradeShowList extends Activity 
{
	public TextView taitraTxt, otherTxt, byExhibitionTxt;
	public ListView tradeShowListV, tradeShowOtherListV, byExhibitionListV;
	/**
	 * Rows of the combined list; the menu handlers replace it, and the row click handler and style
	 * always read whichever list is current.
	 */
	private List<Map<String, String>> dataList; 
	/**
	 * Rows of the venue list, set only by _getByExhibition, so style reads it only while that list
	 * is visible.
	 */
	private List<Map<String, String>> byExhDataList; 
	private List<Map<String, String>> getNameDataList; 
    private C_customAdapter cadp;
    /**
     * Column names, chosen by getLanguage, from which the queries read the localized description,
     * link, show name and venue name.
     */
    private String desc;
    private String otherUrl;
    private String taitraName;
    private String exhibitionName;
    private DisplayMetrics dm;
    
    private String venues;//TabBusinessInfo跳轉過來的參數
    
    
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{ 
		super.onCreate(savedInstanceState);
		 
		//去掉標題
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		 
		setContentView(R.layout.tab_business_info_tradeshow);
		 
		taitraTxt = (TextView) findViewById(R.id.taitraTxt);
		otherTxt = (TextView) findViewById(R.id.otherTxt);
		byExhibitionTxt = (TextView) findViewById(R.id.byExhibitionTxt);
		
		tradeShowListV = (ListView) findViewById(R.id.tradeShowListV);
		tradeShowOtherListV = (ListView) findViewById(R.id.tradeShowOtherListV);
		byExhibitionListV = (ListView) findViewById(R.id.byExhibitionListV);

		// getLanguage runs first because init splices its column names into the SQL. Here venues
		// is still null, so this first init builds the combined list and creates cadp, which the
		// menu handlers later reuse.
		getLanguage();
		init();
		style();
	}
	
	/**
	 * 進入或暫停後進入
	 */
	@Override
	protected void onStart()
	{
		super.onStart();
		
		//1.取得參數
		venues = TabBusinessInfo.CO_ID;
		// The venue id shared by TabBusinessInfo decides in init whether the venue list or the
		// combined list is shown.
		System.out.println("onStart展館："+venues); 
		
		//2.重新頁面呈現
		init();
		style();
	}
	
	
	/**
	 * Resume後進入
	 */
	@Override
	protected void onResume()
	{
		super.onResume();
		 

		//無展館參數時重新呈現頁面
        if(venues!=null)
		{
			System.out.println("onResume展館："+venues);
		} 
		else 
		{
			// Reached when CO_ID was null at onStart, or when no onStart came first, so init
			// builds the combined list.
			init();
			style();
			System.out.println("onResume無展館"+venues);
		}
        // Clearing venues means a later onResume not preceded by onStart finds it null and redraws
        // the combined list.
        venues = null;
	}
	
	
	/**
	 * 語系
	 */
	public void getLanguage()
	{
		// The language and country of the locale pick the column names. Any other locale falls
		// back to the English columns.
		String lang = Locale.getDefault().getLanguage() + "_" + Locale.getDefault().getCountry();
		// For example a zh_TW locale reads NAME and the _TW columns, while fr_FR reads the English
		// columns.
		if(lang.equals("zh_TW")) 
		{
			exhibitionName = "NAME";
			taitraName = "SO_NAME_TW";
			otherUrl = "SO_URL_TW";
			desc = "SO_DESC_TW";
		} 
		else if(lang.equals("en_US")) 
		{
			exhibitionName = "NAME_EN";
			taitraName = "SO_NAME_US";
			otherUrl= "SO_URL_US";
			desc = "SO_DESC_US";
		} 
		else if(lang.equals("zh_CN")) 
		{
			exhibitionName = "NAME_CH";
			taitraName = "SO_NAME_CN";
			otherUrl= "SO_URL_CN";
			desc = "SO_DESC_CN";
		} 
		else if(lang.equals("ja_JP")) 
		{
			exhibitionName = "NAME_JP";
			taitraName = "SO_NAME_JP";
			otherUrl= "SO_URL_JP";
			desc ="SO_DESC_JP";
		}
		else
		{
			exhibitionName = "NAME_EN";
			taitraName = "SO_NAME_US";
			otherUrl= "SO_URL_US";
			desc = "SO_DESC_US";
		}
	}
	
	
	/**
	 * 初始化，Data set
	 */
	private void init()
	{
		// A blank or whitespace-only venue id counts as none and falls through to the combined
		// list.
		if(venues!=null && venues.trim().length()>0)
		{
			byExhibitionTxt.setVisibility(View.VISIBLE);
			byExhibitionListV.setVisibility(View.VISIBLE);
			
			taitraTxt.setVisibility(View.GONE);
			tradeShowListV.setVisibility(View.GONE);
			 
			otherTxt.setVisibility(View.GONE);
			tradeShowOtherListV.setVisibility(View.GONE);
			_getByExhibition();
			
			byExhibitionListV.setOnItemClickListener(new AdapterView.OnItemClickListener()
            {
                // The id comes from the hidden id TextView of the clicked row view, while the URL
                // is looked up by position in byExhDataList; every row is sent as taitra because
                // the venue query reads only TV_SHOW.
                public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) 
				{
                	Intent transfer = new Intent();
                	transfer.setClass(TabBusinessInfoTradeShowList.this, TabBusinessInfoTradeShowSub.class);
                	String itemId = ((TextView)arg1.findViewById(R.id.cadpItemListId)).getText().toString();
                	
                	// REORDER_TO_FRONT brings an existing TabBusinessInfoTradeShowSub instance
                	// forward instead of stacking a new one.
                	transfer.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                	transfer.putExtra("itemId", itemId);
    				transfer.putExtra("type", "taitra");
    				transfer.putExtra("url", byExhDataList.get(arg2).get("S_URL"));
    				startActivity(transfer);
                }
            });
			
			
			// Single quotes in the venue id are doubled so the SQL string literal stays closed.
			String getNameSql = "SELECT * FROM exhibitions where CO_ID='" + venues.replace("'", "''") + "'" ;			
    		DataBaseDAO.setDataBaseName(DataBaseDAO.sqlite[1]);
            getNameDataList = DataBaseDAO.findBySQL(this, getNameSql);
			
			// The header shows the first matching exhibition's name from the locale column; with
			// no matching row, get(0) throws IndexOutOfBoundsException.
			byExhibitionTxt.setText(getNameDataList.get(0).get(exhibitionName));
		}
		else
		{
			byExhibitionTxt.setVisibility(View.GONE);
			byExhibitionListV.setVisibility(View.GONE);
			
			taitraTxt.setVisibility(View.GONE);
			otherTxt.setVisibility(View.GONE);
			
			//Show data
			tradeShowListV.setVisibility(View.VISIBLE);
			tradeShowOtherListV.setVisibility(View.GONE);
			
			//總列表(taitra + other)
			String sql = "SELECT 'taitra' as TYPE,B.SY_ID as SY_ID, A.SY_NAME as SY_NAME, B.START_DATE as START_DATE,B.END_DATE as END_DATE,B.S_URL as S_URL" +
					     ",SO_ICON,SYL_DESC FROM TV_SHOW_LANGS A INNER JOIN TV_SHOW B ON A.SY_ID=B.SY_ID AND dateTime('now', 'localtime')<=dateTime(B.END_DATE) AND A.SYL_LANG='" + Locale.getDefault().toString() + "' " +
						 "UNION "+
						 " SELECT 'other',SO_ID," + taitraName + ",SO_START_DATE as START_DATE,SO_END_DATE as END_DATE," + otherUrl + ",SO_ICON," + desc + " as SYL_DESC FROM TV_SHOW_Other WHERE  dateTime('now', 'localtime')<=dateTime(SO_END_DATE) " + 
					     "ORDER BY SO_START_DATE ASC ";
			// The query joins TV_SHOW rows with their TV_SHOW_LANGS text for the full locale
			// string, such as en_US, tagged taitra, with TV_SHOW_Other rows read from the locale
			// columns, tagged other. Both halves keep only shows whose end date is not before the
			// current local time. UNION drops exact duplicate rows before the result is sorted by
			// start date.
			System.out.println(sql);
			
			DataBaseDAO.setDataBaseName(DataBaseDAO.sqlite[1]);
            dataList = DataBaseDAO.findBySQL(this, sql);
            
            cadp = new C_customAdapter(this, dataList, C_customAdapter.Style_BusinessMapTradeShow);
            cadp.setAdapterView(tradeShowListV);
            tradeShowListV.setAdapter(cadp);
            // A transparent cache colour hint lets the background show through while scrolling,
            // and dividers are removed.
            tradeShowListV.setCacheColorHint(0x00000000); 
            tradeShowListV.setDividerHeight(0);
            tradeShowListV.setOnItemClickListener(new AdapterView.OnItemClickListener()
            {
                public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) 
				{
                	Intent transfer = new Intent();
                	transfer.setClass(TabBusinessInfoTradeShowList.this, TabBusinessInfoTradeShowSub.class);
                	String itemId = ((TextView)arg1.findViewById(R.id.cadpItemListId)).getText().toString();
                	
                	transfer.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                	transfer.putExtra("itemId", itemId);
    				// TYPE tells the detail page whether the row came from TV_SHOW or
    				// TV_SHOW_Other.
    				transfer.putExtra("type", dataList.get(arg2).get("TYPE"));
    				transfer.putExtra("url", dataList.get(arg2).get("S_URL"));
    				startActivity(transfer);
                }
            });
		}
		
		
		/**
		 * 選單按鈕
		 */
		TabBusinessInfo.button[0].setOnClickListener(new View.OnClickListener()
        { 
        	//選單_全部
			public void onClick(View v) 
			{
				String sql = "SELECT 'taitra' as TYPE,B.SY_ID as SY_ID, A.SY_NAME as SY_NAME, B.START_DATE as START_DATE,B.END_DATE as END_DATE,B.S_URL as S_URL" +
						     ",SO_ICON,SYL_DESC FROM TV_SHOW_LANGS A INNER JOIN TV_SHOW B ON A.SY_ID=B.SY_ID AND dateTime('now', 'localtime')<=dateTime(B.END_DATE) AND A.SYL_LANG='" + Locale.getDefault().toString() + "' " +
							 "UNION "+
							 " SELECT 'other',SO_ID," + taitraName + ",SO_START_DATE as START_DATE,SO_END_DATE as END_DATE," + otherUrl + ",SO_ICON," + desc + " as SYL_DESC FROM TV_SHOW_Other WHERE  dateTime('now', 'localtime')<=dateTime(SO_END_DATE) " + 
						     "ORDER BY SO_START_DATE ASC ";
				dataList = DataBaseDAO.findBySQL(TabBusinessInfoTradeShowList.this, sql);
				// The existing adapter gets the new rows and invalidateViews redraws them; style
				// then resets the list height to the new row count.
				cadp.setDataList(dataList);

				tradeShowListV.invalidateViews();
				style();
				
				// 清空CO_ID
				TabBusinessInfo.CO_ID = null;
				// Clearing the shared venue id keeps the next onStart from returning to the venue
				// list.
				byExhibitionTxt.setVisibility(View.GONE);
				byExhibitionListV.setVisibility(View.GONE);
				tradeShowListV.setVisibility(View.VISIBLE);
				
				TabBusinessInfo.popupWindow.dismiss();
				TabBusinessInfo.menuNum=0;
			}
		 
		});
		TabBusinessInfo.button[1].setOnClickListener(new View.OnClickListener()
        {
			//只列出taitra展覽
			public void onClick(View v) 
			{
				// The 1=2 condition on the TV_SHOW_Other half makes it return no rows, leaving
				// only taitra shows.
				String sql = "SELECT 'taitra' as TYPE,B.SY_ID as SY_ID, A.SY_NAME as SY_NAME, B.START_DATE as START_DATE,B.END_DATE as END_DATE,B.S_URL as S_URL" +
						     ",SO_ICON,SYL_DESC FROM TV_SHOW_LANGS A INNER JOIN TV_SHOW B ON A.SY_ID=B.SY_ID AND dateTime('now', 'localtime')<=dateTime(B.END_DATE) AND A.SYL_LANG='" + Locale.getDefault().toString() + "' " +
							 "UNION "+
							 " SELECT 'other',SO_ID," + taitraName + ",SO_START_DATE as START_DATE,SO_END_DATE as END_DATE," + otherUrl + ",SO_ICON," + desc + " as SYL_DESC FROM TV_SHOW_Other WHERE  dateTime('now', 'localtime')<=dateTime(SO_END_DATE) and 1=2 " + 
						     "ORDER BY SO_START_DATE ASC ";
				dataList = DataBaseDAO.findBySQL(TabBusinessInfoTradeShowList.this, sql);
				cadp.setDataList(dataList);

				tradeShowListV.invalidateViews();
				style();
				
				// 清空CO_ID
				TabBusinessInfo.CO_ID = null;
				byExhibitionTxt.setVisibility(View.GONE);
				byExhibitionListV.setVisibility(View.GONE);
				tradeShowListV.setVisibility(View.VISIBLE);
				
				TabBusinessInfo.popupWindow.dismiss(); 
				TabBusinessInfo.menuNum=1;
			}
		});
		TabBusinessInfo.button[2].setOnClickListener(new View.OnClickListener()
        {
			//只列出other展覽
			public void onClick(View v) 
			{
				// Here 1=2 sits on the TV_SHOW_LANGS join, so the taitra half is empty and only
				// TV_SHOW_Other rows remain.
				String sql = "SELECT 'taitra' as TYPE,B.SY_ID as SY_ID, A.SY_NAME as SY_NAME, B.START_DATE as START_DATE,B.END_DATE as END_DATE,B.S_URL as S_URL" +
						     ",SO_ICON,SYL_DESC FROM TV_SHOW_LANGS A INNER JOIN TV_SHOW B ON A.SY_ID=B.SY_ID AND dateTime('now', 'localtime')<=dateTime(B.END_DATE) AND A.SYL_LANG='" + Locale.getDefault().toString() + "' and 1=2 " +
							 "UNION "+
							 " SELECT 'other',SO_ID," + taitraName + ",SO_START_DATE as START_DATE,SO_END_DATE as END_DATE," + otherUrl + ",SO_ICON," + desc + " as SYL_DESC FROM TV_SHOW_Other WHERE  dateTime('now', 'localtime')<=dateTime(SO_END_DATE) " + 
						     "ORDER BY SO_START_DATE ASC ";
				dataList = DataBaseDAO.findBySQL(TabBusinessInfoTradeShowList.this, sql);
				cadp.setDataList(dataList);

				tradeShowListV.invalidateViews();
				style();
				
				// 清空CO_ID
				TabBusinessInfo.CO_ID = null;
				byExhibitionTxt.setVisibility(View.GONE);
				byExhibitionListV.setVisibility(View.GONE);
				tradeShowListV.setVisibility(View.VISIBLE);
				
				TabBusinessInfo.popupWindow.dismiss();
				TabBusinessInfo.menuNum=2;
			}
		});
	}
	
	private void _getByExhibition()
	{
		// Matches shows whose VENUES text contains the venue id anywhere and that have not ended,
		// with text for the current locale, ordered by start date. Quotes are doubled as in init.
		String sql = "select * from TV_SHOW a inner join TV_Show_Langs b on b.SYL_LANG='"+ Locale.getDefault().toString() + "' and b.SY_ID=a.SY_ID and a.VENUES like '%%" + venues.replace("'", "''") + "%%' and dateTime('now', 'localtime')<=dateTime(a.END_DATE) order by a.START_DATE ";
		DataBaseDAO.setDataBaseName(DataBaseDAO.sqlite[1]);
        byExhDataList = DataBaseDAO.findBySQL(this, sql);
		
		// A new adapter is created on each call and is not kept in a field.
		C_customAdapter cadpExh = new C_customAdapter(this, byExhDataList, C_customAdapter.Style_BusinessMapTradeShow);
        cadpExh.setAdapterView(byExhibitionListV);
        byExhibitionListV.setAdapter(cadpExh);
        byExhibitionListV.setCacheColorHint(0x00000000); 
        byExhibitionListV.setDividerHeight(0);
	}
	
	
	/**
	 * 外觀設定
	 */
	private void style()
	{
		dm = new DisplayMetrics();
    	getWindowManager().getDefaultDisplay().getMetrics(dm);
    	int itemWi = dm.widthPixels;
    	// Row height is 61.5 dp converted to pixels; at density 2.0 that is 123 px.
    	int itemHe = (int)(61.5f * dm.density);
        
        if(C_display.isBigScreen(this, 479)) 
		{
        	taitraTxt.setTextSize(22f);
        	otherTxt.setTextSize(22f);
        	byExhibitionTxt.setTextSize(22f);
			// On big screens the height doubles less 1.5 dp: at density 2.0, 246 - 3 = 243 px.
			// setTextSize(float) takes scaled pixels.
			itemHe = (int)((61.5f * 2) * dm.density - 1.5 * dm.density);
		} 
		
        // The ListView is given row count times row height, so 5 rows at 123 px give 615 px and
        // every row is laid out; an empty list gets height 0.
        LinearLayout.LayoutParams linLayPar = new LinearLayout.LayoutParams(itemWi, dataList.size()*itemHe);
        tradeShowListV.setLayoutParams(linLayPar); 
        
        // byExhDataList is loaded only in venue mode, which is also the only time this list is
        // visible.
        if(byExhibitionListV.getVisibility()==View.VISIBLE)
        {
        	LinearLayout.LayoutParams linLayPar1 = new LinearLayout.LayoutParams(itemWi, byExhDataList.size()*itemHe);
        	byExhibitionListV.setLayoutParams(linLayPar1);
        }
	}
}
