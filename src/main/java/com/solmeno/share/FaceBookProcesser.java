/*
 * Posts a share to a feed dialog through the Facebook Android SDK, and logs in first when needed.
 * The constructor registers loginListener on the shared FaceBookLoger. With no valid session it
 * shows the login form, whose completion leads to showSendFrom; with a valid session it opens the
 * feed dialog at once. When the feed dialog completes, a toast reports the outcome and logout
 * starts the SDK's asynchronous logout, whose result reaches requestListener.
 */
package com.solmeno.share;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.facebook.android.AsyncFacebookRunner;
import com.facebook.android.DialogError;
import com.facebook.android.Facebook;
import com.facebook.android.FacebookError;
import com.solmeno.R;
import com.solmeno.facebook.FaceBookKey;
import com.solmeno.facebook.FaceBookLoger;
import com.solmeno.facebook.LoginListener;
import com.solmeno.facebook.SessionEvents;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;

public class FaceBookProcesser extends ShareProcesser{
	
	private FaceBookLoger faceBookLoger = null;
	public FaceBookProcesser(Context _context,FaceBookLoger _faceBookLoger,
			String _showName, String _source, String _caption, String _picture) 
	{
		super(_context,_showName, _source, _caption, _picture);
		
		faceBookLoger = _faceBookLoger;
		// Field initializers such as loginListener run right after the super call, so the listener
		// already exists here and is registered before any login form can call back.
		faceBookLoger.setLoginListener(loginListener);
		
		
		if(!faceBookLoger.isSessionValid())
			faceBookLoger.showFBLoginForm();
		else
			showSendFrom();
	}
	
	private void showSendFrom()
	{
		// Builds the feed parameters keyed by the FaceBookKey constant names: the app id, the show
		// name as name, the source as link and the caption as description.
		Bundle params = new Bundle();
		params.putString(FaceBookKey.app_id.name(),faceBookLoger.getApp_id());
		params.putString(FaceBookKey.name.name(), getShowName());
		params.putString(FaceBookKey.link.name(), getSource());
		params.putString(FaceBookKey.description.name(),getCaption());
		
		// The picture key is added only for a non-null, non-empty picture, so otherwise the dialog
		// gets no picture parameter at all.
		if(getPicture()!=null && !"".equals(getPicture()))
		{
			params.putString(FaceBookKey.picture.name(), getPicture());
		}
		
		// Opens the SDK dialog for the "feed" action, and its result arrives in
		// publicDialogListener.
		faceBookLoger.getmFacebook().dialog(getContext(),"feed" ,params, publicDialogListener);
	}
	
	private Facebook.DialogListener publicDialogListener = new Facebook.DialogListener() 
    {

		@Override
		public void onComplete(Bundle values)
		{
			// A post_id in the result bundle marks a published post, and the success message is
			// shown. Without it the cancel message is shown. Both branches end the session through
			// logout.
			final String post_id = values.getString("post_id");
            if (post_id != null)
            {
                String publicOK = getContext().getString(R.string.ttm_share_success);
                Toast.makeText(getContext(), publicOK,Toast.LENGTH_LONG).show();
                logout();
            } 
            else 
            {
            	Toast.makeText(getContext(), R.string.ttm_cancel,Toast.LENGTH_LONG).show();
            	logout();
            }
		}

		@Override
		public void onFacebookError(FacebookError e) 
		{
			
			
		}

		@Override
		public void onError(DialogError e) 
		{
			
			
		}

		@Override
		public void onCancel() 
		{
		
		}
    	
    };
    
    private LoginListener loginListener = new LoginListener()
    {

		@Override
		public void onFacebookError(FacebookError e)
		{
			
			
		}

		@Override
		public void onError(DialogError error) 
		{
			
			
		}

		@Override
		public void onComplete(Bundle values, Facebook faceBook, Activity activity) 
		{
			// Once login completes, the feed dialog opens with the same share fields this
			// processor was built with.
			showSendFrom();
		}

		@Override
		public void onCancel() 
		{
			
			
		}};
		
		
		private void logout()
		{
			 // Signals SessionEvents that logout is starting, then AsyncFacebookRunner runs the
			 // logout away from the calling thread and reports to requestListener.
			 SessionEvents.onLogoutBegin();
             AsyncFacebookRunner asyncRunner = new AsyncFacebookRunner(faceBookLoger.getmFacebook());
             asyncRunner.logout(getContext(), requestListener);
		};
		
		
		AsyncFacebookRunner.RequestListener requestListener= new AsyncFacebookRunner.RequestListener() 
        {
					 
			@Override
			public void onComplete(final String response, final Object state) 
			{
					Log.v(getClass().toString(),response);
					
					final String str = getContext().getString(R.string.ttm_share_success);
					
					((Activity) getContext()).runOnUiThread(new Runnable(){

						@Override
						public void run()
						{
						}
						
					});
					
					
			}

			@Override
			public void onIOException(IOException e, Object state)
			{
					 // getLocalizedMessage may be null, and Log.v rejects a null message, so these
					 // handlers pass it through String.valueOf.
					 Log.v(getClass().toString(),String.valueOf(e.getLocalizedMessage()));
			}

			@Override
			public void onFileNotFoundException(FileNotFoundException e,
							Object state) 
			{
					 Log.v(getClass().toString(),String.valueOf(e.getLocalizedMessage()));
			}

			@Override
			public void onMalformedURLException(MalformedURLException e,
							Object state) 
			{
					 Log.v(getClass().toString(),String.valueOf(e.getLocalizedMessage()));
			}

			@Override
			public void onFacebookError(FacebookError e, Object state) 
			{
					 Log.v(getClass().toString(),String.valueOf(e.getLocalizedMessage()));
			}
		};	 

}
