/*
 * Joins the rows of several ListViews into one sequence, in the order the sections were added.
 * Each position is mapped to a section by subtracting the row counts of the sections before it.
 * Example: with sections of 3 and 5 rows, position 4 becomes 1 and is served by the second
 * section. Positions past the end return null.
 */
package com.solmeno.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

public class MixAdapter extends BaseAdapter {
    private String tag = "MixAdapter";
	private List<ListView> list = new ArrayList<ListView>();
    private Context cxt;
    
	public MixAdapter(Context cxt){
		this.cxt =cxt;
	}
	
	public void addSection(ListView listView){
		list.add(listView);
	}
	
	public View getView(int position, View convertView, ViewGroup parent) {	
		for (ListView listView : list) {
			if(position < listView.getCount()){
				// Hands the view request to that section's own adapter, using the row's position
				// within the section.
				return listView.getAdapter().getView(position, convertView, parent);
			}
			position = position - listView.getCount();
		}
		return null;
	}

	@Override
	public int getCount() {
		int size=0;
		for (ListView listView : list) 
			size+= listView.getCount();
		return size;
	}
	public Object getItem(int position) {
		for (ListView listView : list) {
			for (int i =0; i < listView.getCount(); i++){
				if(i == position){
					return listView.getAdapter().getItem(i);
				}
			}
			position = position - listView.getCount();
		}
		return null;
	}

	public long getItemId(int position) {
		return position;
	}
}
