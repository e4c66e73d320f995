package com.melmemex.solmeno.view;

import android.content.Intent;
import android.os.Bundle;

import com.solmeno.KeyRecard;
import com.solmeno.ttm_homepage_footer;

/**
 * The section screens' tab bar: the app's footer tab host, opened on the section named by the
 * extra "flag" (ProductCompany, TabInfo, Video, MyFavorite, TabBusinessInfo, or
 * "TabBusinessInfo map"/"TabBusinessInfo show", whose second word TabBusinessInfo reads from
 * its static flag to pick its map or trade show tab).
 */
public class Tab extends ttm_homepage_footer {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		selectFlag(getIntent());
		super.onCreate(savedInstanceState);
	}

	/**
	 * Started again with FLAG_ACTIVITY_REORDER_TO_FRONT: moves to the section now asked for.
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
		selectFlag(intent);
		tabs.setCurrentTabByTag(intent.getStringExtra(KeyRecard.selected_tab.name()));
	}

	/**
	 * Turns the flag into the footer's tab tag, kept in the intent as its selected_tab extra.
	 */
	private void selectFlag(Intent intent) {
		String[] flag = String.valueOf(intent.getStringExtra("flag")).split(" ");
		String tag = TAG_SEARCH_AND_CATEGORY;
		if (flag[0].equals("TabInfo"))
			tag = TAG_NEWS_AND_EVENT;
		else if (flag[0].equals("Video"))
			tag = TAG_SOURCING_VIEDO;
		else if (flag[0].equals("MyFavorite"))
			tag = TAG_MY_FAVORITE;
		else if (flag[0].equals("TabBusinessInfo")) {
			tag = TAG_BUSINESS_MAP;
			if (flag.length > 1)
				TabBusinessInfo.flag = flag[1];
		}
		intent.putExtra(KeyRecard.selected_tab.name(), tag);
	}
}
