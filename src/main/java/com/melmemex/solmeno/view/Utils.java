package com.melmemex.solmeno.view;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.Toast;

import com.melmemex.solmeno.module.C_display;
import com.solmeno.language.NowLanguage;
import com.solmeno.sharedpreferences.PreferencesController;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.ResourceBundle;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 共用工具
 * Settings, saved language, preferences, screen sizes and small helpers shared by the screens.
 */
public class Utils {
	/** The app's settings (solmeno.properties): page URLs and the XML-RPC service. */
	public static final ResourceBundle resourceBundle = ResourceBundle.getBundle("solmeno");
	/**
	 * Read when the class loads, so a settings file without xmlrpcUrl fails the first use of Utils
	 * with a MissingResourceException during class initialisation.
	 */
	public static final String xmlrpcUrl = resourceBundle.getString("xmlrpcUrl");

	private static final String SP_NAME = "Solmeno";
	/**
	 * Kept so setToast can cancel the toast still showing before it shows the next one.
	 */
	private static Toast toast;

	/**
	 * Result of a background load, on the main thread: the raw reply, or an error.
	 */
	public interface DownLoadComplete {
		void loaded(String streamURL, Object object);
		void loadError(String streamURL);
	}

	/**
	 * A click on entry index of a menu built in code.
	 */
	public interface ClickAction {
		void action(View v, int index, Bundle bundle);
	}

	/**
	 * 取得儲存的語系
	 * The app's language as "language_COUNTRY": en_US, zh_TW, zh_CN or ja_JP. It is the one
	 * NowLanguage keeps (the com.solmeno screens' store), so both halves of the app show and send
	 * the same language.
	 */
	public static String getSaveLocale(Context context) {
		return NowLanguage.getInstance(context).getLocale().toString();
	}

	/**
	 * 設定語系
	 * Saves the language where NowLanguage keeps it, as its own language menu does, without
	 * telling its listeners (the caller restarts its screen itself).
	 */
	public static void setSaveLocale(Context context, String localeStr) {
		// localeStr must be "language_COUNTRY". For example, "zh_TW" gives language zh and country
		// TW. A value with no underscore, such as "en", throws ArrayIndexOutOfBoundsException
		// here.
		String[] parts = localeStr.split("_");
		Locale locale = new Locale(parts[0], parts[1]);
		PreferencesController pc = PreferencesController.getInstance(context, NowLanguage.class.toString(), NowLanguage.class.getSimpleName());
		try {
			// Old entries are removed before the single new entry is added.
			pc.removeAll();
			pc.add(new JSONObject().put("language", locale.getLanguage()).put("country", locale.getCountry()).toString());
		} catch (JSONException e) {
			// If building the JSON fails, nothing new is saved, but the in-memory locale below is
			// still switched.
			System.out.println("setSaveLocale " + e);
		}
		NowLanguage.getInstance(context).setCurrentLocale(locale);
	}

	/**
	 * The saved language as the server names it: zh_TW, en, ja or zh_CN.
	 */
	public static String getSaveLocaleForWeb(Context context) {
		String localeStr = getSaveLocale(context);
		// zh_TW and zh_CN, and any other value, are passed through unchanged.
		if (localeStr.equals("en_US"))
			return "en";
		if (localeStr.equals("ja_JP"))
			return "ja";
		return localeStr;
	}

	/**
	 * 寫入SharedPreferences
	 * @param isCommit true waits for the write, false writes in the background
	 */
	public static void putSharedPreferences(Context context, String spName, String key, String value, boolean isCommit) {
		SharedPreferences.Editor editor = context.getSharedPreferences(spName, Context.MODE_PRIVATE).edit().putString(key, value);
		// commit blocks until the write is done, and its result is ignored. apply returns at once.
		if (isCommit)
			editor.commit();
		else
			editor.apply();
	}

	public static void putSharedPreferences(Context context, String spName, String key, int value, boolean isCommit) {
		SharedPreferences.Editor editor = context.getSharedPreferences(spName, Context.MODE_PRIVATE).edit().putInt(key, value);
		if (isCommit)
			editor.commit();
		else
			editor.apply();
	}

	/**
	 * Stores a whole map under key (as JSON text).
	 */
	public static void putSharedPreferencesMap(Context context, String spName, String key, Map<String, String> map, boolean isCommit) {
		putSharedPreferences(context, spName, key, new JSONObject(map).toString(), isCommit);
	}

	/**
	 * The map stored under key; empty when there is none.
	 */
	public static Map<String, String> getSharedPreferencesMap(Context context, String spName, String key) {
		Map<String, String> map = new HashMap<String, String>();
		// An empty string means nothing was saved, so the map stays empty.
		String str = context.getSharedPreferences(spName, Context.MODE_PRIVATE).getString(key, "");
		if (str.length() > 0) {
			try {
				JSONObject json = new JSONObject(str);
				for (Iterator<String> keys = json.keys(); keys.hasNext();) {
					String name = keys.next();
					map.put(name, json.getString(name));
				}
			} catch (JSONException e) {
				System.out.println("getSharedPreferencesMap " + key + " " + e);
			}
		}
		return map;
	}

