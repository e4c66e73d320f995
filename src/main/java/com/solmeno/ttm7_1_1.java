/*
 * Shows the details of one exhibition record that arrives as a serialized HashMap under the
 * "selected_obj" extra. onCreate must run initUI before initData, because initData writes into the
 * views that initUI looks up. initData must come before initEvent, because initEvent uses the
 * filled text to decide which actions to wire. Address, phone and email each get one listener,
 * shared by the text view and its button, that opens a map screen, the dialer or an email chooser.
 * Each action reports itself through DataCollector first.
 */
package com.solmeno;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import com.NorlaRix.util.StringUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.imageloader.ImageLoader;
import com.solmeno.collector.DataCollector;
import com.solmeno.collector.FunctionName;
import com.solmeno.language.NowLanguage;
import com.solmeno.services.info.ExhibitionRecord;

import java.util.HashMap;

public class ttm7_1_1 extends Activity {
	/**
	 * All view fields stay null until initUI runs.
	 */
	private TextView eventNameTextView = null;
	private ImageView eventImg = null;
	private TextView contentTextView = null;
	private TextView placeTextView = null;
	private ImageButton ttm7_1_1_openMap_btn = null;
	private TextView contactTextView = null;
	private TextView phoneTextView = null;
	private ImageButton callPhoneButton = null;
	private TextView mailTextView = null;
	private ImageButton sendMailButton = null;

	
	/** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedState) {
        super.onCreate(savedState);
        setContentView(R.layout.ttm7_1_1);
        new ttm_title(this,R.id.ttm7_1_1_ll,0);
        initUI ();
        initData ();
        initEvent ();
    }
    @SuppressWarnings("unchecked")
	private void initData () {
    	// Reads the record that ttm7_1 put under this key; initEvent repeats the same lookup.
    	final HashMap<String, Object> selected_obj = (HashMap<String, Object>)this.getIntent().getExtras().getSerializable("selected_obj");
    	//Exhibition Name
    	eventNameTextView.setText(isNull(selected_obj.get(ExhibitionRecord.UsedFileds.name.toString()).toString()));
    	Log.v("selected_obj_7_1_1",selected_obj.toString());
    	//Image
    	String imagePathAutns = selected_obj.get(ExhibitionRecord.UsedFileds.bimgurl.toString()).toString();
    	Log.v("7_1_1_ExhibitionRecord.bimgurl", imagePathAutns);
    	ImageLoader imgLoader = new ImageLoader();
		imgLoader.bind(eventImg, StringUtils.URLEncode(imagePathAutns),null);
		//Description
    	contentTextView.setText(isNull(selected_obj.get(ExhibitionRecord.UsedFileds.description.toString()).toString()));
		//Address
    	placeTextView.setText(isNull(selected_obj.get(ExhibitionRecord.UsedFileds.address.toString()).toString()));
    	//Contact
    	contactTextView.setText(isNull(selected_obj.get(ExhibitionRecord.UsedFileds.director.toString()).toString()));
    	//Phone
    	phoneTextView.setText(isNull(selected_obj.get(ExhibitionRecord.UsedFileds.phone.toString()).toString()));
    	//Email
    	mailTextView.setText(isNull(selected_obj.get(ExhibitionRecord.UsedFileds.email.toString()).toString()));
    	


    }
    /**
     * Maps the literal text "null", in any letter case, to an empty string and returns every other
     * value unchanged; for example "NULL" becomes "" and "n/a" stays "n/a".
     */
    private String isNull (String str) {
    	return ("null".equalsIgnoreCase(str))? "" : str;
    }
    private void initEvent () {
    	@SuppressWarnings("unchecked")
		final HashMap<String, Object> selected_obj = (HashMap<String, Object>)this.getIntent().getExtras().getSerializable("selected_obj");
    	//map event
    	View.OnClickListener mapOnClickListener =new  View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				DataCollector.getInstance(NowLanguage.getInstance().getServerWord()).functionTrack(FunctionName.MAP, "-1");
				try{
					Intent intent = new Intent(ttm7_1_1.this, ttm5_3_1_1.class);
					// Passes the raw address value from the record, not the text shown after
					// isNull.
					intent.putExtra("address", selected_obj.get(ExhibitionRecord.UsedFileds.address.toString()).toString());
					startActivity(intent);
	        	}catch(Exception e){
	        		Log.e(this.getClass().getName(), "Fail to select item..." + e.getLocalizedMessage());
	        	}
			}
		};
    	// Wiring depends on the text that initData set. When it equals the empty string, the map
    	// button is made INVISIBLE, which keeps its layout space, and the address text gets no
    	// click.
    	if(!"".equals(placeTextView.getText())) {
    		placeTextView.setOnClickListener(mapOnClickListener);
    		ttm7_1_1_openMap_btn.setOnClickListener(mapOnClickListener);
    	}else 
    		ttm7_1_1_openMap_btn.setVisibility(View.INVISIBLE);
    	//call event
		View.OnClickListener callOnClickListener =new  View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DataCollector.getInstance(NowLanguage.getInstance().getServerWord()).functionTrack(FunctionName.PHONE, "-1");
				String telephone = "tel:";
				
				if(!"".equals(selected_obj.get(ExhibitionRecord.UsedFileds.phone.toString()).toString())) {
					
					
					// Hyphens are stripped before the number is appended, so "12-345-678" becomes
					// "tel:12345678". ACTION_DIAL opens the dialer with the number filled in and
					// does not place the call.
					telephone += selected_obj.get(ExhibitionRecord.UsedFileds.phone.toString()).toString().replaceAll("-", "");
					Uri uri = Uri.parse(telephone);
					Log.e("telephone",telephone);
					Intent it = new Intent(Intent.ACTION_DIAL, uri);
					startActivity(it);
				}
			}
			
			
		};
		// Same rule as the address: empty phone text hides the call button and leaves both views
		// without a listener.
		if(!"".equals(phoneTextView.getText())) {
			phoneTextView.setOnClickListener(callOnClickListener);
			callPhoneButton.setOnClickListener(callOnClickListener);
		}else 
			callPhoneButton.setVisibility(View.INVISIBLE);
		//mail event
		View.OnClickListener mailOnClickListener =new  View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DataCollector.getInstance(NowLanguage.getInstance().getServerWord()).functionTrack(FunctionName.EMAIL, "-1");
				Intent it = new Intent(Intent.ACTION_SEND);
				 String stringEmailList = selected_obj.get(ExhibitionRecord.UsedFileds.email.toString()).toString();

				 // 將一行字串以逗號分割成 Array
				 final String[] tos = stringEmailList.split(",");
				 it.putExtra(Intent.EXTRA_EMAIL, tos);
				 // The message/rfc822 type is set, and the intent is wrapped in a chooser so the
				 // user picks the sending app.
				 it.setType("message/rfc822");
				 startActivity(Intent.createChooser(it, "Choose Email Client"));
			}
		};
		// Empty mail text hides the send button and leaves the mail views without a listener.
		if(!"".equals(mailTextView.getText())) {
			mailTextView.setOnClickListener(mailOnClickListener);
	    	sendMailButton.setOnClickListener(mailOnClickListener);
		}else 
			sendMailButton.setVisibility(View.INVISIBLE);
    	
    }
    /**
     * Must run before initData and initEvent, which use these fields.
     */
    private void initUI () {
    	// exhibition name
    	eventNameTextView = (TextView) findViewById(R.id.ttm7_1_1_Exhibition_Name);
    	// exhibition image
    	eventImg = (ImageView) findViewById(R.id.ttm7_1_1_exhibition_Img);
    	//content
    	contentTextView = (TextView) findViewById(R.id.ttm7_1_1_exhibition_content);
    	// place
    	placeTextView = (TextView) findViewById(R.id.ttm7_1_1_place_textview);
    	ttm7_1_1_openMap_btn = (ImageButton) findViewById(R.id.ttm7_1_1_openMap_btn);
    	// contact
    	contactTextView = (TextView) findViewById(R.id.ttm7_1_1_contact_textview);
    	// phone
    	phoneTextView = (TextView) findViewById(R.id.ttm7_1_1_phone_textview);
    	callPhoneButton = (ImageButton) findViewById(R.id.ttm7_1_1_callphone_btn);
    	//mail
    	mailTextView = (TextView) findViewById(R.id.ttm7_1_1_mail_textview);
    	sendMailButton = (ImageButton) findViewById(R.id.ttm7_1_1_sendMail_btn);

    }

}
