/*
 * Lists every row of the exhibitions table in a ListView through C_customAdapter, which queries
 * the second entry of DataBaseDAO.sqlite. Tapping a row reads the id text shown in that row and
 * opens TabBusinessInfoExhibitionSub with it as the "itemId" extra.
 */
package com.melmemex.solmeno.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.melmemex.solmeno.module.C_customAdapter;
import com.melmemex.solmeno.module.C_display;
import com.melmemex.solmeno.module.database.DataBaseDAO;
import com.solmeno.R;

import java.util.List;
import java.util.Map;

public class TabBusinessInfoExhibitionList extends Activity
{
	private TextView exhibitionTxt;
	private ListView exhibitionListV;
	private List<Map<String, String>> dataList;
	
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.tab_business_info_exhibition);
		
		exhibitionListV=(ListView)findViewById(R.id.exhibitionListV);
		exhibitionTxt=(TextView)findViewById(R.id.exhibitionTxt);

		init();
		style();
	}
	
	/**
	 * On big screens the header grows to 22; otherwise it keeps its size from the layout.
	 */
	private void style()
	{
		if(C_display.isBigScreen(this, 479))
		{
			exhibitionTxt.setTextSize(22);
		}
	}
	
	private void init()
	{
		String sql= "SELECT * FROM exhibitions  ";
		
		// The database name is set before the query so that findBySQL reads from sqlite[1].
		DataBaseDAO.setDataBaseName(DataBaseDAO.sqlite[1]);
		dataList = DataBaseDAO.findBySQL(this, sql);
		
		C_customAdapter cadp = new C_customAdapter(this, dataList, C_customAdapter.Style_BusinessMap);
		cadp.setAdapterView(exhibitionListV);
		
		exhibitionListV.setAdapter(cadp);
		exhibitionListV.setFastScrollEnabled(true);
		// A transparent cache hint keeps the list from painting a solid colour while it scrolls.
		exhibitionListV.setCacheColorHint(0);
		exhibitionListV.setDividerHeight(0);
		exhibitionListV.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3)
			{
				Intent intent = new Intent(TabBusinessInfoExhibitionList.this,TabBusinessInfoExhibitionSub.class);
				String itemId = ((TextView) arg1.findViewById(R.id.cadpItemListId)).getText().toString();
				// If an instance of the detail screen already exists, it is brought to the front
				// instead of a new one being stacked.
				intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				intent.putExtra("itemId", itemId);
				startActivity(intent);
			}
		});
	}
}
