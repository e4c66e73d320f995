package com.solmeno.account;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * User forwards each task callback, plus its own login outcomes, to every handler in the snapshot
 * for that login.
 */
public interface UserHandler extends TaskHandler {

	
	/**
	 * 登錄成功時的事件
	 * 
	 * @param user
	 */
	void onSuccessLogin(User user);

	/**
	 * 登錄不成功時的事件
	 * 
	 * @param user
	 * @param ans
	 *            登錄失敗時，伺服器回應的訊息
	 */
	void onNotSuccessLogin(User user, String ans);
	
	/**
	 * 當收到連續萬的伺服器 Exception時
	 * 
	 * @param exception
	 * 
	 * @param propertys
	 * 
	 * @param method
	 * */
	void onServerException(String exception, JSONArray propertys, String method);
	
	/**
	 * 當收到JSON的JSONException時
	 * 
	 * @param e
	 * 			JSONException
	 * @param result
	 * 			伺服器 String資料 
	 * */
	void onJSONException(JSONException e, String result);
}
