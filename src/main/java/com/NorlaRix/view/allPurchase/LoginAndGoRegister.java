/*
 * Logs a member in and, on success, sends the stored sign-up form to the server and opens a
 * registration info screen. onCreate reads the mid, bid and btnType extras, prefills the
 * credentials saved in default SharedPreferences, and wires the login, cancel, dial and sign-up
 * controls. The login button saves the typed credentials, then a worker thread initialises
 * UserSingleton and calls determineUserStatus, which maps the login status and member type to a
 * text in the shared error field. A main-thread handler then either alerts with that text or calls
 * goToRegister, which posts the form, builds a Base64 status-check URL and starts GoRegisterInfo.
 */
package com.NorlaRix.view.allPurchase;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.NorlaRix.Main;
import com.NorlaRix.xml.handler.SignUpHandler;
import com.NorlaRix.xml.model.SignUp;
import com.NorlaRix.xml.model.User;
import com.NorlaRix.xml.singleton.ReservationSingleton;
import com.NorlaRix.xml.singleton.UpdateSingleton;
import com.NorlaRix.xml.singleton.UserSingleton;
import com.google.code.microlog4android.Logger;
import com.google.code.microlog4android.LoggerFactory;
import com.google.code.microlog4android.config.PropertyConfigurator;
import com.solmeno.R;
import com.solmeno.ttm0;
import com.solmeno.utils.Utils;

import java.io.IOException;
import java.net.URLEncoder;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

public class LoginAndGoRegister extends Activity{	

