// Stand-in for the Maps v1 add-on's MapActivity, which Maven Central does not serve;
// a plain Activity that hosts a MapView.
package com.google.android.maps;

import android.app.Activity;

public abstract class MapActivity extends Activity {

	protected abstract boolean isRouteDisplayed();
}
