/*
 * Keeps two parallel lists, the row maps and their kinds, that a ListView reads through the
 * adapter methods. Each add appends to both lists and calls notifyDataSetChanged, so the list
 * redraws after every single add. getView then inflates the layout that fits the kind at that
 * position and fills its text fields.
 */
package com.NorlaRix.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.solmeno.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * A list of section headers (addSeparatorItem: ItemText) and rows (addItem: ItemID, ItemTitle,
 * ItemText), shown in the order they were added. Headers cannot be clicked; a row keeps its id
 * in the hidden TextView R.id.ItemID.
 */
public class MyAdapter extends BaseAdapter {

	private static final int TYPE_ITEM = 0;
	private static final int TYPE_SEPARATOR = 1;
	
	private List<Map<String, String>> data = new ArrayList<Map<String, String>>();
	/**
	 * Same length and order as data: types.get(i) tells whether data.get(i) is a header or a row,
	 * e.g. addSeparatorItem, addItem, addItem gives [1, 0, 0], and position 0 cannot be clicked.
	 */
	private List<Integer> types = new ArrayList<Integer>();
	private LayoutInflater inflater;
	
	public MyAdapter(Context context) {
		inflater = LayoutInflater.from(context);
	}
	
	public void addItem(Map<String, String> item) {
		data.add(item);
		types.add(TYPE_ITEM);
		notifyDataSetChanged();
	}
	
	public void addSeparatorItem(Map<String, String> item) {
		data.add(item);
		types.add(TYPE_SEPARATOR);
		notifyDataSetChanged();
	}
	
	@Override
	public int getItemViewType(int position) {
		return types.get(position);
	}
	
	@Override
	public int getViewTypeCount() {
		// Two kinds let the ListView recycle header and row views apart, so a convertView handed
		// to getView always has the layout of its own kind.
		return 2;
	}
	
	@Override
	public boolean areAllItemsEnabled() {
		return false;
	}
	
	@Override
	public boolean isEnabled(int position) {
		return getItemViewType(position) == TYPE_ITEM;
	}
	
	public int getCount() {
		return data.size();
	}
	
	public Map<String, String> getItem(int position) {
		return data.get(position);
	}
	
	public long getItemId(int position) {
		// The id is just the position; the row's own id lives in its ItemID text.
		return position;
	}
	
	public View getView(int position, View convertView, ViewGroup parent) {
		int type = getItemViewType(position);
		if (convertView == null) {
			if (type == TYPE_SEPARATOR) {
				convertView = inflater.inflate(R.layout.style_purchase_separator, parent, false);
			} else {
				convertView = inflater.inflate(R.layout.style_purchase_item, parent, false);
			}
		}
		Map<String, String> item = data.get(position);
		((TextView) convertView.findViewById(R.id.ItemText)).setText(text(item.get("ItemText")));
		if (type == TYPE_ITEM) {
			((TextView) convertView.findViewById(R.id.ItemID)).setText(text(item.get("ItemID")));
			((TextView) convertView.findViewById(R.id.ItemTitle)).setText(text(item.get("ItemTitle")));
		}
		return convertView;
	}
	
	private static String text(String value) {
		// A missing key shows as an empty text instead of passing null to setText.
		return (value == null ? "" : value);
	}
}
