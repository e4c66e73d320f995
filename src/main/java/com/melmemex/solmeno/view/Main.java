/*
 * Drives the app's home screen and also holds the shared XML-RPC helpers that other screens call.
 * onCreate applies the saved locale, sizes a top bar and a two-row grid of six icons to the
 * screen, restores a saved login, and wires each control to its target screen, usually logging a
 * page view or a server statistic first. While the screen is resumed, the static C_rotationImage
 * fetches an ad list on a worker thread and cycles the bottom image from Timer threads, passing
 * each swap back through a Handler. The static helpers build request bodies by replacing
 * placeholder strings in an XML-RPC template and post them through M_webService. M_webService
 * returns the deserialized result, a "Connection Fail" string or null.
 */
package com.melmemex.solmeno.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.NorlaRix.Login;
import com.google.android.apps.analytics.GoogleAnalyticsTracker;
import com.melmemex.solmeno.module.C_display;
import com.melmemex.solmeno.module.C_formatData;
import com.melmemex.solmeno.module.C_imageProcessor;
import com.melmemex.solmeno.module.C_imageProcessor.DownLoadComplete;
import com.melmemex.solmeno.module.C_progressDialog;
import com.melmemex.solmeno.module.C_webService;
import com.solmeno.R;
import com.solmeno.WebViewActivity;
import com.solmeno.account.AccountStatus;
import com.solmeno.account.LoginActivity;
import com.solmeno.account.User;
import com.solmeno.gui.dialog.CustomDialogs;
import com.solmeno.language.NowLanguage;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

import org.apache.commons.codec.binary.Base64;
import org.apache.http.HeaderElement;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;
import org.xmlrpc.android.IXMLRPCSerializer;
import org.xmlrpc.android.XMLRPCSerializer;

public class Main extends Activity {
	
	/**
	 * Only one of the two search labels is visible at a time, depending on orientation; iconTxt
	 * holds the six grid captions that M_initUI creates.
	 */
	private TextView topBarLinLayRightLeft, topBarLinLayBottom, iconTxt[];
	public Resources res;
	/**
	 * The top-bar login/logout, about and settings buttons plus the six grid icons; iconImgBtn
	 * stays null until M_initUI builds it.
	 */
	private ImageButton topBarLinLayLeft, topBarLinLayCenter, topBarLinLayRight, iconImgBtn[];
	/**
	 * Bottom ad image. Its tag holds the link of the ad currently shown, and C_rotationImage sets
	 * it.
	 */
	private ImageView iconImgAD;
	private LinearLayout topBarLinLay, layoutStyleLinLay, layoutStyleLinLayBottom, topBarLinLayTopLeftLinLay, topBarLinLayTopCenterLinLay, topBarLinLayTopRightLinLay
						, topBarLinLayBottomLinLay, itemLinLayVerti[];
	/**
	 * The most recent background drawable decoded from a raw resource; it is reassigned by
	 * M_initUI and M_updateData and dropped in onDestroy.
	 */
	private BitmapDrawable bd;
	/**
	 * Starts as the singleton and is replaced by User.create when a saved login is restored.
	 */
	private User user;
	private GoogleAnalyticsTracker googleTracker;
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        
        // res must be set first because M_updateConfiguration reads and updates it.
        res = this.getResources();
        
        // The locale is applied before setContentView so that the inflated layout resolves its
        // strings in the saved language.
        M_updateConfiguration();
        
        setContentView(R.layout.ttm_main);
        
        topBarLinLay = (LinearLayout) findViewById(R.id.layoutStyleTopbar);
        layoutStyleLinLay = (LinearLayout) findViewById(R.id.layoutStyleLinLay);
        layoutStyleLinLayBottom = (LinearLayout) findViewById(R.id.layoutStyleLinLayBottom);
        topBarLinLayTopLeftLinLay = (LinearLayout) topBarLinLay.findViewById(R.id.topBarLinLayTopLeftLinLay);
        topBarLinLayTopCenterLinLay = (LinearLayout) topBarLinLay.findViewById(R.id.topBarLinLayTopCenterLinLay);
        topBarLinLayTopRightLinLay = (LinearLayout) topBarLinLay.findViewById(R.id.topBarLinLayTopRightLinLay);
        topBarLinLayBottomLinLay = (LinearLayout) topBarLinLay.findViewById(R.id.topBarLinLayBottomLinLay);
        topBarLinLayLeft = (ImageButton) topBarLinLay.findViewById(R.id.topBarLinLayLeft);
        topBarLinLayCenter = (ImageButton) topBarLinLay.findViewById(R.id.topBarLinLayCenter);
        topBarLinLayRight = (ImageButton) topBarLinLay.findViewById(R.id.topBarLinLayRight);
        topBarLinLayRightLeft = (TextView) topBarLinLay.findViewById(R.id.topBarLinLayRightLeft);
        topBarLinLayBottom = (TextView) topBarLinLay.findViewById(R.id.topBarLinLayBottom);
        
        user = User.getInatance();
        NowLanguage.getInstance(this).addChangeLanguageListener(null);
        
        googleTracker = GoogleAnalyticsTracker.getInstance();
        // The session must start before the first trackPageView; onPause dispatches the collected
        // hits and onDestroy stops the session.
        googleTracker.startNewSession("UA-XXXXXXXX-X", this);
        
        // M_initUI creates iconImgBtn and iconImgAD, so it must run before the listener loop and
        // the ad listener below, which dereference them.
        M_initUI();
        
        googleTracker.trackPageView("/home");
        
        SharedPreferences sp = getSharedPreferences("Solmeno", MODE_PRIVATE);
        String account = sp.getString("userAc", ""), password = sp.getString("userPw", "");
        // A saved login is restored only when the stored status is "logged" and both the stored
        // account and password are non-blank after trimming; any other combination leaves the user
        // logged out, with the matching button image.
        if(sp.getString("userStatus", "").equals("logged") && account.trim().length()>0 && password.trim().length()>0)
		{
        	User.status = AccountStatus.logged;
			topBarLinLayLeft.setImageBitmap(C_imageProcessor.getRawBitmap(res, R.drawable.button_logon, 1));
			// Rebuilds the user from the stored credentials, then hands the stored "loginData"
			// string to LoginActivity so it can be applied to that user.
			user = User.create(account, password, Utils.getSaveLocaleForWeb(this), true);
			LoginActivity.M_putLoginDataToUser(this, account, password, user, sp.getString("loginData", ""), true);
		}
		else
		{
			User.status = AccountStatus.notLogged;
			topBarLinLayLeft.setImageBitmap(C_imageProcessor.getRawBitmap(res, R.drawable.button_logout, 1));
		}
        
