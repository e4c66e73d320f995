/*
 * Hands a share to the installed Twitter app, or opens the app's store page when no matching
 * activity resolves. The constructor shows a progress dialog and starts this object on a new
 * thread. run shortens the source link through Global.getShortUrl away from the UI thread, then
 * posts connectTwitter to the UI thread, which sends the intent and dismisses the dialog. The
 * Context must be an Activity for that hop.
 */
package com.solmeno.share;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.util.Log;

import com.solmeno.Global;
import com.solmeno.R;

import java.util.List;

import twitter4j.Twitter;
import twitter4j.auth.RequestToken;

public class TwitterProcesser extends ShareProcesser implements Runnable
{
	private Twitter twitter;
	static RequestToken requestToken = null;
	/**
	 * Built during field initialization, after the super call has stored the Context, so
	 * getContext already returns it here.
	 */
	ProgressDialog pd = new ProgressDialog(getContext());
	private Context _context = null;
	public TwitterProcesser(Context _context, String _showName , String _source,String _caption,String _picture)
	{
		super(_context,_showName, _source, _caption, _picture);
		this._context = _context;
		pd.setMessage(getContext().getString(R.string.ttm_loading_wait));
		pd.setIndeterminate(true);
		pd.setCancelable(true);
		pd.show();
		
		// Started last, so the progress dialog is already showing when run begins.
		new Thread(this).start();	
	}
	
	private void connectTwitter(String url)
	{
		try
		{
			M_sendImageToTwitterUseAPP(_context,url);
			pd.dismiss();
		}
		catch (Exception e) 
		{
			// The dialog is dismissed on both paths, so a failure in sending the intent does not
			// leave the spinner on screen.
			pd.dismiss();
			Log.e(TwitterProcesser.class.getSimpleName(), e.getMessage());
		}
	}
	@Override
	public void run() 
	{
		final String url = Global.getShortUrl(getSource());
		((Activity) getContext()).runOnUiThread(new Runnable()
		{			
			@Override
			public void run()
			{
				connectTwitter(url);
			}
		});
	};
	
	public void M_sendImageToTwitterUseAPP(Context activity,String url)
    {
        PackageManager packageManager = activity.getPackageManager();
        // Tries the app's launch intent first and a custom action intent otherwise; either one
        // only serves to ask PackageManager which activities resolve.
        Intent intent = packageManager.getLaunchIntentForPackage("com.twitter.android");
        if (intent == null)
        {
            intent = new Intent("com.twitter.android.PostActivity");
        }
        List<ResolveInfo> resInfoList = packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        if (resInfoList != null && resInfoList.size() > 0)
        {
            for (ResolveInfo resolveInfo : resInfoList)
            {
                String packageName = resolveInfo.activityInfo.packageName;
                Intent targetedShareIntent = new Intent(android.content.Intent.ACTION_SEND);
                targetedShareIntent.setType("image/*");
                
                // Only activities from the app's package get a share intent, whose text is the
                // shortened link alone.
                if ("com.twitter.android".equals(packageName))
                {
                    String shareContent = url;
                    targetedShareIntent.putExtra(Intent.EXTRA_TEXT, shareContent);
                    targetedShareIntent.setPackage(packageName);
                    activity.startActivity(targetedShareIntent);
                }
            }
        }
        else
        {
            // Twitter app is not installed: open its store page
            Uri uriMarket = Uri.parse("market://details?id=" + "com.twitter.android");
            Intent intentMarket = new Intent(Intent.ACTION_VIEW, uriMarket);
            // NO_HISTORY keeps the store page off the back stack once the user leaves it.
            intentMarket.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
            activity.startActivity(intentMarket);
            
        }
    }
}
