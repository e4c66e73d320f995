/*
 * Shows a map that starts centered on a fixed point. On the first location fix it marks the device
 * position, recenters and runs MapSearchTask with the center latitude, longitude, a radius from
 * getRadius and the language word. Results come back through afterMapSearch, are appended to five
 * parallel lists and drawn as markers by initUI. After that fix, lifting a finger from a drag
 * reruns the search for the new center. Tapping a company's popup opens ttm5_2_1 with its name and
 * id, and onDestroy and onBackPressed stop location receiving.
 */
package com.solmeno;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapActivity;
import com.solmeno.language.NowLanguage;
import com.solmeno.mapInfomation.InfoLocationListerner;
import com.solmeno.mapInfomation.InfoLocationManager;
import com.solmeno.mapInfomation.InfoMapView;
import com.solmeno.mapInfomation.MapInfomationChangedListener;
import com.solmeno.mapInfomation.PopupShower;
import com.solmeno.services.AsyncMessageTask;
import com.solmeno.services.info.CompanyRecord;
import com.solmeno.services.map.MapRecord;
import com.solmeno.services.map.MapSearch;
import com.solmeno.services.map.MapSearchTask;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ttm7_2 extends MapActivity implements MapSearch{
	private static final int INITIAL_ZOOM_LEVEL = 16;
	GeoPoint geoPoint;
	private InfoMapView<Company> infoMapView = null;
	/**
	 * Starting center in microdegrees (degrees times 1E6): 121588053 is 121.588053 degrees. The
	 * first fix overwrites it.
	 */
	private int lon = 121588053;
	private int lat = 25061252;
	/**
	 * lon1, lat1, addr, name and id are parallel, so index i across all five describes one search
	 * result; entries are never removed.
	 */
	private ArrayList<String> lon1 = new ArrayList<String>();
	private ArrayList<String> lat1 = new ArrayList<String>();
	private ArrayList<String> addr = new ArrayList<String>();
	private ArrayList<String> name = new ArrayList<String>();
	private ArrayList<String> id = new ArrayList<String>();
	InfoLocationManager infoLocationManager;
	private InfoLocationListerner infoLocationListerner;
	private NowLanguage nowLanguage = null;
	private String tag="ttm7_2";
	@Override
	public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ttm7_2);
        nowLanguage = NowLanguage.getInstance(this);
        infoLocationManager = InfoLocationManager.getInstance(this);
        infoLocationManager.startLocationReceiving();
        infoMapView = (InfoMapView<Company>) findViewById(R.id.mapView);
        geoPoint = new GeoPoint(lat, lon);
        infoLocationManager.addInfoLocationListerner(infoLocationListerner = new InfoLocationListerner() {
			
			@Override
			public void onLocationChanged(Location newLocation) {
				// Converts degrees to the integer microdegrees that GeoPoint takes; the cast
				// truncates, so 25.0612529 becomes 25061252.
				lon = (int) (newLocation.getLongitude()*1E6);
				lat = (int) (newLocation.getLatitude()*1E6);
				Log.v(tag,"lon = " + lon + ", lat = " +lat);
				geoPoint = new GeoPoint(lat, lon);
				// The current-location marker has an empty name and id and carries the label in
				// the address slot, so its popup shows the label and gets no click listener.
				Company c = new Company("", getString(R.string.ttm_current_location),"", "","");
				 Drawable d = getResources().getDrawable(R.drawable.ttm_blue2);
				infoMapView.getMapMarker().addMark(d, geoPoint,c);
				infoMapView.getController().setCenter(geoPoint);
				// These locals shadow the int fields and hold decimal-degree strings; for example,
				// a latitude of 25061252 becomes "25.061252".
				String lat = String.valueOf(geoPoint.getLatitudeE6() / 1E6);
				String lon = String.valueOf(geoPoint.getLongitudeE6() / 1E6);
				
				// The radius is measured from the map view after setCenter, at whatever zoom is
				// current, and is rounded to a whole number before it is sent.
				new MapSearchTask(ttm7_2.this).execute(new String[]{lat,lon,String.valueOf(Math.round(getRadius())),nowLanguage.getServerWord()});
				// The drag listener is installed only here, so moving the map before the first fix
				// triggers no search.
				infoMapView.setMapInfomationChangedListener(new MapInfomationChangedListener() {
					
					@Override
					public void onZoomChanged(MotionEvent event, int zoom) {
						
					}
					
					@Override
					public void onCenterPointChanged(MotionEvent event,GeoPoint center) {
						// Only ACTION_UP searches, so a drag sends one request when the finger
						// lifts rather than one per move.
						if(event.getAction() == MotionEvent.ACTION_UP){
							Log.v(tag,String.valueOf(Math.round(getRadius())));
							new MapSearchTask(ttm7_2.this).execute(new String[]{String.valueOf(center.getLatitudeE6() / 1E6),String.valueOf(center.getLongitudeE6() / 1E6)
									,String.valueOf(Math.round(getRadius())),nowLanguage.getServerWord()});
						}	
					}
				});
				Log.v("Radius", String.valueOf(Math.round(getRadius())));
				infoLocationManager.stopLocationReceiving();
			}
		});
        
        // The popup layout must contain the shopName and address views that initView fills.
        infoMapView.getPopupShower().setrLayoutID(R.layout.searchfood_shopitem);
        infoMapView.getPopupShower().setLocationX(-15);
        infoMapView.getPopupShower().setLocationY(-50);
        infoMapView.getPopupShower().setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        infoMapView.getPopupShower().setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        infoMapView.getController().setCenter(geoPoint);
        infoMapView.getController().setZoom(INITIAL_ZOOM_LEVEL);
        PopupShower.PopupHandler<Company> ppt = new PopupShower.PopupHandler<ttm7_2.Company>() {
			
			@Override
			public void initView(final Company t, View popupView) {
				TextView na = (TextView)popupView.findViewById(R.id.shopName);
				TextView ad = (TextView)popupView.findViewById(R.id.address);
				try{
					final String name = t.name;
					final String addr = t.addr;
					final String id = t.id;
					na.setText(name);
					ad.setText(addr);
					// Only entries with a non-empty id open ttm5_2_1; any exception while filling
					// the popup is caught and leaves the popup as it is.
					if(!id.equals("")){
						popupView.setOnClickListener(new View.OnClickListener(){
							@Override
							public void onClick(View v) {
								Intent intent = new Intent();
								intent.setClass(ttm7_2.this, ttm5_2_1.class);
								Bundle bundle = new Bundle();
								bundle.putString(CompanyRecord.UsedFileds.COMPANY_NAME_AUTNIS.toString().toString(),name);
								bundle.putString(CompanyRecord.UsedFileds.COMPANY_ID_AUTNMS.toString().toString(),id); 
								intent.putExtras(bundle);
								startActivity(intent);
							}
						});
					}
				}catch(Exception e){
					
				}
			}
		};
		infoMapView.getPopupShower().setPopupHandler(ppt);
	}
	



	@Override
	public void beforeMapSearch(AsyncMessageTask task) {
		Log.v("beforeMapSearch","before map seach...");	
	}



	@Override
	public void afterMapSearch(AsyncMessageTask task,
			List<HashMap<String, Object>> list) {
		Log.d("afterMapSearch", "after map seach...");
		// A null list adds nothing. Otherwise the new items are appended, and initUI adds a marker
		// for every entry held so far, including those from earlier searches.
		if(list !=null){
			for (HashMap<String, Object> item : list) {
				name.add((String)item.get(MapRecord.UsedFileds.CompanyName.toString()));
				addr.add((String)item.get(MapRecord.UsedFileds.CompanyAddress.toString()));
				lon1.add((String)item.get(MapRecord.UsedFileds.longitude.toString()));
				lat1.add((String)item.get(MapRecord.UsedFileds.latitude.toString()));
				id.add((String)item.get(MapRecord.UsedFileds.CompanyID.toString()));
			}
			 initUI(lon1,lat1,name,addr,id);
		}
	}

	
	 private void initUI (
			 ArrayList<String> lon0 , ArrayList<String> lat0,
			ArrayList<String> name1 , ArrayList<String> addr1,
			ArrayList<String> id1 ) 
	 {
			for (int i = 0; i<lon0.size() ;i++){  
				// plusx is the latitude and plusy the longitude in microdegrees, matching
				// GeoPoint's (latitude, longitude) order; the Company arguments follow its
				// constructor order of name, addr, lon, lat, id.
				int plusx = (int) (Double.parseDouble(lat0.get(i))*1E6);
				int plusy = (int) (Double.parseDouble(lon0.get(i))*1E6);
				GeoPoint gp = new GeoPoint(plusx,plusy);
				Drawable d = getResources().getDrawable(R.drawable.ttm7_2_landmark);
				Company c = new Company(name1.get(i),addr1.get(i),lon0.get(i),lat0.get(i),id1.get(i));
				infoMapView.getMapMarker().addMark(d, gp,c);
				infoMapView.invalidate();
  	
			}
		
	 }

	 @Override
	 protected boolean isRouteDisplayed() {
		 return false;
	 }

	//讀取中心點縮放比例獲取徑長
	public double getRadius() {		
		
		//目前地圖上下程度的半徑或是左右最大值
		double latitudeSpan = (double)infoMapView.getLatitudeSpan() / 1E6 /2; // half in degree
		double longitudeSpan = (double)infoMapView.getLongitudeSpan() / 1E6 /2; // half in degree
		
		//Map Center
		double latitude = (double)infoMapView.getMapCenter().getLatitudeE6() / 1E6;
		double longitude = (double)infoMapView.getMapCenter().getLongitudeE6() / 1E6;
		
		Log.v(tag, String.format("%f %f %f %f", latitude,longitude,latitudeSpan,longitudeSpan));
		
		double boundLat = latitude;
		double boundLon = longitude;
		
		// Only the larger half-span is applied, along its own axis. Example: half-spans of 0.01
		// latitude and 0.015 longitude move the bound point 0.015 degrees in longitude, and the
		// result is the distance from the center to that point.
		if (latitudeSpan > longitudeSpan) {
			boundLat += latitudeSpan;
		} else {
			boundLon += longitudeSpan;
		}
		
		Log.v(tag, String.format("%f %f %f %f", latitude,longitude,boundLat,boundLon));
		
		return distance( boundLat, boundLon, latitude, longitude );
	}
		
	/**
	 * Spherical law of cosines: t1 + t2 equals cos(a1)cos(b1)cos(a2 − b2), so adding t3 gives the
	 * cosine of the central angle between the points. Inputs are divided by pk to form the angles,
	 * and the angle is scaled by 6366000.
	 */
	private double distance( double lat_a, double lng_a, double lat_b, double lng_b ){
		
		double pk = 57.2940041824623;
		double a1 = lat_a / pk;
		double a2 = lng_a / pk;
		double b1 = lat_b / pk;
		double b2 = lng_b / pk;
		double t1 = Math.cos(a1)*Math.cos(a2)*Math.cos(b1)*Math.cos(b2);
		double t2 = Math.cos(a1)*Math.sin(a2)*Math.cos(b1)*Math.sin(b2);
		double t3 = Math.sin(a1)*Math.sin(b1);
		double tt = Math.acos(t1 + t2 + t3);
		return 6366000*tt;
 }
	 

	public InfoLocationManager getGPSManager(){
		return infoLocationManager;
	 }
	 
	// Leaving before the first fix stops receiving and takes this screen's listener off the
	// shared manager.
	@Override
	protected void onDestroy() {
		infoLocationManager.stopLocationReceiving();
		infoLocationManager.removeInfoLocationListerner(infoLocationListerner);
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		Log.v(tag, "back close GPS");
		// Stops receiving and finishes without calling super; onDestroy still follows and removes
		// the listener.
		if(getGPSManager() != null) {
			getGPSManager().stopLocationReceiving();
		}	
		finish();
	}
	 
	/**
	 * Marker payload read by the popup handler. All fields are strings, with lon and lat kept in
	 * the text form the search returned.
	 */
	class Company{
		 public String name="";
		 public String addr="";
		 public String lon="";
		 public String lat="";
		 public String id="";
		 public Company(String name,String addr,String lon,String lat,String id){
			 this.name = name;
			 this.addr = addr;
			 this.lon = lon;
			 this.lat = lat;
			 this.id = id;
		 }
	 }
}
