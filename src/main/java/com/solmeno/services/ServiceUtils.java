/*
 * Calls the XML-RPC service and turns its JSON replies into lists of string-keyed maps or single
 * integers for an AsyncMessageTask. Each parser checks a top-level status of success or error; on
 * error it copies msg into the task, and on a parse failure it logs the input and sets the task
 * message to Connection fail. Row parsers take field names from an enum: the first nested class of
 * the given Record subclass, or MapRecord.UsedFileds for map results. The value under the
 * requested key may be an array of rows or one object.
 */
package com.solmeno.services;

import android.util.Log;
import com.NorlaRix.util.StringUtils;

import com.solmeno.services.map.MapRecord;
import com.solmeno.utils.Utils;

import java.net.URI;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xmlrpc.android.XMLRPCClient;

public class ServiceUtils {
	/**
	 * Sends the varargs as string parameters to the method named by
	 * Utils.getProperty(serviceMethod), so serviceMethod is a property key rather than the remote
	 * name. Any failure is logged, sets the task message to Connection fail, and the method then
	 * returns null.
	 */
	public static Object commonXMLRPCCall(AsyncMessageTask task, URI uri, String serviceMethod, String... args) {
		XMLRPCClient client = new XMLRPCClient(uri);
		ArrayList<String> paramsList = new ArrayList<String>();
		for (String arg: args) {
			paramsList.add(arg);
		}
				
		Object result = null;
		Object[] params = paramsList.toArray();
		try {
			result = (client.callEx(Utils.getProperty(serviceMethod), params));
		} catch (Exception e) {
			Log.e(task.getClass().getSimpleName(), e.getMessage());
			Log.e(task.getClass().getSimpleName() + " serviceUtils", "failed to invoke " + Utils.getProperty(serviceMethod));
			task.setMessage("Connection fail");
		}
		
		if (result != null) {
			Log.d(task.getClass().getSimpleName() + " serviceUtils", result.toString());		
		}
		
		return result;
	}
	
	public static Object commonXMLRPCCall(AsyncMessageTask task, String serviceMethod, String... args) {
		// The endpoint comes from the xmlrpcUrl property on every call; URI.create throws if that
		// value is not a valid URI, before any request is made.
		return commonXMLRPCCall(task, URI.create(Utils.getProperty("xmlrpcUrl")), serviceMethod, args);
	}
	
	/**
	 * Returns null unless status is success. Each row is a new instance of c, so c needs a
	 * no-argument constructor that newInstance can reach, and its first declared nested class must
	 * be an enum whose constant names are the JSON keys.
	 */
	@SuppressWarnings("rawtypes")
	public static List<HashMap<String, Object>> commonTaskJSON2List(AsyncMessageTask task, Class c, String jsonStr, String kind_of_object) {
		List<HashMap<String, Object>> productList = null;
		
		
		try {
			JSONObject jobject = new JSONObject(jsonStr);
			if ("success".equals(jobject.optString("status", ""))) {			
				JSONArray productJsonArry = jobject.optJSONArray(kind_of_object);
				String products = jobject.optString(kind_of_object);
								
				String fieldName_str;
				String value_str;
				// The list exists before any row is parsed, so an exception partway through
				// returns the rows built so far together with the Connection fail message.
				productList = new ArrayList<HashMap<String, Object>>();
				
				if (productJsonArry != null) {
					for (int i = 0; i < productJsonArry.length(); i++) {
													
						Class ChildClass = c.getDeclaredClasses()[0];
						HashMap<String, Object> ProductMap = (Record) c.newInstance();
						
						for (Object enumc : ChildClass.getEnumConstants()) {
							fieldName_str = enumc.toString(); 	
							// With constants id and title and the row {"id":"7"}, the map gets id
							// from "7" and title from "", each passed through removeDummyText.
							value_str = StringUtils.removeDummyText(productJsonArry.getJSONObject(i).optString(fieldName_str, ""));
							ProductMap.put(fieldName_str, value_str);
						}
						
						productList.add(ProductMap);	
						
					}
				} else if (!"".equals(products)) {				
					// A value that is a plain string rather than an object makes this throw,
					// ending in the catch below.
					JSONObject productjobject = new JSONObject(products);
					Class ChildClass = c.getDeclaredClasses()[0];
					String className = task.getClass().getSimpleName();
					HashMap<String, Object> ProductMap = (Record) c.newInstance();
					
					// news detail tasks keep the raw text
					if (className.equals("GetTodayBusinessNewsByIDTask") || className.equals("GetTodayActivityNewsByIDTask")){
						for (Object enumc : ChildClass.getEnumConstants()) {
							fieldName_str = enumc.toString(); 	
							value_str = productjobject.optString(fieldName_str, "");
							ProductMap.put(fieldName_str, value_str);
						}
					}else{
						for (Object enumc : ChildClass.getEnumConstants()) {						
							fieldName_str = enumc.toString(); 	
							value_str = StringUtils.removeDummyText(productjobject.optString(fieldName_str, ""));
							ProductMap.put(fieldName_str, value_str);
						}
					}
					
					productList.add(ProductMap);					
				} else {
					// Success with an absent or empty value returns an empty list and reports the
					// server msg.
					task.setMessage(jobject.optString("msg", ""));
				}
			} else if ("error".equals(jobject.optString("status", ""))) {
				task.setMessage(jobject.optString("msg", ""));
			}
			
		} catch (Exception e) {
			Log.e(task.getClass().getSimpleName() + " commonTaskJSON2List", "failed to parse " + jsonStr);
			task.setMessage("Connection fail");
		}

		
		return productList;	
	}
	
