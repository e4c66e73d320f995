/*
 * Newsletter language codes that LanguageInfo assigns to each nation.
 */
package com.solmeno.language;

public enum LanguageNewsletter{
	en,cn,ch
}
