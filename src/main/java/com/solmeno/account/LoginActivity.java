/*
 * Runs the login screen: it sizes the account and password form from the screen metrics, the
 * default locale and a big-screen check, prefills it from saved values, and sends the credentials
 * to the server. A tap on the login button goes through doLogin, which builds a User, attaches a
 * MyUserHandler and calls Main.M_loadLoginDataAction. The response is stored and then passed to
 * M_putLoginDataToUser, which parses it and on success calls M_SuccessLogin. The success paths
 * write the login state to shared preferences and to static fields in other classes, turn the
 * "sourcing" extra into a page type and result, and finish the screen. The isRemember flag,
 * flipped by the switch image, decides whether the account is cached or the saved account and
 * password are cleared.
 */
package com.solmeno.account;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.NorlaRix.view.DefaultAdvModel;
import com.NorlaRix.view.allPurchase.AllPurchaseItems;
import com.melmemex.solmeno.module.C_display;
import com.melmemex.solmeno.module.C_formatData;
import com.melmemex.solmeno.module.C_webService;
import com.melmemex.solmeno.view.LoginStatement;
import com.melmemex.solmeno.view.Main;
import com.melmemex.solmeno.view.Utils;
import com.solmeno.R;
import com.solmeno.WebViewActivity;
import com.solmeno.gui.dialog.CustomDialogs;
import com.solmeno.language.NowLanguage;
import com.solmeno.ttm_title;

import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

public class LoginActivity extends DefaultAdvModel{
	Button ttm1_register 		= null;
	Button loginButton 			= null;
	EditText accountEditText 	= null;
	EditText passwordEditText 	= null;
	CheckBox keepBox 			= null;
	/**
	 * Created by showProgressDialog; onSuccessLogin, onNotSuccessLogin and the four error
	 * callbacks of MyUserHandler dismiss it, so it must be non-null before any of them runs.
	 */
	private ProgressDialog progressDialog 	= null;
	private Button ttm1_disclaimer,ttm1_copyright;
	private LinearLayout loginAccPwLin,loginAccountLin,loginPasswordLin;
	private TextView account_passwordTxt,keep_my_infoTxt,userIdTxt,passwordTxt;
	private ImageView userImg,passwordImg;
	/**
	 * Refilled with the default display's metrics on every init, so all sizes below follow the
	 * current orientation.
	 */
	private DisplayMetrics dm;
	private NowLanguage nowLanguage = null;
	ImageView iswitch=null;
	/**
	 * Starts true and is flipped by each tap on the switch image; it is read when login succeeds
	 * to choose between caching the account and clearing the saved userAc and userPw.
	 */
	private boolean isRemember=true;//是否保存用戶名和密碼
	/**
	 * Values saved under userAc and userPw in the Solmeno preferences, read once in onCreate and
	 * used by init to prefill the form.
	 */
	private String user,pw;
	private SharedPreferences sp;
	/**
	 * Non-null once a reload dialog was built; getReloadDataDialog builds one only while this is
	 * null, and doLogin resets it at the start of each attempt.
	 */
	private AlertDialog reloadDataDialog = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		nowLanguage = NowLanguage.getInstance(LoginActivity.this);
		setContentView(R.layout.ttm1);
		// Loaded before init runs, because init reads user and pw to prefill the fields.
		sp =getSharedPreferences("Solmeno",MODE_PRIVATE);
		user = sp.getString("userAc", "");
		pw = sp.getString("userPw", "");