	private String error ="";
	private ProgressDialog pd;
	private TextView callPhoneLink;
	/**
	 * Configured through PropertyConfigurator in onCreate; the login thread logs its failures
	 * through it.
	 */
	private static final Logger logger = LoggerFactory.getLogger(); 
	/**
	 * mid and bid go into the detail URL built by goToRegister, and str carries the btnType extra
	 * on to GoRegisterInfo; all three stay null when the intent has no extras.
	 */
	public String mid;
	public String bid;
	public String str;
	/**
	 * Static, so it holds the device id set by the most recent onCreate and is readable through
	 * getDeviceId_2 without an instance; it is empty until then.
	 */
	public static String PushToken = "";
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE); 
		PropertyConfigurator.getConfigurator(LoginAndGoRegister.this).configure();
				
		PushToken =  com.solmeno.utils.Utils.getDeviceId();
	
		Bundle extras = this.getIntent().getExtras();
		if(extras!=null)
		{
			mid = extras.getString("mid");
			bid = extras.getString("bid");
			str = extras.getString("btnType");	

		}
		SharedPreferences share = PreferenceManager.getDefaultSharedPreferences(LoginAndGoRegister.this);
		
		// With a user instance already present, determineUserStatus runs before the layout is set,
		// and for member type 0x04 it calls goToRegister, which finishes this activity.
		if(UserSingleton.getInstance()!=null)
		{
			determineUserStatus();	
		}
		setContentView(R.layout.login);	
		
		EditText edit_username=(EditText)findViewById(R.id.txt_username);
		EditText edit_password=(EditText)findViewById(R.id.txt_password);
		// Credentials saved by the last login attempt are restored; both default to empty.
		String loginUserName = share.getString("login_username", "");
		String loginPassword = share.getString("login_password", "");
		edit_username.setText(loginUserName);	
		edit_password.setText(loginPassword);
		
		Button checkBtn=(Button) findViewById(R.id.check_login);
		checkBtn.setOnClickListener(new Button.OnClickListener() {
			@Override
			public void onClick(View v) {
				EditText edit_username=(EditText)findViewById(R.id.txt_username);
				EditText edit_password=(EditText)findViewById(R.id.txt_password);
				String username = edit_username.getText().toString();	
				String password = edit_password.getText().toString();
				
				SharedPreferences share = PreferenceManager.getDefaultSharedPreferences(LoginAndGoRegister.this);

				// Both values are committed before validation, so even a blank or failed attempt
				// overwrites the saved credentials.
				Editor spe = share.edit().putString("login_username", username);
				spe.commit();	
				
				Editor pas = share.edit().putString("login_password", password);
				pas.commit();
				
				// Blank input, whitespace only included, stops here with a toast and no network
				// work.
				if(username!=null && username.trim().length()>0)
				{
					if(password!=null && password.trim().length()>0)
					{
						// A new dialog is made for each attempt; the handler below dismisses this
						// one.
						pd = new ProgressDialog(LoginAndGoRegister.this);
						pd.show();
						Thread myThread = new Thread(new Runnable() {
							// Built while the Runnable is constructed inside onClick on the main
							// thread, so its messages run there. It chooses by error alone: any
							// non-blank text gives an alert, otherwise goToRegister runs.
							Handler myHandler = new Handler() {
								public void handleMessage(Message msg) {
					
									pd.dismiss();
					
									if(error!=null && error.trim().length()>0)
									{
										AlertDialog.Builder MyAlertDialog = new AlertDialog.Builder(LoginAndGoRegister.this);
										MyAlertDialog.setTitle("訊息通知");
										MyAlertDialog.setMessage(error);
										MyAlertDialog.show();
									}
									else
									{						
										goToRegister();
									}
								}
							};
							@Override
							public void run() {
								try{
									if(com.NorlaRix.util.Utils.isConnect(LoginAndGoRegister.this))
									{
									
										// initInstance performs the login for these credentials;
										// determineUserStatus then reads the resulting user and
										// fills error.
										UserSingleton.initInstance(LoginAndGoRegister.this, username, password);
										determineUserStatus();
									
									}
									else
									{
										error="無連線網路";
									}
									// Sent on both the connected and the offline path; an
									// exception above skips it and goes to the catch block.
									myHandler.sendEmptyMessage(0);
								} catch (Exception e) { 
							        // The failure is logged with a timestamp prefix in the form
							        // yyyy/MM/dd HH:mm; no handler message is sent from here.
							        Calendar calendar = Calendar.getInstance();
							        java.util.Date tempDate = calendar.getTime();
							        DateFormat df = new SimpleDateFormat("yyyy/MM/dd HH:mm"); 
							        String Date = df.format(tempDate);
							          		          
							        logger.debug(Date + "[Error!] [Main]", e); 
							    } 
							}
						});						
					
						myThread.start();
					}
					else
					{
						Toast.makeText(LoginAndGoRegister.this, "請填寫密碼", Toast.LENGTH_SHORT).show();
					}
				}
				else
				{
					Toast.makeText(LoginAndGoRegister.this, "請填寫帳號", Toast.LENGTH_SHORT).show();
				}
            }
		});
		
		Button cancelBtn=(Button) findViewById(R.id.cancel_login);
		cancelBtn.setOnClickListener(new Button.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Starts ttm0 on top of this activity without finishing it.
				startActivity(new Intent(LoginAndGoRegister.this, ttm0.class));
            }
		});
		
		ImageView dialingButton = (ImageView) findViewById(R.id.myCallPhone);
		callPhoneLink = (TextView) findViewById(R.id.call_phone_link);
		dialingButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The phone icon and the phone text open the same confirmation; on yes,
				// ACTION_CALL dials the number shown in callPhoneLink, read at click time, which
				// needs the CALL_PHONE permission.
				new AlertDialog.Builder(LoginAndGoRegister.this).setTitle("撥打服務電話")
				.setCancelable(true)
				.setMessage("確定要撥打嗎？")
				.setPositiveButton("是",
                        new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								Intent dialNumber = new Intent();
								dialNumber.setAction(Intent.ACTION_CALL);
								dialNumber.setData(Uri.parse("tel:"+ callPhoneLink.getText()));
								startActivity(dialNumber);
							}
                   }).setNegativeButton("否",
                                       new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
							}
                   }).show();

			} 
		});
		
		// Looks up the same view again; the icon's listener above reads this field only when
		// clicked.
		callPhoneLink = (TextView) findViewById(R.id.call_phone_link);
		callPhoneLink.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				new AlertDialog.Builder(LoginAndGoRegister.this).setTitle("播打服務電話")
				.setCancelable(true)
				.setMessage("確定要播打嗎？")
				.setPositiveButton("是",
                     new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							Intent dialNumber = new Intent();
							dialNumber.setAction(Intent.ACTION_CALL);
							dialNumber.setData(Uri.parse("tel:"+ callPhoneLink.getText()));
							startActivity(dialNumber);
						}
                   }).setNegativeButton("否",
                                       new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
							}
                   }).show();

			} 
		});	
		
		TextView signUpLink = (TextView) findViewById(R.id.sign_up_link);
		signUpLink.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				new AlertDialog.Builder(LoginAndGoRegister.this).setTitle("註冊商務入口網會員")
				.setCancelable(true)
				.setMessage("確定要註冊嗎？")
				.setPositiveButton("是",
                     new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							// Opens the member sign-up page in an external browser;
							// FLAG_ACTIVITY_NEW_TASK starts it in its own task.
							Uri uri = Uri.parse("http://www.portal.example/CH/persJoin.do?Method=index");
							Intent intent = new Intent(Intent.ACTION_VIEW, uri); 	
							intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							startActivity(intent);
						}
                   }).setNegativeButton("否",
                                       new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
							}
                   }).show();

			}
		});
	}
	
	@Override

    public boolean onKeyDown(int keyCode, KeyEvent event) {
       // handle Back key pressed
       if((keyCode==KeyEvent.KEYCODE_BACK)&&(event.getRepeatCount()==0)) {
            return true;
       }
       return super.onKeyDown(keyCode, event);
    }
	
	/**
	 * Returns the static device id captured in onCreate, or the empty string if no instance has
	 * been created yet.
	 */
	public static String getDeviceId_2() {
    	return PushToken;	    	
	}	
	
	/**
	 * Precondition: UserSingleton.getInstance() is non-null, since getUserID and getInvnum are
	 * called on it.
	 */
	public void goToRegister(){
		User user = UserSingleton.getInstance();			
        String xml = "http://sourcing.portal.example/NorlaRix/SaveData.aspx";
        HttpPost httppost = new HttpPost(xml);
						
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		
		// Form values come from the saved SignUp object, and Account is the logged-in user's id.
		SignUp signUp = SignUpHandler.getSignUp(LoginAndGoRegister.this);
		String PushToken =  com.solmeno.utils.Utils.getDeviceId();
				
		params.add(new BasicNameValuePair("messengerId", PushToken));
		params.add(new BasicNameValuePair("Account", user.getUserID()));
		params.add(new BasicNameValuePair("nvcName_Ch", signUp.getName()));
		params.add(new BasicNameValuePair("nvcName_En", signUp.getEnName()));
		params.add(new BasicNameValuePair("vchEmail_1", signUp.getEmail1()));
		params.add(new BasicNameValuePair("vchEmail_2", signUp.getEmail2()));
		params.add(new BasicNameValuePair("vchCallPhone", signUp.getMobile()));
		params.add(new BasicNameValuePair("vchFax", signUp.getFax()));
		params.add(new BasicNameValuePair("vchTEL", signUp.getPhone()));
		params.add(new BasicNameValuePair("vchCompanyType", signUp.getType()));
		params.add(new BasicNameValuePair("nvcCertification", signUp.getAuth()));
		params.add(new BasicNameValuePair("nvcProduct_ch", signUp.getProduct()));
		params.add(new BasicNameValuePair("nvcProduct_en", signUp.getEnProduct()));
		params.add(new BasicNameValuePair("vch2009Turnover", signUp.getLastTurnover()));
		params.add(new BasicNameValuePair("vchEmployees", signUp.getEmpNum()));
		params.add(new BasicNameValuePair("nvcExportArea", signUp.getMarketArea()));
		try {
			httppost.setEntity(new UrlEncodedFormEntity(params,"UTF-8"));
			// The request runs synchronously on the calling thread and its response is not read;
			// an IOException is printed and the method goes on to the redirect regardless.
			new DefaultHttpClient().execute(httppost);
		}
		catch (IOException e) {
			e.printStackTrace();
		} 
		
		xml = "http://sourcing.portal.example/model/Buyer/CheckTT.aspx";
		
		String url = "http://sourcing.portal.example/model/buyer/Buyer_detail.aspx?udfMeetingID=" + 
		 				mid +
		 				"&bid="+bid;
			
		// Must be non-null, since getBytes is called on it below.
		String invnum = user.getInvnum();
			
		// NO_WRAP keeps each Base64 value on one line; the one-argument URLEncoder.encode below
		// then escapes +, / and = using the platform default charset.
		String urlBase64 = Base64.encodeToString(url.getBytes(), Base64.NO_WRAP);
		String invnumBase64 = Base64.encodeToString(invnum.getBytes(), Base64.NO_WRAP);
	
		// messengerId is appended without encoding, so the device id goes in as is.
		String urlHtml= xml+"?url="+URLEncoder.encode(urlBase64)+"&invnum="+URLEncoder.encode(invnumBase64)+"&messengerId="+PushToken;
		
		
		Intent intent = new Intent(LoginAndGoRegister.this, GoRegisterInfo.class);
	    // CLEAR_TOP closes activities above an existing GoRegisterInfo in the task instead of
	    // stacking another copy.
	    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	    Bundle bundle = new Bundle();
	    bundle.putString("urlHtml", urlHtml);
	    bundle.putString("btnType", str);
	    intent.putExtras(bundle);
	    startActivity(intent);

	    // Reservation state is dropped and this screen finished once the hand-off intent is sent.
	    ReservationSingleton.destroyInstance();
	    finish();
	}
	
	/**
	 * Precondition: a user instance exists. Status 0 means logged in; 1, 2 and any other value
	 * each set their own error text and change nothing else.
	 */
	public void determineUserStatus(){	
	

		User user = UserSingleton.getInstance();
		
		if(user.getStatus() == 0) { 		//登入成功
			
			SharedPreferences share = PreferenceManager.getDefaultSharedPreferences(LoginAndGoRegister.this);
			
			// The logged-in flag "2" is stored in preferences and mirrored into the static fields
			// of AllPurchaseItems and Main so those screens see it at once.
			Editor spe = share.edit().putString("loginOrNot", "2");
			spe.commit();
			
			AllPurchaseItems.loginOrNot = "2";
			Main.loginOrNot = "2";
			
			// Member types 0x01 and 0x02 get the same refusal text; 0x04 goes straight to
			// goToRegister; 0x08 refreshes the last-date setting and clears error; any other type
			// leaves error as it was.
			if (user.getMemberType() == 0x01) {
				
				error = "本服務僅限政府立案（有統編）之公司行號使用";
			}
			else if (user.getMemberType() == 0x02) {
				
				error = "本服務僅限政府立案（有統編）之公司行號使用";
			}
			else if (user.getMemberType() == 0x04) {
			
								
				goToRegister();
				
			}
			else if (user.getMemberType() == 0x08) {
				
				SharedPreferences share2 = PreferenceManager.getDefaultSharedPreferences(this);
				
				String sysLastDate=share2.getString("setting_last_date_key", "");		
				
				// On first use today's date is stored as year/month/day without zero padding:
				// Calendar.MONTH is zero-based, so a month index of 2 is written as 3, and day 5
				// as 5.
				if(sysLastDate==null||sysLastDate.trim().length()==0) {
					Calendar nowCal = Calendar.getInstance();
							    	
					sysLastDate = String.valueOf(nowCal.get(Calendar.YEAR))+"/"+
				    					(nowCal.get(Calendar.MONTH)+1)+"/"+
				    					nowCal.get(Calendar.DAY_OF_MONTH);
					spe = share2.edit().putString("setting_last_date_key", sysLastDate);
					spe.commit();
				}
				else
				{
					// Otherwise the stored date is replaced by whatever
					// UpdateSingleton.renewInstance returns.
					sysLastDate = UpdateSingleton.renewInstance();
					spe = share2.edit().putString("setting_last_date_key", sysLastDate);
					spe.commit();
				}
				
				// An empty error lets the login handler go on to goToRegister.
				error="";
			}
			
		}
		else if (user.getStatus() == 1) {

			error = "無此帳號";
			
		}
		else if	(user.getStatus() == 2 ) {
		
			error = "密碼錯誤";
			
		}
		else {
			
			error = "其他錯誤";
		}
	}
}
