/*
 * Mirrors the events screen for news: an OffersLayout is bound to a hidden "more" button. Tapping
 * that button starts ttm12_3 inside TabInfoNews_Group and shows its view in place of this one, and
 * onDestroy calls stopAll on the layout.
 */
package com.melmemex.solmeno.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.solmeno.R;
import com.solmeno.activityGroup.TabInfoNews_Group;
import com.solmeno.offersevents.ExpressLayout;
import com.solmeno.offersevents.OffersLayout;
import com.solmeno.offersevents.ReLoadCancelListener;
import com.solmeno.ttm12_3;

/**
 * 最新消息頁面
 */
public class TabInfoNews extends Activity {
	/** 消息版面 */
	private OffersLayout offersLayout = null;
	/** 延伸更多消息鈕 */
	private Button moreOffersButton = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tab_info_news);
		// initUI assigns both fields, so it has to precede setupEvent.
		initUI();
		setupEvent();
	}

	/**
	 * 初始化事件
	 */
	private void setupEvent() {
		offersLayout.setReLoadCancelListener(new ReLoadCancelListener() {

			@Override
			public void doCancel(ExpressLayout expressLayout) {
				// Cancelling a reload simply hides that express layout.
				expressLayout.setVisibility(View.GONE);
			}
		});
		moreOffersButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(TabInfoNews.this, ttm12_3.class);
				// CLEAR_TOP makes the group's local activity manager restart ttm12_3 under its
				// class-name id instead of reusing the old instance.
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				// pushed into the group, as the trade express does: the list takes its dialogs'
				// owner from its parent, which a screen started on its own has not
				View list = TabInfoNews_Group.group.getLocalActivityManager().startActivity(ttm12_3.class.getName(), intent).getDecorView();
				TabInfoNews_Group.group.replaceView(list);
			}
		});
	}

	/**
	 * 初始化畫面
	 */
	private void initUI() {
		moreOffersButton = (Button) findViewById(R.id.moreOffers);
		// Hidden at first and given to OffersLayout.init, which holds the reference.
		moreOffersButton.setVisibility(View.GONE);

		offersLayout = (OffersLayout) findViewById(R.id.offers);
		offersLayout.init(moreOffersButton);

	}

	@Override
	protected void onDestroy() {
		// Stops the layout's running work before super.onDestroy.
		offersLayout.stopAll();
		super.onDestroy();
	}
}
