package com.solmeno.adapter;

import android.app.Activity;

import com.solmeno.ImageType;

import java.util.List;
import java.util.Map;

/**
 * The row adapter of one section of a sectioned list; it binds like TTMSimpleAdapter.
 */
public class TTMAdapter extends TTMSimpleAdapter {

	/**
	 * loaderType decides what rows without an image show.
	 */
	public TTMAdapter(Activity fromActivity, List<? extends Map<String, ?>> data, int resource,
			String[] from, int[] to, ImageType loaderType) {
		super(fromActivity, data, resource, from, to, loaderType);
	}
}
