/*
 * Offers Twitter and Facebook sharing through a popup built in the constructor. The two names and
 * their string IDs go to showPopup in matching order, and the Popup_data callback maps the clicked
 * ID back to a share type and builds that type's processor. Both processors get four strings
 * looked up in selected_obj by keys[0] to keys[3], with a missing value passed as an empty string.
 */
package com.solmeno;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.solmeno.facebook.FaceBookLoger;
import com.solmeno.share.FaceBookProcesser;
import com.solmeno.share.TwitterProcesser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ttm5_share
{
	private List<String> name = new ArrayList<String>();
	private List<String> id = new ArrayList<String>();
	private Context context = null;
	private HashMap<String, Object> selected_obj = null;
	private String[] keys = null;

	/**
	 * getID gives the string the popup returns on a click: "0" for Twitter, "1" for Facebook.
	 */
	private enum ShareType
	{
		Facebook, Twitter;

		String getID()
		{
			switch (this)
			{
				case Twitter:
					return "0";
				case Facebook:
					return "1";
				default:
					throw new NullPointerException();
			}
		}
	}


	public ttm5_share(Context cxt, View view,
			HashMap<String, Object> _selected_obj, String[] _keys)
	{
		context = cxt;
		// keys must hold at least four entries, since the click handler reads indexes 0 to 3.
		keys = _keys;
		name.add(ShareType.Twitter.name());
		name.add(ShareType.Facebook.name());
		id.add(ShareType.Twitter.getID());
		id.add(ShareType.Facebook.getID());
		
		selected_obj = _selected_obj;
		
		Popup_data translate = new Popup_data()
		{
			@Override
			public void getClickData(String clickId)
			{
				if (ShareType.Facebook.getID().equals(clickId))
				{
					FaceBookLoger fbl;
					// An existing FaceBookLoger is reused, otherwise one is created; either way
					// the context must be an Activity for the cast.
					if (FaceBookLoger.isCreated())
						fbl = FaceBookLoger.getInstance((Activity) context);
					else
						fbl = FaceBookLoger.create((Activity) context);

					new FaceBookProcesser(context,fbl,
							 (selected_obj.get(keys[0]) != null ? selected_obj.get(keys[0]).toString() : ""),
							 (selected_obj.get(keys[1]) != null ? selected_obj.get(keys[1]).toString() : ""),
							 (selected_obj.get(keys[2]) != null ? selected_obj.get(keys[2]).toString() : ""),
							 (selected_obj.get(keys[3]) != null ? selected_obj.get(keys[3]).toString() : ""));
				} else if (ShareType.Twitter.getID().equals(clickId)){
					new TwitterProcesser(context, 
							(selected_obj.get(keys[0]) != null ? selected_obj.get(keys[0]).toString() : ""),
							 (selected_obj.get(keys[1]) != null ? selected_obj.get(keys[1]).toString() : ""),
							 (selected_obj.get(keys[2]) != null ? selected_obj.get(keys[2]).toString() : ""),
							 (selected_obj.get(keys[3]) != null ? selected_obj.get(keys[3]).toString() : ""));
				}
			}
		};
		new showPopup(cxt, view, translate, name, id);
	}



}
