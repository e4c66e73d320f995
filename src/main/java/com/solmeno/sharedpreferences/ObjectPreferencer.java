/*
 * Caches one object per key and turns Serializable values into Base64 text. getInstance and
 * getInstance_2 return the cached ObjectPreferencer for a key and create it through Preferencer's
 * constructor on first use. put serializes a value with Java object serialization, encodes it
 * through Global.changeBase64, and stores the text under the given name in an in-memory
 * JSONObject.
 */
package com.solmeno.sharedpreferences;

import android.content.Context;

import com.solmeno.Global;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.io.StreamCorruptedException;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class ObjectPreferencer extends Preferencer
{
	
	public static Preferencer getInstance(String str,Context context)
	{
		return ObjectPreferencer.getInstance_2(str,context);
	}
	
	/**
	 * Kept apart from Preferencer's own map, so the same key can yield one Preferencer and one
	 * ObjectPreferencer.
	 */
	private static HashMap<String ,ObjectPreferencer> me = new HashMap<String ,ObjectPreferencer>();
	private JSONObject heardJsonObject = new JSONObject();
	protected ObjectPreferencer(Context ac, String setting_key) 
	{
		super(ac, setting_key);
		
	}
	
	public static ObjectPreferencer getInstance_2(String key,Context _context)
	{
		if(me.get(key) != null)
		{
			return me.get(key);
		}
		else
		{
			ObjectPreferencer temp = new ObjectPreferencer(_context,key);
			me.put(key,temp);
			return me.get(key);
		}

	}
	
	public boolean put(String name , Serializable obj)
	{
		// Returns false when serialization throws IOException, such as a NotSerializableException
		// from a field inside obj, or when JSONObject.put rejects the name. A repeated name
		// replaces the earlier value.
		boolean ans = false; 
		try 
		{
			heardJsonObject.put(name, getString(obj));
			ans = true;
		}
		catch (JSONException | IOException e)
		{
			ans = false;
		}
		
		return ans;
	}
	
	private byte[] getBytes(Serializable obj) throws IOException 
	{
	    ByteArrayOutputStream bos = new ByteArrayOutputStream();
	    ObjectOutputStream oos = new ObjectOutputStream(bos);
	    oos.writeObject(obj);
	    oos.flush();
	    // Closing the ObjectOutputStream flushes its buffered block data into bos before
	    // toByteArray copies the bytes out.
	    oos.close();
	    bos.close();
	    byte[] data = bos.toByteArray();
	    return data;
	}
	
	private Serializable getObject(byte[] bs) throws StreamCorruptedException, IOException, ClassNotFoundException
	{
		 ByteArrayInputStream bis = new ByteArrayInputStream(bs);
		 ObjectInputStream ois = new ObjectInputStream(bis);
		 return (Serializable)ois.readObject();
	}
	
	private String getString(Serializable obj) throws IOException
	{
		byte[] data = getBytes(obj);
		
		return  Global.changeBase64(data);
	}
	
	/**
	 * Reverses getString by decoding Base64 text to bytes and then calling readObject. It throws
	 * ClassNotFoundException if the stored class cannot be loaded.
	 */
	private Serializable getObject(String s) throws StreamCorruptedException, IOException, ClassNotFoundException
	{
		byte[] bs = Global.changeBase642Bytes(s);
		ByteArrayInputStream bis = new ByteArrayInputStream(bs);
		ObjectInputStream ois = new ObjectInputStream(bis);
		return (Serializable)ois.readObject();
	}
}
