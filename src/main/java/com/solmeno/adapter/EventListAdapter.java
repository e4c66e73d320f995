/*
 * Adds a delete mode to a map-backed list adapter and relies on the parent's bindView for the
 * normal row content. In delete mode each row hides its more icon and shows a delete button. That
 * button opens a yes/no dialog, and the dialog's listener passes the row's map and position to a
 * ListDeleteListener. setDeleted switches modes and redraws the list. A static helper reads the
 * display size from an Activity.
 */
package com.solmeno.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Point;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;

import com.solmeno.R;
import com.solmeno.activityGroup.ttm9_Group;
import com.solmeno.gui.dialog.CustomDialogs;

import java.util.List;
import java.util.Map;

public class EventListAdapter extends TTMSimpleAdapter {
	private boolean deleted = false;
	/**
	 * May be null; in that case confirming a delete does nothing.
	 */
	private ListDeleteListener listDeleteListener = null;

	public EventListAdapter(Activity fromActivity, List<? extends Map<String, ?>> data,
			int resource, String[] from, int[] to, boolean _deleted,ListDeleteListener _listDeleteListener) {
		super(fromActivity, data, resource, from, to);
		listDeleteListener = _listDeleteListener;
		deleted = _deleted;
	}

	@Override
	protected void bindView(final int position, View view) {
		// The parent fills the row's content first; this method only switches the more icon and
		// delete button on top of it.
		super.bindView(position, view);

		if (deleted) {
			view.findViewById(R.id.more_icon).setVisibility(View.GONE);
			
			Button deleteButton = ((Button) view.findViewById(R.id.list_delete));
			deleteButton.setVisibility(View.VISIBLE);
			// The listener keeps the position from this bind, and mData (inherited) is read at
			// that index only once the dialog is confirmed.
			deleteButton.setOnClickListener(new View.OnClickListener() {
				
				public void onClick(View v) {

					String warning = mActivity.getString(R.string.ttm_warning);
					String deleteSure = mActivity.getString(R.string.ttm_delete_sure);
					// The dialog is attached to ttm9_Group.group rather than mActivity, so that
					// field must be set before any delete is confirmed.
					CustomDialogs.getYesNoDialog(ttm9_Group.group,warning, deleteSure,new DialogInterface.OnClickListener() {
						public void onClick(final DialogInterface dialog,
								int which) {
					
							if (listDeleteListener != null) {
								listDeleteListener.onClick(mData.get(position),position);
							}
						};
					}).show();
				}
			});
		} else {
			view.findViewById(R.id.more_icon).setVisibility(View.VISIBLE);
			
			Button deleteButton = ((Button) view.findViewById(R.id.list_delete));
			deleteButton.setVisibility(View.GONE);
		}
	}
	
	
	/**
	 * Casts the context to Activity and returns the width and height in pixels.
	 */
	public static Point getScreenSize(Context ct){
		DisplayMetrics dm = new DisplayMetrics();
		((Activity)ct).getWindowManager().getDefaultDisplay().getMetrics(dm);
		String ScreenSize = "The Android Screen is: "+dm.widthPixels+" x "+dm.heightPixels;
		return new Point(dm.widthPixels,dm.heightPixels);
	}

	public boolean isDeleted() {
		return deleted;
	}

	/**
	 * Calling notifyDataSetChanged makes the list rebind its rows, which applies the new mode to
	 * the rows already on screen.
	 */
	public void setDeleted(boolean deleted) {
		this.deleted = deleted;

		// update listView gui
		notifyDataSetChanged();
	}

	public interface ListDeleteListener {
		public void onClick(Map<String, ?> clickItem,int locatePosition) ;
	}
}
