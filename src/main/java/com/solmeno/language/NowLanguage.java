/*
 * Singleton that holds the user's current LanguageNation. The constructor reads the saved language
 * and country from PreferencesController as a JSON array and falls back to the device default.
 * setCurrentLocale maps a Locale to a nation. showChangeLanguageDialog builds a popup of the other
 * languages; picking one updates the nation, saves it over the previous entry and notifies every
 * registered listener. getInstance() without arguments returns null until getInstance(Context) has
 * created the instance.
 */
package com.solmeno.language;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.PopupWindow;

import com.solmeno.Popup_data;
import com.solmeno.R;
import com.solmeno.sharedpreferences.PreferencesController;
import com.solmeno.showPopup;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 記錄目前使用者的語言國別設定
 */
public class NowLanguage 
{
	private static NowLanguage me = null;
	private LanguageNation languageNation = LanguageNation.USA;
	private int selectedLocaleIdx = 0;
	private Context context = null;
	private PreferencesController pc = null;
	/**
	 * JSON keys for the single saved entry, read by the constructor and written by the popup.
	 */
	private final String language = "language",country = "country";
	
	/**
	 * A HashSet, so adding the same listener twice registers it once and add returns false.
	 */
	private HashSet<ChangeLanguageListener> changeLanguageListeners = new HashSet<ChangeLanguageListener>();

	private NowLanguage(Context ac) 
	{
		context = ac;
		pc = PreferencesController.getInstance(context,getClass().toString(), getClass().getSimpleName());
		String jas = pc.getDatasJSONString();
		try 
		{
			JSONArray ja = new JSONArray(jas);
			// optJSONObject returns null for an empty array, so with nothing saved the device
			// default locale is used.
			JSONObject jo = ja.optJSONObject(0);
			Locale lo;
			if(jo == null){
				lo = Locale.getDefault();
			}else{
				String _language = jo.getString(language);
				String _country = jo.getString(country);
				// For example, a saved "zh" and "TW" become Locale zh_TW, which resolves to
				// Taiwan.
				lo = new Locale(_language,_country);
			}
			setCurrentLocale(lo);
		} catch (JSONException e) 
		{
			Log.e(getClass().toString(), e.toString());
			// Unparseable saved data also falls back to the device default locale.
			setCurrentLocale(Locale.getDefault());
		}
	}

	public static NowLanguage getInstance(Context ac) 
	{
		// The first call creates the instance; later calls with a non-null context only replace
		// the stored context, and a null context returns the existing instance unchanged.
		if (me == null) 
		{
			me = new NowLanguage(ac);
		} 
		else if(ac != null)
		{
			me.setActivity(ac);
		}else{
			return me;
		}
		return me;
	}
	
	public static NowLanguage getInstance() 
	{
		return me;
	}
	
	public void setCurrentLocale(Locale lo) {
		languageNation = LanguageNation.getLanguageNation(lo);
		// The index is the nation's position in LanguageNation.values(): USA 0, Taiwan 1, China 2,
		// Japan 3.
		selectedLocaleIdx = getIndex();
	}

	/**
	 * 會回傳一個PopupWindow代表的是一個選單列表，供使用者切換語言用
	 */
	public PopupWindow showChangeLanguageDialog(Activity _activity,View view) 
	{
		List<String> _language = new ArrayList<>();
		List<String> which = new ArrayList<>();
		final String[] languageStr = _activity.getResources().getStringArray(R.array.select_dialog_language);
		final LanguageNation[] supportLocale = LanguageNation.values();
		for (int i = 0; i < languageStr.length; i++) 
		{
			// Entry i of the string array is paired with LanguageNation value i. The current
			// language is left out, and its position is saved as a string in which, so the
			// original index survives the filtering.
			if(!supportLocale[i].getLanguageInfo().getLocale().equals(getLocale()))
			{
				_language.add(languageStr[i]);
				which.add(i+"");
			}
		}
		Popup_data translate = new Popup_data() 
		{
			@Override
			public void getClickData(String cid) 
			{
				// cid is one of the index strings from which.
				int whichButton = Integer.parseInt(cid);
				if(whichButton > supportLocale.length)
				{
					return;
				}
				// Picking the language already selected does nothing.
				if (selectedLocaleIdx != whichButton)
				{
					selectedLocaleIdx = whichButton;
					
					languageNation = supportLocale[selectedLocaleIdx];					

					JSONObject jo = new JSONObject();
					try 
					{
						Locale l = languageNation.getLanguageInfo().getLocale();
						String lstr = l.getLanguage();
						String cstr = l.getCountry();
						jo.put(language, lstr);
						jo.put(country, cstr);
					} catch (JSONException e) 
					{
						Log.e(getClass().toString(), e.toString());
					}
					// Clearing before adding keeps exactly one saved entry, which the constructor
					// reads back at index 0.
					pc.removeAll();
					pc.add(jo.toString());
					for(ChangeLanguageListener cll:changeLanguageListeners)
					{
						if(cll!=null)
						{
							// Every listener receives this singleton and can query the new locale
							// from it.
							cll.changeLanguage(NowLanguage.this);
						}
						
					}
				}
			}
		};
		showPopup pop = new showPopup(_activity, view, translate,_language,which);

		return pop.getPopupWindow();
	}

	void setActivity(Context activity) 
	{
		context = activity;
	}

	public LanguageNation getLanguageNation() 
	{
		return languageNation;
	}

	/**
	 * Returns the nation's position in values(); setCurrentLocale stores it in selectedLocaleIdx.
	 */
	private int getIndex() 
	{
		int i = 0;
		for(LanguageNation ln:LanguageNation.values())
		{
			if(ln.equals(this.languageNation))
			{
				return i;
			}
			i++;
		}
		return 0;
	}
	
	public Locale getLocale()
	{
		// Builds a new LanguageInfo on each call, as do the two word getters below.
		return this.languageNation.getLanguageInfo().getLocale();
	}

	public String getServerWord()
	{
		// Enum toString gives the constant name, for example "zh_TW" for Taiwan.
		return languageNation.getLanguageInfo().getServerWord().toString();
	}

	public String getNewsletterWord()
	{
		return languageNation.getLanguageInfo().getNewsletterWord().toString();
	}

	/**
	 * 會回送所有的語言更改通知的listener
	 */
	public HashSet<ChangeLanguageListener> getChangeLanguageListeners() 
	{
		return changeLanguageListeners;
	}
	
	/**
	 * 如果需要改變語言，就需要加入到這裡才會被通知
	 */
	public boolean addChangeLanguageListener(ChangeLanguageListener cll)
	{
		return changeLanguageListeners.add(cll);
	}
}