		//back btn
		final ttm_title tt=new ttm_title(this, R.id.ttm_title, 0);
		// The title's back button takes the same path as the hardware back key and ends the screen
		// with RESULT_CANCELED.
		tt.back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				back();
			}
		});


		init();
	}
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Redoes every view lookup, size and listener with the new display metrics, since the
		// activity handles this change itself instead of being recreated.
		init();

	}
	private void init(){
		TTMOclickListener TTMOclickListener = new TTMOclickListener();
		loginAccPwLin = (LinearLayout)findViewById(R.id.loginAccPwLin);
		loginAccountLin = (LinearLayout)findViewById(R.id.loginAccountLin);
		loginPasswordLin = (LinearLayout)findViewById(R.id.loginPasswordLin);
		account_passwordTxt = (TextView)findViewById(R.id.account_passwordTxt);
		keep_my_infoTxt = (TextView)findViewById(R.id.keep_my_infoTxt);
		userIdTxt = (TextView)findViewById(R.id.userIdTxt);
		passwordTxt = (TextView)findViewById(R.id.passwordTxt);
		loginButton = (Button) findViewById(R.id.ttm1_login);
		ttm1_register = (Button) findViewById(R.id.ttm1_register);
		ttm1_disclaimer = (Button) findViewById(R.id.ttm1_disclaimer);
		ttm1_copyright = (Button) findViewById(R.id.ttm1_copyright);
		loginButton.setOnClickListener(TTMOclickListener);
		ttm1_register.setOnClickListener(TTMOclickListener);
		ttm1_disclaimer.setOnClickListener(TTMOclickListener);
		ttm1_copyright.setOnClickListener(TTMOclickListener);
		accountEditText = (EditText) findViewById(R.id.ttm1_account);
		passwordEditText = (EditText) findViewById(R.id.ttm1_password);
		userImg = (ImageView)findViewById(R.id.userImg);
		passwordImg = (ImageView)findViewById(R.id.passwordImg);


		dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int itemWi = dm.widthPixels;
		int itemHe = dm.heightPixels;
		// For a 1080x1920 screen at density 3.0, BarHe is (int)184.5 = 184 px, each edit field is
		// 594 px wide (55%) and 160 px tall (height/12), and the wide rows below are 972 px (90%).
		int BarHe = (int)(61.5f*dm.density);
		//		账号、密码
		RelativeLayout.LayoutParams relLayParLeft = new RelativeLayout.LayoutParams(
				(int)(itemWi*0.2f),BarHe);
		keep_my_infoTxt.setLayoutParams(relLayParLeft);
		LayoutParams linLayPar = new LinearLayout.LayoutParams((int)(itemWi*0.55f),itemHe/12);
		accountEditText.setLayoutParams(linLayPar);
		passwordEditText.setLayoutParams(linLayPar);

		// Big-screen branch: 24sp text throughout, and account_passwordTxt is hidden with
		// INVISIBLE, so it still takes space, while the other branch removes it with GONE. Only
		// en_US and ja_JP, matched against Locale.toString(), get other widths or sizes; every
		// other locale keeps these.
		if(C_display.isBigScreen(this, 479))
		{
			account_passwordTxt.setTextSize(TypedValue.COMPLEX_UNIT_SP,24);
			account_passwordTxt.setVisibility(View.INVISIBLE);
			keep_my_infoTxt.setTextSize(TypedValue.COMPLEX_UNIT_SP,24);
			loginButton.setTextSize(TypedValue.COMPLEX_UNIT_SP,24);
			ttm1_register.setTextSize(TypedValue.COMPLEX_UNIT_SP,24);
			ttm1_disclaimer.setTextSize(TypedValue.COMPLEX_UNIT_SP,24);
			ttm1_copyright.setTextSize(TypedValue.COMPLEX_UNIT_SP,24);
			accountEditText.setTextSize(TypedValue.COMPLEX_UNIT_SP,24);
			passwordEditText.setTextSize(TypedValue.COMPLEX_UNIT_SP,24);
			userIdTxt.setTextSize(TypedValue.COMPLEX_UNIT_SP,24);
			passwordTxt.setTextSize(TypedValue.COMPLEX_UNIT_SP,24);
			if(Locale.getDefault().toString().equals("en_US")){
				RelativeLayout.LayoutParams relLayParLeft1 = new RelativeLayout.LayoutParams(
						(int)(itemWi*0.4f),BarHe);
				keep_my_infoTxt.setLayoutParams(relLayParLeft1);
			}else if(Locale.getDefault().toString().equals("ja_JP")){
				userIdTxt.setTextSize(TypedValue.COMPLEX_UNIT_SP,22);
				passwordTxt.setTextSize(TypedValue.COMPLEX_UNIT_SP,22);
				userIdTxt.getLayoutParams().width = (int)(itemWi*0.25f);
				passwordTxt.getLayoutParams().width = (int)(itemWi*0.25f);
				RelativeLayout.LayoutParams relLayParLeft1 = new RelativeLayout.LayoutParams(
						(int)(itemWi*0.4f),BarHe);
				keep_my_infoTxt.setLayoutParams(relLayParLeft1);
			}
		}
		else
		{
			// Smaller screens: labels take 15% of the width, 18% for en_US and 25% for ja_JP;
			// setTextSize(12) uses the default sp unit.
			userIdTxt.getLayoutParams().width = (int)(itemWi*0.15f);
			passwordTxt.getLayoutParams().width = (int)(itemWi*0.15f);
			account_passwordTxt.setVisibility(View.GONE);
			if(Locale.getDefault().toString().equals("en_US")){
				userIdTxt.getLayoutParams().width = (int)(itemWi*0.18f);
				passwordTxt.getLayoutParams().width = (int)(itemWi*0.18f);
				userIdTxt.setTextSize(12);
				passwordTxt.setTextSize(12);
				accountEditText.setTextSize(12);
				passwordEditText.setTextSize(12);
				keep_my_infoTxt.setTextSize(12);
				RelativeLayout.LayoutParams relLayParLeft1 = new RelativeLayout.LayoutParams(
						(int)(itemWi*0.4f),BarHe);
				keep_my_infoTxt.setLayoutParams(relLayParLeft1);
			}else if(Locale.getDefault().toString().equals("ja_JP")){
				userIdTxt.getLayoutParams().width = (int)(itemWi*0.25f);
				passwordTxt.getLayoutParams().width = (int)(itemWi*0.25f);
				userIdTxt.setTextSize(12);
				passwordTxt.setTextSize(12);
				accountEditText.setTextSize(12);
				passwordEditText.setTextSize(12);
				keep_my_infoTxt.setTextSize(12);
				RelativeLayout.LayoutParams relLayParLeft1 = new RelativeLayout.LayoutParams(
						(int)(itemWi*0.4f),BarHe);
				keep_my_infoTxt.setLayoutParams(relLayParLeft1);
				// ja_JP narrows the edit fields to 45% to leave room for the 25% labels, e.g. 486
				// px on a 1080 px screen.
				LayoutParams linLayPar1 = new LinearLayout.LayoutParams((int)(itemWi*0.45f),itemHe/12);
				accountEditText.setLayoutParams(linLayPar1);
				passwordEditText.setLayoutParams(linLayPar1);
			}
			// Both icons are forced to 10x10 raw pixels here, not scaled by density.
			LayoutParams linLayPar1 = new LinearLayout.LayoutParams(10,10);
			userImg.setLayoutParams(linLayPar1);
			passwordImg.setLayoutParams(linLayPar1);
			userImg.setScaleType(ScaleType.FIT_CENTER);
			passwordImg.setScaleType(ScaleType.FIT_CENTER);
		}
		keep_my_infoTxt.setGravity(Gravity.CENTER_VERTICAL);

		// Shared by both branches: the account/password block is 90% wide and height/6 tall, and
		// each row is height/12, so on a 1920 px screen the 320 px block holds two 160 px rows.
		LayoutParams linLayPar1 = new LinearLayout.LayoutParams(
				(int)(itemWi*0.9f),itemHe/6);
		loginAccPwLin.setLayoutParams(linLayPar1);
		LayoutParams linLayPar2 = new LinearLayout.LayoutParams(
				(int)(itemWi*0.9f),itemHe/12);
		loginAccountLin.setLayoutParams(linLayPar2);
		loginPasswordLin.setLayoutParams(linLayPar2);

		LayoutParams linLayPar3 = new LinearLayout.LayoutParams((int)(itemWi*0.9f),BarHe);
		account_passwordTxt.setLayoutParams(linLayPar3);
		LayoutParams linLayPar4 = new LinearLayout.LayoutParams(
				(int)(itemWi*0.9f),itemHe/12);
		// Margins are converted from dp with the density, e.g. 5 dp is 15 px at density 3.0; the
		// three secondary buttons share one params object with a 10 dp top margin.
		linLayPar4.topMargin = (int)(5*dm.density);
		loginButton.setLayoutParams(linLayPar4);

		LayoutParams linLayPar5 = new LinearLayout.LayoutParams((int)(itemWi*0.9f),itemHe/12);
		linLayPar5.topMargin = (int)(10*dm.density);
		ttm1_register.setLayoutParams(linLayPar5);
		ttm1_disclaimer.setLayoutParams(linLayPar5);
		ttm1_copyright.setLayoutParams(linLayPar5);
		ttm1_register.setPadding(0, 0, 0, 0);
		ttm1_disclaimer.setPadding(0, 0, 0, 0);
		ttm1_copyright.setPadding(0, 0, 0, 0);
		accountEditText.getPaint().setFakeBoldText(true);
		passwordEditText.getPaint().setFakeBoldText(true);



		iswitch = (ImageView)findViewById(R.id.ttm1_switch_image);
		// Registers the toggle listener again on each init; the switch image is not redrawn here,
		// so isRemember keeps its value across a configuration change.
		switchClick();
		// Prefill happens only when both saved values are non-blank after trim; an account saved
		// without a password leaves both fields untouched.
		if(user.trim().length() > 0 && pw.trim().length() > 0)
		{
			accountEditText.setText(user);
			passwordEditText.setText(pw);
		}
	}
	public void switchClick(){
		iswitch.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Each tap swaps the background and the flag together, so after any tap the image
				// shown matches isRemember.
				if(!isRemember){
					iswitch.setBackgroundDrawable(getResources().getDrawable(R.drawable.switch_on));
					isRemember = true;
				}else{
					iswitch.setBackgroundDrawable(getResources().getDrawable(R.drawable.switch_off));
					isRemember = false;
				}
			}
		});
	}

	public void showProgressDialog() {
		// A new dialog is made on each call; the handler callbacks dismiss whichever one this
		// field holds at that moment.
		progressDialog = new ProgressDialog(this);
		progressDialog.show();
	}

	/** 按鈕監聽 */
	private class TTMOclickListener implements OnClickListener {
		@Override
		public void onClick(View v) {
			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			//register
			if (v.equals(ttm1_register)) {
				//webView
				bundle.putString("url", String.format(
						com.solmeno.utils.Utils.getProperty("registerUser"),
						Utils.getSaveLocaleForWeb(LoginActivity.this)));
				intent.setClass(LoginActivity.this, WebViewActivity.class);
				intent.putExtras(bundle);
				if (C_webService.isConnect(LoginActivity.this)) {
					startActivity(intent);
				} else {
					alertNetworkError(
							LoginActivity.this,
							getResources().getString(R.string.networkError));
				}
			} else if (v.equals(loginButton)) {
				doLogin();
			} else if(v.equals(ttm1_disclaimer)){
				Intent intent1 = new Intent(LoginActivity.this,LoginStatement.class);
				intent1.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				intent1.putExtra("Statement", "disclaimer");
				startActivity(intent1);
			}else if(v.equals(ttm1_copyright)){
				Intent intent1 = new Intent(LoginActivity.this,LoginStatement.class);
				intent1.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				intent1.putExtra("Statement", "copyright");
				startActivity(intent1);
			}
		}
	}
	/**
	 * Callbacks attached to the User built in doLogin; activity is the screen used for caching,
	 * preferences and dialogs.
	 */
	private class MyUserHandler implements UserHandler {
		//目前是哪個Activity呼叫
		private Activity activity = null;

		private MyUserHandler(Activity _activity) {
			activity = _activity;
		}

		@Override
		public void onSuccessLogin(User user) {
			Toast.makeText(LoginActivity.this, R.string.ttm_login_success,
					Toast.LENGTH_LONG).show();
			if (isRemember) {
				//將使用者帳號儲存在User類別中,做自動登入用
				String s = getResources().getString(R.string.ttm_error_result);
				// When saveCache returns false, a toast shows the account name followed by
				// ttm_error_result; getAccountName may throw NotLoggedException, which is only
				// printed.
				if (!user.saveCache(activity)) {
					try {
						Toast.makeText(
								LoginActivity.this,
								new StringBuilder().append(user.getAccountName()).append(s).toString(),
								Toast.LENGTH_LONG).show();
					} catch (NotLoggedException e) {
						e.printStackTrace();
					}
				}
				user.saveCache(activity);

			}else{
				// Blanking userAc and userPw means the next onCreate reads empty values and leaves
				// the form empty.
				Utils.putSharedPreferences(activity, "Solmeno", "userAc",
						"", false);
				Utils.putSharedPreferences(activity, "Solmeno", "userPw",
						"", false);
			}
			//登入進來之後自動進入詢價王
			String account = accountEditText.getText().toString();
			String password = passwordEditText.getText().toString();
			SharedPreferences share = PreferenceManager.getDefaultSharedPreferences(activity);	//获取保存数据的sharedPreferences对象
			//存当前用户名
			SharedPreferences.Editor spe = share.edit().putString("login_username", account);		//spe数据增加到share中
			spe.commit();		//提交
			//存当前密码
			SharedPreferences.Editor pas = share.edit().putString("login_password", password);		//spe数据增加到share中
			pas.commit();		//提交
			//已经登入了
			SharedPreferences.Editor log =  share.edit().putString("loginOrNot", "2");
			log.commit();		//提交
			//当前页类型，默认为"1"
			SharedPreferences.Editor type =  share.edit().putString("pageType", "1");
			type.commit();		//提交
			//下面var这个值一定要与share中的"pageType"的值一致
			com.NorlaRix.Main.pageType="1";
			AllPurchaseItems.loginOrNot = "2";
			com.NorlaRix.Main.loginOrNot = "2";
			progressDialog.dismiss();

			String sourcing = getIntent().getStringExtra("sourcing");

			Intent  intent = new Intent();
			Bundle bundle = new Bundle();

			// A non-blank sourcing extra picks the page type: "notified" gives 1, "appointment" 3,
			// "setting" 4, each returned as RESULT_OK with the extra echoed under its own key; any
			// other value gives 2 and sets no result here. E.g. "appointment" writes pageType "3"
			// over the default "1".
			if (sourcing!=null && sourcing.trim().length()>0) {
				String pageType = "2";
				//判断notified，传回notified给SourcingMessenger.Main管理
				if (sourcing.equals("notified")) {
					pageType = "1";
					bundle.putString("notified", sourcing);
					intent.putExtras(bundle);
					setResult(Activity.RESULT_OK, intent);
				}
				else if (sourcing.equals("appointment")) {
					pageType = "3";
					bundle.putString("appointment", sourcing);
					intent.putExtras(bundle);
					setResult(Activity.RESULT_OK, intent);
				}
				else if(sourcing.equals("setting")){
					pageType = "4";
					bundle.putString("setting", sourcing);
					intent.putExtras(bundle);
					setResult(Activity.RESULT_OK, intent);
				}

				SharedPreferences.Editor type2 =  share.edit().putString("pageType", pageType);
				type2.commit();		//提交
				com.NorlaRix.Main.pageType=pageType;
			}
			else {
				// Without a sourcing extra the caller gets RESULT_OK with no data.
				setResult(RESULT_OK);
			}
			LoginActivity.this.finish();
		}

		@Override
		public void onNotSuccessLogin(User user, String msg) {
			// Any refusal shows the fixed wrong-password dialog; the server's msg is only printed.
			progressDialog.dismiss();
			String title = getResources().getString(R.string.ttm_warning);
			String errorMsg = getResources().getString(R.string.ttm_error_worng_password);

			CustomDialogs.geConfirmDialog(activity,title,errorMsg).show();
			System.out.println(msg);
		}

		@Override
		public void runException(Exception result) {
			// runException, runError, onJSONException and onServerException all react the same
			// way: dismiss the progress dialog and show the reload dialog.
			progressDialog.dismiss();
			String s = getResources().getString(R.string.ttm_loading_retry);

			getReloadDataDialog("Connection fail", s);
			System.out.println("runException");
		}

		@Override
		public void doBusy(AccountStatus result) {
		}

		@Override
		public void onPostExecute(String result) {
		}

		@Override
		public void runError(Object result) {
			progressDialog.dismiss();
			String s = getResources().getString(R.string.ttm_loading_retry);
			getReloadDataDialog("Connection fail", s);
			System.out.println("runError");
		}

		@Override
		public void onJSONException(JSONException e, String result) {
			progressDialog.dismiss();
			String s = getResources().getString(R.string.ttm_loading_retry);

			getReloadDataDialog("Connection fail", s);
			System.out.println("onJSONException");
		}

		@Override
		public void onServerException(String exception, JSONArray propertys,
				String method) {
			progressDialog.dismiss();
			String s = getResources().getString(R.string.ttm_loading_retry);

			getReloadDataDialog("Connection fail", s);
			System.out.println("onServerException");
		}

		@Override
		public void finsh(Object result) {
			// Detaches this handler from the User singleton so it receives no further callbacks;
			// the print shows whether it was found.
			boolean b = User.getInatance().removeUserHandlers(this);
			System.out.print(b);
		}

	}
	private void doLogin(){
		// Cleared so a failure in this attempt can show a reload dialog even if an earlier attempt
		// already showed one.
		reloadDataDialog=null;

		//從Activity中取得帳號、密碼。
		final String account = accountEditText.getText().toString();
		final String password = passwordEditText.getText().toString();
		// Only exact empty strings are caught, so whitespace-only input is sent to the server;
		// when both are empty, only the account warning shows.
		if (!"".equals(account) && !"".equals(password)) {
			final User user = User.create(account, password,
					Utils.getSaveLocaleForWeb(LoginActivity.this), true);

			user.addUserHandler(new MyUserHandler(LoginActivity.this));

			//登入時接收到的data存取及處理
			Main.M_loadLoginDataAction(LoginActivity.this,account,password,user,new Utils.DownLoadComplete() {
				@Override
				public void loaded(String streamURL, Object object) {
					Utils.putSharedPreferences(LoginActivity.this, "Solmeno", "loginData", object.toString(), false);
					M_putLoginDataToUser(LoginActivity.this,account,password,user,object,isRemember);
				}

				@Override
				public void loadError(String streamURL) {
					Main.M_alertOnlyMessage(LoginActivity.this, getString(R.string.connectionFail));
				}
			});
		}
		else {
			//提示欄位
			if ("".equals(account)){
				String title = getResources().getString(R.string.ttm_warning);
				String msg = getResources().getString(R.string.ttm_error_empty_account);


				CustomDialogs.geConfirmDialog(LoginActivity.this,title,msg).show();
			}else if ("".equals(password)){
				String title = getResources().getString(R.string.ttm_warning);
				String msg = getResources().getString(R.string.ttm_error_empty_password);

				CustomDialogs.geConfirmDialog(LoginActivity.this,title,msg).show();
			}
		}
	}

	//Return Data to User
	public static void M_putLoginDataToUser(final Activity activity,String account,String password,final User user,Object object,boolean isRemember){
		final User user1 = User.create(account, password,
				Utils.getSaveLocaleForWeb(activity), true);

		// The first row of the parsed list carries status, isedit, mail, InvNum and memberType.
		List<Map<String,String>> list = C_formatData.getList(object.toString(),C_formatData.Style_Login);


		if(list.get(0).get("status") != null && list.get(0).get("status").equals("success")){
			// Only "Y" turns editing on; a missing or any other value turns it off.
			if(list.get(0).get("isedit") != null && list.get(0).get("isedit").equals("Y")){
				user1.setIsEditBoolean(true);
			}else{
				user1.setIsEditBoolean(false);
			}
			user1.setMailString(list.get(0).get("mail"));
			//登入進來之後自動進入詢價王
			User.SourcingUser = new com.NorlaRix.xml.model.User();
			User.SourcingUser.setUserID(account);
			User.SourcingUser.setInvnum(list.get(0).get("InvNum"));
			try {
				// A memberType that does not parse, null included, throws NumberFormatException;
				// it is only printed, and the member type stays unset.
				User.SourcingUser.setMemberType(Integer.parseInt(list.get(0).get("memberType")));
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
			// User.status becomes logged only after M_SuccessLogin returns, by which point the
			// activity may already be finishing.
			M_SuccessLogin(activity,account,password,user1,isRemember);
			User.status = AccountStatus.logged;
		}else{
			User.status = AccountStatus.notLogged;
			Main.M_alertOnlyMessage(activity, activity.getString(R.string.ttm_error_worng_password));
		}
	}
	private void back() {
		setResult(RESULT_CANCELED);
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean value = true;
		// Only the first press of back cancels; repeats from a held key go to the default
		// handling.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
			back();
		} else {
			value = super.onKeyDown(keyCode, event);
		}

		return value;
	}

	//強制重試dialog
	private void getReloadDataDialog(String title, String message) {
		if (reloadDataDialog == null) {
			if ("Connection fail".equals(message)) {
				message = getString(R.string.ttm_error_network);
			}

			if ("Connection fail".equals(title)) {
				title = getString(R.string.ttm_error_network);
			}

			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(getResources().getString(R.string.ttm_warning))
			.setMessage(getResources().getString(R.string.ttm_error_worng_password))
			.setNegativeButton(getString(R.string.ttm_cancel),
					new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
				}
			});

			reloadDataDialog = builder.create();
			// Any exception from show() is caught and dropped; the field still holds the dialog,
			// so further calls show nothing until the next doLogin.
			try {
				reloadDataDialog.show();
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Shared success step: a short toast, then caching or clearing the saved credentials by
	 * isRemember, then the same preference writes, static mirrors and sourcing mapping as
	 * onSuccessLogin, applied to the given activity and its intent.
	 */
	public static void M_SuccessLogin(Activity activity,String account,String password,User user,boolean isRemember) {
		//成功登錄
		Utils.setToast(activity, activity.getString(R.string.ttm_login_success),Toast.LENGTH_SHORT);
		if (isRemember) {
			//將使用者帳號儲存在User類別中,做自動登入用
			String s = activity.getResources().getString(R.string.ttm_error_result);
			if (!user.saveCache(activity)) {
				try {
					Utils.setToast(activity,
							new StringBuilder().append(user.getAccountName()).append(s)
							.toString(),
							Toast.LENGTH_LONG);
				} catch (NotLoggedException e) {
					e.printStackTrace();
				}
			}
			user.saveCache(activity);

		}else{
			Utils.putSharedPreferences(activity, "Solmeno", "userAc",
					"", false);
			Utils.putSharedPreferences(activity, "Solmeno", "userPw",
					"", false);
		}
		SharedPreferences share = PreferenceManager.getDefaultSharedPreferences(activity);	//获取保存数据的sharedPreferences对象
		//存当前用户名
		SharedPreferences.Editor spe = share.edit().putString("login_username", account);		//spe数据增加到share中
		spe.commit();		//提交
		//存当前密码
		SharedPreferences.Editor pas = share.edit().putString("login_password", password);		//spe数据增加到share中
		pas.commit();		//提交
		//已经登入了
		SharedPreferences.Editor log =  share.edit().putString("loginOrNot", "2");
		log.commit();		//提交
		//当前页类型，默认为"1"
		SharedPreferences.Editor type =  share.edit().putString("pageType", "1");
		type.commit();		//提交
		//下面var这个值一定要与share中的"pageType"的值一致
		com.NorlaRix.Main.pageType="1";
		AllPurchaseItems.loginOrNot = "2";
		com.NorlaRix.Main.loginOrNot = "2";

		String sourcing = activity.getIntent().getStringExtra("sourcing");

		Intent  intent = new Intent();
		Bundle bundle = new Bundle();

		if (sourcing!=null && sourcing.trim().length()>0) {
			String pageType = "2";
			//判断notified，传回notified给SourcingMessenger.Main管理
			if (sourcing.equals("notified")) {
				pageType = "1";
				bundle.putString("notified", sourcing);
				intent.putExtras(bundle);
				activity.setResult(Activity.RESULT_OK, intent);
			}
			else if (sourcing.equals("appointment")) {
				pageType = "3";
				bundle.putString("appointment", sourcing);
				intent.putExtras(bundle);
				activity.setResult(Activity.RESULT_OK, intent);
			}
			else if(sourcing.equals("setting")){
				pageType = "4";
				bundle.putString("setting", sourcing);
				intent.putExtras(bundle);
				activity.setResult(Activity.RESULT_OK, intent);
			}

			SharedPreferences.Editor type2 =  share.edit().putString("pageType", pageType);
			type2.commit();		//提交
			com.NorlaRix.Main.pageType=pageType;
		}
		else {
			activity.setResult(RESULT_OK);
		}
		// Only an activity whose exact class is LoginActivity is finished; any other caller gets
		// its result set but stays open.
		if(activity.getClass().getName().equals(LoginActivity.class.getName())){
			activity.finish();
		}
	}
	//加入類別提示訊息
	public void alertNetworkError( Context context,String message ) {
		//alert type,message and default button
		AlertDialog.Builder alert = new AlertDialog.Builder(context);
		DialogInterface.OnClickListener click = new DialogInterface.OnClickListener(){
			public void onClick(DialogInterface dialog, int which) {
				switch (which) {
				case AlertDialog.BUTTON_POSITIVE:
					break;
				default:
					break;
				}
			}
		};
		alert.setMessage(message);
		alert.setPositiveButton(context.getString(R.string.ttm_ok),click);
		alert.show();
	}
}
