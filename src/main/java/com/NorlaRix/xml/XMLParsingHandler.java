/*
 * Static helpers that call the app's web endpoints and turn their replies into model objects.
 * Read-only calls point a SAX XMLReader at URL.openStream() and pass the stream straight to a
 * content handler. Other calls send a UTF-8 form POST through Apache HttpClient, read a 200 reply
 * into a string, and parse that string from a byte stream. Each call creates its own client,
 * parser and handler, so calls share no state, and each one blocks on network I/O. Every method
 * catches and logs all exceptions, so callers get null (an empty string from getNotifyMsg) instead
 * of an exception.
 */
package com.NorlaRix.xml;

import android.util.Log;

import com.NorlaRix.xml.handler.BuyerMessengerHandler;
import com.NorlaRix.xml.handler.MeetingDetailHandler;
import com.NorlaRix.xml.handler.MeetingHandler;
import com.NorlaRix.xml.handler.ReservationHandler;
import com.NorlaRix.xml.handler.UpdateHandler;
import com.NorlaRix.xml.handler.UserHandler;
import com.NorlaRix.xml.model.BuyerMessenger;
import com.NorlaRix.xml.model.Meeting;
import com.NorlaRix.xml.model.MeetingDetail;
import com.NorlaRix.xml.model.Reservation;
import com.NorlaRix.xml.model.User;

import java.io.ByteArrayInputStream;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

public class XMLParsingHandler {
	
	/**
	 * Sends AccountID, InvNum and DeviceID as form fields and returns the reply body as plain
	 * text; no XML parsing happens here.
	 */
	public static String getNotifyMsg(String Account, 
										String InvNum, 
										String DeviceID)
	{
		String xml = "http://app-server.example/norlarix/ShortMessage.ashx";
		String notifyMsg = "";
		try {
			HttpClient httpclient = new DefaultHttpClient();
			HttpPost httppost = new HttpPost(xml);
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			BasicNameValuePair kv = new BasicNameValuePair("AccountID", Account);
			params.add(kv);
			kv = new BasicNameValuePair("InvNum", InvNum);
			params.add(kv);
			kv = new BasicNameValuePair("DeviceID", DeviceID);
			params.add(kv);
			httppost.setEntity(new UrlEncodedFormEntity(params, HTTP.UTF_8));
			HttpResponse response = httpclient.execute(httppost);
			// Only status 200 counts as success; any other status leaves notifyMsg at its initial
			// empty string.
			if (response.getStatusLine().getStatusCode() == 200) {
				String resStr =EntityUtils.toString(response.getEntity());	
				notifyMsg = resStr;
			}
		} 
		catch (Exception e) {
			Log.e("getNotifyMsg error", e.toString());
		}
		// Because notifyMsg starts as "", a failed request or a non-200 status returns an empty
		// string rather than null.
		return notifyMsg.trim();
	}
			
	/**
	 * Reads the same endpoint as getMeetings() but hands the XML to UpdateHandler, so only the
	 * date it extracts is returned; null on any failure.
	 */
	public static String getLastDate()
	{
		String xml = "http://app-server.example/NorlaRix/AllProcurement.ashx";		
		String lastDate = null;
		try {
			SAXParserFactory saxPF = SAXParserFactory.newInstance();
    		URL sourceUrl = new URL(xml);            
    		SAXParser saxParser = saxPF.newSAXParser();
    		XMLReader xmlReader = saxParser.getXMLReader();
            UpdateHandler updateHandler = new UpdateHandler();
    		xmlReader.setContentHandler(updateHandler);    		
    		xmlReader.parse(new InputSource(sourceUrl.openStream()));
    		lastDate = updateHandler.getLastDate();
		} 
		catch (Exception e) {
			Log.e("getLastDate error", e.toString());
		}
		return lastDate;
	}
	
