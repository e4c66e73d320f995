/*
 * Stores a list of JSON objects as one JSON array string inside a private SharedPreferences file,
 * using json-simple. Each instance is bound to a file name (setting_key) and an entry name
 * (getkey). Every read parses the whole entry, and every add or delete rewrites it with commit.
 * add and delete report outcomes as the int codes declared below instead of throwing. A static map
 * keyed by getKey caches instances made through getInstance; subclasses build through the
 * protected constructor.
 */
package com.solmeno.sharedpreferences;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.Set;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;
import org.json.simple.parser.ParseException;

public class PreferencesController 
{
	/**
	 * Outcome codes returned by the add and delete methods; only success means the list was
	 * written.
	 */
	public static final int commit_error = 475;//錯誤Commit抱錯
	public static final int conversion_error = 550;//接收的String 無法轉換為JSONObject
	public static final int add_exist_data = 220;//有物件在這隻ArrayList中已經存在
	public static final int is_data_null = 330;//傳進來的物件是Null
	public static final int is_error = 440;//物件轉換成String和Json時出錯
	public static final int success = 110;//執行動作成功
	public static final int not_search_object_error = 678;//不存在此Object
	
	/**
	 * Holds instances made through create, keyed by getKey. Subclass instances built through the
	 * protected constructor are not registered here.
	 */
	private static HashMap<String ,PreferencesController> me = new HashMap<String ,PreferencesController>();
	private SharedPreferences settings = null;
	private String getkey = null; 
	private String setting_key = null;
	
	/**
	 * 父類的建構子並點選要使用哪個key
	 * @param ac
	 * @param key1
	 * @param key2
	 */
	protected PreferencesController(Context ac, String key1,String key2) 
	{
		this.setting_key = key1;
		this.getkey = key2;
		settings = ac.getSharedPreferences(setting_key, Context.MODE_PRIVATE);
	}
	
	/**
	 * 私有的建構子
	 * @param key1
	 * @param key2
	 */
	private PreferencesController(String key1,String key2) 
	{
		this.setting_key = key1;
		this.getkey = key2;
	}
	
	public static boolean isCreated(String s,String key)
	{
		// Sees only instances registered through create, so objects built by subclasses report
		// false.
		String now = getKey(s, key);
		
		Set<String> t = me.keySet();
		
		return t.contains(now);
	}
	
	public static PreferencesController getInstance(Context ac,String key1,String key2)
	{
		// Reuses the cached instance for the pair; the Context is used only when a new instance is
		// made.
		PreferencesController ans = me.get(getKey(key1,key2));
		
		if(ans == null)
		{
			ans = create(ac,key1,key2);
		}
		
		return ans;
	}
	
	
	
	public static String getKey(String key1,String key2)
	{
		// Example: key1 "prefs" and key2 "list" give "prefs.list".
		return key1+ "." + key2;
	}
	
	private static PreferencesController create(Context ac,String key1,String key2)
	{
		PreferencesController temp = new PreferencesController(ac,key1,key2);
		me.put(getKey(key1,key2),temp);
		PreferencesController ans = me.get(getKey(key1,key2));
		return ans;
	}
	
	private static PreferencesController create(String key1,String key2)
	{
		PreferencesController temp = new PreferencesController(key1,key2);
		me.put(getKey(key1,key2),temp);
		PreferencesController ans = me.get(getKey(key1,key2));
		return ans;
	}
	
	
	
	/**
	 * 提取此字串存在的JSONArray
	 * @return
	 */
	public JSONArray getDatas()
	{
		JSONArray defa = new JSONArray();
		// A missing entry falls back to "[]", so a fresh file reads as an empty list. Text that
		// fails to parse yields null after the stack trace prints.
		return string2JSONArray(settings.getString(getkey,defa.toJSONString()));
	}
	
	
	/**
	 * 取得JSONArray.toJSONString();
	 * @return
	 */
	public String getDatasJSONString()
	{
		return getDatas().toJSONString();
	}
	
	
	/**
	 * 將全部資料刪除
	 * @return
	 */
	public boolean removeAll()
	{
		SharedPreferences.Editor PE = settings.edit();
		JSONArray datas = new JSONArray();
		// Writes an empty array instead of removing the entry, and returns commit's result.
		PE.putString(getkey, datas.toJSONString());
		return PE.commit();
	}
	
	
	/**
	 * 新增Json到此list中
	 * @param jo
	 * @return
	 */
	public int add(JSONObject jo)
	{
		JSONArray datas = this.getDatas();
		int ans = 440;//is_error
		if(jo == null)
		{
			return is_data_null;
		}
		else
		{
			try 
			{
				SharedPreferences.Editor PE = settings.edit();
				// json-simple's JSONObject is a HashMap, so contains compares by map equality, and
				// key order does not matter. Values must match in type too, since parsed numbers
				// are Long. Example: adding the text {"id":1} when {"id":1} is stored returns
				// add_exist_data and writes nothing.
				boolean hasfindObject = datas.contains(jo);
				if(hasfindObject == false)
				{
					datas.add(jo);
					PE.putString(getkey, datas.toJSONString());
					// commit writes synchronously and reports whether the write reached storage;
					// false gives commit_error.
					boolean cb = PE.commit();
					if(cb)
						ans = success;
					else
						ans = commit_error;
				}
				else
				{
					//find the search object
					ans = add_exist_data;
				}
			}
			catch (Exception e)
			{
				// Runtime failures become is_error, for example a null list read from an entry
				// that failed to parse.
				return is_error;
			}	
		}
		return ans;
	}
	
