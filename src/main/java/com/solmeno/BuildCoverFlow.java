package com.solmeno;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import com.example.coverflow.CoverFlow;
import com.solmeno.services.info.CompanyImageRecord;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Shows the product pictures in the cover flow, one per row, and hands a tapped picture's product
 * (its CATALOG_ID_AUTNS and IS_VIDEO) to the link; without a link a tap does nothing.
 */
public class BuildCoverFlow {
	private Activity activity;
	private ArrayList<Bitmap> bitmaps;

	public BuildCoverFlow(Activity activity, ArrayList<Bitmap> bitmaps,
			final List<HashMap<String, Object>> rows, CoverFlow coverFlow,
			final ttm5_2_1.getLink link) {
		this.activity = activity;
		this.bitmaps = bitmaps;
		// The adapter reads the bitmaps list itself, so its size sets the item count.
		coverFlow.setAdapter(new ImageAdapter());
		coverFlow.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// rows may be shorter than bitmaps. A tap past the end of rows is ignored.
				if (link != null && position < rows.size()) {
					HashMap<String, Object> row = rows.get(position);
					// A key missing from the row is passed on as the text "null".
					link.Link(String.valueOf(row.get(CompanyImageRecord.UsedFileds.CATALOG_ID_AUTNS.toString())),
							String.valueOf(row.get(CompanyImageRecord.UsedFileds.IS_VIDEO.toString())));
				}
			}
		});
	}

	private class ImageAdapter extends BaseAdapter {

		public int getCount() {
			return bitmaps.size();
		}

		public Object getItem(int position) {
			return bitmaps.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		@SuppressWarnings("deprecation")
		public View getView(int position, View convertView, ViewGroup parent) {
			// Reused views are always ImageViews made below, so they keep their size and scale.
			ImageView imageView = (ImageView) convertView;
			if (imageView == null) {
				// pictures are sized to a fifth of the screen height, as they are decoded
				int side = activity.getResources().getDisplayMetrics().heightPixels / 5;
				imageView = new ImageView(activity);
				imageView.setLayoutParams(new Gallery.LayoutParams(side, side));
				imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
			}
			imageView.setImageBitmap(bitmaps.get(position));
			return imageView;
		}
	}
}
