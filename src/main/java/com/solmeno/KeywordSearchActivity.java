/*
 * Abstract base list activity whose three-item segmented bar can act as a date sort with separate
 * up and down buttons. When dateUsed is true, setupSegmentedsDone binds listeners to items 1 and
 * 2, so clicking either one hides it and shows the other, keeping one visible at a time. Otherwise
 * only the button images are reset. The same setup runs again after every configuration change,
 * and onCreate hides the soft keyboard once the base screen is built.
 */
package com.solmeno;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ListAdapter;

import com.solmeno.activityGroup.ttm6_Group;
import com.solmeno.gui.activity.segmented.SegmentedItem;
import com.solmeno.gui.activity.segmented.SegmentedItemListener;
import com.solmeno.services.search.KeywordSearchCountTask;
import com.solmeno.services.search.KeywordSearchTask;

/**
 * 含日期的segmented按鈕處理
 * 	 getSegmented 請別用到
 */
public abstract class KeywordSearchActivity extends TTMListActivty<KeywordSearchTask,KeywordSearchCountTask> {

	private boolean dateUsed = true;			// 是否要用到查詢日期

	public boolean isDateUsed() {
		return dateUsed;
	}

	public void setDateUsed(boolean dateUsed) {
		this.dateUsed = dateUsed;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The keyboard service is taken from the group context, and the window token comes from
		// this screen's top frame layout. HIDE_IMPLICIT_ONLY leaves the keyboard open if the user
		// opened it explicitly.
		InputMethodManager imm = (InputMethodManager) ttm6_Group.group
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(getTopFrameLayout()
				.getWindowToken(), InputMethodManager.HIDE_IMPLICIT_ONLY);
	}

	@Override
    protected void setupSegmentedsDone() {
		if (dateUsed) {
			setupItemListener();
			getSegmentedControler().changeButtonsImages(2);
		} else {
			 getSegmentedControler().changeButtonsImages();
		}
    }

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Button images are redrawn after a rotation or other configuration change, and in the
        // date case the listeners are bound again.
        setupSegmentedsDone();
	}

	/**
	 * 指定排序點擊後，需要切換另一個按鈕圖片
	 * UP -> Down  Down-> UP
	 *
	 */
	private class MySegmentedItemListener implements SegmentedItemListener {
		/**
		 * Stays null until setupItemListener binds an item, so a click before binding would fail
		 * in clickThisItem.
		 */
		private SegmentedItem segmentedItem = null;

		public SegmentedItem getSegmentedItem() {
			return segmentedItem;
		}

		public void setSegmentedItem(SegmentedItem segmentedItem) {
			this.segmentedItem = segmentedItem;
		}

		@Override
		public void clickThisItem(ListAdapter listAdapter) {
			// Each click hides the button that was pressed, and the subclasses below then reveal
			// the partner button.
			getSegmentedItem().setVisibility(View.GONE);
		}
	}

	MySegmentedItemListener DateUpListener = new MySegmentedItemListener() {
		@Override
		public void clickThisItem(ListAdapter listAdapter) {
			super.clickThisItem(listAdapter);
			DateDownListener.getSegmentedItem().setVisibility(View.VISIBLE);
		}};

	MySegmentedItemListener DateDownListener = new MySegmentedItemListener() {
		@Override
		public void clickThisItem(ListAdapter listAdapter) {
			super.clickThisItem(listAdapter);
			DateUpListener.getSegmentedItem().setVisibility(View.VISIBLE);
		} };

	private void setupItemListener() {
		// Binding happens only when exactly three items exist, which matches setupSegmentedCount.
		// Item 1 becomes the up button and item 2 the down button.
		if (getSegmentedControler().getSegmentedItemCount() == 3) {
			SegmentedItem siu = this.getSegmentedControler().getSegmentedItemAt(1);
			DateUpListener.setSegmentedItem(siu);
			siu.addItemListener(DateUpListener);

			SegmentedItem sid = this.getSegmentedControler().getSegmentedItemAt(2);
			DateDownListener.setSegmentedItem(sid);
			sid.addItemListener(DateDownListener);
		}
	}

	@Override
	int setupSegmentedCount() {
		return 3;
	}
	
}
