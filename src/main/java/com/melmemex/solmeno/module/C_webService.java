package com.melmemex.solmeno.module;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HeaderElement;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HTTP;

/**
 * 這是HTTP Server與Client共通使用的模組
 * 這裡將使用到的GET與POST相關機制作統整
 */
public class C_webService {
	
	/**
	 * 取得HTTP資訊 可能得到的 - 連線失敗、連線成功，會取得HTTP回應的資訊(也許是正確的XML 也有可能是錯誤頁面那種的了)
	 * @param context - 僅限服務或者當下Activity
	 * @param httpUrl - URL
	 * @param httpPostData - 以String二維陣列方式存在的POST資料
	 * @return Object - 通常是以String型別形態出現
	 */
	public static Object getHttpData(Context context, String httpUrl, String[][] httpPostData) {
		// A new DefaultHttpClient is built per call, and the request blocks the calling thread for
		// up to the timeouts.
		if (isConnect(context)) {
			return loadHttpData(httpUrl, httpPostData);
		}
		return "Connection Fail No Network Connection";
	}
	
	/**
	 * 取得HTTP資訊 可能得到的 - 連線失敗、連線成功，會取得HTTP回應的資訊(也許是正確的XML 也有可能是錯誤頁面那種的了)
	 * @param httpUrl - URL
	 * @param httpPostData - 以String二維陣列方式存在的POST資料
	 * @return Object - 通常是以String型別形態出現
	 */
	public static Object loadHttpData(String httpUrl, String[][] httpPostData) {
		//將資料用在下方把HTTP回應資訊存入的空變數中
		HttpResponse response = null;
		
		HttpParams httpParameters = new BasicHttpParams();
		// Set the timeout in milliseconds until a connection is established.
		int timeoutConnection = 20000;
		// 20000 ms is the limit for opening the connection; the separate 65000 ms below is the
		// limit for waiting between data packets, so a slow reply can take longer than 65 s in
		// total.
		HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
		// Set the default socket timeout (SO_TIMEOUT) in  milliseconds which is the timeout for waiting for data.
		int timeoutSocket = 65000;
		HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);
		//SO_BUFFERSIZE
		HttpConnectionParams.setSocketBufferSize(httpParameters, 8192);

		//最主要的變數
		HttpClient httpClient = new DefaultHttpClient(httpParameters);

		//如果httpPostData是Null 就用Get方式抓取資料
		if ((httpPostData != null)) {
			HttpPost httpPost;
			try {
				httpPost = new HttpPost(httpUrl);
				if (httpPostData != null) {
					List<NameValuePair> putNvpArrayList = null;
					putNvpArrayList = new ArrayList<NameValuePair>();
					for (int i = 0; i < httpPostData.length; i++) {
						// Each row must hold at least two entries, key then value; a shorter row
						// throws inside this try, is only logged, and leaves response null.
						putNvpArrayList.add(new BasicNameValuePair(httpPostData[i][0], httpPostData[i][1]));
					}
					// Form fields are URL-encoded as UTF-8, whatever charset the response later
					// uses.
					httpPost.setEntity(new UrlEncodedFormEntity(putNvpArrayList, HTTP.UTF_8));
				}

				response = httpClient.execute(httpPost);
			} catch (ClientProtocolException e) {
				System.out.println("HttpPost, ClientProtocolException " + e);
			} catch (IOException e) {
				System.out.println("HttpPost, IOException " + e);
			} catch (Exception e) {
				System.out.println("HttpPost, Exception " + e);
			} finally {
				// The URL is logged whether or not the request succeeded.
				System.out.println("HttpPost, " + httpUrl);
			}//end of  try{} catch(){} finally(){}
		} else {
			HttpGet httpGet;
			try {
				httpGet = new HttpGet(httpUrl);
				// A malformed URL throws IllegalArgumentException from the HttpGet constructor;
				// the generic catch logs it and leaves response null.
				response = httpClient.execute(httpGet);
			} catch (ClientProtocolException e) {
				System.out.println("HttpGet, ClientProtocolException " + e);
			} catch (IOException e) {
				System.out.println("HttpGet, IOException " + e);
			} catch (Exception e) {
				System.out.println("HttpGet, Exception " + e);
			} finally {
				System.out.println("HttpGet, " + httpUrl);
			}//end of  try{} catch(){} finally(){}
		}//end of 如果httpPostData是Null 就用Get方式載入xml, 若無則要用POST方式

