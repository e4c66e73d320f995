/*
 * Hosts the appointment detail screen under a title bar and a five-icon bottom menu. onCreate
 * sizes the title bar, bottom menu and icons in style(), picks orientation-specific icons in
 * bottomUiLoad(), and embeds MyAppointmentDetail in content_layout. The MeetingID, BuyerID and
 * RegID extras are forwarded to it. Whether a RegID is present decides the argument passed to the
 * inherited onloadButton.
 */
package com.NorlaRix.view.reservation;

import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.NorlaRix.view.DefaultAdvModel;
import com.melmemex.solmeno.module.C_display;
import com.solmeno.R;

public class MyAppointmentInfo extends DefaultAdvModel {

	/**
	 * Receives the embedded detail activity's view; on big screens it takes its height from a
	 * layout weight.
	 */
	private LinearLayout content_layout;
	/**
	 * Title bar, sized to the full width at the same height as the bottom menu.
	 */
	private LinearLayout titleLinLay;
	private LinearLayout bottomLinLay;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.my_appointment_info);

		// These icon and title fields are declared in the superclass; they must be looked up
		// before style() and bottomUiLoad() use them.
		topSubject = (TextView) findViewById(R.id.top_subject);
		notified_img = (ImageView) findViewById(R.id.ic_notified);
		all_purchase_img = (ImageView) findViewById(R.id.ic_all_purchase);
		my_appointment_img = (ImageView) findViewById(R.id.ic_my_appointment);
		setting_img = (ImageView) findViewById(R.id.ic_setting);
		home_img = (ImageView) findViewById(R.id.ic_home);
		content_layout = (LinearLayout) findViewById(R.id.content_layout);
		titleLinLay = (LinearLayout) findViewById(R.id.titleLinLay);
		bottomLinLay = (LinearLayout) findViewById(R.id.bottomLinLay);

		// 初始化上方Title和下方Menu的框架
		style();
		// 初始化下方圖片部分(手機直立或平躺)
		bottomUiLoad();
		// 設定Title bar文字
		topSubject.setText(R.string.my_appointment);

		// 拿到上一個Activity的訊息
		final Bundle bundle = MyAppointmentInfo.this.getIntent().getExtras();
		// 把下一個要連線的MeetingID,BuyerID交過去
		bundle.putString("MeetingID",
				MyAppointmentInfo.this.getIntent().getExtras()
						.getString("MeetingID"));
		bundle.putString("BuyerID",
				MyAppointmentInfo.this.getIntent().getExtras()
						.getString("BuyerID"));
		String regID = MyAppointmentInfo.this.getIntent().getExtras()
				.getString("RegID");
		bundle.putString("RegID",
				MyAppointmentInfo.this.getIntent().getExtras()
						.getString("RegID"));
		// 建立一個引爆的起點並執行
		Intent intent = new Intent(this, MyAppointmentDetail.class);
		intent.putExtras(bundle);
		chooseActivity(intent, R.id.content_layout);
		// A non-empty RegID selects "1"; a null or empty one selects "3".
		if( (regID!=null) && (regID.length()>0) )
			onloadButton("1");
		else
			onloadButton("3");
			
	}

	/**
	 * Chooses the plain or the "_land" selector set according to the orientation check. All five
	 * icons then get the same background selector.
	 */
	private void bottomUiLoad() {
		if (C_display.isOrientationPortrait(MyAppointmentInfo.this)) {
			home_img.setImageResource(R.drawable.selector_home);
			notified_img.setImageResource(R.drawable.selector_notified);
			all_purchase_img
					.setImageResource(R.drawable.selector_all_purchase);
			my_appointment_img
					.setImageResource(R.drawable.selector_my_appointment);
			setting_img.setImageResource(R.drawable.selector_setting);

		} else {
			home_img.setImageResource(R.drawable.selector_home_land);
			notified_img.setImageResource(R.drawable.selector_notified_land);
			all_purchase_img
					.setImageResource(R.drawable.selector_all_purchase_land);
			my_appointment_img
					.setImageResource(R.drawable.selector_my_appointment_land);
			setting_img.setImageResource(R.drawable.selector_setting_land);
		}
				
		home_img.setBackgroundResource(R.drawable.selector_background);
		notified_img.setBackgroundResource(R.drawable.selector_background);
		all_purchase_img.setBackgroundResource(R.drawable.selector_background);
		my_appointment_img.setBackgroundResource(R.drawable.selector_background);
		setting_img.setBackgroundResource(R.drawable.selector_background);
	}

	public void style() {

		Display display = getWindowManager().getDefaultDisplay();// 取得螢幕解析度寬,高
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);

		notified_img.setScaleType(ImageView.ScaleType.FIT_CENTER);
		all_purchase_img.setScaleType(ImageView.ScaleType.FIT_CENTER);
		my_appointment_img.setScaleType(ImageView.ScaleType.FIT_CENTER);
		setting_img.setScaleType(ImageView.ScaleType.FIT_CENTER);
		home_img.setScaleType(ImageView.ScaleType.FIT_CENTER);

		int itemWi = display.getWidth();
		int itemHe = 0;

		LinearLayout.LayoutParams bottomLinLayPar = null;
		// 設定最上面title和底下menu的框架
		if (C_display.isBigScreen(MyAppointmentInfo.this, 479)) {
			// content_layout 占用權重
			LinearLayout.LayoutParams linLayPar = new LinearLayout.LayoutParams(
					LayoutParams.FILL_PARENT, 0);
			linLayPar.weight = 12;
			content_layout.setLayoutParams(linLayPar);
			// For example, at density 2.0 the bar is 123 px high, and a landscape small screen
			// would get 92 px from 46.125 × 2.
			itemHe = (int) (61.5f * dm.density);
			// 底下航始版設定
			bottomLinLayPar = new LinearLayout.LayoutParams(itemWi, itemHe);

		} else {

			if (C_display.isOrientationPortrait(MyAppointmentInfo.this)) {
				itemHe = (int) (61.5f * dm.density);
				// 底下航始版設定(直立時用)
				bottomLinLayPar = new LinearLayout.LayoutParams(itemWi, itemHe);
			} else {
				itemHe = (int) (46.125f * dm.density);
				// 底下航始版設定(平躺時用)
				bottomLinLayPar = new LinearLayout.LayoutParams(itemWi, itemHe);
			}
		}

		// The title bar reuses the bar height chosen above, so the title and the bottom menu are
		// always the same height.
		itemWi = display.getWidth();
		LinearLayout.LayoutParams linLayPar = new LinearLayout.LayoutParams(
				itemWi, itemHe);
		titleLinLay.setLayoutParams(linLayPar);
		bottomLinLay.setLayoutParams(bottomLinLayPar);

		// 設定下方Menu的圖片按鈕寬高,圖片按鈕本身屬性為FIT_CENTER
		itemWi = display.getWidth() / 5;
		// Each icon gets a fifth of the screen width. For example, 720 px gives 144 px each; at
		// 722 px the 2 px left over by integer division stay unused.
		LinearLayout.LayoutParams linLayPar1 = new LinearLayout.LayoutParams(
				itemWi, LayoutParams.WRAP_CONTENT);

		notified_img.setLayoutParams(linLayPar1);
		all_purchase_img.setLayoutParams(linLayPar1);
		my_appointment_img.setLayoutParams(linLayPar1);
		setting_img.setLayoutParams(linLayPar1);
		home_img.setLayoutParams(linLayPar1);
	}
}
