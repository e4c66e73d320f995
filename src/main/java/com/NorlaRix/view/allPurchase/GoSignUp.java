/*
 * Posts the sign-up details saved in default SharedPreferences to a form endpoint on a background
 * thread, then opens a status-check page in an external viewer. onCreate reads the bid and mid
 * extras, shows a ProgressDialog and starts run() on a new Thread. run() reports back only through
 * handler messages, and the shared error field tells the handler whether to raise an alert. On a
 * 200 reply, run() builds a detail URL from mid and bid, Base64-encodes it and an invoice number,
 * URL-encodes both and launches an ACTION_VIEW intent.
 */
package com.NorlaRix.view.allPurchase;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.util.Base64;
import android.util.Log;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.NorlaRix.util.Utils;
import com.solmeno.R;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

public class GoSignUp extends Activity implements Runnable{

	private WebView wv;
	private ProgressDialog pd;	
	/**
	 * bid and mid stay empty only when the intent has no extras at all; with a bundle that lacks a
	 * key, getString gives null and the detail URL then contains the text "null". error is written
	 * by the worker thread and read by handler, and an empty string means no failure.
	 */
	private String bid ="",mid="",error="";
	/**
	 * Created as a field, so it binds to the looper of the thread constructing the activity, the
	 * main thread, which lets run() reach the dialog through it. Every message first dismisses pd
	 * and then shows an alert if error is set; what 0 shows pd again and what 1 hides it.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			
			pd.dismiss();
			
			if(error.length()>0)
			{
				AlertDialog.Builder MyAlertDialog = new AlertDialog.Builder(GoSignUp.this);
				MyAlertDialog.setTitle("錯誤通知");
				MyAlertDialog.setMessage(error);
				MyAlertDialog.show();
			}
			
			if (!Thread.currentThread().isInterrupted()) {
				switch (msg.what) {
				case 0: 
					pd.show(); 
					break;
				case 1: 
					pd.hide(); 
					break;				
				default: break;
				}
			}
			super.handleMessage(msg);
		}
	};    
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE); 
		setContentView(R.layout.go_sign_up_webview);

		Bundle bundle = this.getIntent().getExtras();
		if(bundle!=null)
		{
			bid = bundle.getString("bid");
			mid = bundle.getString("mid");
			
		}
		
		wv=(WebView)this.findViewById(R.id.webView1);
		// Message 1 hides the dialog once a page load reports progress 100.
		wv.setWebChromeClient(new WebChromeClient(){
			public void onProgressChanged(WebView view, int progress){
				if (progress == 100){
					handler.sendEmptyMessage(1);
				}
				super.onProgressChanged(view, progress);
			}
		});
				
		// The dialog must exist before the thread starts, because run() sends message 0 at once
		// and handleMessage calls pd.dismiss() with no null check.
		pd = new ProgressDialog(this);
		pd.show();
		new Thread(this).start();
	}

	@Override
	public void onPause() {
		// Dismissing here keeps the dialog from outliving the paused window; a later handler
		// message can still call show() on the same dialog.
		if (pd!=null) pd.dismiss();
		super.onPause();
	}	

	@Override
	public void run() {
		try{
			// Message 0 makes the handler dismiss and re-show pd, keeping it visible during the
			// network call.
			handler.sendEmptyMessage(0);
			
			Log.e("error:mid", mid);
			Log.e("error:bid", bid);
			
			String xml = "http://sourcing.portal.example/NorlaRix/SaveData.aspx";
			try{
				HttpClient httpclient = new DefaultHttpClient();
				HttpPost httppost = new HttpPost(xml);
								
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				
				// Each key falls back to an empty string or false when that setting was never
				// saved, so the form is sent even with nothing filled in.
				SharedPreferences share = PreferenceManager.getDefaultSharedPreferences(GoSignUp.this);
				
				String name=share.getString("setting_sign_up_name_key", "");
				String enName=share.getString("setting_sign_up_en_name_key", "");
				String email1=share.getString("setting_sign_up_email1_key", "");
				String email2=share.getString("setting_sign_up_email2_key", "");
				String phone=share.getString("setting_sign_up_phone_key", "");
				String fax=share.getString("setting_sign_up_fax_key", "");
				String mobile=share.getString("setting_sign_up_mobile_key", "");
				boolean manufacturer=share.getBoolean("setting_sign_up_manufacturer_key", false);
				boolean exporter=share.getBoolean("setting_sign_up_exporter_key", false);
				boolean importer=share.getBoolean("setting_sign_up_importer_key", false);
				boolean agent=share.getBoolean("setting_sign_up_agent_key", false);
				boolean retailer=share.getBoolean("setting_sign_up_retailer_key", false);
				boolean wholesaler=share.getBoolean("setting_sign_up_wholesaler_key", false);
				boolean oem=share.getBoolean("setting_sign_up_oem_key", false);
				boolean odm=share.getBoolean("setting_sign_up_odm_key", false);
				boolean trader=share.getBoolean("setting_sign_up_trader_key", false);
				String auth=share.getString("setting_sign_up_auth_key", "");
				String product=share.getString("setting_sign_up_product_key", "");
				String enProduct=share.getString("setting_sign_up_en_product_key", "");
				String lastTurnover=share.getString("setting_sign_up_last_turnover_key", "");
				String empNum=share.getString("setting_sign_up_emp_num_key", "");
				String marketArea=share.getString("setting_sign_up_market_area_key", "");
				
				Log.e("name",name);
				Log.e("enName",enName);
				Log.e("email1",email1);
				Log.e("email2",email2);
				Log.e("phone",phone);
				Log.e("fax",fax);
				Log.e("mobile",mobile);
				Log.e("auth",auth);
				Log.e("product",product);
				Log.e("enProduct",enProduct);
				Log.e("lastTurnover",lastTurnover);
				Log.e("empNum",empNum);
				Log.e("marketArea",marketArea);
				
				Log.e("manufacturer",String.valueOf(manufacturer));
				Log.e("exporter",String.valueOf(exporter));
				Log.e("importer",String.valueOf(importer));
				Log.e("agent",String.valueOf(agent));
				Log.e("retailer",String.valueOf(retailer));
				Log.e("wholesaler",String.valueOf(wholesaler));
				Log.e("oem",String.valueOf(oem));
				Log.e("odm",String.valueOf(odm));
				Log.e("trader",String.valueOf(trader));
				
				params.add(new BasicNameValuePair("messengerId", "YOUR_MESSENGER_ID"));
								
				params.add(new BasicNameValuePair("Account", "demo_user"));
				params.add(new BasicNameValuePair("nvcName_Ch", name));
				params.add(new BasicNameValuePair("nvcName_En", enName));
				params.add(new BasicNameValuePair("vchEmail_1", email1));
				params.add(new BasicNameValuePair("vchEmail_2", email2));
				params.add(new BasicNameValuePair("vchCallPhone", mobile));
				params.add(new BasicNameValuePair("vchFax", fax));
				params.add(new BasicNameValuePair("vchTEL", phone));
				params.add(new BasicNameValuePair("vchCompanyType", phone));
				params.add(new BasicNameValuePair("nvcCertification", auth));
				params.add(new BasicNameValuePair("nvcProduct_ch", product));
				params.add(new BasicNameValuePair("nvcProduct_en", enProduct));
				params.add(new BasicNameValuePair("vch2009Turnover", lastTurnover));
				params.add(new BasicNameValuePair("vchEmployees", empNum));
				params.add(new BasicNameValuePair("nvcExportArea", marketArea));
				
							
				// Values are form-encoded as UTF-8 so non-ASCII names and product text survive the
				// POST.
				httppost.setEntity(new UrlEncodedFormEntity(params,"UTF-8"));
			
				HttpResponse response =httpclient.execute(httppost);
				
				// Any status other than 200 skips the redirect and leaves error empty, so no alert
				// appears for it.
				if(response.getStatusLine().getStatusCode() == org.apache.http.HttpStatus.SC_OK)
				{
					String resStr = EntityUtils.toString(response.getEntity());
					Log.e("response Text", resStr);
					
					
					xml = "http://sourcing.portal.example/model/Buyer/CheckTT.aspx";
					List<NameValuePair> nameValuePairs;
					nameValuePairs = new ArrayList<NameValuePair>();
				
					// For mid 5 and bid 7 this gives ...Buyer_detail.aspx?udfMeetingID=5&bid=7;
					// the values are not escaped before the Base64 step.
					String url = "http://sourcing.portal.example/model/buyer/Buyer_detail.aspx?udfMeetingID=" + 
				 				mid +
				 				"&bid="+bid;
					String invnum = "12345678";
					
					Log.e("url", url);
					Log.e("invnum", invnum);
					
					// The status check page takes the detail URL and invoice number Base64-encoded
					url = Base64.encodeToString(url.getBytes(), 0, url.getBytes().length , Base64.NO_WRAP);
					// NO_WRAP keeps each output on one line, so no newline characters end up in
					// the query string.
					invnum = Base64.encodeToString(invnum.getBytes(), 0, invnum.getBytes().length, Base64.NO_WRAP);
					
					Log.e("urlBase64", url);
					Log.e("invnumBase64", invnum);
					
					Log.e("url",xml+"?url="+url+"&invnum="+invnum+"&messengerId="+"YOUR_MESSENGER_ID");
					// Base64 output can contain +, / and =, which a query string would misread;
					// URLEncoder turns them into %2B, %2F and %3D, so "ab", encoded as YWI=, is
					// sent as YWI%3D.
					String urlHtml= xml+"?url="+URLEncoder.encode(url, "UTF-8")+"&invnum="+URLEncoder.encode(invnum, "UTF-8")+"&messengerId="+"YOUR_MESSENGER_ID";
				 				
					Uri uri = Uri.parse(urlHtml);
	               Intent intent = new Intent(Intent.ACTION_VIEW, uri);
	               // The page opens in whichever app handles ACTION_VIEW for http, leaving this
	               // activity underneath.
	               GoSignUp.this.startActivity(intent);
				}
			}
			catch(Exception ex)
			{
				Log.e("err",ex.toString());
				ex.printStackTrace();
				// The exception text becomes the alert message shown by handler.
				error = ex.toString();
			}
			
			// Checked after the request, so a missing connection replaces any exception text with
			// the no-network message.
			if(!Utils.isConnect(this))
			{
				error = "無連線網路";
			}
			
			if(error.length()>0)
			{
				// Message 1 dismisses pd and shows the alert; with no error, no message is sent
				// here.
				handler.sendEmptyMessage(1);
			}
			
		}catch(Exception e)
		{
			// Message 0 shows the alert but then shows pd again.
			error =e.toString();
			handler.sendEmptyMessage(0);
		}
	}
	
	
	
}