        // One listener serves both search labels because portrait shows the bottom one and
        // landscape the top-right one. It opens SearchList in multi-search mode with the default
        // sort.
        OnClickListener onClick = new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				googleTracker.trackPageView("/home/search");
				M_loadStatisticDataAction(Main.this, "MultiSearch");
				Intent intent = new Intent(Main.this, SearchList.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				intent.putExtra("multiSearchMode", true);
				intent.putExtra("listSort", "defaultType");
				startActivity(intent);
			}
		};
		topBarLinLayRightLeft.setOnClickListener(onClick);
		topBarLinLayBottom.setOnClickListener(onClick);
		
		topBarLinLayLeft.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				googleTracker.trackPageView("/home/login");
				// Logged-out users are sent to LoginActivity. Logged-in users get a yes/no dialog
				// whose buttons share one listener, and only the positive button logs out, swaps
				// the button image and shows a toast.
				if(user.getStatus() == AccountStatus.notLogged)
				{
					Intent intent = new Intent(Main.this, LoginActivity.class);
					startActivity(intent);
				}
				else
				{
					AlertDialog.Builder exitAlert = new AlertDialog.Builder(Main.this);
					DialogInterface.OnClickListener click = new DialogInterface.OnClickListener()
					{
						@Override
						public void onClick(DialogInterface dialog, int which)
						{
							if(which == DialogInterface.BUTTON_POSITIVE)
							{
								user.logout(Main.this);
								topBarLinLayLeft.setImageBitmap(C_imageProcessor.getRawBitmap(res, R.drawable.button_logout, 1));
								Utils.setToast(Main.this, res.getString(R.string.ttm_logout_success), Toast.LENGTH_SHORT);
							}
						}
					};
					exitAlert.setMessage(R.string.determineLogout);
					exitAlert.setPositiveButton(R.string.yes, click);
					exitAlert.setNegativeButton(R.string.no, click);
					exitAlert.show();
				}
			}
		});
		
		topBarLinLayCenter.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				Bundle bundle = new Bundle();
				// The about-us address is a format string from Utils.resourceBundle, filled by
				// String.format with the web form of the saved locale.
				bundle.putString("url", String.format(Utils.resourceBundle.getString("aboutUs"), Utils.getSaveLocaleForWeb(Main.this)));
				Intent intent = new Intent(Main.this, WebViewActivity.class);
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
		
		topBarLinLayRight.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				googleTracker.trackPageView("/home/setting");
				Intent intent = new Intent(Main.this, MainSetting.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				startActivity(intent);
			}
		});
		
		// count is a final copy of i so that each anonymous listener keeps its own index. The
		// indexes follow the grid order: 0 to 2 form the first row and 3 to 5 the second.
		for(int i=0;i<iconImgBtn.length;i++)
		{
			final int count = i;
			iconImgBtn[i].setOnClickListener(new OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					Intent intent = null;
					switch(count)
					{
						case 0:
							googleTracker.trackPageView("/home/product");
							M_loadStatisticDataAction(Main.this, "ProductCompany");
							intent = new Intent(Main.this, Tab.class);
							intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
							intent.putExtra("flag", "ProductCompany");
							break;
						case 1:
							googleTracker.trackPageView("/home/news_events");
							M_loadStatisticDataAction(Main.this, "NewsActivity");
							intent = new Intent(Main.this, Tab.class);
							intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
							intent.putExtra("flag", "TabInfo");
							break;
						case 2:
							// Index 2 depends on the saved locale. For zh_TW it sets
							// Login.firstLoginFlag and opens the sourcing module; for any other
							// locale it opens the about-us page. M_updateData uses the same test,
							// so the icon and caption always match the action.
							if(Utils.getSaveLocale(Main.this).equals("zh_TW"))
							{
								googleTracker.trackPageView("/home/sourcing");
								M_loadStatisticDataAction(Main.this, "NorlaRix"); // NorlaRix
								Login.firstLoginFlag = true;
								intent = new Intent(Main.this, com.NorlaRix.Main.class);
							}
							else
							{
								googleTracker.trackPageView("/home/about");
								Bundle bundle = new Bundle();
								bundle.putString("url", String.format(Utils.resourceBundle.getString("aboutUs"), Utils.getSaveLocaleForWeb(Main.this)));
								intent = new Intent(Main.this, WebViewActivity.class);
								intent.putExtras(bundle);
							}
							break;
						case 3:
							googleTracker.trackPageView("/home/bizmap");
							M_loadStatisticDataAction(Main.this, "BizMap"); // BizMap
							intent = new Intent(Main.this, Tab.class);
							intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
							intent.putExtra("flag", "TabBusinessInfo");
							break;
						case 4:
							googleTracker.trackPageView("/home/favorite");
							M_loadStatisticDataAction(Main.this, "MyFavorite");
							intent = new Intent(Main.this, Tab.class);
							intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
							intent.putExtra("flag", "MyFavorite");
							break;
						case 5:
							googleTracker.trackPageView("/home/video");
							M_loadStatisticDataAction(Main.this, "BizTube");
							intent = new Intent(Main.this, Tab.class);
							intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
							intent.putExtra("flag", "Video");
							break;
					}
					// Each index from 0 to 5 assigns intent, and M_initUI builds exactly six
					// buttons, so startActivity never gets null here.
					startActivity(intent);
				}
			});
		}
		
		iconImgAD.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// The tag is the "Url" of the ad currently shown, set by C_rotationImage. A tap
				// does nothing while the tag is missing or blank.
				if(v.getTag()!=null && v.getTag().toString().trim().length()>0)
				{
					String link = v.getTag().toString();
					Intent intent = new Intent(Main.this, WebSite.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
					intent.putExtra("html", link);
					startActivity(intent);
				}
			}
		});
    }
    
    @Override
	protected void onRestart()
	{
		super.onRestart();
		// Reapplies the saved locale and refreshes texts and images on restart, so the screen
		// shows the locale that is saved when the user returns to it.
		M_updateConfiguration();
		M_updateData();
	}
    
    @Override
	protected void onResume()
	{
		super.onResume();
		// Rotation runs only between onResume and onPause. Each resume refetches the ad list and
		// starts again from the first ad.
		C_rotationImage.startRotation(Main.this, iconImgAD);
	}

	@Override
	protected void onPause()
	{
		GoogleAnalyticsTracker.getInstance().dispatch();
		// Stops the Timer threads so that ad swaps do not keep firing while the screen is hidden.
		C_rotationImage.stopRotation();
		super.onPause();
	}
	
	@Override
	protected void onDestroy()
	{
		GoogleAnalyticsTracker.getInstance().stopSession();
		bd = null;
		Utils.activityFinishClear(this, true);
		super.onDestroy();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		boolean r = true;
		// Only a fresh back press (repeat count 0) opens the leave dialog, and the event is
		// consumed. Held-down repeats and all other keys go to the default handling.
		if(keyCode==KeyEvent.KEYCODE_BACK && event.getRepeatCount()==0) CustomDialogs.getLeaveActivityDialog(this).show();
		else r = super.onKeyDown(keyCode, event);
		return r;
	}
    
    private void M_updateConfiguration()
    {
    	// The saved locale must have the form language_country; for example, "zh_TW" becomes
    	// Locale("zh", "TW"). A value with no underscore leaves localeStr with one element.
    	String[] localeStr = Utils.getSaveLocale(this).split("_");
        // setDefault changes the process-wide default locale, so every later Locale.getDefault
        // call in the app sees it, not just this screen.
        Locale.setDefault(new Locale(localeStr[0], localeStr[1]));
    	res.getConfiguration().locale = Locale.getDefault();
		res.updateConfiguration(res.getConfiguration(), res.getDisplayMetrics());
    }
    
    private void M_initUI()
	{
    	DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		
		// remainderHe starts as the visible height. Each orientation branch subtracts the full
		// top-bar height, and the rest is split 80/20 between the icon grid and the ad strip.
		int remainderHe = Utils.getVisibleHeight(this);
		
		int itemWi = dm.widthPixels, itemHe, margin;
		LinearLayout.LayoutParams linLayPar;
		
		if(res.getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
		{
			// In portrait the bar is 92.25dp high, doubled when isBigScreen passes with 479. On a
			// small screen at density 2.0 that is (int)184.5 = 184 px.
			if(C_display.isBigScreen(this, 479)) itemHe = (int) (92.25f*2 * dm.density);
			else itemHe = (int) (92.25f * dm.density);
			// With itemHe 184, integer division gives 184/2 = 92, then 92 × 0.1 = 9.2, which
			// truncates to a 9 px margin.
			margin = (int) ((itemHe/2*0.1f));
			remainderHe -= itemHe;
			
			linLayPar = new LinearLayout.LayoutParams(itemWi, itemHe);
			topBarLinLay.setLayoutParams(linLayPar);
			
			// From here itemHe is the height of one of the bar's two rows. The left and right
			// groups are square (92×92 in the example), and the centre takes the remaining width.
			itemHe = itemHe / 2;
			linLayPar = new LinearLayout.LayoutParams(itemHe, itemHe);
			topBarLinLayTopLeftLinLay.setLayoutParams(linLayPar);
			topBarLinLayTopRightLinLay.setLayoutParams(linLayPar);
			
			linLayPar = new LinearLayout.LayoutParams(itemWi-(itemHe*2), itemHe);
			topBarLinLayTopCenterLinLay.setLayoutParams(linLayPar);
			
			linLayPar = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, itemHe);
			topBarLinLayBottomLinLay.setLayoutParams(linLayPar);
			
			// The centre button is inset by the margin on every side, so it is 2·margin narrower
			// and 2·margin shorter than its slot.
			linLayPar = new LinearLayout.LayoutParams(itemWi-(itemHe*2)-(margin*2), itemHe-(margin*2));
			linLayPar.leftMargin = margin;
			linLayPar.rightMargin = margin;
			topBarLinLayCenter.setLayoutParams(linLayPar);
			// In portrait the search label sits on the second bar row; the top-right label is
			// hidden.
			topBarLinLayRightLeft.setVisibility(View.GONE);
			topBarLinLayBottom.setVisibility(View.VISIBLE);
		}
		else
		{
			// In landscape the bar gets a banner background and a single row, so the search label
			// moves to the top right.
			bd = new BitmapDrawable(res, res.openRawResource(R.drawable.ttm_title_banner));
			if(C_display.isBigScreen(this, 479))
			{
				// A big screen gets a 135.3dp bar with 92.25dp controls, and a small one gets
				// 67.65dp with 46.125dp. At density 1.5 the small case gives 101 px and 69 px.
				itemHe = (int) (135.3f * dm.density);
				remainderHe -= itemHe;
				linLayPar = new LinearLayout.LayoutParams(itemWi, itemHe);
				itemHe = (int) (92.25f * dm.density);
			}
			else
			{
				itemHe = (int) (67.65f * dm.density);
				remainderHe -= itemHe;
				linLayPar = new LinearLayout.LayoutParams(itemWi, itemHe);
				itemHe = (int) (46.125f * dm.density);
			}
			// Here the margin is 10% of the full control height with no halving; for example, 69 ×
			// 0.1 = 6.9 truncates to 6 px.
			margin = (int) ((itemHe*0.1f));
			
			topBarLinLay.setLayoutParams(linLayPar);
			topBarLinLay.setBackgroundDrawable(bd);
			
			// The side groups are three controls wide, so the centre slot is the screen width
			// minus 6·itemHe.
			linLayPar = new LinearLayout.LayoutParams(itemHe*3, itemHe);
			topBarLinLayTopLeftLinLay.setLayoutParams(linLayPar);
			topBarLinLayTopRightLinLay.setLayoutParams(linLayPar);
			
			linLayPar = new LinearLayout.LayoutParams(itemWi-(itemHe*6), itemHe);
			topBarLinLayTopCenterLinLay.setLayoutParams(linLayPar);
			
			linLayPar = new LinearLayout.LayoutParams(itemWi-(itemHe*6)-(margin*2), itemHe-(margin*2));
			linLayPar.leftMargin = margin;
			linLayPar.rightMargin = margin;
			topBarLinLayCenter.setLayoutParams(linLayPar);
			topBarLinLayRightLeft.setVisibility(View.VISIBLE);
			topBarLinLayBottom.setVisibility(View.GONE);
		}
		
		// The login and settings buttons are one margin narrower than a slot and inset on their
		// outer side, so the two mirror each other.
		linLayPar = new LinearLayout.LayoutParams(itemHe-margin, itemHe-(margin*2));
		linLayPar.leftMargin = margin;
		topBarLinLayLeft.setLayoutParams(linLayPar);
		
		linLayPar = new LinearLayout.LayoutParams(itemHe-(margin), itemHe-(margin*2));
		linLayPar.rightMargin = margin;
		topBarLinLayRight.setLayoutParams(linLayPar);
		
		// The search labels are two slots wide, and their height loses four margins so the text
		// fits inside the bar row.
		linLayPar = new LinearLayout.LayoutParams(itemHe*2, itemHe-(margin*4));
		topBarLinLayRightLeft.setLayoutParams(linLayPar);
		topBarLinLayRightLeft.setTextSize(TypedValue.COMPLEX_UNIT_SP, Utils.getTextSize(this, 1));
		
		linLayPar = new LinearLayout.LayoutParams(itemHe*2, itemHe-(margin*4));
		linLayPar.rightMargin = margin;
		topBarLinLayBottom.setLayoutParams(linLayPar);
		topBarLinLayBottom.setTextSize(TypedValue.COMPLEX_UNIT_SP, Utils.getTextSize(this, 1));
		
		// The ad strip takes 20% of the remaining height and the grid gets the rest. For example,
		// a remainder of 1000 px gives 200 px and 800 px.
		itemHe = (int) (remainderHe * 0.2f);
		linLayPar = new LinearLayout.LayoutParams(itemWi, itemHe);
		layoutStyleLinLayBottom.setLayoutParams(linLayPar);
		
		linLayPar = new LinearLayout.LayoutParams(itemWi, remainderHe-itemHe);
		layoutStyleLinLay.setLayoutParams(linLayPar);
		
		// The grid is built in code as two horizontal rows, each holding three vertical cells;
		// each cell stacks an icon above a caption.
		LinearLayout[] itemLinLay = new LinearLayout[2];
		itemLinLayVerti = new LinearLayout[6];
		iconImgBtn = new ImageButton[itemLinLayVerti.length];
		iconTxt = new TextView[itemLinLayVerti.length];
		
		itemHe = (int) (remainderHe * 0.2f);
		linLayPar = new LinearLayout.LayoutParams(itemWi, itemHe);
		iconImgAD = new ImageView(this);
		iconImgAD.setLayoutParams(linLayPar);
		// In portrait the ad image is aligned to the end of its strip; in landscape it is centred.
		if(res.getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
		{
			iconImgAD.setScaleType(ScaleType.FIT_END);
		}
		else
		{
			iconImgAD.setScaleType(ScaleType.FIT_CENTER);
		}
		
		// From here itemWi is 90% of the screen width, split into three equal cell widths.
		itemWi = (int) (dm.widthPixels * 0.9f);
		
		for(int i=0;i<iconImgBtn.length;i++)
		{
			// The two rows are created on the first two iterations only. Cells 2 to 5 reuse the
			// itemHe set then, which does not change because the orientation is fixed.
			if(i<itemLinLay.length)
			{
				if(Main.this.res.getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
				{
					// Rows share 70% of the remainder in portrait and 80% in landscape, so each
					// row is 35% or 40%. With a remainder of 1000 in portrait, each row is 350 px.
					itemHe = (int) (remainderHe * 0.7f);
				}
				else
				{
					itemHe = (int) (remainderHe * 0.8f);
				}
				
				linLayPar = new LinearLayout.LayoutParams(itemWi, itemHe/2);
				if(Main.this.res.getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
				{
					// Only portrait adds a top margin of 5% of the remainder above each row, which
					// is 50 px in the example.
					linLayPar.topMargin = (int) (remainderHe * 0.05f);
				}
				
				itemLinLay[i] = new LinearLayout(this);
				itemLinLay[i].setLayoutParams(linLayPar);
				itemLinLay[i].setOrientation(LinearLayout.HORIZONTAL);
				itemLinLay[i].setGravity(Gravity.CENTER);
			}
			
			linLayPar = new LinearLayout.LayoutParams(itemWi/3, itemHe/2);
			
			itemLinLayVerti[i] = new LinearLayout(this);
			itemLinLayVerti[i].setLayoutParams(linLayPar);
			itemLinLayVerti[i].setOrientation(LinearLayout.VERTICAL);
			itemLinLayVerti[i].setGravity(Gravity.CENTER);
			
			// Within a cell, the icon takes 70% of the row height and the caption 30%. A 350 px
			// row gives 245 px and 105 px.
			linLayPar = new LinearLayout.LayoutParams(itemWi/3, (int)((itemHe/2)*0.7f));
			iconImgBtn[i] = new ImageButton(this);
			iconImgBtn[i].setLayoutParams(linLayPar);
			iconImgBtn[i].setBackgroundResource(R.color.Transparent);
			iconImgBtn[i].setPadding(0, 0, 0, 0);
			iconImgBtn[i].setScaleType(ScaleType.FIT_CENTER);
			itemLinLayVerti[i].addView(iconImgBtn[i]);
			
			linLayPar = new LinearLayout.LayoutParams(itemWi/3, (int)((itemHe/2)*0.3f));
			iconTxt[i] = new TextView(this);
			iconTxt[i].setLayoutParams(linLayPar);
			iconTxt[i].setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
			iconTxt[i].setTextColor(res.getColor(R.color.BLUEGRAY));
			iconTxt[i].setTextSize(TypedValue.COMPLEX_UNIT_SP, Utils.getTextSize(this, 1));
			iconTxt[i].setEllipsize(TextUtils.TruncateAt.END);
			iconTxt[i].setMaxLines(2);
			itemLinLayVerti[i].addView(iconTxt[i]);
		}
		
		// Cells 0 to 2 fill the first row and 3 to 5 the second; the click listeners and
		// M_updateData depend on this index order.
		itemLinLay[0].addView(itemLinLayVerti[0]);
		itemLinLay[0].addView(itemLinLayVerti[1]);
		itemLinLay[0].addView(itemLinLayVerti[2]);
		itemLinLay[1].addView(itemLinLayVerti[3]);
		itemLinLay[1].addView(itemLinLayVerti[4]);
		itemLinLay[1].addView(itemLinLayVerti[5]);
		
		layoutStyleLinLay.addView(itemLinLay[0]);
		layoutStyleLinLay.addView(itemLinLay[1]);
		
		layoutStyleLinLayBottom.addView(iconImgAD);
		
		// This call must come last because it fills the views created above; onRestart calls it
		// again later.
		M_updateData();
	}
    
    private void M_updateData()
    {
    	// The login button image reflects the current status: one image when logged in and another
    	// when logged out.
    	if(user.getStatus() == AccountStatus.logged) topBarLinLayLeft.setImageBitmap(C_imageProcessor.getRawBitmap(res, R.drawable.button_logon, 1));
		else topBarLinLayLeft.setImageBitmap(C_imageProcessor.getRawBitmap(res, R.drawable.button_logout, 1));
    	
    	topBarLinLayRightLeft.setText(res.getString(R.string.ttm_search));
		topBarLinLayBottom.setText(res.getString(R.string.ttm_search));
		
		// Decodes a new background from the raw resource on each call and sets it on the window's
		// decor view, behind the whole layout.
		bd = new BitmapDrawable(res, res.openRawResource(R.drawable.main_bg));
		getWindow().getDecorView().setBackgroundDrawable(bd);
		
		// A bundled ad image is shown until C_rotationImage loads a downloaded one.
		iconImgAD.setImageBitmap(C_imageProcessor.getRawBitmap(res, R.drawable.ad, 1));
		
		iconImgBtn[0].setImageResource(R.drawable.ttm0_product_catagory_xml);
		iconImgBtn[1].setImageResource(R.drawable.ttm0_news_and_events_xml);
		if(Utils.getSaveLocale(this).equals("zh_TW"))
		{
			iconImgBtn[2].setImageResource(R.drawable.ttm0_sourcing_messenger_xml);
		}
		else
		{
			iconImgBtn[2].setImageResource(R.drawable.ttm0_about_us_xml);
		}
		
		iconImgBtn[3].setImageResource(R.drawable.ttm0_bizmap_xml);
		iconImgBtn[4].setImageResource(R.drawable.ttm0_my_favorite_xml);
		iconImgBtn[5].setImageResource(R.drawable.ttm0_biztube_xml);
		
		iconTxt[0].setText(res.getString(R.string.ttm_product_company));
		iconTxt[1].setText(res.getString(R.string.ttm_news_event));
		if(Utils.getSaveLocale(this).equals("zh_TW"))
		{
			iconTxt[2].setText(res.getString(R.string.ttm_sourcing_messenger));
		}
		else
		{
			iconTxt[2].setText(res.getString(R.string.ttm_about_us));
		}
		
		iconTxt[3].setText(res.getString(R.string.ttm_bizmap));
		iconTxt[4].setText(res.getString(R.string.ttm_my_favorite));
		iconTxt[5].setText(res.getString(R.string.ttm_biztube));
    }
    
    /**
     * Static ad rotator shared by every caller: one Timer, one task and one index exist per
     * process. startRotation resets them and stopRotation cancels them, so calls must be paired
     * from onResume and onPause.
     */
    public static class C_rotationImage
	{
	    private static Timer timer;
	    private static TimerTask timerTask;
	    /**
	     * Index into the ad list of the next ad to show; it wraps from the last entry back to 0.
	     */
	    static int imageNum;
	    /**
	     * Makes sure the first completed download starts rotation only once per start;
	     * stopRotation clears it.
	     */
	    private static boolean firstPictureLoaded;
	    /**
	     * Cleared by stopRotation so that a download or fetch finishing after onPause does not
	     * schedule a new timer.
	     */
	    private static boolean rotating;
	    
	    public static void startRotation(final Activity activity, final ImageView imageView)
	    {
	    	imageNum = 0;
	    	rotating = true;
	    	final List<Map<String, String>> dataList = new ArrayList<Map<String, String>>();
	    	// dataList is filled in later by the worker thread in loadImageAction; the callbacks
	    	// see the entries through this shared list object.
	    	loadImageAction(activity, imageView, dataList, new DownLoadComplete()
				{
					@Override
					public void loadedImage(String streamURL, Bitmap bitmap)
					{
						// Later downloads also report here but are ignored, because the timer
						// already cycles through the list.
						if(!firstPictureLoaded)
						{
							firstPictureLoaded = true;
						    rotation(activity, imageView, dataList);
						}
					}
					
					@Override
					public void loadError(String streamURL)
					{
						
					}
				});
	    }

	    public static void stopRotation()
	    {
	        if(timer != null)
	        {
	            timer.cancel();
	            timer = null;
	        }
	        if(timerTask != null)
	        {
	            timerTask.cancel();
	            timerTask = null;
	        }
	        // Resetting both flags lets the next startRotation begin a fresh cycle.
	        firstPictureLoaded = false;
	        rotating = false;
	    }
	    
	    private static void rotation(final Activity activity, final ImageView imageView, final List<Map<String, String>> dataList)
	    {
	    	// The Handler binds to the looper of the thread that calls rotation, so the view
	    	// updates run there rather than on a Timer thread.
	    	Handler handlerTimer = new Handler(new Handler.Callback()
			{
				@Override
				public boolean handleMessage(Message msg)
				{
					imageView.setTag(dataList.get(imageNum).get("Url"));
					Bitmap bitmap = C_imageProcessor.getImageAsyncLoadWriteLocal(activity, dataList.get(imageNum).get("Img"), imageView.getLayoutParams().width + 0f, 100,
							"ad/"+dataList.get(imageNum).get("Img").replace("http://", ""), new DownLoadComplete()
					{
						@Override
						public void loadedImage(String streamURL, Bitmap bitmap)
						{
							imageView.setImageBitmap(bitmap);
						}
						
						@Override
						public void loadError(String streamURL)
						{
							
						}
					});
					
					// A non-null result is an image already available, so it is shown at once.
					if(bitmap != null)
					{
						imageView.setImageBitmap(bitmap);
					}
					return false;
				}
			});
	    	
	    	String speedStr;
	    	// The interval is taken from the current entry only when it is the last one; otherwise
	    	// it comes from entry 0.
	    	if(imageNum == dataList.size()-1)
			{
	    		speedStr = dataList.get(imageNum).get("speed");
			}
			else
			{
				speedStr = dataList.get(0).get("speed");
			}
			int speed = 0;
			// A "speed" of "5" gives 5000 ms. A missing, empty or non-digit value gives 0, and "0"
			// also gives 0, so the next line raises it to 1 ms.
			if(speedStr!=null && speedStr.matches("^\\d+$")) speed = Integer.parseInt(speedStr) * 1000;
			if(speed == 0) speed = 1;
	    	
	    	// The check comes after the interval is computed but before any timer change, so a
	    	// stopped rotation stays stopped.
	    	if(!rotating) return;
	    	// Each call replaces the previous Timer and task, so repeated calls leave only one
	    	// schedule running.
	    	if(timer != null) timer.cancel();
	    	if(timerTask != null) timerTask.cancel();
	    	timer = new Timer();
			// A delay of 0 makes the first run happen at once.
			timer.schedule(getTimerTask(dataList, handlerTimer), 0, speed);
	    }

	    private static TimerTask getTimerTask(final List<Map<String, String>> dataList, final Handler handlerTimer)
	    {
	    	// The new task is stored in the static field so that stopRotation and the next
	    	// rotation can cancel it.
	    	timerTask = new TimerTask()
			{
				// count belongs to each task instance, so every fresh task starts counting from 0.
				int count;
				@Override
				public void run()
				{
					count++;
					
					String speedStr;
					if(imageNum == dataList.size()-1)
					{
						speedStr = dataList.get(imageNum).get("speed");
					}
					else
					{
						speedStr = dataList.get(0).get("speed");
					}
					
					int speed = 0;
					if(speedStr!=null && speedStr.matches("^\\d+$")) speed = Integer.parseInt(speedStr) * 1000;
					
					if(speed == 0) speed = 1;
					
					// on the second run, restart the timer with the interval of the current image
					if(count == 2)
					{
						// Trace with a 5000 ms interval: run 1 at 0 ms shows the current ad and
						// advances imageNum, and run 2 at 5000 ms schedules a new task whose run 1
						// shows the next ad at once. Each ad therefore stays up for one interval.
						cancel();
						if(timer != null) timer.cancel();
						
						timer = new Timer();
						timer.schedule(getTimerTask(dataList, handlerTimer), 0, speed);
					}
					else
					{
						// The swap goes through the Handler instead of touching the view from the
						// Timer thread. imageNum then advances, and the last index wraps to 0.
						handlerTimer.sendEmptyMessage(0);
						if(imageNum == dataList.size()-1) imageNum=0;
						else imageNum++;
					}
				}
			};
			return timerTask;
	    }
	    
	    private static void loadImageAction(final Activity activity, final ImageView imageView, final List<Map<String, String>> dataList, final DownLoadComplete complete)
	    {
	    	// Created on the thread that calls startRotation, so handleMessage requests the images
	    	// there once the worker thread has filled dataList.
	    	Handler handler = new Handler(new Handler.Callback()
			{
				
				@Override
				public boolean handleMessage(Message msg)
				{
					for(int j=0;j<dataList.size();j++)
					{
						// Every entry is requested. Entries still downloading report through
						// complete, and the first one to finish triggers startRotation's callback.
						Bitmap bitmap = C_imageProcessor.getImageAsyncLoadWriteLocal(activity, dataList.get(j).get("Img"), imageView.getLayoutParams().width + 0f, 100,
								"ad/"+dataList.get(j).get("Img").replace("http://", ""), complete);
						if(bitmap != null)
						{
							// Each entry already available calls rotation. Because rotation
							// cancels the previous timer, only the last call's schedule survives.
							rotation(activity, imageView, dataList);
						}
					}
					
					return false;
				}
			});
	    	
	    	Thread thread = new Thread(new Runnable()
			{
				
				@Override
				public void run()
				{
					// The ad-list request blocks, so it runs on this worker thread.
					Object objectData = updateImageUrl(activity);
					
					// The list is cleared and refilled in place because the Handler and callbacks
					// hold this same object.
					dataList.clear();
					dataList.addAll(C_formatData.getList(objectData, C_formatData.Style_AD));
					
					// Images are requested only when the first entry has no "Results0x0" value;
					// otherwise nothing is requested and no rotation starts.
					if(dataList.get(0).get("Results0x0")==null)
					{
						handler.sendEmptyMessage(0);
					}
				}
			});
			thread.start();
	    }
	    
	    private static Object updateImageUrl(Activity activity)
		{
	    	String classNum;
	    	// The request flag is "0" when the caller is this Main class and "1" for any other
	    	// activity.
	    	if(activity.getClass().getSimpleName().equals(Main.class.getSimpleName()))
		    {
	    		classNum = "0";
		    }
		    else
		    {
		    	classNum = "1";
		    }
			
			String type;
			// The device type sent is "iPad" when isBigScreen passes with 479 and "androidPhone"
			// otherwise.
			if(C_display.isBigScreen(activity, 479)) type = "iPad";
			else type = "androidPhone";
			
			String url = Utils.xmlrpcUrl;
			String body = "<?xml version='1.0' ?><methodCall><methodName>InfoService.getADList</methodName><params><param><value><string>locale</string></value></param><param><value><string>homeOrEvent</string></value></param><param><value><string>type</string></value></param></params></methodCall>";
			// Each replace swaps a whole <string>placeholder</string> element for the real value.
			// The values are inserted without XML escaping.
			body = body.replace("<string>locale</string>", "<string>"+Utils.getSaveLocaleForWeb(activity)+"</string>")
							.replace("<string>homeOrEvent</string>", "<string>"+classNum+"</string>")
							.replace("<string>type</string>", "<string>"+type+"</string>");
			return Main.M_webService(url, body);
		}
	}
    
    /**
     * Runs the login request on a worker thread and reports back through complete on the calling
     * thread's looper. When there is no connection it shows a toast and complete is never called.
     */
    public static void M_loadLoginDataAction(final Activity activity, final String account, final String password, final User user, final Utils.DownLoadComplete complete)
	{
		final Handler handler = new Handler(new Handler.Callback()
		{
			@Override
			public boolean handleMessage(Message msg)
			{
				// what 0 means failure, and loadError gets null. what 1 means success, and loaded
				// gets the raw server result rather than the formatted list.
				if(msg.what == 0)
				{
					complete.loadError(null);
				}
				else if(msg.what == 1)
				{
					complete.loaded(null, msg.obj);
				}
				return false;
			}
		});
		
		Thread thread = new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				Object objectData = M_updateLoginData(activity, account, password, user);
				List<Map<String, String>> list = C_formatData.getList(objectData, C_formatData.Style_Login);
				
				Message msg = new Message();
				// Success means the first formatted entry has no "Results0x0" value.
				if(list.get(0).get("Results0x0")==null)
				{
					msg.what = 1;
					msg.obj = objectData;
				}
				else
				{
					msg.what = 0;
				}
				// The progress dialog created below is dismissed from the worker thread before the
				// result is posted, so it closes on both success and failure.
				C_progressDialog.dismiss();
				handler.sendMessage(msg);
			}
		});
		
		// The dialog is shown before the thread starts and only when a connection exists, so there
		// is always a dialog for the worker to dismiss.
		if(C_webService.isConnect(activity))
		{
			C_progressDialog.create(activity);
			thread.start();
		}
		else
		{
			Utils.setToast(activity, activity.getString(R.string.noNetworkConnection), Toast.LENGTH_SHORT);
		}
	}
	
	/**
	 * Fire-and-forget statistic call: the server result is discarded, and nothing happens when
	 * there is no connection.
	 */
	public static void M_loadStatisticDataAction(final Activity activity, final String id)
	{
		Thread thread = new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				M_updateStatisticData(activity, id);
			}
		});
		if(C_webService.isConnect(activity))
		{
			thread.start();
		}
	}
	
	/**
	 * Same pattern as M_loadStatisticDataAction, but it records an industry item instead of a
	 * feature id.
	 */
	public static void M_loadIndustryStatisticDataAction(final Activity activity, final String itemId)
	{
		Thread thread = new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				M_updateIndustryStatisticData(activity, itemId);
			}
		});
		if(C_webService.isConnect(activity))
		{
			thread.start();
		}
	}
	
	/**
	 * "&" is replaced first so that the "&" produced by the later replacements is not escaped
	 * again. For example, "a<b&c" becomes "a&lt;b&amp;c", and null stays null.
	 */
	private static String M_escapeXml(String text)
	{
		if(text == null) return null;
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}
	
	/**
	 * Blocking login request: it encrypts the password, stores the encrypted value on the user,
	 * and posts account, password and locale to InfoService.UserLogin.
	 */
	private static Object M_updateLoginData(Activity activity, String account, String password, User user)
	{
		String privatekey2 = "PRIVATE_KEY_PLACEHOLDER";

		// The first 7 characters of a random UUID string are hex digits, because its first hyphen
		// is at index 8. A new prefix per call makes the same password encrypt differently at each
		// login.
		String randomKey = UUID.randomUUID().toString().substring(0, 7);

		String key = randomKey.concat(privatekey2);

		Cipher rc4;
		
		// the password is sent as the random key prefix followed by the Base64 RC4 ciphertext
		try
		{
			rc4 = Cipher.getInstance("RC4");
			rc4.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key.getBytes(),
					"RC4"));
			// The password is encrypted as UTF-8 bytes, while the key uses the platform default
			// charset. The ciphertext is Base64-encoded to make it text-safe.
			byte[] encrypted = rc4.doFinal(password.getBytes("UTF-8"));
			byte[] b1 = Base64.encodeBase64(encrypted);
			String output = new String(b1);
			password = randomKey.concat(output);
		}
		catch (NoSuchAlgorithmException e1)
		{
			e1.printStackTrace();
		}
		catch (NoSuchPaddingException e1)
		{
			e1.printStackTrace();
		}
		catch (InvalidKeyException e)
		{
			e.printStackTrace();
		}
		catch (IllegalBlockSizeException e)
		{
			e.printStackTrace();
		}
		catch (BadPaddingException e)
		{
			e.printStackTrace();
		}
		catch (UnsupportedEncodingException e)
		{
			e.printStackTrace();
		}
		
		// The same value is stored on the user and sent in the request below.
		user.setMD5Password(password);
		
		String url = Utils.xmlrpcUrl;
		String body = "<?xml version='1.0' ?><methodCall><methodName>InfoService.UserLogin</methodName><params><param><value><string>account</string></value></param><param><value><string>password</string></value></param><param><value><string>locale</string></value></param></params></methodCall>";
		// Only the account and password are XML-escaped; the locale is inserted as is.
		body = body.replace("<string>account</string>", "<string>"+M_escapeXml(account)+"</string>").replace("<string>password</string>", "<string>"+M_escapeXml(password)+"</string>")
					.replace("<string>locale</string>", "<string>"+Utils.getSaveLocaleForWeb(activity)+"</string>");
		return M_webService(url, body);
	}
	
	private static Object M_updateStatisticData(Activity activity, String id)
	{
		String platform;
		// The platform is "androidPad" when isBigScreen passes with 479 and "android" otherwise;
		// the device id is sent with it.
		if(C_display.isBigScreen(activity, 479))
		{
			platform = "androidPad";
		}
		else
		{
			platform = "android";
		}
		
		String url = Utils.xmlrpcUrl;
		String body = "<?xml version='1.0' ?><methodCall><methodName>InfoService.AddStatistic</methodName><params><param><value><string>locale</string></value></param><param><value><string>id</string></value></param><param><value><string>platform</string></value></param><param><value><string>deviceId</string></value></param></params></methodCall>";
		// The placeholder elements are distinct, so "id" and "deviceId" are replaced separately.
		body = body.replace("<string>locale</string>", "<string>"+Utils.getSaveLocaleForWeb(activity)+"</string>")
					.replace("<string>id</string>", "<string>"+id+"</string>")
					.replace("<string>platform</string>", "<string>"+platform+"</string>")
					.replace("<string>deviceId</string>", "<string>"+Utils.getAndroidID(activity)+"</string>");
		return M_webService(url, body);
	}
	
	private static Object M_updateIndustryStatisticData(Activity activity, String itemId)
	{
		String platform;
		if(C_display.isBigScreen(activity, 479)) platform = "androidPad";
		else platform = "android";
		
		String url = Utils.xmlrpcUrl;
		// Here the item code fills the "246code" element, and the device id fills the "id"
		// element.
		String body = "<?xml version='1.0' ?><methodCall><methodName>InfoService.AddIndustryStatistic</methodName><params><param><value><string>locale</string></value></param><param><value><string>246code</string></value></param><param><value><string>platform</string></value></param><param><value><string>id</string></value></param></params></methodCall>";
		body = body.replace("<string>locale</string>", "<string>"+Utils.getSaveLocaleForWeb(activity)+"</string>")
					.replace("<string>246code</string>", "<string>"+itemId+"</string>")
					.replace("<string>platform</string>", "<string>"+platform+"</string>")
					.replace("<string>id</string>", "<string>"+Utils.getAndroidID(activity)+"</string>");
		return M_webService(url, body);
	}
	
	/**
	 * Runs the request on the calling thread and blocks until the server answers or a timeout ends
	 * it.
	 */
	public static Object M_updateVideoCountData(Activity activity, String type, String itemId)
	{
		String url = Utils.xmlrpcUrl;
		String body = "<?xml version='1.0' ?><methodCall><methodName>InfoService.getVideoCount</methodName><params><param><value><string>type</string></value></param><param><value><string>itemId</string></value></param></params></methodCall>";
		body = body.replace("<string>type</string>", "<string>"+type+"</string>").replace("<string>itemId</string>", "<string>"+itemId+"</string>");
		return M_webService(url, body);
	}
	
	/**
	 * Posts an XML-RPC body and parses the reply. It returns the deserialized first param, null
	 * when the reply has no params, or a "Connection Fail" string that names the failing stage.
	 */
	public static Object M_webService(String httpUrl, String body)
	{
		Object object = null;
		HttpResponse httpResp = null;
		HttpParams httpParameters = new BasicHttpParams();
		// The connection times out after 20 s and socket reads after 65 s, with an 8192-byte
		// socket buffer.
		HttpConnectionParams.setConnectionTimeout(httpParameters, 20000);
		HttpConnectionParams.setSoTimeout(httpParameters, 65000);
		HttpConnectionParams.setSocketBufferSize(httpParameters, 8192);
		HttpClient httpclient = new DefaultHttpClient(httpParameters);
		if (body != null)
		{
			HttpPost httpPost = new HttpPost(httpUrl);
			try
			{
				// StringEntity(body) uses the library's default charset; M_webServiceGoogleData
				// differs from this method only by passing UTF-8 here.
				httpPost.setEntity(new StringEntity(body));
				httpResp = httpclient.execute(httpPost);
			}
			catch (ClientProtocolException e)
			{
				System.out.println("HttpPost, ClientProtocolException "+e);
				object = "Connection Fail P1";
			}
			catch (IOException e)
			{
				System.out.println("HttpPost, IOException "+e);
				object = "Connection Fail P2";
			}
			catch (Exception e)
			{
				System.out.println("HttpPost, Exception "+e);
				object = "Connection Fail P3";
			}
			finally
			{
				// 12 is the length of "<methodName>", so the log prints just the method name, such
				// as InfoService.UserLogin. The body must contain both tags.
				System.out.println("HttpPost, " + httpUrl + " "
						+ body.substring(body.indexOf("<methodName>") + 12, body.indexOf("</methodName>")));
			}
		}

		try
		{
			if (httpResp.getStatusLine().getStatusCode() == 200)
			{
				// ISO-8859-1 is used unless the first Content-Type element has a charset
				// parameter.
				String resp = "ISO-8859-1";
				if (httpResp.getEntity().getContentType() != null)
				{
					HeaderElement[] contentTypes = httpResp.getEntity().getContentType().getElements();

					if (contentTypes.length > 0)
					{
						NameValuePair charset = contentTypes[0].getParameterByName("charset");
						if (charset != null)
						{ // parsed okay
							resp = charset.getValue();
						}
					}
				}

				BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(httpResp.getEntity().getContent(), resp));
				IXMLRPCSerializer xmlrpcSerializer = new XMLRPCSerializer();
				XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
				XmlPullParser xmlPullParser = factory.newPullParser();
				xmlPullParser.setInput(bufferedReader);
				xmlPullParser.nextTag();
				// 2 is XmlPullParser.START_TAG, so the reply must open with a methodResponse
				// element.
				xmlPullParser.require(2, null, "methodResponse");
				xmlPullParser.nextTag();
				// Any element other than params leaves object null, and the caller receives null.
				if (xmlPullParser.getName().equals("params"))
				{
					xmlPullParser.nextTag();
					xmlPullParser.require(2, null, "param");
					xmlPullParser.nextTag();
					object = xmlrpcSerializer.deserialize(xmlPullParser);
				}
				bufferedReader.close();
			}
			else
			{
				System.out.println("Connection Fail StatusCode " + httpResp.getStatusLine().getStatusCode());
				object = "Connection Fail StatusCode " + httpResp.getStatusLine().getStatusCode();
			}
		}
		catch (UnsupportedEncodingException e)
		{
			System.out.println("LoadData, UnsupportedEncodingException " + e);
			object = "Connection Fail L1";
		}
		catch (IllegalStateException e)
		{
			System.out.println("LoadData, IllegalStateException " + e);
			object = "Connection Fail L2";
		}
		catch (IOException e)
		{
			System.out.println("LoadData, IOException " + e);
			object = "Connection Fail L3";
		}
		catch (Exception e)
		{
			System.out.println("LoadData, Exception " + e);
			object = "Connection Fail L4";
		}
		// Callers tell success from failure by the returned type or value, because every failure
		// here comes back as a string instead of an exception.
		return object;
	}
	
	
	/**
	 * Same flow, timeouts and failure strings as M_webService, except the request body is encoded
	 * as UTF-8.
	 */
	public static Object M_webServiceGoogleData(String httpUrl, String body)
	{
		Object object = null;
		HttpResponse httpResp = null;
		HttpParams httpParameters = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(httpParameters, 20000);
		HttpConnectionParams.setSoTimeout(httpParameters, 65000);
		HttpConnectionParams.setSocketBufferSize(httpParameters, 8192);
		HttpClient httpclient = new DefaultHttpClient(httpParameters);
		if (body != null)
		{
			HttpPost httpPost = new HttpPost(httpUrl);
			try
			{
				httpPost.setEntity(new StringEntity(body, "UTF-8"));
				httpResp = httpclient.execute(httpPost);
			}
			catch (ClientProtocolException e)
			{
				System.out.println("HttpPost, ClientProtocolException "+e);
				object = "Connection Fail P1";
			}
			catch (IOException e)
			{
				System.out.println("HttpPost, IOException "+e);
				object = "Connection Fail P2";
			}
			catch (Exception e)
			{
				System.out.println("HttpPost, Exception "+e);
				object = "Connection Fail P3";
			}
			finally
			{
				System.out.println("HttpPost, " + httpUrl + " "
						+ body.substring(body.indexOf("<methodName>") + 12, body.indexOf("</methodName>")));
			}
		}

		try
		{
			if (httpResp.getStatusLine().getStatusCode() == 200)
			{
				String resp = "ISO-8859-1";
				if (httpResp.getEntity().getContentType() != null)
				{
					HeaderElement[] contentTypes = httpResp.getEntity().getContentType().getElements();

					if (contentTypes.length > 0)
					{
						NameValuePair charset = contentTypes[0].getParameterByName("charset");
						if (charset != null)
						{ // parsed okay
							resp = charset.getValue();
						}
					}
				}

				BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(httpResp.getEntity().getContent(), resp));
				IXMLRPCSerializer xmlrpcSerializer = new XMLRPCSerializer();
				XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
				XmlPullParser xmlPullParser = factory.newPullParser();
				xmlPullParser.setInput(bufferedReader);
				xmlPullParser.nextTag();
				xmlPullParser.require(2, null, "methodResponse");
				xmlPullParser.nextTag();
				if (xmlPullParser.getName().equals("params"))
				{
					xmlPullParser.nextTag();
					xmlPullParser.require(2, null, "param");
					xmlPullParser.nextTag();
					object = xmlrpcSerializer.deserialize(xmlPullParser);
				}
				bufferedReader.close();
			}
			else
			{
				System.out.println("Connection Fail StatusCode " + httpResp.getStatusLine().getStatusCode());
				object = "Connection Fail StatusCode " + httpResp.getStatusLine().getStatusCode();
			}
		}
		catch (UnsupportedEncodingException e)
		{
			System.out.println("LoadData, UnsupportedEncodingException " + e);
			object = "Connection Fail L1";
		}
		catch (IllegalStateException e)
		{
			System.out.println("LoadData, IllegalStateException " + e);
			object = "Connection Fail L2";
		}
		catch (IOException e)
		{
			System.out.println("LoadData, IOException " + e);
			object = "Connection Fail L3";
		}
		catch (Exception e)
		{
			System.out.println("LoadData, Exception " + e);
			object = "Connection Fail L4";
		}
		return object;
	}
	
	/**
	 * Shows a message with a single OK button that only closes the dialog.
	 */
	public static void M_alertOnlyMessage(Activity activity, String message)
	{
		AlertDialog.Builder alert = new AlertDialog.Builder(activity);
		DialogInterface.OnClickListener click = new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
			
			}
		};
		alert.setMessage(message);
		alert.setPositiveButton(activity.getString(R.string.ttm_ok), click);
		// The dialog is not shown for an activity that is already finishing.
		if(!activity.isFinishing()) alert.show();
	}
	
	/**
	 * Asks the user whether to log in. Yes opens LoginActivity, and no sends message 0 to the
	 * caller's handler.
	 */
	public static void M_alertDialogLogin(final Activity activity, final Handler handler)
	{
		AlertDialog.Builder alert = new AlertDialog.Builder(activity);
		DialogInterface.OnClickListener click = new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				if(which == DialogInterface.BUTTON_POSITIVE)
				{
					Bundle bundle = new Bundle();
					Intent intent = new Intent(activity, LoginActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
					intent.putExtras(bundle);
					// Request code 1 lets the caller's onActivityResult recognise the return from
					// LoginActivity.
					activity.startActivityForResult(intent, 1);
				}
				else
				{
					// Any button other than the positive one, which here means the negative one,
					// reports the refusal to the caller.
					handler.sendEmptyMessage(0);
				}
			}
		};
		alert.setMessage(activity.getString(R.string.ttm_goto_login_check));
		alert.setPositiveButton(activity.getString(R.string.yes), click);
		alert.setNegativeButton(activity.getString(R.string.no), click);
		if(!activity.isFinishing()) alert.show();
	}
}
