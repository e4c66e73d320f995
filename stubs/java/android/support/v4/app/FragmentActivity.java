// Stand-in for the support library's FragmentActivity (android.support.v4.app), which comes only
// as AARs that Maven does not put on a class path; an Activity whose support fragment manager is
// the framework's own.
package android.support.v4.app;

import android.app.Activity;
import android.app.FragmentManager;

@SuppressWarnings("deprecation")
public class FragmentActivity extends Activity {

	/**
	 * Gives the framework manager; the support library returns its own FragmentManager type.
	 */
	public FragmentManager getSupportFragmentManager() {
		return getFragmentManager();
	}
}
