/*
 * Builds a drop-down PopupWindow that lists one button per item and reports the tapped item's id
 * to a Popup_data callback. Each constructor computes button and spacer heights, then calls
 * setPopup to inflate the dialog and start the vertical buttonLayout. It then calls show to add
 * the buttons and attach buttonLayout to dialogLayout, and setView to show the popup under the
 * parent view. The id saved in the "Solmeno" shared preferences decides which button gets a
 * checkbox mark. A click also stores the new id and dismisses the popup. The Context must be an
 * Activity, since it is cast to one throughout.
 */
package com.solmeno;

import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.melmemex.solmeno.module.C_display;
import com.melmemex.solmeno.view.Utils;
import com.solmeno.gui.ClickShadowButton;
import com.solmeno.services.info.CompanyMainClassRecord;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class showPopup {
	
	private Resources res;
	
	private String tag 		= "showPopup";
	private PopupWindow popupWindow;
	
	private Context cxt;
	int width;
	LinearLayout buttonLayout;
	/**
	 * Pixel sizes of a button row (55dp) and a spacer row (1dp); both are set in the constructors
	 * before any button is built.
	 */
	int buttonHeight, blockHeight;
	LinearLayout dialogLayout;
	BuildScrollView scrollView;
	Popup_data translate;
	
	/**
	 * nameList and idList are paired by index, so idList must be at least as long as nameList or
	 * show throws IndexOutOfBoundsException; setPopup must run before show, which fills the
	 * layouts it creates.
	 */
	public showPopup(Context cxt,View parent ,Popup_data t, List<String> nameList, List<String> idList) {
		this.cxt = cxt;
		translate = t;
		
		DisplayMetrics dm = C_display.getDisplayMetrics((Activity)cxt);
		// The cast truncates: density 1.5 gives 82 px buttons (82.5 cut down) and a 1 px spacer,
		// while density 2.0 gives 110 and 2.
		buttonHeight = (int) (55*dm.density);
		blockHeight  = (int) (1*dm.density);
		res = cxt.getResources();
		View dialogview = setPopup();
		Log.v(tag, "name list = "+nameList);
		show(nameList, idList);
		setView(dialogview, parent);
	}

	/**
	 * Each map needs categoryName, categoryID and categoryCount entries; a missing one yields
	 * null, and its toString() in show throws NullPointerException.
	 */
	public showPopup(Context cxt, View parent, Popup_data t, List<HashMap<String, Object>> listMapAll) {
		this.cxt = cxt;
		translate = t;
		
		DisplayMetrics dm = C_display.getDisplayMetrics((Activity)cxt);
		buttonHeight = (int) (55*dm.density);
		blockHeight  = (int) (1*dm.density);
		res = cxt.getResources();
		View dialogview = setPopup();
		Log.v(tag, "name list = "+listMapAll);
		show(listMapAll);
		setView(dialogview, parent);
	}

	public View setPopup(){
		
		DisplayMetrics dm = new DisplayMetrics();
		((Activity)cxt).getWindowManager().getDefaultDisplay().getMetrics(dm);
		
		// Divides before multiplying: a 1080 px wide screen gives 540 when isBigScreen is true,
		// else (1080/3)*2 = 720.
		if(C_display.isBigScreen((Activity)cxt,479)){
			width = dm.widthPixels/2;
		}else{
			width = (dm.widthPixels/3)*2;
		}
		
		popupWindow = new PopupWindow(cxt);
		View dialogview = 
			((LayoutInflater)cxt.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
			.inflate(R.layout.ttm13_dialog, null);
		
		scrollView = (BuildScrollView)dialogview.findViewById(R.id.scrollView1);
		dialogLayout = (LinearLayout)dialogview.findViewById(R.id.linear);
		
		buttonLayout = new LinearLayout(cxt);
		buttonLayout .setOrientation(LinearLayout.VERTICAL);
		buttonLayout.setBackgroundResource(R.drawable.tensile_bg);
		
		// A leading spacer row so the first button sits one blockHeight below the top edge.
		buttonLayout.addView(setBlock(),width,blockHeight);//切齊上邊
																			
		return dialogview;
	}
	
	public void setView(View dialogview, View parent){
		ColorDrawable dw = new ColorDrawable(Color.TRANSPARENT);
		popupWindow.setBackgroundDrawable(dw);
		
		popupWindow.setContentView(dialogview);
		popupWindow.setFocusable(true);
		popupWindow.setWidth(width);
		popupWindow.setHeight(LayoutParams.WRAP_CONTENT);
		popupWindow.setOutsideTouchable(false);
		popupWindow.showAsDropDown(parent);
	}
	
	public void show(List<String> nameList, List<String> idList){
		for(int i=0;i<nameList.size();i++){
			getButton(nameList.get(i),idList.get(i));
		}
		buttonLayout.setGravity(Gravity.CENTER);	
		// A view can have only one parent, so calling show a second time would throw
		// IllegalStateException here; addItem guards against this.
		dialogLayout.addView(buttonLayout,LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT);
		dialogLayout.setGravity(Gravity.CENTER);	
	}
	
	public void show(List<HashMap<String, Object>> listMapAll){
		
		for(int i=0;i<listMapAll.size();i++){
			String categoryName = (listMapAll.get(i).get(CompanyMainClassRecord.UsedFiends.categoryName.toString())).toString();
			String categoryId = (listMapAll.get(i).get(CompanyMainClassRecord.UsedFiends.categoryID.toString())).toString();
			String categoryCount = (listMapAll.get(i).get(CompanyMainClassRecord.UsedFiends.categoryCount.toString())).toString();
			// Label shows the count in brackets, e.g. name "Food" and count 12 give "Food (12)".
			String buttonName = categoryName + " (" + categoryCount + ")";
			getButton(buttonName, categoryId);
		}
		buttonLayout.setGravity(Gravity.CENTER);	
		dialogLayout.addView(buttonLayout,LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT);
		dialogLayout.setGravity(Gravity.CENTER);

		ScrollViewListener scrollViewListener = new ScrollViewListener() {
			@Override
			public void onScrollChanged(int offset_x, int offset_y) {
				Log.v(tag, "scrollFadingEdgeLength = " + scrollView.getVerticalFadingEdgeLength());
				// Only logs when the vertical offset equals the scroll view's max scroll amount;
				// nothing else reacts to scrolling.
				if(offset_y == scrollView.getMaxScrollAmount()) {
					Log.v(tag, "atlast = true");
				}
			}
		};
		scrollView.setScrollViewListener(scrollViewListener);
	}
	
	public LinearLayout setBlock(){
		LinearLayout ll = new LinearLayout(cxt);
		ll.setMinimumHeight(10);	
		return ll;
	}
	
	public void getButton(final String name,final String id){
		ClickShadowButton button = new ClickShadowButton(cxt);
		button.setText(name);
		button.setSingleLine();
		button.setEllipsize(TextUtils.TruncateAt.END);
		button.setGravity(android.view.Gravity.CENTER_VERTICAL);
		button.setTextSize(TypedValue.COMPLEX_UNIT_SP,Utils.getTextSize((Activity)cxt,0));
		
		// Text colour comes from a selector XML; if parsing it fails, the button falls back to the
		// single WhiteGray colour.
		XmlPullParser xpp = res.getXml(R.drawable.selector_textcolor_custom_adapter);
		try {
			ColorStateList csl = ColorStateList.createFromXml(res, xpp);
			button.setTextColor(csl);
		} catch (XmlPullParserException e) {
			button.setTextColor(res.getColor(R.color.WhiteGray));
			e.printStackTrace();
		} catch (IOException e) {
			button.setTextColor(res.getColor(R.color.WhiteGray));
			e.printStackTrace();
		}
		
		button.setCompoundDrawables(null, null, null, null);
        Drawable checkbox = res.getDrawable(R.drawable.checkbox_menu_list);
		// setCompoundDrawables draws using the drawable's own bounds, so they are set to its
		// minimum size first.
		checkbox.setBounds( 0, 0, checkbox.getMinimumWidth(), checkbox.getMinimumHeight() );

		// mark the stored selection; with none stored, mark the "-1" item
		String idStr = cxt.getSharedPreferences("Solmeno", 
				Context.MODE_PRIVATE).getString("selectId","");
		// With a stored id, only the button whose id equals it is checked; with none stored, only
		// the item with id "-1" is checked.
		if (idStr != null && idStr.trim().length() > 0) {
			if(idStr.equals(id)) {
		        button.setCompoundDrawables(null, null, checkbox, null);	
			} else {
				button.setCompoundDrawables(null, null, null, null);	
			}
		} else {
			if(id.equals("-1")){
		        button.setCompoundDrawables(null, null, checkbox, null);
			}
		}
		
		button.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				// An empty id still reaches getClickData as "" but is never stored as the
				// selection.
				if(!(id.equals(""))){
					Log.v(tag, "Id = "+id);
					translate.getClickData(id);
					// id "202" is not stored as the selection
					if(!(id.equals("202"))){
			    		Utils.putSharedPreferences(cxt, "Solmeno", "selectId", id, false);
					}
				}else{
					translate.getClickData("");
				}
				// Every click closes the popup, whatever id was tapped.
				popupWindow.dismiss();
			}
		});
		buttonLayout.addView(button, width, buttonHeight);
		// Each button is followed by a spacer, so rows are separated by blockHeight pixels.
		buttonLayout.addView(setBlock(),width,blockHeight);	
	}
	
	/**
	 * Appends a spacer and then a cancel button that only dismisses the popup; since buttonLayout
	 * is already attached after show, it appears below the existing items.
	 */
	public void getCancelButton(){
		ClickShadowButton cancelButton = new ClickShadowButton(cxt);
		cancelButton.setTextColor(Color.parseColor("#ffffff"));
		cancelButton.setText(cxt.getString(R.string.ttm_cancel));
		cancelButton.setShadowLayer(0, 0, 0, 0);
		cancelButton.setPressedShadowLayer(3,0,0,0xffffffff);
		cancelButton.setBackgroundResource(R.drawable.button_cancel_style);
		cancelButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
			}
		});
		
		buttonLayout.addView(setBlock(),width,blockHeight);
		buttonLayout.addView(cancelButton, width, buttonHeight);
	}
	
	public PopupWindow getPopupWindow(){
		return popupWindow;
	}
	
	/**
	 * Appends more buttons to buttonLayout and can run after show, because buttonLayout is added
	 * to dialogLayout only while it has no parent.
	 */
	public void addItem(List<String> nameList, List<String> idList){
		for(int i=0;i<nameList.size();i++){
			getButton(nameList.get(i),idList.get(i));
		}
		buttonLayout.setGravity(Gravity.CENTER);	
		// buttonLayout can have only one parent, so it is added only while it has none.
		if (buttonLayout.getParent() == null) {
			dialogLayout.addView(buttonLayout,LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT);
		}
		dialogLayout.setGravity(Gravity.CENTER);	
	}
}
