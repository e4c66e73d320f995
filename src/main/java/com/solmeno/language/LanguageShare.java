/*
 * Share languages; Japan maps to en_US.
 */
package com.solmeno.language;

/**
 * 設定資料所使用的語系
 *
 */
public enum  LanguageShare{
	zh_TW,
	zh_CN,
	en_US;
}