	/**
	 * A HashMap&lt;String, Object&gt; copy of map, to pass in an Intent.
	 */
	public static Serializable getSerializableFromMap(Map<String, String> map) {
		// The copy means later changes to map do not reach the Intent.
		return new HashMap<String, Object>(map);
	}

	/**
	 * A map of the values' texts (null values left out) from a map passed in an Intent.
	 */
	public static Map<String, String> getMapFromSerializable(Serializable serializable) {
		Map<String, String> map = new HashMap<String, String>();
		// serializable must be a Map; anything else throws ClassCastException.
		for (Map.Entry<?, ?> entry : ((Map<?, ?>) serializable).entrySet()) {
			if (entry.getValue() != null)
				map.put(String.valueOf(entry.getKey()), entry.getValue().toString());
		}
		return map;
	}

	/**
	 * One toast for the whole app: a new message replaces the one showing.
	 */
	public static void setToast(Context context, String text, int duration) {
		if (toast != null)
			toast.cancel();
		// Uses the application context, so the shared toast does not hold on to an activity.
		toast = Toast.makeText(context.getApplicationContext(), text, duration);
		toast.show();
	}

	/**
	 * 文字大小(sp)
	 * @param kind 0 title and menu, 1 body text, 2 tab
	 */
	public static float getTextSize(Context context, int kind) {
		boolean big = C_display.isBigScreen(context, 479);
		switch (kind) {
		case 0:
			return big ? 24f : 18f;
		case 2:
			return big ? 20f : 14f;
		// Any kind other than 0 and 2 gets the body-text size.
		default:
			return big ? 22f : 16f;
		}
	}

	/**
	 * 取得可視範圍高度
	 * Screen height less the status bar (the height First saved as "statusBarHe").
	 */
	public static int getVisibleHeight(Activity activity) {
		DisplayMetrics dm = C_display.getDisplayMetrics(activity);
		int statusBarHe = activity.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).getInt("statusBarHe", -1);
		// -1 means the height was never saved, so it is measured instead.
		if (statusBarHe < 0)
			statusBarHe = C_display.getStatusBarHeightPixels(activity);
		return dm.heightPixels - statusBarHe;
	}

	/**
	 * 結束時清除activity
	 * Lets go of the activity's views and images; with gc, also asks for a garbage collection.
	 */
	public static void activityFinishClear(Activity activity, boolean gc) {
		clearView(activity.getWindow().getDecorView());
		if (gc)
			System.gc();
	}

	/**
	 * Clears the view's background callback and its image, then those of its children, before the
	 * children are removed.
	 */
	private static void clearView(View view) {
		Drawable background = view.getBackground();
		if (background != null)
			background.setCallback(null);
		if (view instanceof ImageView)
			((ImageView) view).setImageDrawable(null);
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++)
				clearView(group.getChildAt(i));
			// AdapterView does not support removeAllViews (it throws), so its children are only
			// cleared.
			if (!(view instanceof AdapterView))
				group.removeAllViews();
		}
	}

	/**
	 * 隱藏鍵盤
	 */
	public static void toggleSoftInput(Context context, View view) {
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		// view must be attached to a window. Otherwise its token is null and the keyboard stays.
		imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}

	/**
	 * Text to put inside an XML element: markup characters escaped, and every character outside
	 * ASCII as a character reference, so it survives a Latin-1 request body.
	 */
	public static String getXmlEscapeText(String text) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < text.length();) {
			// Works by code point, so a surrogate pair becomes one reference. For example, "é"
			// gives "&#233;" and U+1F600 gives "&#128512;".
			int c = text.codePointAt(i);
			i += Character.charCount(c);
			if (c == '&')
				sb.append("&amp;");
			else if (c == '<')
				sb.append("&lt;");
			else if (c == '>')
				sb.append("&gt;");
			else if (c == '"')
				sb.append("&quot;");
			else if (c == '\'')
				sb.append("&apos;");
			else if (c > 127)
				sb.append("&#").append(c).append(';');
			else
				sb.append((char) c);
		}
		return sb.toString();
	}

	public static String getAndroidID(Context context) {
		return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
	}

	/**
	 * 更新資料庫
	 * Copies the database First has written to /data/data/&lt;package&gt;/dbName over the one
	 * DataBaseDAO opens.
	 */
	public static void copyDB(Context context, String dbName) throws IOException {
		File to = context.getDatabasePath(dbName);
		File dir = to.getParentFile();
		if (dir != null && !dir.isDirectory())
			dir.mkdirs();
		// A missing source throws before the destination is opened, so the old database is then
		// left as it was. Once the destination is opened, it is truncated.
		InputStream is = new FileInputStream(new File("/data/data/" + context.getPackageName(), dbName));
		try {
			OutputStream os = new FileOutputStream(to);
			try {
				byte[] buffer = new byte[8192];
				int length;
				while ((length = is.read(buffer)) > 0)
					os.write(buffer, 0, length);
			} finally {
				// Output is closed before input. Each close runs even if the copy throws.
				os.close();
			}
		} finally {
			is.close();
		}
	}
}