	/**
	 * Returns -1 for error status, any other status and any parse failure, the same as a real
	 * count of -1. Because status and msg are read with getString, a missing status, or a missing
	 * msg on error, throws and ends as Connection fail.
	 */
	public static Integer commonTaskJSON2Integer(AsyncMessageTask task, String jsonStr) {
		Integer count = -1;
		
		try {
			JSONObject jobject = new JSONObject(jsonStr);
			if ("success".equals(jobject.getString("status"))) {
					// The count is read as a string and parsed, so "12" gives 12, while "abc"
					// throws NumberFormatException and the catch leaves -1.
					count = Integer.parseInt(jobject.getString("count"));
			} else if ("error".equals(jobject.optString("status", ""))) {
				task.setMessage(jobject.getString("msg"));
			}
		} catch (Exception e) {
			Log.e(task.getClass().getSimpleName() + " commonTaskJSON2Integer", "failed to parse " + jsonStr);
			task.setMessage("Connection fail");
		}

		
		return count;
	}
	
	/**
	 * Same flow as commonTaskJSON2Integer, but reads the speed field; only a success reply with a
	 * parseable speed gives a value other than -1.
	 */
	public static Integer GetADListTaskJSON2Integer(AsyncMessageTask task, String jsonStr) {
		Integer speed = -1;
		
		try {
			JSONObject jobject = new JSONObject(jsonStr);
			if ("success".equals(jobject.getString("status"))) {
					speed = Integer.parseInt(jobject.getString("speed"));
			} else if ("error".equals(jobject.optString("status", ""))) {
				task.setMessage(jobject.getString("msg"));
			}
		} catch (Exception e) {
			Log.e(task.getClass().getSimpleName() + " GetADListTaskJSON2Integer", "failed to parse " + jsonStr);
			task.setMessage("Connection fail");
		}

		
		return speed;
	}
	
