/*
 * Builds one event entry from a record map. The constructor inflates griditem11 without attaching
 * it, then looks up the image, title and description views. It fills those views from the map and
 * wires clicks that open the ttm5_3_1 screen with that same map. The owning layout then takes the
 * view through popView and adds it itself. The constructor's step order matters, because filling
 * the views needs both the looked-up views and the activity.
 */
package com.solmeno.offersevents;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import com.NorlaRix.util.StringUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.imageloader.ImageLoader;
import com.melmemex.solmeno.module.C_display;
import com.solmeno.R;
import com.solmeno.gui.EllipsizingTextView;
import com.solmeno.services.search.ActRecord;
import com.solmeno.ttm5_3_1;

import java.util.HashMap;

@SuppressWarnings("unchecked")
public class ActivityItem {
	private ImageView showImage = null;;
	private TextView titleTextView = null;
	private EllipsizingTextView contentTextView = null;
	private ItemHandler itemHandler = null;
	private ImageLoader imageLoader = null;
	private View mView;
	private Activity mactivity;
	private ViewGroup mGroup;
	
	public ActivityItem(ViewGroup group, final HashMap<String, Object> hm, final ImageLoader _imageLoader) {
        
		this.imageLoader = _imageLoader;
        // initUI runs while mGroup is still null, so inflate gets no root and returns the
        // unattached layout root; assigning mGroup first would make inflate attach to the group
        // and return the group instead.
        mView = initUI(group.getContext());
        // Must be set before setupData, which passes it to the screen-size check.
        mactivity=(Activity) group.getContext();
        mGroup=group;
        
        setupUI(mView);
        setupData(hm);
        setupUIEvent(hm);
    }
	
	private void setupUIEvent(final HashMap<String, Object> hm) {
		ViewGroup view = (ViewGroup) mView.findViewById(R.id.relativeLayout1);
		view.setClickable(true);

		// One listener serves both the row and the more icon, each passing the whole record map as
		// the selected_obj extra; launch failures are logged, not rethrown.
		View.OnClickListener ll = new View.OnClickListener() {
			public void onClick(View v) {
				try {
					Intent intent = new Intent(v.getContext(), ttm5_3_1.class);
					Bundle bundle = new Bundle();
					bundle.putSerializable("selected_obj", hm);
					intent.putExtras(bundle);
					v.getContext().startActivity(intent);

				} catch (Exception ex) {
					Log.e(getClass().getName(),
							"Fail to select item..." + ex.getLocalizedMessage());
				}
			}
		};
		mView.findViewById(R.id.more_icon)
				.setClickable(true);
		mView.findViewById(R.id.more_icon)
		.setOnClickListener(ll);
		view.setClickable(true);
		view.setOnClickListener(ll);
	}
    
    private void setupData(final HashMap<String, Object> hm) {
		try{
			
			// A missing key makes toString throw, which jumps to the catch and leaves title, text
			// and sizing unset.
			String img_url=hm.get(ActRecord.UsedFileds.IMG_PATH_AUTNS.toString()).toString();
			final String title=hm.get(ActRecord.UsedFileds.TITLE_AUTNIS.toString()).toString();
			final String conten=hm.get(ActRecord.UsedFileds.EVENT_DESC_AUTNIS.toString()).toString();
			
			// An empty image path hides the image so the text takes its place; a failed load later
			// hides it the same way through onImageError.
			if("".equals(img_url)){
				showImage.setVisibility(View.GONE);
			}else{
				
				
				showImage.setVisibility(View.VISIBLE);
				imageLoader.bind(showImage, StringUtils.URLEncode(img_url), new ImageLoader.Callback() {
				    public void onImageLoaded(ImageView imageView, String url){ }
				    public void onImageError(ImageView imageView, String url, Throwable error) { showImage.setVisibility(View.GONE);
					}
				    
			    }); 
				
			}
			
			titleTextView.setText(title);
			contentTextView.setText(conten);
			
			// When C_display.isBigScreen returns true, larger text and a two-line limit on the
			// description replace the three-line default from setupUI.
			if(C_display.isBigScreen(mactivity, 479))
	        {
	        	titleTextView.setTextSize(20); 
	        	contentTextView.setTextSize(17); 
	        	contentTextView.setMaxLines(2) ;
				System.out.println("大螢幕");
	        	
	        }else{
	        	System.out.println("小螢幕");
	        }
			
			
		}catch(Exception ex){
			if(itemHandler!=null) itemHandler.setupDataException(hm, ex);
		} 
	}
    
    private void setupUI(View findViewById) {
    	
    	showImage = (ImageView) mView.findViewById(R.id.imageView1);
    	titleTextView = (TextView) mView.findViewById(R.id.textView1);
		contentTextView = (EllipsizingTextView) mView.findViewById(R.id.textView2);
		
		contentTextView.setMaxLines(3); 
		
	}
    
    protected LinearLayout initUI(Context context) {
        LayoutInflater layoutInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = layoutInflater.inflate(R.layout.griditem11, mGroup);
        return (LinearLayout) view; 
    }

	
	/**
	 * Hands the view to the caller once and drops both references, so a second call returns null.
	 */
	public View popView() {
        View temp = mView;
        mView = null;
        mGroup = null;
        return temp;
    }
}