	/**
	 * Parses the full procurement list with MeetingHandler; whatever the handler collected is
	 * returned, or null if the fetch or parse threw.
	 */
	public static List<Meeting> getMeetings()
	{
		String xml = "http://app-server.example/NorlaRix/AllProcurement.ashx";
		List<Meeting> meetings = null;
		try {
			SAXParserFactory saxPF = SAXParserFactory.newInstance();
    		URL sourceUrl = new URL(xml);            
    		SAXParser saxParser = saxPF.newSAXParser();
    		XMLReader xmlReader = saxParser.getXMLReader();
            MeetingHandler meetingHandler = new MeetingHandler();
    		xmlReader.setContentHandler(meetingHandler);    		
    		xmlReader.parse(new InputSource(sourceUrl.openStream()));
    		meetings = meetingHandler.getMeetings();
		} 
		catch (Exception e) {
			Log.e("getMeetings error", e.toString());
		}
		return meetings;
	}
	
	public static List<Meeting> getMeetings(int type, String invnum)
	{
		// The arguments are appended without URL encoding; for example type 1 and invnum "A1" give
		// "...?type=1&invnum=A1", and a null invnum becomes the text "null".
		String xml = "http://app-server.example/NorlaRix/AllProcurement.ashx?type="+type+"&invnum="+invnum;
		List<Meeting> meetings = null;
		try {
			SAXParserFactory saxPF = SAXParserFactory.newInstance();
    		URL sourceUrl = new URL(xml);            
    		SAXParser saxParser = saxPF.newSAXParser();
    		XMLReader xmlReader = saxParser.getXMLReader();
            MeetingHandler meetingHandler = new MeetingHandler();
    		xmlReader.setContentHandler(meetingHandler);    		
    		xmlReader.parse(new InputSource(sourceUrl.openStream()));
    		meetings = meetingHandler.getMeetings();
		} 
		catch (Exception e) {
			Log.e("getMeetings(String type) error", e.toString());
		}
		return meetings;
	}
	
	/**
	 * Fetches one meeting by id and returns the parsed detail, or null if anything fails.
	 */
	public static MeetingDetail getMeetingDetail(String id)
	{
		String xml = "http://app-server.example/NorlaRix/MeetingDetail.ashx?id="+id;
		MeetingDetail meetingDetail = null;
		try {
			SAXParserFactory saxPF = SAXParserFactory.newInstance();
    		URL sourceUrl = new URL(xml);            
    		SAXParser saxParser = saxPF.newSAXParser();
    		XMLReader xmlReader = saxParser.getXMLReader();
            MeetingDetailHandler meetingDetailHandler = new MeetingDetailHandler();
    		xmlReader.setContentHandler(meetingDetailHandler);    		
    		xmlReader.parse(new InputSource(sourceUrl.openStream()));
    		meetingDetail = meetingDetailHandler.getMeetingDetail();
    		// The id comes from the argument, not from the XML. If the handler produced no object,
    		// this call throws a NullPointerException, which the catch logs, and the method
    		// returns null.
    		meetingDetail.setId(id);
		} 
		catch (Exception e) {
			Log.e("getMeetingDetail error", e.toString());
		}
		return meetingDetail;
	}
		
