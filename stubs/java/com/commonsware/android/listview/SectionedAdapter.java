// Stand-in for the CommonsWare SectionedAdapter, which Maven Central does not serve; written
// fresh from its callers. A list adapter made of sections: each section is a header row (its
// caption, drawn by getHeaderView, not enabled) followed by the rows of the section's adapter.
package com.commonsware.android.listview;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;

import java.util.ArrayList;
import java.util.List;

public abstract class SectionedAdapter extends BaseAdapter {
	private static final int TYPE_SECTION_HEADER = 0;

	private final List<String> captions = new ArrayList<String>();
	private final List<Adapter> adapters = new ArrayList<Adapter>();
	private final DataSetObserver sectionObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			notifyDataSetChanged();
		}

		@Override
		public void onInvalidated() {
			notifyDataSetInvalidated();
		}
	};

	public SectionedAdapter() {
		super();
	}

	/**
	 * @param index the section's number
	 */
	protected abstract View getHeaderView(String caption, int index, View convertView, ViewGroup parent);

	public void addSection(String caption, Adapter adapter) {
		captions.add(caption);
		adapters.add(adapter);
		adapter.registerDataSetObserver(sectionObserver);
	}

	/** Drops every section. */
	public void clearAll() {
		for (Adapter adapter : adapters) {
			adapter.unregisterDataSetObserver(sectionObserver);
		}
		captions.clear();
		adapters.clear();
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		int total = 0;
		for (Adapter adapter : adapters) {
			total += adapter.getCount() + 1;
		}
		return total;
	}

	@Override
	public Object getItem(int position) {
		for (int section = 0; section < adapters.size(); section++) {
			Adapter adapter = adapters.get(section);
			int size = adapter.getCount() + 1;
			if (position == 0) {
				return captions.get(section);
			}
			if (position < size) {
				return adapter.getItem(position - 1);
			}
			position -= size;
		}
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * The header type plus room for the most types any section uses (at least one), so the count
	 * stays the same as sections are added after the adapter is set on a list.
	 */
	@Override
	public int getViewTypeCount() {
		int most = 1;
		for (Adapter adapter : adapters) {
			most = Math.max(most, adapter.getViewTypeCount());
		}
		return 1 + most;
	}

	@Override
	public int getItemViewType(int position) {
		for (Adapter adapter : adapters) {
			int size = adapter.getCount() + 1;
			if (position == 0) {
				return TYPE_SECTION_HEADER;
			}
			if (position < size) {
				int type = adapter.getItemViewType(position - 1);
				return type == IGNORE_ITEM_VIEW_TYPE ? type : type + 1;
			}
			position -= size;
		}
		return IGNORE_ITEM_VIEW_TYPE;
	}

	@Override
	public boolean areAllItemsEnabled() {
		return false;
	}

	@Override
	public boolean isEnabled(int position) {
		for (Adapter adapter : adapters) {
			int size = adapter.getCount() + 1;
			if (position == 0) {
				return false;
			}
			if (position < size) {
				return !(adapter instanceof ListAdapter) || ((ListAdapter) adapter).isEnabled(position - 1);
			}
			position -= size;
		}
		return false;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		for (int section = 0; section < adapters.size(); section++) {
			Adapter adapter = adapters.get(section);
			int size = adapter.getCount() + 1;
			if (position == 0) {
				return getHeaderView(captions.get(section), section, convertView, parent);
			}
			if (position < size) {
				return adapter.getView(position - 1, convertView, parent);
			}
			position -= size;
		}
		return null;
	}
}
