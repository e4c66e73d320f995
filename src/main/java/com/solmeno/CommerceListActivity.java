package com.solmeno;

import android.app.Activity;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.solmeno.adapter.TTMSimpleAdapter;

import java.util.List;
import java.util.Map;

/**
 * The adapter of the business-exchange list (ttm8_1): binds like TTMSimpleAdapter and shows the
 * rows already read (an "isread" value) with the grey text colour ttm8_1 gives a row on opening,
 * the other rows with the layout's own colour.
 */
public class CommerceListActivity extends TTMSimpleAdapter {
	private ColorStateList unreadColors = null;

	public CommerceListActivity(Activity fromActivity, List<? extends Map<String, ?>> data,
			int resource, String[] from, int[] to) {
		super(fromActivity, data, resource, from, to);
	}

	@Override
	protected void bindView(int position, View view) {
		super.bindView(position, view);
		TextView textView = (TextView) view.findViewById(R.id.textView);
		if (textView == null) {
			return;
		}
		// the first row bound is a freshly inflated one, so it gives the layout's colour
		if (unreadColors == null) {
			// Captured once and then reused, so recycled rows can be reset to the layout's colour.
			unreadColors = textView.getTextColors();
		}
		// Any non-null "isread" value counts as read.
		if (mData.get(position).get("isread") != null) {
			textView.setTextColor(Color.parseColor("#6b8399"));
		} else {
			// Resets a recycled row that last showed a read entry.
			textView.setTextColor(unreadColors);
		}
	}
}
