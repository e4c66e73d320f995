/*
 * Runs a keyword-search remote call in the background and passes the parsed rows of the cls record
 * type to a KeywordSearch listener. Unlike the sibling tasks, it also calls the AsyncMessageTask
 * super hooks at each stage, before its own work.
 */
package com.solmeno.services.search;

import com.solmeno.services.AsyncMessageTask;
import com.solmeno.services.ServiceUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;

public class KeywordSearchTask extends AsyncMessageTask {

	KeywordSearch keywordSearch;
	Class<?> cls;

	public KeywordSearchTask(KeywordSearch keywordSearch, Class<?> cls) {
		super();
		this.keywordSearch = keywordSearch;
		this.cls = cls;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		keywordSearch.beforeKeywordSearch(this);
	}

	@Override
	protected Object doInBackground(String... params) {
		super.doInBackground(params);
		// Each parameter is URL-encoded as UTF-8 in place before the call, so "a b&c" is sent as
		// "a+b%26c".
		for (int i = 0; i <params.length; i++) {
			try {
				//encode the param for special char like " " or "&"
				params[i] = URLEncoder.encode(params[i], "UTF-8");
			} catch (UnsupportedEncodingException e) {
				// not really cares.
				e.printStackTrace();
			}
		}
		String interfaceClassName = KeywordSearch.class.getSimpleName();
		Object result = ServiceUtils.commonXMLRPCCall(this,
				interfaceClassName, params);
		return result;
	}

	@Override
	protected void onPostExecute(Object result) {
		super.onPostExecute(result);
		String rootElement = "DOCUMENT";
		List<HashMap<String, Object>> list = null;
		// A non-String reply reaches the listener as a null list.
		if (result instanceof String) {
			list = ServiceUtils.commonTaskJSON2List(this, cls,
					(String) result, rootElement);
		}
		keywordSearch.afterKeywordSearch(this, list);

		// clears and release reference to listener.
		keywordSearch = null;
	}

}
