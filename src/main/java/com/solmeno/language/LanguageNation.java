/*
 * Lists the supported nation-language pairs and resolves a Locale to one of them, falling back to
 * USA when nothing matches.
 */
package com.solmeno.language;

import java.util.Locale;

/**
 * 語系應該要 語言+國別 才是一個適當的情況<br>
 * 例如：美國英語、台灣中文、中國中文、日本日文
 *
 */
public enum LanguageNation{

	USA, Taiwan ,China, Japan;

	public LanguageInfo getLanguageInfo() {
		return new LanguageInfo(this);
	}

	/**
	 * 找出符合這個Locale的LanguageNation，都不符合時回傳USA
	 */
	public static LanguageNation getLanguageNation(Locale l) {
		// Checks in declaration order, USA first, and returns the first nation whose default or
		// accepted Locales contain l.
		for(LanguageNation ln:LanguageNation.values()){
			if(LanguageNation.equal(l,ln)){
				return ln;
			}
		}
		return USA;
	}
	/**
	 * 判斷這個Locale是否為此LanguageNation的預設或可用Locale
	 */
	
	private static boolean equal(Locale l,LanguageNation ln) {
		// Each call builds a new LanguageInfo for its lookups.
		Locale lo = ln.getLanguageInfo().getLocale();
		if(lo.equals(l)){
			return true;
		}else{
			Locale[] las =ln.getLanguageInfo().getAvailableLocales();
			for(Locale la:las){
				if(la.equals(l)){
					return true;
				}
			}
		}
		return false;
	}
}
