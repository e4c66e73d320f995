/*
 * A FrameLayout that shows one business offer. It inflates griditem11 into itself and fills the
 * image, title and description from a record map. It also makes the more icon open the ttm5_4_1
 * screen with that map. Unlike the event entry, the item is itself the view that the layout adds.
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
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.imageloader.ImageLoader;
import com.melmemex.solmeno.module.C_display;
import com.solmeno.R;
import com.solmeno.gui.EllipsizingTextView;
import com.solmeno.services.search.OppRecord;
import com.solmeno.ttm5_4_1;

import java.util.HashMap;

@SuppressWarnings("unchecked")
public class OffersItem extends FrameLayout {
	private ImageView showImage = null;;
	private TextView titleTextView = null;
	private EllipsizingTextView contentTextView = null;
	private ItemHandler itemHandler = null;
	private ImageLoader imageLoader = null;
	private Activity mactivity;

	public OffersItem(Context context, final HashMap<String, Object> hm, final ImageLoader _imageLoader) {
		super(context);
		this.imageLoader = _imageLoader;
		// inflate with this as root attaches the layout to this item and returns this, so the
		// findViewById calls in setupUI search the item itself.
		View view = initUI(context);
		// Must be set before setupData, which needs it for the screen-size check.
		mactivity=(Activity) context;
		
		setupUI(view);
        setupData(hm);
        setupUIEvent(view.findViewById(R.id.more_icon), hm);
		
	}
	
	private void setupUIEvent(View view, final HashMap<String, Object> hm) {
		

		// Only the more icon opens the detail screen; the map goes along as selected_obj, and
		// launch failures are logged.
		view.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				try {
					Intent intent = new Intent(v.getContext(), ttm5_4_1.class);
					Bundle bundle = new Bundle();
					bundle.putSerializable("selected_obj", hm);
					intent.putExtras(bundle);
					v.getContext().startActivity(intent);

				} catch (Exception ex) {
					Log.e(getClass().getName(),
							"Fail to select item..." + ex.getLocalizedMessage());
				}
			}
		});
	}
    
    private void setupData(final HashMap<String, Object> hm) {
		try{
			
			// A missing key makes toString throw; the catch then skips the text and sizing steps.
			String img_url=hm.get(OppRecord.UsedFileds.IMG_PATH_AUTNS.toString()).toString();
			final String title=hm.get(OppRecord.UsedFileds.TITLE_AUTNIS.toString()).toString();
			final String conten=hm.get(OppRecord.UsedFileds.CONTENT1_AUTNIS.toString()).toString();
			
			
			
			
			// An empty path hides the image; the error callback is empty, so a failed load leaves
			// the image view shown.
			if("".equals(img_url)){
				showImage.setVisibility(View.GONE);
			}else{
				
				
				showImage.setVisibility(View.VISIBLE);
				imageLoader.bind(showImage, StringUtils.URLEncode(img_url), new ImageLoader.Callback() {
				    public void onImageLoaded(ImageView imageView, String url){ }
				    public void onImageError(ImageView imageView, String url, Throwable error) {
				    }
			    }); 
			}
			titleTextView.setText(title);
			contentTextView.setText(conten);
			
			// When isBigScreen returns true, text grows to 20 and 17 and the description drops
			// from three lines to two.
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
    
    private void setupUI(View view) {
    	
    	showImage = (ImageView) findViewById(R.id.imageView1);
    	titleTextView = (TextView) findViewById(R.id.textView1);
		contentTextView = (EllipsizingTextView) findViewById(R.id.textView2);
		
		contentTextView.setMaxLines(3); 
		
	}
    
    protected View initUI(Context context) {
        LayoutInflater layoutInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = layoutInflater.inflate(R.layout.griditem11,
                this);
        return view; 
    }


	public ItemHandler getItemHandler() {
		return itemHandler;
	}


	public void setItemHandler(ItemHandler itemHandler) {
		this.itemHandler = itemHandler;
	}

	
}