	/**
	 * Builds MapRecord rows whose latitude and longitude come from the nested Location object
	 * rather than from the row's top level.
	 */
	public static List<HashMap<String, Object>> mapSearchTaskJSON2List(AsyncMessageTask task, String jsonStr, String kind_of_object) {
		List<HashMap<String, Object>> productList = null;
		
		
		try {
			JSONObject jobject = new JSONObject(jsonStr);
			if ("success".equals(jobject.optString("status", ""))) {			
				JSONArray productJsonArry = jobject.optJSONArray(kind_of_object);
				String products = jobject.optString(kind_of_object);
				JSONObject Location;
								
				String fieldName_str;
				String value_str;
				productList = new ArrayList<HashMap<String, Object>>();
				String json_str;
				// In array form, Location and both coordinates are required: a missing one throws
				// and fails the whole parse, while other missing fields are skipped one by one and
				// left out of the map.
				if (productJsonArry != null) {
					for (int i = 0; i < productJsonArry.length(); i++) {
																	
						MapRecord ProductMap = new MapRecord();
						Location = productJsonArry.getJSONObject(i).getJSONObject(MapRecord.UsedFileds.Location.toString());											
						
						fieldName_str = MapRecord.UsedFileds.latitude.toString();
						value_str = Location.getString(fieldName_str);
						ProductMap.put(fieldName_str, value_str);
						
						fieldName_str = MapRecord.UsedFileds.longitude.toString();
						value_str = Location.getString(fieldName_str);
						ProductMap.put(fieldName_str, value_str);
						
						// This loop runs after the coordinates are set, so it overwrites them only
						// when the row also has top-level latitude or longitude keys; for
						// {"Location":{"latitude":"25.0","longitude":"121.5"}} the map keeps 25.0
						// and 121.5.
						for (MapRecord.UsedFileds enumc : MapRecord.UsedFileds.values()) {	
						   try {
							   fieldName_str = enumc.toString(); 	
							   json_str = productJsonArry.getJSONObject(i).getString(fieldName_str);
							   value_str = StringUtils.removeDummyText(json_str);
							   ProductMap.put(fieldName_str, value_str);
						   } catch (Exception e) {
							   // fields missing from this entry are skipped
						   }
						}
						
						productList.add(ProductMap);	
					}
				} else if (!"".equals(products)) {				
					JSONObject productjobject = new JSONObject(products);					
					MapRecord ProductMap = new MapRecord();					
					Location = productjobject.getJSONObject(MapRecord.UsedFileds.Location.toString());
					
					fieldName_str = MapRecord.UsedFileds.latitude.toString();
					// The single-object form accepts missing coordinates and stores empty strings
					// for them.
					value_str = Location.optString(fieldName_str, "");
					ProductMap.put(fieldName_str, value_str);
					
					fieldName_str = MapRecord.UsedFileds.longitude.toString();
					value_str = Location.optString(fieldName_str, "");
					ProductMap.put(fieldName_str, value_str);
					
					for (MapRecord.UsedFileds enumc : MapRecord.UsedFileds.values()) {						
						fieldName_str = enumc.toString(); 	
						// Keeps the Location coordinates when the object lacks them at top level;
						// other missing fields are still written as cleaned empty strings, whereas
						// the array form leaves them out.
						if (!productjobject.has(fieldName_str) && ProductMap.containsKey(fieldName_str)) {
							continue;
						}
						value_str = StringUtils.removeDummyText(productjobject.optString(fieldName_str, ""));
						ProductMap.put(fieldName_str, value_str);
					}					
					productList.add(ProductMap);					
				} else {
					task.setMessage(jobject.optString("msg", ""));
				}
				
			}else if ("error".equals(jobject.optString("status", ""))) {
				task.setMessage(jobject.optString("msg", ""));
			}
			
		} catch (Exception e) {
			Log.e(task.getClass().getSimpleName() + " mapSearchTaskJSON2List", "failed to parse " + jsonStr);
			task.setMessage("Connection fail");
		}

		
		return productList;	
	}

