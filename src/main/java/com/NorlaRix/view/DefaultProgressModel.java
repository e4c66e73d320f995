package com.NorlaRix.view;

import android.app.ActivityGroup;
import android.app.ProgressDialog;

/**
 * Base of the sourcing screens that host child activities and show a progress dialog while they
 * load; the subclass creates, shows and dismisses pd.
 */
public class DefaultProgressModel extends ActivityGroup {

	/**
	 * Stays null until a subclass creates it.
	 */
	protected ProgressDialog pd;
}
