/*
 * Keeps one Preferencer per key in a static map and backs each with the SharedPreferences file
 * named by that key, passing the key as both file name and entry name.
 */
package com.solmeno.sharedpreferences;

import android.content.Context;

import java.util.HashMap;

public class Preferencer extends  PreferencesController
{
	private static HashMap<String ,Preferencer> me = new HashMap<String ,Preferencer>();
	public static Preferencer getInstance(String key,Context _context)
	{
		if(me.get(key) != null)
		{
			return me.get(key);
		}
		else
		{
			Preferencer temp = new Preferencer(_context, key);
			me.put(key,temp);
			return me.get(key);
		}
	}
	protected Preferencer(Context ac, String setting_key) {
		super(ac, setting_key,setting_key);
	}

}
