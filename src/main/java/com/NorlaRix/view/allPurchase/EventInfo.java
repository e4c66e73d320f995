/*
 * Shows the details of one meeting, chosen by the "pid" extra, and lets the user sign up for it.
 * onCreate binds the views, shows the shared progress dialog and starts run() on a worker thread.
 * run() loads the MeetingDetail, records the meeting id and the first buyer's id, and stores any
 * failure text in error. handleMessage, on the main thread, dismisses the dialog and then either
 * shows error in an alert or fills the rows, hiding those with no data. The sign-up click runs a
 * second worker that posts the saved sign-up profile and, on HTTP 200, opens GoRegisterInfo with a
 * built page address; it reports back through the same handler.
 */
package com.NorlaRix.view.allPurchase;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.NorlaRix.xml.XMLParsingHandler;
import com.NorlaRix.xml.handler.SignUpHandler;
import com.NorlaRix.xml.model.Buyer;
import com.NorlaRix.xml.model.Meeting;
import com.NorlaRix.xml.model.MeetingDetail;
import com.NorlaRix.xml.model.SignUp;
import com.NorlaRix.xml.singleton.MeetingsSingleton;
import com.NorlaRix.xml.singleton.UserSingleton;
import com.google.code.microlog4android.config.PropertyConfigurator;
import com.solmeno.R;
import com.solmeno.account.LoginActivity;
import com.solmeno.utils.Utils;

import java.net.URLEncoder;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

public class EventInfo extends Activity implements Runnable
{
	/**
	 * Static, so the sign-up click can replace it with a new dialog; dismissed by handleMessage
	 * and by onPause.
	 */
	private static ProgressDialog 	pd;
	private RelativeLayout 		RelativeLayoutType, RelativeLayoutEmail, RelativeLayoutDate, RelativeLayoutPlace, RelativeLayoutTel, RelativeLayoutFax;
	private TextView 				subject, MeetingTypeTextView, MeetingDateTextView, MeetingPlaceTextView, TelTextView, FaxTextView, EmailTextView, note;
	private View 					hrMeetingType, hrEmail, hrMeetingDate, hrMeetingPlace, hrTel, hrFax;
	private MeetingDetail 			meetingDetail;
	private Meeting 				meeting;
	private Button 					btn;
	/**
	 * Filled from the extras in onCreate; a missing key gives null, and the itemType check in
	 * handleMessage allows for that.
	 */
	private String 					pid = "" ;
	private String 					itemType = "";
	/**
	 * Non-empty text means the last background step failed, and handleMessage then shows only an
	 * alert. It is written from worker threads and read on the main thread, and cleared only
	 * before a sign-up attempt.
	 */
	private String 					error = "" ;
	private String                  btnType = ""; 
	/**
	 * Set by run() and later used to build the buyer detail address sent after a successful
	 * sign-up post.
	 */
	public  String 					mid, bid;
	public  Buyer                   buyer;
	
	@Override
    public void onCreate(Bundle savedInstanceState) 
	{
        super.onCreate(savedInstanceState);
        setContentView(R.layout.event_info);
        
        // Must follow setContentView, since findViewById looks only in the inflated layout.
        getViews();
        
		pd = new ProgressDialog(EventInfo.this);
		pd.show();
		
		Bundle bundle = this.getIntent().getExtras();			
		if(bundle != null) 
		{
			pid  = bundle.getString("pid");	
			itemType = bundle.getString("itemType");
			btnType    = bundle.getString("btnType");
		}
		
		// Loading runs off the main thread; the result comes back through handler, which also
		// dismisses pd.
		Thread myThread = new Thread(this);
		myThread.start();
	}
		
	@Override
    public void onPause() 
	{
		if(pd != null){
			pd.dismiss();
		}
        super.onPause();
    }
	
	@Override
	public void run() 
	{
		try
        { 
			// Any exception here or below skips to the catch, whose text becomes error.
			meetingDetail = XMLParsingHandler.getMeetingDetail(pid);
			// handleMessage repeats this lookup and handles a null result itself.
			meeting = MeetingsSingleton.findMeetingById(meetingDetail.getId());
			
			// The connectivity check comes after the load and only sets error; the remaining steps
			// still run.
			if(!com.NorlaRix.util.Utils.isConnect(EventInfo.this))
			{ 
				error = "無連線網路" ;
			}
			mid = meetingDetail.getId();
			// Only the first buyer is used; an empty list throws, and the exception text replaces
			// error.
			buyer = meetingDetail.getBuyers().get(0);
		    bid = buyer.getId();
		    
			// The message content is ignored; handleMessage decides what to do from error alone.
			handler.sendEmptyMessage(0);
		}
		catch(Exception e) 
		{
		    error = e.toString();
		    handler.sendEmptyMessage(0);		    
		}
	}
	
