/*
 * Signs the user in. onCreate pre-fills the username and password fields either from saved
 * preferences or from User. The confirm button saves both fields to preferences, then on a worker
 * thread checks the network, builds UserSingleton from them and calls determineUserStatus, which
 * turns the returned status and member type into the shared error field. A Handler then shows
 * error in a dialog, or, when it is empty, opens Main and closes this screen. Other buttons go to
 * the home screen, dial the number shown in call_phone_link, or open the registration page in a
 * browser, and the first creation in a process may press confirm by itself.
 */
package com.NorlaRix;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.NorlaRix.util.Utils;
import com.NorlaRix.view.allPurchase.AllPurchaseItems;
import com.NorlaRix.xml.singleton.UpdateSingleton;
import com.NorlaRix.xml.singleton.UserSingleton;
import com.google.code.microlog4android.Logger;
import com.google.code.microlog4android.LoggerFactory;
import com.google.code.microlog4android.config.PropertyConfigurator;
import com.solmeno.R;
import com.solmeno.account.NotLoggedException;
import com.solmeno.account.User;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class Login extends Activity {
	/**
	 * Used by the worker thread to record login failures, each line prefixed with a timestamp.
	 */
	private static final Logger logger = LoggerFactory.getLogger();
	
	/**
	 * Set to the device's ANDROID_ID in onCreate and read back through getDeviceId_2, so it stays
	 * empty until the first onCreate runs.
	 */
	public static String PushToken = "";
	private ProgressDialog pd;
	/**
	 * Result of a login attempt: empty means success, anything else is shown to the user. It is
	 * written by determineUserStatus or by the worker thread and read by the handler after message
	 * 0.
	 */
	private String error = "";
	private TextView callPhoneLink;
	/**
	 * Static, so once onCreate sets it to false it stays false for the rest of the process; it
	 * gates both the pre-fill from User and the automatic login.
	 */
	public static boolean firstLoginFlag = true;//是否為第一次登入

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 不顯示標題列
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		//設定Microlog
		PropertyConfigurator.getConfigurator(this).configure();
		//取得裝置註冊號碼
		PushToken=Settings.Secure.getString(getContentResolver(),  Settings.Secure.ANDROID_ID);
		System.out.println("PushToken "+PushToken);
		
	
		//**************************************************************設定檔儲放空間**********************************************************
		final SharedPreferences share = PreferenceManager.getDefaultSharedPreferences(this);

		
		//**************************************************************帳號登入狀態判別**********************************************************
		if(UserSingleton.getInstance() != null)
		{
			//判別身分
			determineUserStatus();
		}
		
		setContentView(R.layout.login);// 登入主頁面
		final EditText edit_username = (EditText) findViewById(R.id.txt_username);// 登入帳號
		final EditText edit_password = (EditText) findViewById(R.id.txt_password);// 登入密碼
		String loginUserName = "";
		String loginPassword = "";
		//已登入則帶入上次儲存的登入資料，否則第一次進入時帶入帳號資料
		System.out.println("loginOrNot="+share.getString("loginOrNot", "0"));
		// "2" is what determineUserStatus stores after an accepted login; in that case the fields
		// reuse the credentials the confirm button saved last.
		if(share.getString("loginOrNot", "0").equals("2"))
		{
			loginUserName = share.getString("login_username", "");
			loginPassword = share.getString("login_password", "");
		}
		else
		{
			if(firstLoginFlag)
			{
				// If getAccountName throws, both stay empty; if only getPassword throws, the
				// username is cleared but the password keeps its initial empty value.
				try {
					loginUserName = User.getInatance().getAccountName();
					loginPassword = User.getInatance().getPassword();
				} catch (NotLoggedException e) {
					loginUserName = "";
				}
			}
		}
		edit_username.setText(loginUserName);// 預設帳號
		edit_password.setText(loginPassword);// 預設密碼
		

		// **************************************************************登入**********************************************************
		Button checkBtn = (Button) findViewById(R.id.check_login);
		checkBtn.setOnClickListener(new OnClickListener() {// 點下確認鍵

					public void onClick(View v) {
						// 防呆
						EditText edit_username = (EditText) findViewById(R.id.txt_username);// 帳號
						EditText edit_password = (EditText) findViewById(R.id.txt_password);// 密碼
						String username = edit_username.getText().toString();
						String password = edit_password.getText().toString();
						// Both values are saved on every press, even when empty and before any
						// check, so they are what the next creation pre-fills when the state is
						// "2".
						SharedPreferences.Editor spe = share.edit().putString("login_username",	username);
						spe.commit();
						SharedPreferences.Editor pas = share.edit().putString("login_password",	password);
						pas.commit();

						// Input made only of whitespace counts as empty and shows a toast instead
						// of starting a check.
						if (username != null&& username.trim().length() > 0) {
							if (password != null&& password.trim().length() > 0) {
						        pd=new ProgressDialog(Login.this);
						        pd.setMessage("驗證帳號中...");
						        pd.show();
						        
						        // The network call and account check run off the UI thread; the
						        // outcome travels back only through error plus an empty message 0.
						        Thread myThread=new Thread(new Runnable()
								{
									public void run() 
									{
										try {
								        	// When offline, UserSingleton is not touched and the
								        	// handler just shows the no-network message.
								        	if(Utils.isConnect(Login.this))
									        {
										        //判別身分
									        	UserSingleton.initInstance(Login.this, username, password);
									        	determineUserStatus();
									        }
									        else
									        	error = "無連線網路";
								            myHandler.sendEmptyMessage(0);
										}
										catch (Exception e) {
											// Any exception from building UserSingleton or from
											// determineUserStatus ends here: it is logged with a
											// yyyy/MM/dd HH:mm prefix and mapped to the generic
											// error text.
											Calendar calendar = Calendar.getInstance();
											Date tempDate = calendar.getTime();
											DateFormat df = new SimpleDateFormat("yyyy/MM/dd HH:mm");
											String Date = df.format(tempDate);
											logger.debug(Date+"[Error!] [Main]", e);
											error = "其他錯誤";
											myHandler.sendEmptyMessage(0);
										}
									}
									
									Handler myHandler = new Handler() 
								    {
								        // The message content is ignored; the decision rests only
								        // on the error field.
								        public void handleMessage(Message msg) 
								        {
								        	pd.dismiss();
								        	// A non-empty error keeps the user on this screen with
								        	// an alert; an empty one starts Main, and finish()
								        	// removes Login from the back stack.
								        	if(error != null && error.trim().length() > 0){
									        	AlertDialog.Builder MyAlertDialog = new AlertDialog.Builder(Login.this);
									        	MyAlertDialog.setTitle("訊息通知");
									        	MyAlertDialog.setMessage(error);
									        	
									        	MyAlertDialog.show();
								        	}else{
								        		Intent intent = new Intent();
												intent.setClass(Login.this, Main.class);
												startActivity(intent);
												finish();
								        	}
								        }
								    };
								});  
								myThread.start();
							}else{
								Toast.makeText(Login.this, "請填寫密碼", Toast.LENGTH_SHORT).show();
							}
						} else {
							Toast.makeText(Login.this, "請填寫帳號", Toast.LENGTH_SHORT).show();
						}
					}
				});
		// **************************************************************取消登入**********************************************************
		Button cancelBtn = (Button) findViewById(R.id.cancel_login);
		cancelBtn.setOnClickListener(new OnClickListener() {// 點下取消鍵
					public void onClick(View v) {
							// Build.VERSION.SDK is the API level as a string. From level 8 up, a
							// home intent in a new task sends the user to the launcher; below
							// that, restartPackage is called on this app's own package.
							if (Integer.parseInt(Build.VERSION.SDK) >= 8) {// SDK 8 以上返回桌面
								try {
									Intent startMain = new Intent(Intent.ACTION_MAIN);
									// 指定為桌面類別
									startMain.addCategory(Intent.CATEGORY_HOME);
									// 以新 task 啟動
									startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
									// 啟動指定類別的 activity
									Login.this.startActivity(startMain);
								} catch (Exception e) {
									Log.e("關閉錯誤", e.toString());
								}
							} else { // SDK 8 以下使用 restartPackage
								ActivityManager am = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
								am.restartPackage(getPackageName());
							}
					}
				});
		// *********************服務電話
		ImageView dialingButton = (ImageView) findViewById(R.id.myCallPhone);
		callPhoneLink = (TextView) findViewById(R.id.call_phone_link);

		// Asks for confirmation, then places the call with ACTION_CALL to "tel:" followed by the
		// text of call_phone_link; the "否" button only closes the dialog.
		dialingButton.setOnClickListener(new OnClickListener() {
			public void onClick(View view) {
				new AlertDialog.Builder(Login.this).setTitle("撥打服務電話")
						.setCancelable(true).setMessage("確定要撥打嗎？")
						.setPositiveButton("是",
								new DialogInterface.OnClickListener() {
									// 是
									public void onClick(DialogInterface dialoginterface, int i) {
										Intent dialNumber = new Intent();
										dialNumber.setAction(Intent.ACTION_CALL);
										dialNumber.setData(Uri.parse("tel:" + callPhoneLink.getText()));
										startActivity(dialNumber);
									}
								})
						.setNegativeButton("否",
								new DialogInterface.OnClickListener() {
									// 否
									public void onClick(DialogInterface dialoginterface, int i) {
									}
								}).show();
			}
		});

		// 服務電話
		callPhoneLink = (TextView) findViewById(R.id.call_phone_link);

		// Tapping the number text itself gives the same confirm-then-call flow as the phone icon.
		callPhoneLink.setOnClickListener(new OnClickListener() {
			public void onClick(View view) {
				new AlertDialog.Builder(Login.this).setTitle("播打服務電話")
						.setCancelable(true).setMessage("確定要播打嗎？")
						.setPositiveButton("是",
								new DialogInterface.OnClickListener() {
									// 是
									public void onClick(DialogInterface dialoginterface, int i) {
										Intent dialNumber = new Intent();
										dialNumber.setAction(Intent.ACTION_CALL);
										dialNumber.setData(Uri.parse("tel:" + callPhoneLink.getText()));
										startActivity(dialNumber);
									}
								})
						.setNegativeButton("否",
								new DialogInterface.OnClickListener() {
									// 否
									public void onClick(DialogInterface dialoginterface, int i) {
									}
								}).show();
			}
		});
		
		// 註冊會員
		TextView signUpLink = (TextView) findViewById(R.id.sign_up_link);
		// After confirmation, opens the registration page through ACTION_VIEW in a new task, so it
		// is handled outside this app.
		signUpLink.setOnClickListener(new OnClickListener() {
			public void onClick(View view) {
				new AlertDialog.Builder(Login.this)
						.setTitle("註冊台灣經貿網會員")
						.setCancelable(true)
						.setMessage("確定要註冊嗎？")
						.setPositiveButton("是",
								new DialogInterface.OnClickListener() {
									// 是
									public void onClick(DialogInterface dialoginterface, int i) {
										Uri uri = Uri.parse("https://ssl.trade-portal.example/CH/register");
								        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
								        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
										startActivity(intent);
									}
								})
						.setNegativeButton("否",
								new DialogInterface.OnClickListener() {
									// 否
									public void onClick(DialogInterface dialoginterface, int i) {
									}
								}).show();
			}
		});

		// Automatic login happens only on the first creation, when the stored state is "1" and
		// both fields were filled. Since "1" is not "2", those values come from User; performClick
		// runs the same listener as a tap.
		if(firstLoginFlag && share.getString("loginOrNot", "0").equals("1") && !"".equals(loginUserName) && !"".equals(loginPassword)){
			checkBtn.performClick();
			System.out.println("未登入");
		}
		// Cleared after the first run, so later creations neither pre-fill from User nor log in by
		// themselves.
		firstLoginFlag = false; 
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The first back press is consumed, so the back key cannot leave the login screen;
		// repeated key events (repeat count above 0) fall through to the default handling.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
			// 攔截返回鍵
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	public static String getDeviceId_2(){
		return PushToken;
	}

	/**
	 * Reads UserSingleton.getInstance() without a null check, so it must run after UserSingleton
	 * holds a user; it writes preferences, static flags and error, but never navigates.
	 */
	public void determineUserStatus() {
		SharedPreferences.Editor spe;
		/***********儲放登入者資料************/ 
		final SharedPreferences share = PreferenceManager.getDefaultSharedPreferences(this);
		final com.NorlaRix.xml.model.User user = UserSingleton.getInstance();
		
		// Status 0 means the account was accepted. "2" is saved to preferences and also set on the
		// static loginOrNot fields of AllPurchaseItems and Main, so those screens see the
		// logged-in state at once.
		if(user.getStatus() == 0)
		{
			//紀錄換頁前登入狀態
			SharedPreferences.Editor log = share.edit().putString("loginOrNot", "2");
			log.commit();
			AllPurchaseItems.loginOrNot = "2";
			Main.loginOrNot = "2";
			
					// Member types 1 and 2 are refused with the same message, and types 4 and 8
					// clear error; any other type leaves error as it was.
					if(user.getMemberType() == 1)
					{
						error = "本服務僅限政府立案（有統編）之公司行號使用";
					}
					else if(user.getMemberType() == 2)
					{
						error = "本服務僅限政府立案（有統編）之公司行號使用";
					}
					else if(user.getMemberType() == 8 || user.getMemberType() == 4 )
					{
						String sysLastDate = share.getString("setting_last_date_key", "");
						if(sysLastDate != null && sysLastDate.trim().length() != 0){
							// When a date is already stored, it is replaced by the value from
							// UpdateSingleton.renewInstance(); only when none is stored is today's
							// date built here.
							spe = share.edit().putString("setting_last_date_key", UpdateSingleton.renewInstance());
							spe.commit();
						}else{
							Calendar nowCal = Calendar.getInstance();
							// Calendar.MONTH counts from zero, hence the +1, and no part is
							// zero-padded: the fifth of March gives the year followed by "/3/5".
							sysLastDate = nowCal.get(Calendar.YEAR)+"/"+(nowCal.get(Calendar.MONTH)+1)+"/"+nowCal.get(Calendar.DATE);
							spe = share.edit().putString("setting_last_date_key", sysLastDate);
							spe.commit();
						}
						error = "";
					}
					
		}
		else if(user.getStatus() == 1)
		{//查無帳號
			// Status 1 is an unknown account, status 2 a wrong password, and any other non-zero
			// status gets the generic message.
			error = "無此帳號";
		}
		else if(user.getStatus() == 2)
		{//密碼錯誤
			error = "密碼錯誤";
		}
		else
		{//其他未知錯誤狀況
			error = "其他錯誤";
		}
	}
}
