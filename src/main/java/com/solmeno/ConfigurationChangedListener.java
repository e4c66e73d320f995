package com.solmeno;

import android.content.res.Configuration;

/**
 * Lets a part of a screen react to a configuration change passed on by its activity.
 */
public interface ConfigurationChangedListener {

	/**
	 * Receives the new configuration that the host activity was given.
	 */
	void onConfigurationChanged(Configuration newConfig);
}
