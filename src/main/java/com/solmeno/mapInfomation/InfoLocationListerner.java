/*
 * Callback that Locationer invokes with each accepted location fix.
 */
package com.solmeno.mapInfomation;

import android.location.Location;

public interface InfoLocationListerner {
	public void onLocationChanged(Location l);
}
