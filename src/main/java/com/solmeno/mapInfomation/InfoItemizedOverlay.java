/*
 * Map overlay base class that pairs its overlay items with a list of data values of type T;
 * MapMarker subclasses it with its own onTap. addOverlay appends an item and calls populate() so
 * the map reads items again through size() and createItem().
 */
package com.solmeno.mapInfomation;

import android.graphics.drawable.Drawable;
import android.util.Log;

import com.google.android.maps.ItemizedOverlay;
import com.google.android.maps.OverlayItem;

import java.util.ArrayList;

// 數值型別抽象化
public abstract class InfoItemizedOverlay<T> extends ItemizedOverlay {
	private ArrayList<OverlayItem> mOverlays = new ArrayList();
	private ArrayList<T> datas = new ArrayList<T>();
	
	public InfoItemizedOverlay(Drawable defaultMarker, T jo) {
		super(boundCenterBottom(defaultMarker));
		datas.add(jo);		
		// Field initializers have already run, so populate() sees an empty item list here; items
		// arrive only through addOverlay.
		populate();
	}
 
	protected OverlayItem createItem(int i) {
		return mOverlays.get(i);
	}
 
	public int size() {
		return mOverlays.size();
	}
 
	public void addOverlay(OverlayItem overlay) {
	    mOverlays.add(overlay);
	    try
	    {
	    	populate();	    	
	    }
	    catch(Exception e) {
	    	Log.e("test",e.toString());
	    }
	}
	
	public ArrayList<T> getDatas() {
		return datas;
	}

	public void addData(T jo) {
		this.datas.add(jo);
	}

	//抽象方法 onTap 將OVERWRITE
	@Override
	protected abstract boolean onTap(int index);
	
}