	/**
	 * 判斷是否有包含此JSON
	 * @param jo
	 * @return
	 */
	public boolean contains(JSONObject jo)
	{
		boolean ans = false;
		JSONArray datas = this.getDatas();
		ans = datas.contains(jo);
		return ans;
	}
	
	public boolean contains(String joStr)
	{
		JSONObject jo = string2JSONObject(joStr);
		return contains(jo);
	}
	
	
	/**
	 * 傳入String並轉成JSONObject並新增到此preferencer中
	 * @param joStr
	 * @return
	 */
	public int add(String joStr)
	{
		int ans = 550;//conversion_error
		try
		{
			// string2JSONObject returns null on a parse error, so malformed text reaches
			// add(JSONObject) as null and gives is_data_null. conversion_error comes only from an
			// exception, such as the ClassCastException thrown for text holding an array.
			JSONObject ansJo = string2JSONObject(joStr);
			ans = add(ansJo);			
		}
		catch (Exception e)
		{
			ans = conversion_error;
		}
		return ans;
	}
	
	
	/**
	 * 傳入String並轉成JSONObject並刪除此preferencer中
	 * @param joStr
	 * @return
	 */
	public int delete(String joStr)
	{
		int ans = conversion_error;
		try
		{
			// Same conversion rules as add(String): malformed text gives is_data_null, and text
			// holding an array gives conversion_error.
			JSONObject ansJo = string2JSONObject(joStr);
			ans = delete(ansJo);			
		}		
		catch (Exception e)
		{
			ans = conversion_error;
		}
		return ans;
	}
	
	/**
	 * 刪除指定的JSONObject
	 * @param jo
	 * @return
	 */
	public int delete(JSONObject jo)
	{
		int ans = 440;//is_error
		JSONArray datas = this.getDatas();
		if(jo == null)
		{			
			return is_data_null;
		}
		else
		{
			try 
			{
				SharedPreferences.Editor PE = settings.edit();
				// Matching uses the same map equality as add. remove drops the first equal
				// element, and since add stores no duplicates the list loses exactly one entry.
				boolean hasfindObject = datas.contains(jo);
				if(hasfindObject == false)
				{
					return not_search_object_error;
				}
				else
				{	
					datas.remove(jo);
					PE.putString(this.getkey, datas.toJSONString());
					boolean cb = PE.commit();
					if(cb)
						ans = success;
					else
						ans = commit_error;
				}
			}
			catch (Exception e) 
			{
				return is_error;
			}	
			
			
		}
		
		return ans;
	}
	
	/**
	 * 將String轉為JSONObject
	 * @param in
	 * @return
	 */
	public static JSONObject string2JSONObject(String in)
	{
		JSONObject json = null;
		
		try 
		{
			// Valid JSON that is not an object throws ClassCastException, which is not caught
			// here; only ParseException is caught, and it leaves the result null.
			json=(JSONObject) new JSONParser().parse(in); 
		} 
		catch (ParseException e) 
		{
			e.printStackTrace();
		}
		
		return json;
	}
	
	public static JSONArray string2JSONArray(String in)
	{
		JSONArray jsonArray = null;
		try 
		{
			// As with objects, valid JSON that is not an array throws ClassCastException, and a
			// ParseException leaves the result null.
			jsonArray=(JSONArray) new JSONParser().parse(in);
		} catch (ParseException e) 
		{
			e.printStackTrace();
		}
		
		return jsonArray;
	}
	
}
