/*
 * Callback that is told when the current language changes.
 */
package com.solmeno.language;

public interface ChangeLanguageListener {
	public void changeLanguage(NowLanguage npl);
}
