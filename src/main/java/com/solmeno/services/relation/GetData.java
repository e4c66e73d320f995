/*
 * Loads the account credentials, the app language and the last-notified supplier and product ids
 * once, in the constructor, and saves new ids back. Each preference entry is read as a JSON array
 * whose first element is an object. A missing or malformed entry leaves the default: null for
 * username and password, and an empty string for each id. The setters write to storage only, so
 * the cached ids change only in a GetData built after the write.
 */
package com.solmeno.services.relation;

import android.content.Context;

import com.solmeno.KeyRecard;
import com.solmeno.language.NowLanguage;
import com.solmeno.sharedpreferences.PreferencesController;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetData{
	private NowLanguage nowLanguage = null;
	private String username = null;
	private String password = null;
	private String pastSupplierid = "";
	private String pastProductid = "";
	
	private Context context=null;
	
	public GetData(Context context){
		super();
		this.context = context;
		
		nowLanguage=NowLanguage.getInstance(context);
		//read stored username and password
		PreferencesController pc=PreferencesController.getInstance(context,KeyRecard.alert.name(),KeyRecard.account.name());
		// Failures here are swallowed without any output, which leaves username and password null.
		try 
		{
			JSONObject joo= new JSONArray(pc.getDatasJSONString()).getJSONObject(0);
			username=joo.getString(KeyRecard.username.name());
			password=joo.getString(KeyRecard.password.name());
		} 
		catch (Exception e){}
		
		PreferencesController pca=PreferencesController.getInstance(context,KeyRecard.alert.name(),KeyRecard.AleartNewSupply.name());
		try 
		{
			JSONObject jo= new JSONArray(pca.getDatasJSONString()).getJSONObject(0);
			pastSupplierid=jo.getString(KeyRecard.pastid.name());
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		}
		
		PreferencesController pcp=PreferencesController.getInstance(context,KeyRecard.alert.name(),KeyRecard.AleartNewProduct.name());
		try 
		{
			JSONObject jo= new JSONArray(pcp.getDatasJSONString()).getJSONObject(0);
			pastProductid=jo.getString(KeyRecard.pastid.name());
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		}
	}
	
	public NowLanguage getNowLanguage() {
		return nowLanguage;
	}
	public String getUsername() {
		return username;
	}
	public String getPassword() {
		return password;
	}
	public String getSupplierPastid() {
		return pastSupplierid;
	}
	public int setSupplierPastid(String id) {
		
		PreferencesController pca=PreferencesController.getInstance(context,KeyRecard.alert.name(),KeyRecard.AleartNewSupply.name());
		JSONObject jo=new JSONObject();
		try {
			jo.put(KeyRecard.pastid.name(), id);
		} catch (JSONException e) 
		{
			e.printStackTrace();
		}
		// The old entry is cleared first, so the stored array holds just the one object keyed by
		// pastid that the constructor reads at index 0. The return value is whatever add reports.
		pca.removeAll();
		return pca.add(jo.toString());
	}
	public String getPastProductid() {
		return pastProductid;
	}
	public int setPastProductid(String id) {
		PreferencesController pcp=PreferencesController.getInstance(context,KeyRecard.alert.name(),KeyRecard.AleartNewProduct.name());
		JSONObject jo=new JSONObject();
		try {
			jo.put(KeyRecard.pastid.name(), id);
		} catch (JSONException e) 
		{
			e.printStackTrace();
		}
		pcp.removeAll();
		return pcp.add(jo.toString());
	}
	
}
