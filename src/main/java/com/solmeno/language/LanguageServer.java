/*
 * Server language codes; their toString names are sent as-is.
 */
package com.solmeno.language;

/**
 * 跟Server溝通所使用的語系
 *
 */
public enum LanguageServer{
	zh_TW,en,ja,zh_CN;
}
