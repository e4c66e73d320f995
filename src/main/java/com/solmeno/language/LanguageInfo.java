/*
 * Holds the settings for one nation-language pair: server language code, default Locale,
 * newsletter code, accepted Locales, share language and share ID. The public constructor sets all
 * six for each LanguageNation. The package-private constructor sets only three and leaves the
 * accepted Locales and share language null and the ID at -1.
 */
package com.solmeno.language;

import java.util.Locale;

public class LanguageInfo {
	private LanguageServer serverWord = null;
	private Locale defaultlocale = null;
	private Locale[] availableLocales = null;
	private LanguageNewsletter newsletterWord = null;
	private LanguageShare languageShare = null;
	/**
	 * LanguageShare對應的ID
	 */
	private int LanguageShareID = -1;

	/**
	 * LanguageNation.equal searches these lists to map a device Locale to a nation.
	 */
	private Locale[] availableChinaLocale = { Locale.CHINA, Locale.SIMPLIFIED_CHINESE };
	private Locale[] availableUSALocale = { Locale.US, Locale.ENGLISH, Locale.UK };
	/**
	 * Contains Locale.CHINESE, which has no country, so a plain Chinese locale resolves to Taiwan.
	 */
	private Locale[] availableTaiwanLocale = { Locale.CHINESE, Locale.TAIWAN, Locale.TRADITIONAL_CHINESE };
	private Locale[] availableJapanLocale = { Locale.JAPAN, Locale.JAPANESE };
	
	public LanguageInfo(LanguageNation ln){
		switch (ln) {
		case USA:
			serverWord = LanguageServer.en;
			defaultlocale = Locale.US;
			newsletterWord = LanguageNewsletter.en;
			availableLocales = availableUSALocale;
			languageShare = LanguageShare.en_US;
			LanguageShareID = 2;
			break;
		case Taiwan:
			serverWord = LanguageServer.zh_TW;
			defaultlocale = Locale.TAIWAN;
			newsletterWord = LanguageNewsletter.ch;
			availableLocales = availableTaiwanLocale;
			languageShare = LanguageShare.zh_TW;
			LanguageShareID = 0;
			break;
		case China:
			serverWord = LanguageServer.zh_CN;
			defaultlocale = Locale.CHINA;
			newsletterWord = LanguageNewsletter.cn;
			availableLocales = availableChinaLocale;
			languageShare = LanguageShare.zh_CN;
			LanguageShareID = 7;
			break;
		// Japan reuses the English newsletter and the en_US share language, since those enums have
		// no Japanese value.
		case Japan:
			serverWord = LanguageServer.ja;
			defaultlocale = Locale.JAPAN;
			newsletterWord = LanguageNewsletter.en;
			availableLocales = availableJapanLocale;
			languageShare = LanguageShare.en_US;
			LanguageShareID = 3;
			break;
		}
		
		
	}
	LanguageInfo(LanguageServer _serverWord,Locale locale,LanguageNewsletter lnw){
		serverWord = _serverWord;
		defaultlocale = locale;
		newsletterWord = lnw;
	}
	public LanguageServer getServerWord() {
		return serverWord;
	}
	public Locale getLocale() {
		return defaultlocale;
	}
	public LanguageNewsletter getNewsletterWord() {
		return newsletterWord;
	}
	public Locale[] getAvailableLocales() {
		return availableLocales;
	}
	public LanguageShare getLanguageShare() {
		return languageShare;
	}
	public int getLanguageShareID() {
		return LanguageShareID;
	}
	
	
	
}