	/**
	 * Posts the Ban value and parses the reply into reservations. A 200 reply with a blank body
	 * gives an empty list, while a non-200 status or an exception gives null, so callers can tell
	 * "none" from "failed".
	 */
	public static List<Reservation> getReservations(String Ban)
	{
		String xml = "http://app-server.example/NorlaRix/ForMobile/GetMyReservation.aspx";
		List<Reservation> reservations = null;
		try {
			HttpClient httpclient = new DefaultHttpClient();
			HttpPost httppost = new HttpPost(xml);
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			BasicNameValuePair kv = new BasicNameValuePair("Ban", Ban);
			params.add(kv);			
			httppost.setEntity(new UrlEncodedFormEntity(params, HTTP.UTF_8));
			HttpResponse response = httpclient.execute(httppost);
			if (response.getStatusLine().getStatusCode() == 200) {
				String resStr = EntityUtils.toString(response.getEntity());				
				SAXParserFactory saxPF = SAXParserFactory.newInstance();
				SAXParser saxParser = saxPF.newSAXParser();				
				XMLReader xmlReader = saxParser.getXMLReader();
				ReservationHandler reservationHandler = new ReservationHandler();
				xmlReader.setContentHandler(reservationHandler);
				String xmlContent= new String(resStr.getBytes());
				// A body that is empty or only whitespace takes the else branch, so the empty
				// result is returned without reaching the parser.
				if(xmlContent!=null && xmlContent.trim().length()>0)
				{
					// The body string is re-encoded with the platform default charset here, and
					// the parser reads those bytes.
					xmlReader.parse(new InputSource(new ByteArrayInputStream(resStr.getBytes())));
					reservations = reservationHandler.getReservations();
				}
				else
					reservations = new ArrayList<Reservation>();
			}
		} 
		catch (Exception e) {
			Log.e("getReservations error", e.toString());
		}
		return reservations;
	}
	
	/**
	 * Sends the same six values twice: percent-encoded in the query string and again as UTF-8 form
	 * fields. The query uses the key "Account" while the form uses "account", and PlatForm is
	 * fixed at "2". A blank 200 body gives an empty BuyerMessenger, and a non-200 status gives
	 * null.
	 */
	public static BuyerMessenger getBuyerMessenger(String account,
													String invnum, 
													String lastDate,
													String taitraCode,
													String PushToken) 
	{
		// encodeParam turns a null argument into the literal text "null" before encoding, so every
		// query value is present even when an argument is missing.
		String xml = "http://web-server.example/NorlaRix/GetMessage.ashx?invnum="+encodeParam(invnum)+"&lastDate="+encodeParam(lastDate)+"&Account="+encodeParam(account)+"&PlatForm=2&TaitraCode="+encodeParam(taitraCode)+"&PushToken="+encodeParam(PushToken);
		BuyerMessenger buyerMessenger = null;
		try {			
			HttpClient httpclient = new DefaultHttpClient();
			HttpPost httppost = new HttpPost(xml);
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			BasicNameValuePair kv = new BasicNameValuePair("invnum", invnum);
			params.add(kv);
			kv = new BasicNameValuePair("lastDate", lastDate);
			params.add(kv);
			kv = new BasicNameValuePair("account", account);
			params.add(kv);
			kv = new BasicNameValuePair("PlatForm", "2");
			params.add(kv);
			kv = new BasicNameValuePair("TaitraCode", taitraCode);
			params.add(kv);
			kv = new BasicNameValuePair("PushToken", PushToken);
			params.add(kv);
			httppost.setEntity(new UrlEncodedFormEntity(params, HTTP.UTF_8));
			HttpResponse response = httpclient.execute(httppost);			
			if (response.getStatusLine().getStatusCode() == 200) {				
				String resStr = EntityUtils.toString(response.getEntity());								
				SAXParserFactory saxPF = SAXParserFactory.newInstance();
				SAXParser saxParser = saxPF.newSAXParser();				
				XMLReader xmlReader = saxParser.getXMLReader();
				BuyerMessengerHandler buyerMsgHandler = new BuyerMessengerHandler();
				xmlReader.setContentHandler(buyerMsgHandler);
				String xmlContent= new String(resStr.getBytes());
				if(xmlContent!=null && xmlContent.trim().length()>0)
				{
					xmlReader.parse(new InputSource(new ByteArrayInputStream(resStr.getBytes())));	
					buyerMessenger = buyerMsgHandler.getBuyerMessenger();
				}
				else
					buyerMessenger = new BuyerMessenger();
			}
		} 
		catch (Exception e) {
			Log.e("getBuyerMessenger error", e.toString());
		}
		return buyerMessenger;
	}
			
