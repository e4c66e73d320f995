/*
 * Extends ttm8_1_1 so that the saved locale is applied before the parent's onCreate. It also
 * provides a static loader that fetches one listing record by id from an XML-RPC web service.
 * M_loadAction shows a progress dialog and runs the request on a background thread. The thread
 * then dismisses the dialog and posts the outcome to a Handler on the caller's thread, which calls
 * loaded with the raw response or loadError. Without a connection it only shows a toast, and
 * neither callback runs.
 */
package com.melmemex.solmeno.view;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Window;
import android.widget.Toast;

import com.melmemex.solmeno.module.C_formatData;
import com.melmemex.solmeno.module.C_progressDialog;
import com.melmemex.solmeno.module.C_webService;
import com.solmeno.R;
import com.solmeno.ttm8_1_1;

import java.util.List;
import java.util.Locale;
import java.util.Map;

public class MyFavoriteBizSub extends ttm8_1_1 {

	private Resources res;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		res = getResources();
		// The saved value must have the form language_country, e.g. "zh_TW" gives
		// Locale("zh","TW"); with no underscore, localeStr[1] throws
		// ArrayIndexOutOfBoundsException.
		String[] localeStr = Utils.getSaveLocale(this).split("_");  
		Locale.setDefault(new Locale(localeStr[0], localeStr[1]));  
		Configuration config = res.getConfiguration();  
		config.locale = Locale.getDefault();  
		res.updateConfiguration(config, res.getDisplayMetrics());  
		// Called after the configuration update, so resources the parent loads in onCreate use the
		// chosen locale.
		super.onCreate(savedInstanceState);
	}
	/**
	 * 讀取名錄刊登更新資料
	 * @param context
	 * @param complete
	 */
	public static void M_loadAction(final Context context,final String itemId,final String account,final String password,final Utils.DownLoadComplete complete){
		// A Handler built without a Looper binds to the calling thread, so this method needs a
		// thread with a looper, such as the UI thread, and both callbacks run there.
		final Handler handler =new Handler(new Handler.Callback(){
			public boolean handleMessage(Message msg) {				
				if (msg.what == 0) {
					complete.loadError(null);
				} else if (msg.what == 1) {
					complete.loaded(null, msg.obj);
				}
				return false;
			}
		});
		Thread thread=new Thread(new Runnable(){
			@Override
			public void run(){
				Object objectData= M_updateBizSubListData(context,itemId,account,password);
				List<Map<String, String>> dataList=C_formatData.getList(objectData, C_formatData.Style_MyFavorite_BizSub);
				// The dialog is dismissed before the message is sent, whatever the outcome.
				C_progressDialog.dismiss();
				Message msg=new Message();
				// A "Results0x0" key in the first parsed row marks an error reply; without it the
				// raw response is passed on, and an empty list throws here.
				if(dataList.get(0).get("Results0x0")==null){					
					msg.what =1;
					msg.obj=objectData;					
				}else{					
					msg.what =0;
				}				
				handler.sendMessage(msg);
			}
		});
		if(C_webService.isConnect(context)){
			C_progressDialog.create(context);
			thread.start();			
		}else{
			Utils.setToast(context, context.getString(R.string.noNetworkConnection), Toast.LENGTH_SHORT);
		}
	}
	/**
	 * 取得刊登類別主檔資料
	 * @param context
	 * @param account
	 * @param password
	 * @return
	 */
	private static Object M_updateBizSubListData(Context context,String itemId,String account,String password){
		String data=null;
		String url=Utils.xmlrpcUrl;
		// Each placeholder is replaced in turn, and escaped values cannot contain "<string>", so a
		// later replace cannot match inside an earlier inserted value.
		data="<?xml version='1.0' ?><methodCall><methodName>InfoService.getBizByID</methodName><params><param><value><string>locale</string></value></param><param><value><string>bizId</string></value></param><param><value><string>password</string></value></param><param><value><string>account</string></value></param></params></methodCall>";
		data=data.replace("<string>locale</string>", "<string>"+Utils.getSaveLocaleForWeb(context)+"</string>");
		data=data.replace("<string>bizId</string>", "<string>"+escapeXml(itemId)+"</string>");
		data=data.replace("<string>password</string>", "<string>"+escapeXml(password)+"</string>");
		data=data.replace("<string>account</string>", "<string>"+escapeXml(account)+"</string>");
		// Returns whatever Main.M_webService returns for this URL and request body.
		return Main.M_webService(url, data);
	}
	/**
	 * escape a value for use inside an XML element
	 */
	private static String escapeXml(String value){
		// htmlEncode escapes characters such as < and &; a null value stays null, and
		// concatenation above turns it into the text "null".
		return value==null?null:TextUtils.htmlEncode(value);
	}
}
