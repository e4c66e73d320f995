/*
 * Binds two parallel lists to a Gallery through one adapter: position i shows names[i] and a tap
 * passes ids[i]. The lists are the caller's own references and grow through addItem, which appends
 * to both and refreshes the adapter, so they must stay the same length. Selected must be called on
 * its own to install the load-more signal.
 */
package com.solmeno;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Shows the category labels in a gallery. A tapped label hands its id to onClick; selecting the
 * last label (after the first) tells the Gallery_data to load more.
 */
@SuppressWarnings("deprecation")
public class BuildGallery {
	private Activity activity;
	private Gallery gallery;
	private ArrayList<String> names;
	private ArrayList<String> ids;
	private LabelAdapter adapter = new LabelAdapter();

	public BuildGallery(Activity activity, Gallery gallery, ArrayList<String> names,
			ArrayList<String> ids, final Popup_data onClick) {
		this.activity = activity;
		this.gallery = gallery;
		this.names = names;
		this.ids = ids;
		gallery.setAdapter(adapter);
		gallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				onClick.getClickData(BuildGallery.this.ids.get(position));
			}
		});
	}

	public void Selected(final Gallery_data galleryData) {
		gallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// With five labels, selecting position 4 sends true and positions 0 to 3 send
				// false; a lone label at position 0 sends false because position > 0 fails.
				galleryData.ItemSelected(position > 0 && position == names.size() - 1);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
	}

	/**
	 * Appends to the shared lists so each position still pairs a name with its id; the adapter
	 * reads the lists' current size, so the notify makes the gallery show the new labels.
	 */
	public void addItem(Context context, ArrayList<String> addNames, ArrayList<String> addIds) {
		names.addAll(addNames);
		ids.addAll(addIds);
		adapter.notifyDataSetChanged();
	}

	public void notifyDataSetChanged() {
		adapter.notifyDataSetChanged();
	}

	private class LabelAdapter extends BaseAdapter {

		public int getCount() {
			return names.size();
		}

		public Object getItem(int position) {
			return names.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			TextView label = (TextView) convertView;
			// Padding and layout are set only on new labels; a recycled label keeps them and only
			// gets new text.
			if (label == null) {
				int padding = (int) (10 * activity.getResources().getDisplayMetrics().density);
				label = new TextView(activity);
				label.setLayoutParams(new Gallery.LayoutParams(Gallery.LayoutParams.WRAP_CONTENT,
						Gallery.LayoutParams.WRAP_CONTENT));
				label.setGravity(Gravity.CENTER);
				label.setPadding(padding, padding, padding, padding);
			}
			label.setText(names.get(position));
			return label;
		}
	}
}
