package com.solmeno;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.regex.Pattern;

import org.apache.commons.codec.binary.Base64;
import org.json.JSONObject;

/**
 * Static helpers shared by the screens: Base64 text, JSON rows, short links, e-mail and date
 * checks.
 */
public class Global {
	/** the app server's link shortener; it answers the short link as plain text */
	private static final String SHORT_URL_SERVICE = "http://app-server.example/shorturl?url=";

	/**
	 * UTF-8 is always available on the platform. The fallback uses the default charset.
	 */
	public static String changeBase64(String text) {
		try {
			return changeBase64(text.getBytes("UTF-8"));
		} catch (UnsupportedEncodingException e) {
			return changeBase64(text.getBytes());
		}
	}

	public static String changeBase64(byte[] data) {
		// A single line with no line breaks. Base64 output is ASCII, so the default charset is
		// enough.
		return new String(Base64.encodeBase64(data));
	}

	public static byte[] changeBase642Bytes(String base64) {
		return Base64.decodeBase64(base64);
	}

	public static String changeBase642String(String base64) {
		try {
			return new String(changeBase642Bytes(base64), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return new String(changeBase642Bytes(base64));
		}
	}

	/**
	 * One row: every key of the object with its value.
	 */
	public static HashMap<String, Object> convertJSON2Map(JSONObject jo) {
		HashMap<String, Object> map = new HashMap<String, Object>();
		Iterator<String> keys = jo.keys();
		while (keys.hasNext()) {
			String key = keys.next();
			// opt keeps JSONObject.NULL as it is; it does not become null.
			map.put(key, jo.opt(key));
		}
		return map;
	}

	/**
	 * Asks the app server for a short link; on any failure the long link is returned. Network:
	 * call it away from the UI thread.
	 */
	public static String getShortUrl(String longUrl) {
		HttpURLConnection conn = null;
		try {
			// The long link is encoded so that its own ? and & stay inside the one url parameter.
			URL url = new URL(SHORT_URL_SERVICE + URLEncoder.encode(longUrl, "UTF-8"));
			conn = (HttpURLConnection) url.openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return longUrl;
			}
			InputStream is = conn.getInputStream();
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			int n;
			while ((n = is.read(buffer)) != -1) {
				bos.write(buffer, 0, n);
			}
			is.close();
			String shortUrl = new String(bos.toByteArray(), "UTF-8").trim();
			// An empty reply counts as a failure.
			return "".equals(shortUrl) ? longUrl : shortUrl;
		} catch (Exception e) {
			// Any failure, including a timeout after the 10 s limits above, falls back to the long
			// link.
			Log.e(Global.class.getSimpleName(), "getShortUrl: " + e);
			return longUrl;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	public static boolean checkEmail(String mail) {
		// text, an at sign, text, a dot, then letters
		return mail != null && Pattern.matches(".+@.+\\.[A-Za-z]+", mail);
	}

	/**
	 * Reads a "yyyy-MM-dd" date (anything after the date is ignored); null when the text is not one.
	 */
	public static Date parseDate(String dateString) {
		// A new format on each call, because SimpleDateFormat is not thread-safe. It is lenient,
		// so "2020-13-01" rolls over to January 2021.
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		try {
			return format.parse(dateString);
		} catch (ParseException e) {
			return null;
		}
	}
}
