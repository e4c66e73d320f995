/*
 * Shows one company's details, with the name in a list header and the rest through a
 * CompanyAdapter chosen by the type extra.
 */
package com.solmeno;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.solmeno.adapter.CompanyAdapter;
import com.solmeno.services.info.CompanyRecord;

import java.util.HashMap;

public class ttm5_2_1_1 extends Activity{
	private HashMap<String,Object> company_info=new HashMap<String, Object>();
	private String tag="ttm5_2_1_1";
	private ListView listview;
    private TextView name;
    CompanyAdapter adapter;
    View headerView;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle=getIntent().getExtras();
		// The company extra must be present and must hold the name field, or the header setup
		// below throws.
		company_info=(HashMap<String,Object>)bundle.getSerializable("company");


		setContentView(R.layout.ttm5_2_1_1);
        ttm_title title=new ttm_title(this, R.id.ttm_title, 0);
        listview=(ListView) findViewById(R.id.listView1);
        headerView =  ((LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.company_header,null,false);
        name=(TextView) headerView.findViewById(R.id.company_name);
        name.setText(company_info.get(CompanyRecord.UsedFileds.COMPANY_NAME_AUTNIS.toString()).toString());
        // The header is added before setAdapter, so it sits above the adapter rows.
        listview.addHeaderView(headerView);
        listview.setDivider(new ColorDrawable(Color.WHITE));
        listview.setDividerHeight(1);

        // The type extra is 0 if absent, and it is passed to the adapter together with the same
        // company map.
        adapter=new CompanyAdapter(this,bundle.getInt("type"),company_info);
        listview.setAdapter(adapter);

	}

}