    /**
     * Created while the activity is constructed on the main thread, so handleMessage runs there
     * and may touch views.
     */
    private Handler handler = new Handler()		// 另外開啟執行緒後, 處理傳遞訊息
    {
        @Override
        public void handleMessage(Message msg) 
        {
        	try
	        {	
        		// Runs first on every path, so the dialog closes whether the step failed or not.
        		pd.dismiss();
            	
	            if(error.length() > 0)
	            {
	        	    AlertDialog.Builder MyAlertDialog = new AlertDialog.Builder(EventInfo.this);
	        	    MyAlertDialog.setTitle("錯誤通知");
	        	    MyAlertDialog.setMessage(error);
	        	    MyAlertDialog.show();
	            }
	            else
	            {            	
	        	    subject.setText(meetingDetail.getName());

				    meeting = MeetingsSingleton.findMeetingById(meetingDetail.getId());
	        	    // Type codes 0 to 4 each set a fixed label. Any other non-negative code keeps
	        	    // the row visible with its layout text, while a negative code or no meeting
	        	    // hides the row and its divider.
	        	    if(meeting != null && meeting.getType() >= 0)
	        	    {
		        	    if(meeting.getType() == 0)
		        	    {
		            	    MeetingTypeTextView.setText("來台採購");        	    	
		        	    } 
		        	    else if(meeting.getType() == 1)
		        	    {
		            	    MeetingTypeTextView.setText("展覽洽談");        	    	
		        	    }
		        	    else if(meeting.getType() == 2)
		        	    {
		            	    MeetingTypeTextView.setText("線上採購媒合");        	    	
		        	    } 
		        	    else if(meeting.getType() == 3)
		        	    {
		            	    MeetingTypeTextView.setText("視訊採購");        	    	
		        	    }
		        	    else if(meeting.getType() == 4)
		        	    {
		            	    MeetingTypeTextView.setText("說明會");        	    	
		        	    }
	        	    }
	        	    else
	        	    {
	        	    	RelativeLayoutType.setVisibility(RelativeLayout.GONE);
	        	    	hrMeetingType.setVisibility(View.GONE);
	        	    }
	        	    
	        	    if(meeting != null)
	        	    {        	        	    	
	        	    	// For example, a start only gives "03/05 14:00", both give "03/05 14:00 -
	        	    	// 03/05 16:00", and an end only gives " - 03/05 16:00". With neither, the
	        	    	// row stays visible with empty text.
	        	    	String Date = "";
	        	    	if(meeting.getStartDate() != null)
	        	    	{
	            	        DateFormat df = new SimpleDateFormat("MM/dd HH:mm");
		        	    	Date = df.format(meeting.getStartDate());        	    		
	        	    	}
	        	    	if(meeting.getEndDate() != null)
	        	    	{
	            	        DateFormat df = new SimpleDateFormat("MM/dd HH:mm");
		        	    	Date += " - " + df.format(meeting.getEndDate());        	    		
	        	    	}
	        	    	MeetingDateTextView.setText(Date);
	        	    }
	        	    else
	        	    {
	        	    	RelativeLayoutDate.setVisibility(RelativeLayout.GONE);
	        	    	hrMeetingDate.setVisibility(View.GONE);
	        	    }
	        	    
	        	    // Place, tel and fax follow one rule: shown when non-null and non-empty,
	        	    // otherwise the row and its divider are hidden.
	        	    if(meetingDetail.getPlace() != null && meetingDetail.getPlace().length() > 0)
	        	    {
        	    		MeetingPlaceTextView.setText(meetingDetail.getPlace());
	        	    }
	        	    else
	        	    {
	        	    	RelativeLayoutPlace.setVisibility(RelativeLayout.GONE);
	        	    	hrMeetingPlace.setVisibility(View.GONE);
	        	    }
	        	    
	        	    if(meetingDetail.getTel() != null && meetingDetail.getTel().length() > 0)
	        	    {
        	    		TelTextView.setText(meetingDetail.getTel());
	        	    }
	        	    else
	        	    {
	        	    	RelativeLayoutTel.setVisibility(RelativeLayout.GONE);
	        	    	hrTel.setVisibility(View.GONE);
	        	    }
	        	    
	        	    if(meetingDetail.getFax() != null && meetingDetail.getFax().length() > 0)
	        	    {
        	    		FaxTextView.setText(meetingDetail.getFax());
	        	    }
	        	    else
	        	    {
	        	    	RelativeLayoutFax.setVisibility(RelativeLayout.GONE);
	        	    	hrFax.setVisibility(View.GONE);
	        	    }
	        	    
	        	    // Unlike the rows above, only the email row is hidden here; hrEmail is handled
	        	    // by the description check.
	        	    if(meetingDetail.getEmail() != null && meetingDetail.getEmail().length() > 0) 
	        	    {
        	    		EmailTextView.setText(meetingDetail.getEmail());
	        	    }
	        	    else
	        	    {
	        	    	RelativeLayoutEmail.setVisibility(RelativeLayout.GONE);
	        	    }
	        	    
	        	    // trim() keeps a whitespace-only description from showing; hrEmail becomes
	        	    // visible only in this case.
	        	    if(meetingDetail.getDesc() != null && meetingDetail.getDesc().trim().length() > 0)
	        	    {
	        	    	hrEmail.setVisibility(View.VISIBLE);
	        	    	note.setText(meetingDetail.getDesc());
	        	    }
	        	    
	                // the sign-up button is shown only for a single buyer and when itemType is not "4"
	                 if(meetingDetail.getBuyers().size() == 1 && (itemType == null || !itemType.equals("4")))
	                 {
		        	    btn.setVisibility(RelativeLayout.VISIBLE);
			        	// Set again on each successful handleMessage, replacing the earlier
			        	// listener on the same button.
			        	btn.setOnClickListener( new View.OnClickListener() 
						{   
							public void onClick(View v)
							{  
								// Cleared so an earlier failure is not shown again after this
								// attempt.
								error = "";
								pd = new ProgressDialog(EventInfo.this);
								pd.show();
								
								Thread myThread = new Thread(new Runnable() 
                                {	
									public void run()
									{
										// Holds the sign-up endpoint first; after a 200 reply it
										// is reused for the check page address.
										String xml = "https://portal.example/NorlaRix/SaveData.aspx";
                                        try
										{
                                            // If loginOrNot is "1", the login screen is started
                                            // instead of posting, and the parent activity is
                                            // finished. If AllPurchaseItems.loginOrNot is null,
                                            // equals throws and the error is shown.
                                            if(AllPurchaseItems.loginOrNot.equals("1"))//前導向登入頁。
                                            {
										        Intent intent = new Intent();
                                        	    Bundle bundle = new Bundle(); 
										        intent.setClass(EventInfo.this, LoginActivity.class);
										        intent.putExtras(bundle);
										        startActivity(intent); 
									            // Ends the activity that hosts this one; if there is
									            // no parent, getParent() returns null and the call
									            // throws into the catch.
									            getParent().finish();  
									        }
                                            else
                                            {	                                         
								        		HttpClient httpclient = new DefaultHttpClient();
	                                            HttpPost httppost = new HttpPost(xml);									
									    	    List <NameValuePair> params = new ArrayList <NameValuePair>();
												SignUp signUp = SignUpHandler.getSignUp(EventInfo.this);
												
											    UserSingleton.getInstance();
								        	    // The device's Android ID identifies the sender,
								        	    // falling back to Utils.getDeviceId() when it is
								        	    // null or empty.
								        	    String PushToken = Settings.Secure.getString(EventInfo.this.getContentResolver(), "android_id");
							        		    if ((PushToken == null) ||   "".equals(PushToken)){
								        	    	PushToken = Utils.getDeviceId();
								        	    }
										        
								        	    PropertyConfigurator.getConfigurator(EventInfo.this).configure();
										    	SharedPreferences share = PreferenceManager.getDefaultSharedPreferences(EventInfo.this);
										        // Gives an empty account when no login name has been
										        // stored.
										        String userId = share.getString("login_username", "");																			
												
												// Each sign-up profile value is sent as one form
												// field, taken straight from signUp with no checks.
												params.add(new BasicNameValuePair("messengerId", PushToken));
												params.add(new BasicNameValuePair("Account", userId));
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
                                            																
												// UTF-8 form encoding keeps non-ASCII names and
												// product text intact in the body.
												httppost.setEntity(new UrlEncodedFormEntity(params,"UTF-8"));
									    		HttpResponse response = httpclient.execute(httppost);
                                                int status_code = response.getStatusLine().getStatusCode();
                                                
								        	    // Only status 200 continues. Any other code leaves
								        	    // error empty, so the handler just reapplies the
								        	    // views.
								        	    if(status_code == 200) 
								        	    {	
								        	    	xml = "https://portal.example/model/Buyer/CheckTT.aspx"; 
								        	    	List <NameValuePair> Messenger_params = new ArrayList <NameValuePair>();
							        	    	    String allXUrl = "";
							        	    	    
								        	    	// Built from mid and bid as set by run(), so it
								        	    	// always points at the first buyer.
								        	    	allXUrl = "https://portal.example/model/buyer/Buyer_detail.aspx?udfMeetingID=" + mid + "&bid=" + bid;
								        	    	String invnum = share.getString("InvNum","");
								        	        
								        	        //Base64 encoding
													String urlBase64  = Base64.encodeToString(allXUrl.getBytes(), Base64.NO_WRAP);
													String invnumBase64  = Base64.encodeToString(invnum.getBytes(), Base64.NO_WRAP);
													
													// NO_WRAP keeps line breaks out of the Base64 text,
													// and URLEncoder then escapes its '+', '/' and '='
													// so they survive as query values.
													String urlHtml = xml + "?url=" + URLEncoder.encode(urlBase64, "UTF-8") + "&invnum=" + URLEncoder.encode(invnumBase64, "UTF-8") + "&messengerId=" + PushToken;
			                                        
									        	    	Intent intent = new Intent();
				                                        Bundle bundle = new Bundle();
				               				            intent.setClass(EventInfo.this, GoRegisterInfo.class);
				                                        // CLEAR_TOP clears any activities above an existing
				                                        // GoRegisterInfo in the task, so repeated sign-ups
				                                        // don't stack copies.
				                                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				               				            bundle.putString("btnType",btnType);
				                                        bundle.putString("urlHtml",urlHtml);	
				                                        intent.putExtras(bundle);			
				               				            startActivity(intent); 
								        	    	}
	    										}
                                            }
									    	catch(Exception e)
									    	{
	                                            // Both logged and kept in error, so the handler
	                                            // shows it in the alert.
	                                            Log.e("eventInfo err",e.toString());
	                                            error = e.toString();
									    	}									    	
								        	// Runs after success, failure or the login redirect.
								        	// It re-enters handleMessage, which dismisses pd and
								        	// shows the error or reapplies the views, including a new click listener.
								        	handler.sendEmptyMessage(0);
	    								}
	        						});
									myThread.start();
								}
	                        });
		        	 }
	            }
        	} 
	        catch(Exception e1){Log.e("EventInfo錯誤發生",e1.toString());}
        }
    };

