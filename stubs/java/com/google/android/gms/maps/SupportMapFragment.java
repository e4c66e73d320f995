// Stand-in for Maps v2's SupportMapFragment, which Maven Central does not serve. A framework
// android.app.Fragment (so a layout can name it in <fragment class="..."> and the stand-in
// FragmentActivity's getSupportFragmentManager() finds it) whose view is an empty frame and whose
// getMap() is the stand-in GoogleMap.
package com.google.android.gms.maps;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

@SuppressWarnings("deprecation")
public class SupportMapFragment extends Fragment {
	private final GoogleMap map = new GoogleMap();

	public SupportMapFragment() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return new FrameLayout(inflater.getContext());
	}

	/**
	 * Never null here; the SDK's can return null.
	 */
	public GoogleMap getMap() {
		return map;
	}
}
