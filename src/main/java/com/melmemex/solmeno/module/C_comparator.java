/*
 * Orders maps of strings either by the start date of a saved event or by Taiwan-locale collation
 * of each map's string form. The style passed to the constructor picks the rule for every
 * comparison, and the context is kept for the start-date lookups, which go through MyFavorite once
 * per side on each call.
 */
package com.melmemex.solmeno.module;

import android.content.Context;

import com.melmemex.solmeno.view.MyFavorite;

import java.text.Collator;
import java.text.RuleBasedCollator;
import java.util.Comparator;
import java.util.Locale;
import java.util.Map;

public class C_comparator implements Comparator<Map<String, String>> {
	public static final int Style_MyCollaction = 1;
	/**
	 * Used only by the default branch, so styles other than Style_MyCollaction never touch it.
	 */
	private RuleBasedCollator collator = (RuleBasedCollator) Collator.getInstance(Locale.TAIWAN);

	private int style;
	private Context context;

	public C_comparator(Context context, int style) {
		this.context = context;
		this.style = style;
	}

	@Override
	public int compare(Map<String, String> lhs, Map<String, String> rhs) {
		int compareResult;

		switch (this.style) {
		case Style_MyCollaction:
			compareResult = compareMyCollactionEventAsc(lhs, rhs);
			break;
		default:
			// Compares the maps' whole toString text, so entry order inside each map can change
			// the result.
			compareResult = collator.compare(lhs.toString(), rhs.toString());
			break;
		}

		return compareResult;
	}

	/**
	 * Start dates are looked up per comparison, e.g. "2015-03-09" becomes 20150309 and compares
	 * numerically. Items whose date is missing or blank sort after all dated items and count as
	 * equal to each other.
	 */
	private int compareMyCollactionEventAsc(Map<String, String> lhs, Map<String, String> rhs) {
		String lhs_startDate = MyFavorite.M_getMyCollaction(context, "event", lhs.get("itemId")).get("START_DATE");
		String rhs_startDate = MyFavorite.M_getMyCollaction(context, "event", rhs.get("itemId")).get("START_DATE");

		boolean lhsMissing = lhs_startDate == null || lhs_startDate.replace("-", "").trim().length() <= 0;
		boolean rhsMissing = rhs_startDate == null || rhs_startDate.replace("-", "").trim().length() <= 0;
		if (lhsMissing || rhsMissing) {
			return lhsMissing == rhsMissing ? 0 : (lhsMissing ? 1 : -1);
		}

		// After dashes are removed, any character other than a digit, including surrounding
		// spaces, makes parseInt throw NumberFormatException.
		if (Integer.parseInt(lhs_startDate.replace("-", ""))< Integer.parseInt(rhs_startDate.replace("-", "")))
			return -1;
		else if (Integer.parseInt(lhs_startDate.replace("-", ""))> Integer.parseInt(rhs_startDate.replace("-", "")))
			return 1;
		else
			return 0;
	}
}