	Handler myHandler = new Handler() {
		public void handleMessage(Message msg) {
			// Dismisses the shared dialog on any message.
			pd.dismiss();
		}
	};
	
	public void getViews()
	{
		subject = (TextView)findViewById(R.id.subject);
		MeetingTypeTextView = (TextView)findViewById(R.id.MeetingType);
		RelativeLayoutType = (RelativeLayout)findViewById(R.id.RelativeLayoutType);
		hrMeetingType = findViewById(R.id.hrMeetingType);		
		MeetingDateTextView = (TextView)findViewById(R.id.MeetingDate);
		RelativeLayoutDate = (RelativeLayout)findViewById(R.id.RelativeLayoutDate);
		hrMeetingDate = findViewById(R.id.hrMeetingDate);	
		MeetingPlaceTextView = (TextView)findViewById(R.id.MeetingPlace);
		RelativeLayoutPlace = (RelativeLayout)findViewById(R.id.RelativeLayoutPlace);
		hrMeetingPlace = findViewById(R.id.hrMeetingPlace);	
		TelTextView = (TextView)findViewById(R.id.tel);
		RelativeLayoutTel = (RelativeLayout)findViewById(R.id.RelativeLayoutTel);
		hrTel = findViewById(R.id.hrMeetingPlace);	
		FaxTextView = (TextView)findViewById(R.id.fax);
		RelativeLayoutFax = (RelativeLayout)findViewById(R.id.RelativeLayoutFax);
		hrFax = findViewById(R.id.hrFax);	
		EmailTextView = (TextView)findViewById(R.id.Email);
		RelativeLayoutEmail = (RelativeLayout)findViewById(R.id.RelativeLayoutEmail);
		hrEmail = findViewById(R.id.hrEmail);	
		note = (TextView)findViewById(R.id.note);
		btn = (Button)findViewById(R.id.btn_signup);
	}	
}
