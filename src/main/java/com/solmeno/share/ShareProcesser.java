/*
 * Holds one share request: the Context plus the show name, source link, caption and picture.
 * Subclasses set these once through the protected constructor, and they are read through the
 * getters.
 */
package com.solmeno.share;

import android.content.Context;

public class ShareProcesser 
{
	private String showName = null;
	private String source = null;
	private String caption = null;
	private String picture = null;
	
	private Context context = null;
	
	protected ShareProcesser(Context _context ,String _showName,String _source,String _caption,String _picture)
	{
		context = _context;
		showName = _showName;
		source = _source;
		caption = _caption;
		picture = _picture;
		
		
		
		
	}
	
	public String getShowName() 
	{
		return showName;
	}

	public String getSource()
	{
		return source;
	}

	public String getCaption() 
	{
		return caption;
	}

	public String getPicture() 
	{
		return picture;
	}

	public Context getContext()
	{
		return context;
	}
	
}
