/*
 * Shows the latest events page: an ActivityLayout is bound to a "more" button that starts hidden.
 * Tapping that button swaps the tab group's content for the ttm12_2 list, and onDestroy stops the
 * layout's work with stopAll.
 */
package com.melmemex.solmeno.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.solmeno.R;
import com.solmeno.activityGroup.TabInfoEvents_Group;
import com.solmeno.offersevents.ActivityLayout;
import com.solmeno.offersevents.ExpressLayout;
import com.solmeno.offersevents.ReLoadCancelListener;
import com.solmeno.ttm12_2;

/**
 * 最新活動消息頁面
 */
public class TabInfoEvents extends Activity {
	/** 消息版面 */
	private ActivityLayout activityLayout = null;
	/** 延伸更多消息鈕 */
	private Button moreActivityNewsButton = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tab_info_events);
		// initUI must run first, because setupEvent attaches listeners to the fields it assigns.
		initUI();
		setupEvent();
	}

	/**
	 * 初始化事件
	 */
	private void setupEvent() {
		activityLayout.setReLoadCancelListener(new ReLoadCancelListener() {

			@Override
			public void doCancel(ExpressLayout expressLayout) {
				// Cancelling a reload hides that express layout instead of retrying.
				expressLayout.setVisibility(View.GONE);
			}
		});
		moreActivityNewsButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(TabInfoEvents.this, ttm12_2.class);
				// With CLEAR_TOP, the group's local activity manager replaces any ttm12_2 instance
				// already running under this id with a fresh one.
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				// pushed into the group, as the trade express does: the list takes its dialogs'
				// owner from its parent, which a screen started on its own has not
				View list = TabInfoEvents_Group.group.getLocalActivityManager().startActivity(ttm12_2.class.getName(), intent).getDecorView();
				TabInfoEvents_Group.group.replaceView(list);
			}
		});
	}

	/**
	 * 初始化畫面
	 */
	private void initUI() {
		moreActivityNewsButton = (Button) findViewById(R.id.moreActivityNews);
		// Hidden at first; the button is handed to ActivityLayout.init, which keeps a reference to
		// it.
		moreActivityNewsButton.setVisibility(View.GONE);

		activityLayout = (ActivityLayout) findViewById(R.id.activityNews);
		activityLayout.init(moreActivityNewsButton);

	}
	
	@Override
	protected void onDestroy() {
		// Stops the layout's ongoing work before the activity is torn down.
		activityLayout.stopAll();
		super.onDestroy();
	}

}
