/*
 * Rotates advertisement images in an ImageView. init requests the ad list; once a non-empty list
 * arrives, a Timer fires periodically on a background thread. Each tick picks the next ad, stores
 * its image URL, link and id, then posts a message so the image is bound on the Handler's thread.
 * getAdId and getAdUrl return the ad last picked, and stopAll cancels both the timer and the list
 * request.
 */
package com.solmeno.offersevents;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import com.NorlaRix.util.StringUtils;
import android.widget.ImageView;

import com.google.android.imageloader.ImageLoader;
import com.solmeno.KeyRecard;
import com.solmeno.R;
import com.solmeno.language.NowLanguage;
import com.solmeno.services.AsyncMessageTask;
import com.solmeno.services.info.GetADList;
import com.solmeno.services.info.GetADListTask;
import com.solmeno.services.news.ADRecord;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class AdImageView extends ImageView implements GetADList {

	private GetADListTask getAdListTask;
	private Timer timer = new Timer();
	private List<HashMap<String, Object>> adList = null;
	private String adImageUrl;
	private String adUrl;
	private String adId;
	private ImageLoader mImageLoader;
	private boolean isUpdateAd = true;
	private int last_ad = 0;
	private NowLanguage nowLanguage = null;

	public AdImageView(Context context) {
		super(context);
	}

	public AdImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public AdImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public String getAdId() {
		return adId;
	}

	public String getAdUrl() {
		return adUrl;
	}

	public void init() {
		nowLanguage = NowLanguage.getInstance((Activity) getContext());
		getAdListTask = new GetADListTask(this, ADRecord.class);
		getAdListTask.execute(new String[] { nowLanguage.getServerWord(), "1",
				KeyRecard.androidPhone.name() });
	}

	public void beforeGetGetADList(AsyncMessageTask asyncMessageTask) {
		// Shows the bundled ad drawable until the first rotation binds a real image.
		setImageResource(R.drawable.ad);
	}

	@SuppressWarnings("unchecked")
	public void afterGetADList(AsyncMessageTask asyncMessageTask,
			List<HashMap<String, Object>> list) {
		// Results from any other task are ignored.
		if (asyncMessageTask == getAdListTask) {
			if (list != null && list.size() > 0) {
				adList = list;
				try{
				// A speed of 0 leaves the placeholder showing; otherwise the first change comes
				// after 1 s and then every speed seconds, e.g. speed 5 gives 5000 ms. A TimerTask
				// can be scheduled only once, so a later list arrival throws here and is
				// swallowed.
				if (getAdListTask.getSpeed() != 0)
					timer.schedule(timerTask, 1000, getAdListTask.getSpeed()*1000);
				}catch(Exception ex){
					
				}
			} else {
				if (list == null)
					Log.e("error", "failed to get ad list...");
			}
		}
	}

	/**
	 * Blocking download that returns the decoded bitmap, or null when the URL is malformed,
	 * reading fails, or the data does not decode; call it off the main thread.
	 */
	public static Bitmap getImageFromWeb(String imglink) {
		Bitmap bmpImage = null;

		try {
			URL imgURL = new URL(imglink);
			URLConnection conn = imgURL.openConnection();
			conn.connect();
			InputStream is = conn.getInputStream();
			BufferedInputStream bis = new BufferedInputStream(is);
			bmpImage = BitmapFactory.decodeStream(bis);
			bis.close();
			is.close();
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return bmpImage;
	}


	@SuppressWarnings("unchecked")
	TimerTask timerTask = new TimerTask() {
		public void run() {
			if (isUpdateAd && adList != null && adList.size() > 0) {
				// Cycles by modulo, e.g. last_ad 7 with 3 ads selects index 1.
				int adIndex = last_ad % adList.size();

				adImageUrl = adList.get(adIndex)
						.get(ADRecord.UsedFileds.Img.toString()).toString();
				adUrl = adList.get(adIndex)
						.get(ADRecord.UsedFileds.Url.toString()).toString();
				adId = adList.get(adIndex)
						.get(ADRecord.UsedFileds.ID.toString()).toString();
				
				Message message = new Message();
				handler.sendMessage(message);
			}
		}
	};

	/**
	 * Created with no Looper argument, so messages run on the thread that constructed this view,
	 * not on the Timer thread.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			try {
				
				if(mImageLoader==null){
					mImageLoader=new ImageLoader();
				}
				setVisibility(VISIBLE);
				mImageLoader.bind(AdImageView.this, StringUtils.URLEncode(adImageUrl), null);
				// Advances only after the bind call returns, so an exception here repeats the same
				// ad on the next tick.
				last_ad++;
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			
			
			super.handleMessage(msg);
		};
	};
	
	/**
	 * A cancelled Timer takes no new tasks, so rotation cannot restart on this instance.
	 */
	public void stopTimer(){
		if(timer!=null)
		timer.cancel();
		if(timerTask!=null)
			timerTask.cancel();
	}
	public void stopTask(){
		if(getAdListTask!=null)
		getAdListTask.cancel(true);
	}
	public void stopAll(){
		stopTimer();
		stopTask();
	}

}
