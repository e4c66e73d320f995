/*
 * Builds the special feature tab at runtime from the local database. onCreate applies the saved
 * locale, getLanguage maps it to a language code, and init reads the EP_Special_m rows for that
 * code in data_order. For each row init creates an image, body text, a link button and a sub-link
 * container. It then reads that row's EP_Special_m_link entries and fills the container with one
 * button per sub-link. Every image, text and button carries its URL in its tag, and each click
 * passes that tag to openLink, which starts WebSite when the device is online.
 */
package com.melmemex.solmeno.view;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.melmemex.solmeno.module.C_display;
import com.melmemex.solmeno.module.C_imageProcessor;
import com.melmemex.solmeno.module.C_imageProcessor.DownLoadComplete;
import com.melmemex.solmeno.module.C_webService;
import com.melmemex.solmeno.module.database.DataBaseDAO;
import com.solmeno.R;

import java.util.List;
import java.util.Locale;
import java.util.Map;

public class TabInfoSpecialFeature extends Activity {

	// 精選專題
	private Resources res;
	/**
	 * Screen metrics read once in onCreate; init sizes every created view from widthPixels and
	 * density.
	 */
	private DisplayMetrics dm;
	private LinearLayout.LayoutParams linLayPar;
	private LinearLayout specialContent;
	private ImageView[] specialFeatureImg;
	private TextView[] specialFeatureTxt;
	private Button[] specialFeatureBtn;
	/**
	 * Shared sizing values. itemHe is 61.5 dp in pixels, e.g. 123 at density 2.0, and init
	 * overwrites it while building sub-link buttons.
	 */
	int itemWi, itemHe;
	private List<Map<String, String>> dataList;
	private List<Map<String, String>> dataListSub;
	private LinearLayout specialFeatureLinLay[];
	/**
	 * Language code placed in the main query, set by getLanguage before init runs.
	 */
	private String language;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.tab_info_special_feature);
		specialContent = (LinearLayout) findViewById(R.id.specialContent);

		res = getResources();
		// The saved locale must contain an underscore, such as zh_TW, or language[1] is out of
		// range. The default locale and resource configuration are set here, before getLanguage
		// reads Locale.getDefault().
		String language[] = Utils.getSaveLocale(this).split("_");
		Locale.setDefault(new Locale(language[0], language[1]));
		res.getConfiguration().locale = Locale.getDefault();
		res.updateConfiguration(res.getConfiguration(),
				res.getDisplayMetrics());
		dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);

		getLanguage();
		init();
	}

	/**
	 * 取得地區
	 */
	private void getLanguage() {
		// Only zh_TW, en_US and zh_CN are mapped; for any other locale, language keeps its
		// previous value.
		if (Locale.getDefault().toString().equals("zh_TW")) {
			language = "tw";
		} else if (Locale.getDefault().toString().equals("en_US")) {
			language = "en";
		} else if (Locale.getDefault().toString().equals("zh_CN")) {
			language = "zh";
		}
	}

	/**
	 * 初始化物件
	 */
	private void init() {
		// 查詢主表的資料
		String sql = "SELECT ID,title,body,hyperlink_url,hyperlink_text,banner_url FROM EP_Special_m where xLanguage='"
				+ language + "' order by data_order ";
		// The database name is set through a static call before each findBySQL, so every query
		// targets sqlite[1].
		DataBaseDAO.setDataBaseName(DataBaseDAO.sqlite[1]);
		dataList = DataBaseDAO.findBySQL(this, sql);

		// 設置初始
		if (dataList != null && dataList.size() > 0) {
			// All four arrays share one index, the row's position in dataList.
			specialFeatureLinLay = new LinearLayout[dataList.size()];
			specialFeatureImg = new ImageView[dataList.size()];
			specialFeatureTxt = new TextView[dataList.size()];
			specialFeatureBtn = new Button[dataList.size()];
			for (int i = 0; i < specialFeatureTxt.length; i++) {
				specialFeatureLinLay[i] = new LinearLayout(this);
				specialFeatureImg[i] = new ImageView(this);
				specialFeatureTxt[i] = new TextView(this);
				specialFeatureBtn[i] = new Button(this);
				itemWi = dm.widthPixels;
				itemHe = (int) (61.5f * dm.density);
				linLayPar = new LinearLayout.LayoutParams(itemWi,
						LayoutParams.WRAP_CONTENT);
				linLayPar.topMargin = (int) (5f * dm.density);
				specialFeatureLinLay[i].setGravity(Gravity.CENTER_HORIZONTAL);
				specialFeatureLinLay[i].setOrientation(LinearLayout.VERTICAL);
				specialFeatureLinLay[i].setLayoutParams(linLayPar);
				// The sub-link container stays hidden until a sub-link button is added to it.
				specialFeatureLinLay[i].setVisibility(View.GONE);
				LinearLayout.LayoutParams btnLinLayPar;
				// Big screens get 20 sp text, an image 3×itemHe high and a button 1.5×itemHe high;
				// other screens get 16 sp, 2× and 1×. At width 1080 and density 2.0 the big-screen
				// image is 1026 by 369 px and the button 1026 by 184.
				if (C_display.isBigScreen(this, 479)) {
					specialFeatureTxt[i].setTextSize(20);
					specialFeatureBtn[i].setTextSize(20);
					linLayPar = new LinearLayout.LayoutParams(
							(int) (itemWi * 0.95f), itemHe * 3);
					btnLinLayPar = new LinearLayout.LayoutParams(
							(int) (itemWi * 0.95f), (int) (itemHe * 1.5));
				} else {
					specialFeatureTxt[i].setTextSize(16);
					specialFeatureBtn[i].setTextSize(16);
					linLayPar = new LinearLayout.LayoutParams(
							(int) (itemWi * 0.95f), itemHe * 2);
					btnLinLayPar = new LinearLayout.LayoutParams(
							(int) (itemWi * 0.95f), itemHe);
				}
				specialFeatureImg[i].setLayoutParams(linLayPar);
				specialFeatureImg[i].setScaleType(ScaleType.FIT_XY);
				// Empty tags are placeholders until the second loop stores hyperlink_url; openLink
				// ignores blank tags.
				specialFeatureImg[i].setTag("");
				linLayPar = new LinearLayout.LayoutParams(itemWi,
						LayoutParams.WRAP_CONTENT);
				specialFeatureTxt[i].setPadding((int) (10f * dm.density),
						(int) (15f * dm.density), (int) (10f * dm.density),
						(int) (5f * dm.density)	);
				specialFeatureTxt[i].setLayoutParams(linLayPar);
				specialFeatureTxt[i].setTextColor(res
						.getColor(R.color.ttm_gray));
				specialFeatureTxt[i].setTag("");
				specialFeatureBtn[i].setTextColor(res
						.getColor(R.color.ttm_yellow));
				specialFeatureBtn[i].setBackgroundResource(R.drawable.loginbar);
				specialFeatureBtn[i].setLayoutParams(btnLinLayPar);
				specialFeatureBtn[i].setPadding(0, 0, 0, 0);
				specialFeatureBtn[i].setTag("");
			}
		}
		// 設置圖片、文字、按鈕
		if (dataList != null && dataList.size() > 0) {
			for (int i = 0; i < dataList.size(); i++) {
				// Views are added in row order: image, body text, link button, then the sub-link
				// container.
				specialContent.addView(specialFeatureImg[i]);
				specialContent.addView(specialFeatureTxt[i]);
				specialContent.addView(specialFeatureBtn[i]);
				specialContent.addView(specialFeatureLinLay[i]);

				// Final copy of the index for the download callbacks, which set or hide this row's
				// image.
				final int count = i;
				String[] imgURL = new String[dataList.size()];
				imgURL[i] = dataList.get(i).get("banner_url").toString();
				// A blank banner_url hides the image instead of downloading it. The body,
				// hyperlink_text, hyperlink_url and banner_url columns are read with toString, so
				// each must be non-null.
				if (imgURL[i] != null && imgURL[i].trim().length() > 0) {
					specialFeatureImg[i]
							.setImageBitmap(C_imageProcessor
									.getImageAsyncLoadWriteLocal(
											this,
											imgURL[i],
											specialFeatureImg[i]
													.getLayoutParams().width,
											100,
											"TabInfoSpecialFeature/"
													+ imgURL[i].replace(
															"http://", ""),
											new DownLoadComplete() {
												@Override
												public void loadedImage(
														String streamURL,
														Bitmap bitmap) {
													specialFeatureImg[count]
															.setImageBitmap(bitmap);
												}

												@Override
												public void loadError(
														String streamURL) {
													// A failed download shows the no-connection toast
													// and hides only this row's image.
													Utils.setToast(
															TabInfoSpecialFeature.this,
															getResources()
																	.getString(
																			R.string.noNetworkConnection),
															Toast.LENGTH_SHORT);
													specialFeatureImg[count]
															.setVisibility(View.GONE);
												}
											}));
				} else {
					specialFeatureImg[i].setVisibility(View.GONE);
				}

				specialFeatureTxt[i].setText(dataList.get(i).get("body")
						.toString());
				specialFeatureBtn[i].setText(dataList.get(i)
						.get("hyperlink_text").toString());
				// The same hyperlink_url goes on the image, text and button, so all three open one
				// link.
				specialFeatureImg[i].setTag(dataList.get(i)
						.get("hyperlink_url").toString());
				specialFeatureTxt[i].setTag(dataList.get(i)
						.get("hyperlink_url").toString());
				specialFeatureBtn[i].setTag(dataList.get(i)
						.get("hyperlink_url").toString());

				// 點選圖片、文字、按鈕後開啟連結
				specialFeatureImg[i].setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						openLink(v.getTag().toString());
					}
				});
				specialFeatureTxt[i].setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						openLink(v.getTag().toString());
					}
				});
				specialFeatureBtn[i].setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						openLink(v.getTag().toString());
					}
				});

				// 查詢子表menu
				String mid = dataList.get(i).get("ID");
				// Sub-links belong to the main row whose ID equals their mid.
				String sqlSub = "select * from EP_Special_m_link where mid='"
						+ mid + "' ";
				DataBaseDAO.setDataBaseName(DataBaseDAO.sqlite[1]);
				dataListSub = DataBaseDAO.findBySQL(this, sqlSub);

				// 設置初始值
				if (dataListSub != null && dataListSub.size() > 0) {
					// Sub-link buttons are built per row and added to that row's container in
					// query order.
					Button[] btn = new Button[dataListSub.size()];
					for (int j = 0; j < btn.length; j++) {
						btn[j] = new Button(this);
						btn[j].setBackgroundResource(R.drawable.loginbar);
						btn[j].setTextColor(res.getColor(R.color.ttm_yellow));
						btn[j].setPadding(0, 0, 0, 0);
						if (C_display.isBigScreen(this, 479)) {
							btn[j].setTextSize(20);
							// 92.25 dp is 1.5 × 61.5 dp, matching the big-screen main button
							// height; at density 2.0 that is 184 px.
							itemHe = (int) (92.25f * dm.density);
						} else {
							itemHe = (int) (61.5f * dm.density);
							btn[j].setTextSize(16);
						}
						LinearLayout.LayoutParams linLay = new LinearLayout.LayoutParams(
								(int) (dm.widthPixels * 0.95f), itemHe);

						btn[j].setLayoutParams(linLay);
						// sublink_url may be null. A null value is stored as an empty tag, which
						// openLink ignores.
						String subUrl = dataListSub.get(j).get("sublink_url");
						btn[j].setTag(subUrl == null ? "" : subUrl);
						btn[j].setText(dataListSub.get(j).get("sublink_title")
								.toString());
						btn[j].setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View v) {
								openLink(v.getTag().toString());
							}
						});
						specialFeatureLinLay[i].addView(btn[j]);
						specialFeatureLinLay[i].setVisibility(View.VISIBLE);

					}
				}
			}
		}
	}

	/**
	 * 點選圖片、文字、按鈕後開啟連結
	 */
	private void openLink(String urlLink) {
		// Blank or whitespace-only URLs do nothing. Otherwise the URL goes to WebSite as the html
		// extra, and the connection is checked before launching, so offline clicks only show a
		// toast.
		if (urlLink.trim().length() > 0) {
			Intent intent = new Intent(this, WebSite.class);
			// REORDER_TO_FRONT brings an existing WebSite instance forward in the task instead of
			// stacking a new one.
			intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			intent.putExtra("html", urlLink);
			if (C_webService.isConnect(this)) {
				startActivity(intent);
			} else {
				Utils.setToast(this,
						getResources().getString(R.string.noNetworkConnection),
						Toast.LENGTH_SHORT);
			}
		}
	}

}
