package com.solmeno;

/**
 * Implemented by a screen whose gallery loads its labels page by page.
 */
public interface Gallery_data {

	/**
	 * Receives true when the last label of the gallery is selected, so the next page of labels can
	 * be loaded; false for any other label.
	 */
	void ItemSelected(boolean Select);
}