		// response stays null when execute threw above; response.getStatusLine() then throws
		// NullPointerException, which the final catch turns into "Connection Fail L4".
		Object returnStr = null;
		try {
			//檢查此http response是否成功
			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				//編碼
				String charset = HTTP.DEFAULT_CONTENT_CHARSET;

				// With no Content-Type header the default charset chosen above is kept.
				if (response.getEntity().getContentType() != null) {
					//取得HTTP回應的編碼。
					HeaderElement values[] = response.getEntity().getContentType().getElements();

					//針對編碼方式作解碼
					if (values.length > 0) {
						// Only the first element of the Content-Type header is searched for a
						// charset; without one the body is decoded with
						// HTTP.DEFAULT_CONTENT_CHARSET.
						NameValuePair param = values[0].getParameterByName("charset");
						if (param != null) {
							charset = param.getValue();
						}
					}//end of 編碼長度
				}//end of 編碼
				
				//BufferedReader 取得HTTP回應資訊後放入的空間
				BufferedReader bufferedreader = new BufferedReader(new InputStreamReader(response.getEntity().getContent(), charset));
				//"\n"分行 當需要組合成一個長型String時使用
				StringBuffer stringbuffer = new StringBuffer();
				String webStr = "";
				//分行讀取
				while ((webStr = bufferedreader.readLine()) != null) {
					// readLine strips line terminators, so every line gets "\n" back, including
					// the last; a body "a\r\nb" comes back as "a\nb\n".
					stringbuffer.append(webStr + "\n");
				}//end of while ((webStr = buffere...
				//已經確實取得response
				bufferedreader.close();
				
				// A successful read returns the StringBuffer itself, not a String, which is why
				// the return type is Object; callers should use toString() rather than cast to
				// String.
				returnStr = stringbuffer;
			}//end of 檢查此http response是否成功
			else {
				System.out.println("Connection Fail StatusCode " + response.getStatusLine().getStatusCode());
				// Failures come back as strings starting with "Connection Fail", the same prefix
				// getHttpData uses when there is no network, so callers can tell success from
				// failure by that prefix.
				returnStr = "Connection Fail StatusCode " + response.getStatusLine().getStatusCode();
			}//end of 檢查HTTP連接狀況
		} catch (UnsupportedEncodingException e) {
			System.out.println("LoadData, UnsupportedEncodingException " + e);
			// L1 to L4 name the exception caught while reading the response: unsupported charset,
			// illegal state, I/O, or anything else.
			returnStr = "Connection Fail L1";
		} catch (IllegalStateException e) {
			System.out.println("LoadData, IllegalStateException " + e);
			returnStr = "Connection Fail L2";
		} catch (IOException e) {
			System.out.println("LoadData, IOException " + e);
			returnStr = "Connection Fail L3";
		} catch (Exception e) {
			System.out.println("LoadData, Exception " + e);
			returnStr = "Connection Fail L4";
		}
		return returnStr;
	}//end of Object loadHttpData(String httpUrl, String[][] httpPostData)
	
	/**
	 * 檢查當前Context有無建立指定類型的網路連線
	 * @param context - 僅限服務或者當下Activity 作為判斷網路變化用
	 * @param ConnectivityManagerType - ConnectivityManager類型ID
	 * @return boolean - true，若已經順利建立指定類型網路連線
	 */
	public static boolean checkConnect(Context context, final int ConnectivityManagerType) {
		boolean isConnect = false;
		ConnectivityManager connectManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// getNetworkInfo returns null on devices without this network type, which counts as not
		// connected.
		NetworkInfo networkInfo = connectManager.getNetworkInfo(ConnectivityManagerType);
		NetworkInfo.State state = networkInfo == null ? null : networkInfo.getState();
		
		if (state == NetworkInfo.State.CONNECTED) {
			isConnect = true;
		}//end of if (state == NetworkInfo.State.CONNECTED)
		return isConnect;
	}//end of 檢查當前Context有無建立指定類型的網路連線
	
	/**
	 * 檢查當前Context有無建立使用者流量的網路連線
	 * @param context - 僅限服務或者當下Activity 作為判斷網路變化用
	 * @return boolean - true，若已經順利建立使用者流量的網路連線
	 */
	public static boolean isConnectMobileNetwork(Context context) {
		return checkConnect(context, ConnectivityManager.TYPE_MOBILE);
	}//end of 檢查當前Context有無建立使用者流量的網路連線
	
	/**
	 * 檢查當前Context有無建立WiFi連網
	 * @param context - 僅限服務或者當下Activity 作為判斷網路變化用
	 * @return boolean - true，若已經順利建立WiFi連網
	 */
	public static boolean isConnectWIFI(Context context) {
		return checkConnect(context, ConnectivityManager.TYPE_WIFI);
	}//end of 檢查當前Context有無建立WiFi連網
	
	/**
	 * 檢查當前Context可否連網
	 * @param context - 僅限服務或者當下Activity 作為判斷網路變化用
	 * @return boolean - true，若已經順利建立連網
	 */
	public static boolean isConnect(Context context) {
		boolean isConnect = false;
		ConnectivityManager connectManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connectManager.getActiveNetworkInfo() != null) {
			// Only isAvailable is checked, not isConnected, so a network that is available but
			// still connecting counts as connected.
			isConnect = connectManager.getActiveNetworkInfo().isAvailable();
		}//end of if (connectManager...
		return isConnect;
	}//end of 檢查當前Context可否連網
	
}//end of public class C_webService {
