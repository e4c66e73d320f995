/*
 * Shows one reservation's details and, for pending ones, lets the user cancel it. onCreate finds
 * the reservation in the ReservationSingleton list, either by the RegID extra or by the MeetingID
 * and BuyerID pair. It then fills the laid-out rows, hiding each row and its divider when its
 * value is blank. The cancel button posts a form request on a worker thread. Back on the UI thread
 * it calls onCreate again with the saved bundle, so getViews and the lookup run again, and then
 * destroys the singleton.
 */
package com.NorlaRix.view.reservation;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.NorlaRix.util.Utils;
import com.NorlaRix.xml.handler.BuyerMessengerHandler;
import com.NorlaRix.xml.model.Reservation;
import com.NorlaRix.xml.model.User;
import com.NorlaRix.xml.singleton.ReservationSingleton;
import com.NorlaRix.xml.singleton.UserSingleton;
import com.solmeno.R;

import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.xml.sax.XMLReader;

public class MyAppointmentDetail
	extends Activity
{

	private TextView subject;

	private TextView MeetingTimeTextView;
	private RelativeLayout RelativeLayoutTime;
	private View hrMeetingTime;
	
	private TextView MeetingPlaceTextView;
	private RelativeLayout RelativeLayoutPlace;
	private View hrMeetingPlace;
	
	private TextView CompanyTextView;
	private RelativeLayout RelativeLayoutCompany;
	private View hrCompanyName;
	
	private TextView DeskTextView;
	private RelativeLayout RelativeLayoutDesk;
	private View hrDeskNo;

	private TextView ProductTextView;
	private RelativeLayout RelativeLayoutProduct;
	private View hrProduct;
	
	private TextView infoTextView;
	private View hrInfo;
	private Button btn_cancel;
	
	/**
	 * Set by the lookup in onCreate and read again by the cancel worker thread. It stays null when
	 * no entry matches.
	 */
	private Reservation reservation = null;
	private User user = null;
	/**
	 * Kept so the cancel flow can call onCreate again with the same bundle.
	 */
	private Bundle savedInstanceState = null;
	
	public void onCreate(Bundle savedInstanceState)
	{

		super.onCreate(savedInstanceState);
		this.savedInstanceState = savedInstanceState;
		setContentView(R.layout.my_appointment_detail);
		getViews();
		//取消訊息提示
		NotificationManager nm = (NotificationManager)getSystemService(Activity.NOTIFICATION_SERVICE);
		// Removes the posted notification with this id, so it does not stay visible once its
		// detail screen is open.
		nm.cancel(987654321);
		
		user = UserSingleton.getInstance();
		Bundle bundle = this.getIntent().getExtras();
		String meetingID = bundle.getString("MeetingID");
	    String buyerID = bundle.getString("BuyerID");
	    String regID = bundle.getString("RegID"); 
		
	    List<Reservation> reservations = ReservationSingleton.getInstance();
	    
	    // A non-blank RegID decides the lookup: the first entry whose register ID equals it wins,
	    // and the meeting and buyer IDs are then ignored.
	    if( (regID!=null) && (regID.trim().length()>0) )
	    {
	    	for(int i=0;i<reservations.size();i++)
	    	{
	    		if(reservations.get(i).getReisterID().equals(regID))
	    		{
	    			reservation = reservations.get(i);
	    			break;
	    		}
	    	}
	    }
	    else
	    {
	    	for(int i=0;i<reservations.size();i++)
	    	{
	    		// Without a RegID, the first entry matching both the meeting ID and the buyer ID
	    		// is taken.
	    		if( (reservations.get(i).getMeetingID().equals(meetingID)) &&
	    			(reservations.get(i).getBuyerID().equals(buyerID)) )
	    		{
	    			reservation = reservations.get(i);
	    			break;
	    		}
	    	}
	    }
		
		// When nothing matched, no field is filled or hidden and the cancel button keeps its
		// laid-out state.
		if(reservation != null)
		{
			String MeetingName = reservation.getMeetingName();
			
			String MeetingTime = reservation.getMeetingTime();
			String MeetingPlace = reservation.getMeetingPlace();
			String BuyerCompanyName = reservation.getBuyerCompanyName();
			String DeskNo = reservation.getDeskNo();
			String RegisterProduct = reservation.getRegisterProduct();
			int ApproveStatus = reservation.getApproveStatus();
			Boolean isAfterRegister = reservation.isAfterRegister();
			
			subject.setText(MeetingName);
			// The time row is hidden when the time is blank, and also when isAfterRegister is true
			// even if a time exists.
			if( (MeetingTime != null) && (MeetingTime.trim().length()>0) )
			{
				if(isAfterRegister)
				{				
					RelativeLayoutTime.setVisibility(View.GONE);
					hrMeetingTime.setVisibility(View.GONE);
				}
				else
					MeetingTimeTextView.setText(MeetingTime);
			}
			else
			{				
				RelativeLayoutTime.setVisibility(View.GONE);
				hrMeetingTime.setVisibility(View.GONE);
			}
			// Place, company, desk and product use the same rule: show the text when it is
			// non-blank, otherwise set both the row and its divider to GONE.
			if( (MeetingPlace != null) && (MeetingPlace.trim().length()>0) )
				MeetingPlaceTextView.setText(MeetingPlace);
			else
			{				
				RelativeLayoutPlace.setVisibility(View.GONE);
				hrMeetingPlace.setVisibility(View.GONE);
			}
			if( (BuyerCompanyName != null) && (BuyerCompanyName.trim().length()>0) )
				CompanyTextView.setText(BuyerCompanyName);
			else
			{				
				RelativeLayoutCompany.setVisibility(View.GONE);
				hrCompanyName.setVisibility(View.GONE);
			}
			if( (DeskNo != null) && (DeskNo.trim().length()>0) )
				DeskTextView.setText(DeskNo);
			else
			{				
				RelativeLayoutDesk.setVisibility(View.GONE);
				hrDeskNo.setVisibility(View.GONE);
			}
			if( (RegisterProduct != null) && (RegisterProduct.trim().length()>0) )
				ProductTextView.setText(RegisterProduct);
			else
			{				
				RelativeLayoutProduct.setVisibility(View.GONE);
				hrProduct.setVisibility(View.GONE);
			}
			
			// Only status 0 gets a wired cancel button; its label depends on isAfterRegister.
			if(ApproveStatus == 0)
			{
				if(isAfterRegister)
					infoTextView.setText("待審核─候補報名");
				else
					infoTextView.setText("待審核");
				btn_cancel.setVisibility(View.VISIBLE);
				btn_cancel.setOnClickListener(new Button.OnClickListener()
				{
					
					public void onClick(View v)
					{

						// With no connection, only an error dialog is shown and no request thread
						// is started.
						if (!(Utils.isConnect(MyAppointmentDetail.this)))
						{
							String error = "無連線網路";
							AlertDialog.Builder MyAlertDialog = new AlertDialog.Builder(MyAppointmentDetail.this);
						    MyAlertDialog.setTitle("錯誤通知");
						    MyAlertDialog.setMessage(error);
						    MyAlertDialog.show();
						}
						else
						{
							new AlertDialog.Builder(MyAppointmentDetail.this)
									.setTitle("取消預約")
									.setCancelable(true)
									.setMessage("確定要取消嗎？")
									.setPositiveButton(
										"是",
										new DialogInterface.OnClickListener()
										{
											// The request runs on a worker thread; the screen is rebuilt on the UI
											// thread afterwards.
											public void onClick(DialogInterface dialoginterface, int i)
											{
												new Thread(new Runnable()
												{
													public void run()
													{
														boolean answered = false;
														String xml = "http://portal.example/NorlaRix/ForMobile/CancelRegister.aspx";
														try
														{
															HttpClient httpclient = new DefaultHttpClient();   
															HttpPost httppost = new HttpPost(xml);
													
															List<NameValuePair> params = new ArrayList<NameValuePair>();
															// Posts the register ID, the current user's ID, and
															// "1" or "0" from isAfterRegister, form-encoded as
															// UTF-8.
															params.add(new BasicNameValuePair("RegisterID", reservation.getReisterID()));
															params.add(new BasicNameValuePair("Account", user.getUserID()));
															params.add(new BasicNameValuePair("iAfterRegister", (reservation.isAfterRegister()? "1":"0")));
															httppost.setEntity(new UrlEncodedFormEntity(params, HTTP.UTF_8));
															HttpResponse response = httpclient.execute(httppost);
															if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK)
															{
																String resStr = EntityUtils.toString(response.getEntity());
																SAXParserFactory spf = SAXParserFactory.newInstance();    
																SAXParser sp = spf.newSAXParser(); 
																XMLReader xmlReader = sp.getXMLReader();
																BuyerMessengerHandler handler = new BuyerMessengerHandler();
																xmlReader.setContentHandler(handler);
																String xmlContent = new String(resStr.getBytes());
																// Only a body that is exactly OK after trimming
																// renews the singleton. The SAX reader and handler
																// built above are not run on this body.
																if( xmlContent.trim().equals("OK") )
																{

																	ReservationSingleton.renewInstance();
																}
																// The screen is rebuilt after an HTTP 200 response,
																// even if the body was not "OK".
																answered = true;
															}
														}
														catch (Exception e)
														{
															// On any exception, answered stays false, so the
															// screen is not rebuilt; the singleton is still
															// destroyed on the UI thread.
															Log.e("MyAppointmentDetail err", e.toString());
														}
														final boolean rebuild = answered;
														runOnUiThread(new Runnable()
														{
															public void run()
															{
																// Re-running onCreate inflates the layout again and looks up
																// the reservation again.
																if (rebuild)
																	MyAppointmentDetail.this.onCreate(MyAppointmentDetail.this.savedInstanceState);
																// Runs after the rebuild, so the rebuilt screen has
																// already read the reservation list before it is
																// destroyed.
																ReservationSingleton.destroyInstance();
															}
														});
													}
												}).start();
											}
										})
									.setNegativeButton(
										"否",
										new DialogInterface.OnClickListener()
										{
											public void onClick(DialogInterface dialoginterface, int i)
											{
											}
										}).show();
						}
							
					 }
				});
				
			
			}
			else if(ApproveStatus == 1)
				infoTextView.setText("審核通過");
			else if(ApproveStatus == 2)
				infoTextView.setText("審核不過");
			else if(ApproveStatus == 3)
				infoTextView.setText("廠商自行取消");
			else if(ApproveStatus == 4)
				infoTextView.setText("後端取消");
			else if(ApproveStatus == 9)
				infoTextView.setText("買主取消出席");
			// The info divider is hidden whenever a reservation was found, whatever its status.
			hrInfo.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Must run after setContentView, because findViewById looks in the current layout. onCreate
	 * therefore calls it again on each rebuild.
	 */
	public void getViews()
	{
		
		subject = (TextView) findViewById(R.id.subject);
		
		MeetingTimeTextView  = (TextView) findViewById(R.id.MeetingTime);
		RelativeLayoutTime = (RelativeLayout) findViewById(R.id.RelativeLayoutTime);
		hrMeetingTime = findViewById(R.id.hrMeetingTime);
		
		MeetingPlaceTextView = (TextView) findViewById(R.id.MeetingPlace);
		RelativeLayoutPlace = (RelativeLayout) findViewById(R.id.RelativeLayoutPlace);
		hrMeetingPlace = findViewById(R.id.hrMeetingPlace);
		
		CompanyTextView = (TextView) findViewById(R.id.CompanyName);
		RelativeLayoutCompany = (RelativeLayout) findViewById(R.id.RelativeLayoutCompany);
		hrCompanyName = findViewById(R.id.hrCompanyName);
		
		DeskTextView = (TextView) findViewById(R.id.DeskNo);
		RelativeLayoutDesk = (RelativeLayout) findViewById(R.id.RelativeLayoutDesk);
		hrDeskNo = findViewById(R.id.hrDeskNo);
		
		ProductTextView = (TextView) findViewById(R.id.Product);
		RelativeLayoutProduct = (RelativeLayout) findViewById(R.id.RelativeLayoutProduct);
		hrProduct = findViewById(R.id.hrProduct);
		
		infoTextView = (TextView) findViewById(R.id.info);
		hrInfo = findViewById(R.id.hrInfo);
		
		btn_cancel = (Button) findViewById(R.id.btn_cancel_reservation);
		
		
	}
}