	/**
	 * Logs in over HTTPS with USER_ID, PASSWORD, PlatForm "2" and PushToken. On a 200 reply it
	 * returns the parsed User, or an empty one if the body is blank; otherwise it returns null.
	 */
	public static User getUser(String userID, 
								String password, 
								String PushToken)
	{
		String xml = "https://app-server.example/norlarix/mobilelogin.ashx";
		User user = null;
		try {				
			HttpClient httpclient = new DefaultHttpClient();
			HttpPost httppost = new HttpPost(xml);
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			BasicNameValuePair kv = new BasicNameValuePair("USER_ID", userID);
			params.add(kv);
			kv = new BasicNameValuePair("PASSWORD", password);
			params.add(kv);
			kv = new BasicNameValuePair("PlatForm", "2");
			params.add(kv);
			kv = new BasicNameValuePair("PushToken", PushToken);
			params.add(kv);
			httppost.setEntity(new UrlEncodedFormEntity(params, HTTP.UTF_8));
			HttpResponse response = httpclient.execute(httppost);			
			if (response.getStatusLine().getStatusCode() == 200) {				
				String resStr = EntityUtils.toString(response.getEntity());								
				SAXParserFactory saxPF = SAXParserFactory.newInstance();
				SAXParser saxParser = saxPF.newSAXParser();				
				XMLReader xmlReader = saxParser.getXMLReader();
				UserHandler userHandler = new UserHandler();
				xmlReader.setContentHandler(userHandler);
				String xmlContent= new String(resStr.getBytes());
				if(xmlContent!=null && xmlContent.trim().length()>0)
				{
					xmlReader.parse(new InputSource(new ByteArrayInputStream(resStr.getBytes())));	
					user = userHandler.getUser();
				}
				else
					user = new User();									
				// The credentials are copied from the arguments onto the result in both branches,
				// so a successful call always returns a User that carries the userID and password
				// passed in. If the handler returned null, these calls throw and the method yields
				// null.
				user.setUserID(userID);
				user.setPassword(password);
			}
		}
		catch (Exception e) {
			Log.e("getUser", e.toString());
		}
		return user;
	}
	
	/**
	 * Posts the account, Ban, TaitraCode, PushToken and PlatForm "2" values. The caller gets no
	 * result, and failures are only logged.
	 */
	public static void updateIndustry(String Account, String Ban, String TaitraCode, String PushToken) {
		String xml = "http://app-server.example/NorlaRix/IndustrySave.ashx";
		try {
			HttpClient httpclient = new DefaultHttpClient();
			HttpPost httppost = new HttpPost(xml);
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			BasicNameValuePair kv = new BasicNameValuePair("Account", Account);
			params.add(kv);
			kv = new BasicNameValuePair("Ban", Ban);
			params.add(kv);
			kv = new BasicNameValuePair("TaitraCode", TaitraCode);
			params.add(kv);
			kv = new BasicNameValuePair("PushToken", PushToken);
			params.add(kv);
			kv = new BasicNameValuePair("PlatForm", "2");
			params.add(kv);
			httppost.setEntity(new UrlEncodedFormEntity(params, HTTP.UTF_8));
			HttpResponse response = httpclient.execute(httppost);			
			if (response.getStatusLine().getStatusCode() == 200) {				
				// read the response body; its content is not used
				EntityUtils.toString(response.getEntity());								
			}
		} 
		catch (Exception e) {
			Log.e("updateIndustry", e.toString());
		}
	}
	
	/**
	 * String.valueOf maps null to "null", and URLEncoder then form-encodes the text, so "a b&c"
	 * becomes "a+b%26c". Every Java platform must support UTF-8, so the fallback that returns the
	 * text unencoded is not reached in practice.
	 */
	private static String encodeParam(String value) {
		String s = String.valueOf(value);
		try {
			return URLEncoder.encode(s, "UTF-8");
		}
		catch (UnsupportedEncodingException e) {
			return s;
		}
	}
	
}