	/**
	 * Works like commonTaskJSON2List, except that in array rows a speciallinks field holding an
	 * array or an object is stored as two index-aligned lists under sublink_url and sublink_title
	 * instead of a string.
	 */
	@SuppressWarnings("rawtypes")
	public static List<HashMap<String, Object>> SpecialTaskJSON2List(AsyncMessageTask task, Class c, String jsonStr, String kind_of_object) {
		List<HashMap<String, Object>> productList = null;
		
		
		try {
			JSONObject jobject = new JSONObject(jsonStr);
			if ("success".equals(jobject.optString("status", ""))) {			
				JSONArray productJsonArry = jobject.optJSONArray(kind_of_object);
				String products = jobject.optString(kind_of_object);
								
				Record ProductMap;				
				String fieldName_str;
				String value_str;
				productList = new ArrayList<HashMap<String, Object>>();
				if (productJsonArry != null) {
					for (int i = 0; i < productJsonArry.length(); i++) {
													
						Class ChildClass = c.getDeclaredClasses()[0];
						ProductMap = (Record) c.newInstance();
						// optJSONObject gives null for an element that is not an object; the next
						// optString call then throws, and the catch returns the rows built so far.
						JSONObject jrow = productJsonArry.optJSONObject(i);
						for (Object enumc : ChildClass.getEnumConstants()) {
							fieldName_str = enumc.toString();
							
							if (!fieldName_str.equals("speciallinks")) {
								value_str = StringUtils.removeDummyText(jrow.optString(fieldName_str, ""));
								ProductMap.put(fieldName_str, value_str);
							}
							else if (jrow.optJSONArray("speciallinks") != null || jrow.optJSONObject("speciallinks") != null) {
							    
								try{
									JSONArray mysl = jrow.getJSONArray("speciallinks");
									// With an object value, getJSONArray throws and the catch
									// below reads the single object instead.
									ProductMap = sublink(mysl, ProductMap);
									
								}
								catch (Exception e) {
									// A single object becomes one-element lists, so readers can
									// handle both shapes the same way.
									JSONObject mysl = jrow.optJSONObject("speciallinks");
									List<String> mylist = new ArrayList<String>();
									List<String> mytit = new ArrayList<String>();
									mytit.add(mysl.optString("sublink_title", ""));
									mylist.add(mysl.optString("sublink_url", ""));
									ProductMap.put("sublink_url", mylist);
									ProductMap.put("sublink_title", mytit);
								}
							}
							else {	
								// Reached when speciallinks is missing or is neither array nor
								// object; it is stored as a cleaned string like any other field.
								value_str = StringUtils.removeDummyText(jrow.optString(fieldName_str, ""));
								ProductMap.put(fieldName_str, value_str);								
							}
						}
						productList.add(ProductMap);							
					}
				} else if (!"".equals(products)) {
					// The single-object form has no speciallinks handling, so that field, if
					// listed, is stored as its cleaned string text.
					JSONObject productjobject = new JSONObject(products);
					Class ChildClass = c.getDeclaredClasses()[0];
					ProductMap = (Record) c.newInstance();
					for (Object enumc : ChildClass.getEnumConstants()) {
						fieldName_str = enumc.toString();
						value_str = StringUtils.removeDummyText(productjobject.optString(fieldName_str, ""));
						ProductMap.put(fieldName_str, value_str);
					}
					productList.add(ProductMap);
				}else{	
					task.setMessage(jobject.optString("msg", ""));
				}		
			}else if ("error".equals(jobject.optString("status", ""))) {
				task.setMessage(jobject.optString("msg", ""));
			}				
		} catch (Exception e) {
			e.printStackTrace();
			
			Log.e(task.getClass().getSimpleName() + " SpecialTaskJSON2List", "failed to parse " + jsonStr);
			task.setMessage("Connection fail");
		}
		
		
		return productList;	
	}


	/**
	 * Fills sublink_title and sublink_url with parallel lists, where element j of each comes from
	 * the j-th array entry and missing keys become empty strings. For
	 * [{"sublink_title":"A","sublink_url":"u1"},{"sublink_url":"u2"}] that gives titles [A, ""]
	 * and urls [u1, u2]. It returns the same map it was given.
	 */
	public static Record sublink(JSONArray mysl, Record ProductMap){
		try {
			List<String> mylist = new ArrayList<String>();
			List<String> mytit = new ArrayList<String>();
			if (mysl != null) {
				for (int j=0; j<mysl.length(); j++){
					mytit.add(mysl.getJSONObject(j).optString("sublink_title",""));
					mylist.add(mysl.getJSONObject(j).optString("sublink_url",""));
				}
				// Both lists are stored only after the loop ends, so a non-object entry throws, is
				// printed and leaves the map without either key; a null array also leaves the map
				// unchanged.
				ProductMap.put("sublink_url", mylist);
				ProductMap.put("sublink_title", mytit);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ProductMap;
	}
}
