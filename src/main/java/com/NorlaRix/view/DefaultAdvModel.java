package com.NorlaRix.view;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.LocalActivityManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.NorlaRix.Main;
import com.solmeno.R;
import com.solmeno.account.LoginActivity;

/**
 * Base of the sourcing shells: a title bar (topSubject), a content area that holds one child
 * activity (chooseActivity) and the five bottom icons (onloadButton).
 * Subclasses set their layout (the shell of layout/default_adv_title and default_adv_bottom) and
 * assign the view fields themselves.
 */
public class DefaultAdvModel extends ActivityGroup {

	/** 上方title(文字) */
	protected TextView topSubject;
	/** 下方button(圖示) */
	protected ImageView notified_img;
	protected ImageView all_purchase_img;
	protected ImageView my_appointment_img;
	protected ImageView setting_img;
	protected ImageView home_img;
	
	/** request code of the login started from a bottom icon */
	private static final int LOGIN_REQUEST = 9001;
	
	/**
	 * Loads the child activity into the content area.
	 */
	public void chooseActivity(Intent intent) {
		// R.id.content_layout is the content area of the shell layout, so subclasses must include
		// it.
		chooseActivity(intent, R.id.content_layout);
	}
	
	/**
	 * Starts the child activity and puts its window in the LinearLayout with the given id, in
	 * place of what it held. Each container keeps one child: a new one replaces the old.
	 */
	public void chooseActivity(Intent intent, int layoutId) {
		LocalActivityManager lm = getLocalActivityManager();
		LinearLayout layout = (LinearLayout) findViewById(layoutId);
		// With CLEAR_TOP, a child already running under the same id is finished and started afresh
		// instead of being reused with its old state.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		// The id is derived from the container, so each container holds one child and a new start
		// replaces the old one under the same id.
		Window w = lm.startActivity("content_" + layoutId, intent);
		View vi = w.getDecorView();
		// The old child's window is removed first; otherwise both windows would be stacked in the
		// layout.
		layout.removeAllViews();
		layout.addView(vi, LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
	}
	
	/**
	 * Highlights the icon of the section (1 messages, 2 all purchases, 3 my appointments,
	 * 4 settings) and lets the icons lead to their sections; home goes back to the app's home.
	 */
	public void onloadButton(String btnType) {
		// The icons, pageTypes and sourcings arrays are matched by index, so their order must stay
		// the same.
		ImageView[] icons = { notified_img, all_purchase_img, my_appointment_img, setting_img };
		final String[] pageTypes = { "1", "2", "3", "4" };
		// the sections that need a logged-in user, by the extra LoginActivity reads
		final String[] sourcings = { "notified", null, "appointment", "setting" };
		
		for (int i = 0; i < icons.length; i++) {
			// A subclass may leave an icon unassigned; such icons are skipped.
			if (icons[i] == null) {
				continue;
			}
			icons[i].setSelected(pageTypes[i].equals(btnType));
			final int index = i;
			icons[i].setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					goSection(pageTypes[index], sourcings[index]);
				}
			});
		}
		
		if (home_img != null) {
			home_img.setSelected(false);
			home_img.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					Intent intent = new Intent(DefaultAdvModel.this, com.melmemex.solmeno.view.Main.class);
					// REORDER_TO_FRONT brings a running home screen forward instead of starting a
					// second one. This shell is finished so it does not stay behind it.
					intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
					startActivity(intent);
					finish();
				}
			});
		}
	}
	
	/**
	 * Opens the section through com.NorlaRix.Main, which shows the page saved as pageType. A
	 * logged-out user is sent to the login first; LoginActivity saves the pageType of the
	 * sourcing extra and the section opens on its result.
	 */
	private void goSection(String pageType, String sourcing) {
		SharedPreferences share = PreferenceManager.getDefaultSharedPreferences(this);
		// Only "2" counts as logged in, and a missing key counts as logged out. All purchases has
		// a null sourcing and never asks for login.
		if (sourcing != null && !"2".equals(share.getString("loginOrNot", "1"))) {
			Intent intent = new Intent(this, LoginActivity.class);
			intent.putExtra("sourcing", sourcing);
			startActivityForResult(intent, LOGIN_REQUEST);
			return;
		}
		// The pageType is committed before Main starts so that Main reads the new section.
		SharedPreferences.Editor spe = share.edit().putString("pageType", pageType);
		spe.commit();
		Main.pageType = pageType;
		openSection();
	}
	
	private void openSection() {
		Intent intent = new Intent(this, Main.class);
		// CLEAR_TOP reuses a running Main and closes what lies above it.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		finish();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a successful login opens the section; a cancelled login leaves the user on this
		// screen.
		if (requestCode == LOGIN_REQUEST && resultCode == Activity.RESULT_OK) {
			openSection();
		}
	}
}
