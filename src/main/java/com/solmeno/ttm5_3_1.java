/*
 * Shows the details of one event that arrives as a serialized map in the "selected_obj" intent
 * extra. onCreate applies the saved locale and then runs these steps in order: it builds a
 * progress dialog and a fetch task, inflates the layout, binds the views (initUI), sizes the text
 * (settingStyle), and fills the views from the extra (initData). initData also starts the fetch
 * and records the event id in a preference list. initEvent then builds the share, map, phone, mail
 * and link listeners. When the fetch returns, afterGetTodayActivityNewsByID refills the fields
 * from the first record and attaches each listener only when its value is non-empty. When the
 * activity is finishing, onDestroy walks the whole view tree and detaches drawables from their
 * views.
 */
package com.solmeno;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.melmemex.solmeno.module.C_display;
import com.melmemex.solmeno.view.Main;
import com.melmemex.solmeno.view.MyFavorite;
import com.melmemex.solmeno.view.Utils;
import com.solmeno.calendar.CalendarAlarm;
import com.solmeno.collector.DataCollector;
import com.solmeno.collector.FunctionName;
import com.solmeno.language.LanguageNation;
import com.solmeno.language.NowLanguage;
import com.solmeno.services.AsyncMessageTask;
import com.solmeno.services.search.ActRecord;
import com.solmeno.services.search.GetTodayActivityNewsByID;
import com.solmeno.services.search.GetTodayActivityNewsByIDTask;
import com.solmeno.sharedpreferences.PreferencesController;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("SetJavaScriptEnabled")
public class ttm5_3_1 extends Activity implements GetTodayActivityNewsByID
{
	/**
	 * Cleanup runs only when the activity is finishing, not when it is destroyed for a
	 * configuration change. In that case every view under the decor view has its drawables
	 * detached and its focus cleared, and then one collection hint follows.
	 */
	@Override
	public void onDestroy()
	{
		super.onDestroy();
		System.out.println("onDestroy");
		
		if(isFinishing())
		{
			boolean isHintGC = true;
			List<View> allviewVector = new ArrayList<View>();
			View rootView = getWindow().getDecorView();
			// Fills the list with the decor view and all of its descendants, in breadth-first
			// order.
			getViewGroupInsideAllView(rootView, allviewVector);
			// The per-view collection flag is false, so that System.gc runs once after the whole
			// pass rather than once per view.
			for (int i = 0; i < allviewVector.size(); i++)
				clearDrawable(allviewVector.get(i), true, true, false);
			for (int i = 0; i < allviewVector.size(); i++)
			{
				View currentView = allviewVector.get(i);
				currentView.clearFocus();
			}
			allviewVector.clear();
			if(isHintGC)
				System.gc();
		}
	}
	/**
	 * Breadth-first walk that uses the list itself as the queue. The loop re-reads size() on each
	 * pass, so children appended during the loop are visited later. Example: root has children A
	 * and B, and A has child c; the list grows from [root] to [root,A,B] and then to [root,A,B,c].
	 * Items already in a non-empty list are expanded too, because the scan starts at index 0.
	 */
	public static void getViewGroupInsideAllView(View view, List<View> viewGroups)
	{
		viewGroups.add(view);
		for (int i = 0; i < viewGroups.size(); i++)
		{
			if (viewGroups.get(i) instanceof ViewGroup)
			{
				ViewGroup tempOtherViewGroup = (ViewGroup)viewGroups.get(i);
				for (int j = 0; j < tempOtherViewGroup.getChildCount(); j++)
					viewGroups.add(tempOtherViewGroup.getChildAt(j));
			}
		}
    }
	/**
	 * Detaches a view's drawables so that they no longer reference the view. Foreground handling
	 * covers images in ImageView and the four compound drawables of TextView subclasses.
	 * Background handling applies to any view. Each drawable is first removed from the view and
	 * then has setCallback(null) called on it. A null drawable is skipped.
	 */
	public static void clearDrawable(View currentView, boolean isClearForeground, boolean isClearBackground, boolean isHintGC)
	{
		if(isClearForeground)
		{
			if(currentView instanceof ImageView)
			{
				Drawable tempDrawable = ((ImageView)currentView).getDrawable();
				if(tempDrawable!=null)
				{
					((ImageView)currentView).setImageDrawable(null);
					if(tempDrawable instanceof BitmapDrawable)
					{
						BitmapDrawable bitmapDrawable = (BitmapDrawable)tempDrawable;
						Bitmap tempImage = null;
						if(bitmapDrawable!=null)
						{
							tempImage = bitmapDrawable.getBitmap();
							// Clearing the callback drops the drawable's reference back to the
							// view it was drawn in.
							bitmapDrawable.setCallback( null);
							bitmapDrawable = null;
							tempDrawable = null;
							tempImage = null;
						}
					}
					else
					{
						tempDrawable.setCallback(null);
						tempDrawable = null;
					}
				}
			}
			else if(currentView instanceof ImageButton)
			{
				Drawable tempDrawable = ((ImageButton)currentView).getDrawable();
				if(tempDrawable!=null)
				{
					((ImageButton)currentView).setImageDrawable(null);
					if(tempDrawable instanceof BitmapDrawable)
					{
						BitmapDrawable bitmapDrawable = (BitmapDrawable)tempDrawable;
						Bitmap tempImage = null;
						if(bitmapDrawable!=null)
						{
							tempImage = bitmapDrawable.getBitmap();
							bitmapDrawable.setCallback( null);
							bitmapDrawable = null;
							tempDrawable = null;
							tempImage = null;
						}
					}
					else
					{
						tempDrawable.setCallback(null);
						tempDrawable = null;
					}
				}
			}
			else if(currentView instanceof TextView||
					currentView instanceof Button)
			{
				// The array always has four slots (left, top, right, bottom), and any of them may
				// be null, hence the per-slot check below.
				Drawable[] tempDrawables = ((TextView)currentView).getCompoundDrawables();
				Bitmap tempImage = null;
				((TextView)currentView).setCompoundDrawables(null, null, null, null);
				// Each non-null slot loses its view callback, and then the slot is nulled.
				for (int j = 0; j < tempDrawables.length; j++)
				{
					if(tempDrawables[j]!=null)
					{
						if(tempDrawables[j] instanceof BitmapDrawable)
						{
							BitmapDrawable bitmapDrawable = (BitmapDrawable)tempDrawables[j];
							if(bitmapDrawable!=null)
							{
								tempImage = bitmapDrawable.getBitmap();
								bitmapDrawable.setCallback( null);
								bitmapDrawable = null;
							}
						}
						else
						{
							tempDrawables[j].setCallback(null);
						}
						tempDrawables[j] = null;
					}
				}
				tempDrawables = null;
			}
		}
		
		if(isClearBackground)
		{
			// The background exists on every View type, so this part does not depend on the
			// foreground branches.
			Drawable tempDrawable = currentView.getBackground();
			if(tempDrawable!=null)
			{
				currentView.setBackgroundDrawable(null);
				if(tempDrawable instanceof BitmapDrawable)
				{
					BitmapDrawable bitmapDrawable = (BitmapDrawable)tempDrawable;
					Bitmap tempImage = null;
					if(bitmapDrawable!=null)
					{
						tempImage = bitmapDrawable.getBitmap();
						bitmapDrawable.setCallback( null);
						bitmapDrawable = null;
						tempDrawable = null;
						tempImage = null;
					}
				}
				else
				{
					tempDrawable.setCallback(null);
					tempDrawable = null;
				}
			}
		}
		
		// onDestroy passes false here and runs a single System.gc itself.
		if(isHintGC)
			System.gc();
	}
	/**
	 * Click listeners are built in initEvent and attached in afterGetTodayActivityNewsByID, only
	 * when the matching text view holds non-empty text.
	 */
	private View.OnClickListener callOnClickListener;
	private View.OnClickListener callOnClickListener2;
	private View.OnClickListener mailOnClickListener;
	private View.OnClickListener urlOnClickListener;
	private View.OnClickListener reurlOnClickListener;
	private TextView eventNameTextView = null;
	private ImageView eventImg = null;
	private WebView contentWebView;
	private TextView placeTextView = null;
	private ImageButton ttm5_3_1_openMap_btn = null;
	private TextView eventDateTextView = null;
	private TextView eventDateTitleTxt;
	private TextView signupDateTitleTxt;
	private TextView organizerTitleTxt;
	private TextView associateTitleTxt;
	private TextView regionTxt;
	private TextView typeTxt;
	private TextView contactTxt;
	private TextView contactTxt2;
	private TextView telTxt;
	private TextView telTxt2;
	private TextView faxTxt;
	private TextView faxTxt2;
	private TextView urlTxt;
	private TextView reurlTxt;
	private TextView emailTxt;
	private TextView placeTxt;
	/**
	 * Table rows wrap the optional fields; isNull hides a row when its value is empty.
	 */
	private TableRow regionTableRow;
	private TableRow typeTableRow;
	private TableRow contactTableRow2;
	private TableRow contcatTableRow;
	private TableRow telTableRow;
	private TableRow telTableRow2;
	private TableRow faxTableRow;
	private TableRow faxTableRow2;
	private TableRow urlTableRow;
	private TableRow reurlTableRow;
	private TableRow emailTableRow;
	private TableRow placeTableRow;
	private TableRow signupDateTableRow;
	private TableRow organizerTableRow;
	private TableRow associateTableRow;
	private TextView regDateTextView = null;
	private TextView origanizerTextView = null;
	private TextView associateOriganizerTextView = null;
	private TextView urlTextView = null;
	private TextView reurl_textview = null;
	private ImageButton urlButton = null;
	private TextView region_textview = null;
	private TextView type_textview = null;
	private TextView contactTextView = null;
	private TextView contact_textview2 = null;
	private TextView phoneTextView = null;
	private TextView phone_textview2 = null;
	private TextView fax_textview = null;
	private TextView fax_textview2 = null;
	private ImageButton callPhoneButton = null;
	private ImageButton callPhoneButton2 = null;
	private TextView mailTextView = null;
	private ImageButton sendMailButton = null;
	private ImageButton reweb_btn= null;
	private ImageButton shareBtn = null;
	private ttm_title title = null;
	private NowLanguage nowLanguage = null;
	/**
	 * Built in initData from a property template, then put into the map that the share button
	 * receives under the key "shareLink".
	 */
	private String shareLink = null;
	private PreferencesController preferencesController = null;
	/**
	 * JSON form of the intent map, built in onCreate after the calendarAlarm default is set.
	 * checkEventCalendar compares it against stored entries.
	 */
	private JSONObject eventJsonObject = null;
	private HashMap<String, Object> selected_obj;
	private SharedPreferences sp;
	private ProgressDialog pd = null;
	private GetTodayActivityNewsByIDTask getTodayActivityNewsByIDTask;
	/**
	 * itemId, itemTitle, itemTxt and imageURL are filled in initData and passed to MyFavorite when
	 * the title button is pressed.
	 */
	private String itemId = "";
	private String itemTitle = "";
	private String itemTxt ="";
	private String imageURL ="";
	/**
	 * Set by initData to true when the current content id is already in the stored comma-separated
	 * "eventId" list.
	 */
	private boolean eventAdd = false;
	private Resources res;
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		preferencesController = PreferencesController.getInstance(this, KeyRecard.ttm.name(), KeyRecard.calendar.name());
		nowLanguage = NowLanguage.getInstance(this);
		res = getResources();
		// The saved locale must have language and country joined by "_", for example "zh_TW" gives
		// Locale("zh","TW"). A value with no "_" throws on sl[1].
		String[] sl =Utils.getSaveLocale(this).split("_");
		Locale loc = new Locale(sl[0], sl[1]);
		// Sets both the JVM default and the resource configuration before setContentView, so the
		// layout and strings inflate in the saved locale.
		Locale.setDefault(loc);
		res.getConfiguration().locale = Locale.getDefault();
		res.updateConfiguration(res.getConfiguration(),res.getDisplayMetrics());
		// The extra must be present. Its values are later read with toString(), so the keys
		// initData needs must hold non-null values.
		selected_obj = (HashMap<String, Object>) getIntent().getExtras().getSerializable("selected_obj");
		// Defaults the alarm flag to true before eventJsonObject is built, so that
		// checkEventCalendar can read it with getBoolean.
		if(selected_obj.get(KeyRecard.calendarAlarm.name())==null)
			selected_obj.put(KeyRecard.calendarAlarm.name(), true);

		// Shown while the fetch runs. Cancelling it leaves the screen through onBackPressed.
		pd  = new ProgressDialog(this);
		pd.setIndeterminate(true);
		pd.setCancelable(true);
		pd.setOnCancelListener(new DialogInterface.OnCancelListener()
		{
			@Override
			public void onCancel(DialogInterface dialog)
			{
				onBackPressed();
			}
		});
		// The task reports back to this activity through the GetTodayActivityNewsByID callbacks.
		// It must exist before initData executes it.
		getTodayActivityNewsByIDTask = new GetTodayActivityNewsByIDTask(this,ActRecord.class);
		eventJsonObject = new JSONObject(selected_obj);
		// The layout must be inflated before initUI looks up views, and settingStyle and initData
		// use the fields that initUI sets.
		setContentView(R.layout.ttm5_3_1);
		initUI();
		settingStyle();
		// initData calls toString() on eventType, so a missing value is defaulted to "1" first.
		// This happens after eventJsonObject is built, so the JSON copy is built without this
		// default.
		if(selected_obj.get(ActRecord.UsedFileds.eventType.toString()) == null)
		{
			selected_obj.put("eventType", "1");
		}

		// initData runs before initEvent because initEvent reads shareLink and the place text that
		// initData sets.
		initData(selected_obj);
		initEvent();

		Calendar calendar = Calendar.getInstance();
		SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd");
		try
		{
			int today = Integer.parseInt((sDateFormat.format(calendar.getTime())).replace("-",""));
			int enddate =  Integer.parseInt(selected_obj.get("END_DATE").toString().replace("-", ""));
		}catch (Exception e) {
		}
	}
	/**
	 * Fills the views from the intent map, starts the fetch for fuller details, and appends the
	 * content id to the stored view list. Keys read outside the try block throw
	 * NullPointerException if absent.
	 */
	private  void initData(final HashMap<String, Object> selected_obj)
	{
		String id = selected_obj.get(ActRecord.UsedFileds.CONTENTID_AUTNS.toString()).toString();
		String type = selected_obj.get(ActRecord.UsedFileds.TABLE_TYPE_AUTNS.toString()).toString();
		String eventType = selected_obj.get(ActRecord.UsedFileds.eventType.toString()).toString();
		itemId = selected_obj.get("CONTENTID_AUTNS").toString();

		// The Taiwan template takes the id and table type. The other template takes the id, the
		// eventType and the language's share ID as a decimal string.
		if(nowLanguage.getLanguageNation() == LanguageNation.Taiwan)
		{
			shareLink = String.format(com.solmeno.utils.Utils.getProperty("act_share_tw"), id,type);
		}
		else
		{
			shareLink = String.format(com.solmeno.utils.Utils.getProperty("act_share"), id,eventType, Integer.toString(nowLanguage.getLanguageNation().getLanguageInfo().getLanguageShareID()));
		}
		// Passing a null view only maps a literal "null" to "" and leaves all visibility
		// untouched.
		eventNameTextView.setText(isNull(selected_obj.get(ActRecord.UsedFileds.TITLE_AUTNIS.toString()).toString(),null));
		itemTitle = selected_obj.get("TITLE_AUTNIS").toString();
		// The title button icon starts out matching whether this id is already in the "event"
		// favorites.
		if(MyFavorite.M_isExistMyCollaction(this, "event", itemId))
		{
			title.set.setImageResource(R.drawable.add_to_myfavorite_merger_select);
		}else
		{
			title.set.setImageResource(R.drawable.ttm_titlebar_add_calendar_style);
		}
		Log.v("selected_obj_5_3_1",selected_obj.toString());
		String imagePathAutns = selected_obj.get(ActRecord.UsedFileds.IMG_PATH_AUTNS.toString()).toString();
		Log.i("IMG_PATH_AUTNS", imagePathAutns);
		imageURL = imagePathAutns;
		// The image view stays hidden; the image path is kept only for the favorites entry.
		eventImg.setVisibility(View.GONE);
		//----WebView
		WebSettings webSettings = contentWebView.getSettings();
		webSettings.setSupportZoom(true); 
		webSettings.setBuiltInZoomControls(false); 
		webSettings.setJavaScriptEnabled(true);
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
		contentWebView.setBackgroundColor(getResources().getColor( R.color.Transparent));
		String data =isNull(selected_obj.get(ActRecord.UsedFileds.EVENT_DESC_AUTNIS.toString()).toString(),null);
		String mimeType = "text/html";
		String encoding = "utf-8";

		// With a null base URL, the description HTML is rendered from the string itself, and
		// JavaScript is enabled by the settings above.
		contentWebView.loadDataWithBaseURL(null, data, mimeType, encoding, null);
		//----WebView
		itemTxt =Html.fromHtml(selected_obj.get("EVENT_DESC_AUTNIS").toString()).toString();
		placeTextView.setText(isNull(selected_obj.get(ActRecord.UsedFileds.EVENT_PLACE_AUTNS.toString()).toString(),placeTableRow)); 
		// An exception anywhere in this block stops the remaining fields from being filled and is
		// ignored. The fetch result later refills most of them.
		try
		{
			String eventStartDate = isNull(selected_obj.get(ActRecord.UsedFileds.START_DATE.toString()).toString(),null);
			String eventEndDate = isNull(selected_obj.get(ActRecord.UsedFileds.END_DATE.toString()).toString(),null);
			// The range is written only when both ends are non-empty. Otherwise the layout's
			// existing text stays.
			if(!eventStartDate.equals("") && !eventEndDate.equals(""))
			{
				eventDateTextView.setText(eventStartDate + " ~ " + eventEndDate);
			}
			contactTextView.setText(isNull(selected_obj.get(ActRecord.UsedFileds.EVENT_UNDERTAKER_AUTNS.toString()).toString(),contcatTableRow));
			phoneTextView.setText(isNull(selected_obj.get(ActRecord.UsedFileds.EVENT_PHONE_AUTNS.toString()).toString(),telTableRow));
			phone_textview2.setText(isNull(selected_obj.get(ActRecord.UsedFileds.EVENT_PHONE2_AUTNS.toString()).toString(),telTableRow2));
			mailTextView.setText(isNull(selected_obj.get(ActRecord.UsedFileds.EVENT_EMAIL_AUTNS.toString()).toString(),emailTableRow));
			origanizerTextView.setText(isNull(selected_obj.get(ActRecord.UsedFileds.EVENT_OFFICE_AUTNIS.toString()).toString(),organizerTableRow));
			associateOriganizerTextView.setText(isNull(selected_obj.get(ActRecord.UsedFileds.EVENT_HOFFICE.toString()).toString(),associateTableRow));
			// Only the start date is tied to the sign-up row, so that row's visibility follows the
			// start date alone.
			String regStartDate = isNull(selected_obj.get(ActRecord.UsedFileds.EVENT_APPLY_SDATE.toString()).toString(),signupDateTableRow);
			String regEndDate = isNull(selected_obj.get(ActRecord.UsedFileds.EVENT_APPLY_EDATE.toString()).toString(),null);
			if(!regStartDate.equals("") && !regEndDate.equals(""))
			{
				regDateTextView.setText(regStartDate + " ~ " + regEndDate);
			}
			urlTextView.setText(isNull(selected_obj.get(ActRecord.UsedFileds.RELATED_URL.toString()).toString(),urlTableRow));
			reurl_textview.setText(isNull(selected_obj.get(ActRecord.UsedFileds.REGISTRATION_URL.toString()).toString(),reurlTableRow));    
		}catch (Exception e) {

		}
		String CONTENTID_AUTNS = selected_obj.get(ActRecord.UsedFileds.CONTENTID_AUTNS.toString()).toString();
		String TABLE_TYPE_AUTNS = selected_obj.get(ActRecord.UsedFileds.TABLE_TYPE_AUTNS.toString()).toString();
		// The arguments are the saved web locale, the content id and the table type. Results
		// arrive in afterGetTodayActivityNewsByID.
		getTodayActivityNewsByIDTask.execute(new String[]{Utils.getSaveLocaleForWeb(this),CONTENTID_AUTNS,TABLE_TYPE_AUTNS});
		sp = getSharedPreferences("Solmeno", Context.MODE_PRIVATE);
		// "eventId" holds a comma-separated list of content ids; it is empty when nothing has been
		// stored yet.
		String eventId = sp.getString("eventId", "");
		if(CONTENTID_AUTNS!=null&&CONTENTID_AUTNS.trim().length()>0)
		{
			if(eventId!=null&&eventId.trim().length()>0)
			{
				String[] eventArray = eventId.split(",");
				// count tallies entries that differ from the current id. If every entry differs,
				// eventAdd ends up false.
				int count = 0;
				for (int i = 0; i < eventArray.length; i++)
				{
					if(eventArray[i].equals(CONTENTID_AUTNS))
					{
						eventAdd = true;
					}else
					{
						count = count+1;
					}
				}
				if(count == eventArray.length)
				{
					eventAdd = false;
				}
			}else
			{
				eventAdd = false;
			}
			// Appends the id once. For example, stored "12,34" with id "56" becomes "12,34,56",
			// while id "34" leaves the list unchanged.
			if(!eventAdd)
			{
				// An empty list gets the id with no leading comma.
				if(eventId.equals(""))
				{
					eventId = eventId+CONTENTID_AUTNS;
				}else
				{
					eventId = eventId+","+CONTENTID_AUTNS;
				}
				Utils.putSharedPreferences(this, "Solmeno", "eventId", eventId, false);
			}
		}
	}
	private String isNull(String str,View view)
	{
		String htmlIsNull = str.replace("http://", "");
		if(view!=null&&str.equals(""))
		{
			view.setVisibility(View.GONE);
		}else if(view!=null&&htmlIsNull.equals("")&&htmlIsNull.trim().length()==0)
		{

			view.setVisibility(View.GONE);
		}else 	if(view!=null&&str.trim().length()>0)
		{

			view.setVisibility(View.VISIBLE);
		}
		return "null".equalsIgnoreCase(str) ? "" : str;
	}

	/**
	 * Reads the map from the intent again and adds shareLink to it, so ttm5_share can look the
	 * link up by key. It then builds the listeners, most of which are attached later.
	 */
	private void initEvent()
	{
		final HashMap<String, Object> selected_obj = (HashMap<String, Object>)getIntent().getExtras().getSerializable("selected_obj");    
		selected_obj.put("shareLink", shareLink);
		shareBtn.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v)
			{
				// The array names the map keys that ttm5_share reads: title, share link,
				// description and image path.
				new ttm5_share((Activity)ttm5_3_1.this, v,selected_obj,new String[]{ActRecord.UsedFileds.TITLE_AUTNIS.toString(),"shareLink",ActRecord.UsedFileds.EVENT_DESC_AUTNIS.toString(),ActRecord.UsedFileds.IMG_PATH_AUTNS.toString()});
			}

		});
		// Logs a MAP function use and opens ttm5_3_1_1 with the place text from the map as
		// "address".
		View.OnClickListener mapOnClickListener = new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				DataCollector.getInstance(nowLanguage.getServerWord()).functionTrack(FunctionName.MAP,"-1");
				Intent it = new Intent(ttm5_3_1.this, ttm5_3_1_1.class);
				it.putExtra("address", selected_obj.get(ActRecord.UsedFileds.EVENT_PLACE_AUTNS.toString()).toString());
				startActivity(it);
			}
		};
		// The map button is bound only when a place is shown. Otherwise it is made INVISIBLE,
		// which keeps its layout space, unlike GONE.
		if(!"".equals(placeTextView.getText()))
		{
			placeTextView.setOnClickListener(mapOnClickListener);
			ttm5_3_1_openMap_btn.setOnClickListener(mapOnClickListener);
		}
		else
		{
			ttm5_3_1_openMap_btn.setVisibility(android.view.View.INVISIBLE);
		}
		// Dials the first phone value from the map with hyphens stripped, so "12-34" becomes
		// "tel:1234". ACTION_DIAL opens the dialer without placing the call, and an empty value
		// does nothing.
		callOnClickListener = new View.OnClickListener(){

			@Override
			public void onClick(View v) 
			{

				DataCollector.getInstance(nowLanguage.getServerWord()).functionTrack(FunctionName.PHONE,"-1");
				String telephone = "tel:"; 
				if(!"".equals(selected_obj.get(ActRecord.UsedFileds.EVENT_PHONE_AUTNS.toString()).toString()))
				{
					telephone=telephone+selected_obj.get(ActRecord.UsedFileds.EVENT_PHONE_AUTNS.toString()).toString().replaceAll("-", "");
					Log.v("ttm5_3_1", telephone);
					Uri uri = Uri.parse(telephone);  
					Intent it = new Intent(Intent.ACTION_DIAL, uri);  
					startActivity(it); 
				}
			}
		};
		// Unlike the first call listener, this one reads the number from the second phone text
		// view instead of the map.
		callOnClickListener2 = new View.OnClickListener(){

			@Override
			public void onClick(View v) {

				DataCollector.getInstance(nowLanguage.getServerWord()).functionTrack(FunctionName.PHONE,"-1");
				String telephone = "tel:"; 
				if(!"".equals(phone_textview2.getText().toString()))
				{
					telephone=telephone+phone_textview2.getText().toString().toString().replaceAll("-", "");
					Log.v("ttm5_3_1", telephone);
					Uri uri = Uri.parse(telephone);  
					Intent it = new Intent(Intent.ACTION_DIAL, uri);  
					startActivity(it); 
				}
			}
		};
		// The email value is split on commas, so "a@x,b@y" becomes two recipients. The chooser
		// lets the user pick a mail app for the message/rfc822 intent.
		mailOnClickListener = new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				DataCollector.getInstance(NowLanguage.getInstance().getServerWord()).functionTrack(FunctionName.EMAIL,"-1");
				Intent it = new Intent(Intent.ACTION_SEND);
				String[] tos = selected_obj.get(ActRecord.UsedFileds.EVENT_EMAIL_AUTNS.toString()).toString().split(",");
				it.putExtra(Intent.EXTRA_EMAIL,tos);
				it.setType("message/rfc822");
				startActivity(Intent.createChooser(it, "Choose Email Client"));
			}
		};
		// Opens the displayed related URL in a viewer app. Any exception, such as having no app to
		// handle the URI, is ignored.
		urlOnClickListener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				try {
				Uri uri = Uri.parse(urlTextView.getText().toString());  
				Intent it = new Intent(Intent.ACTION_VIEW, uri);  
				startActivity(it); 
				}catch (Exception e) {
				}
			}
		};
		// Same as the related URL listener, but for the registration URL text.
		reurlOnClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {

					Uri uri = Uri.parse(reurl_textview.getText().toString());  
					Intent it = new Intent(Intent.ACTION_VIEW, uri);  
					startActivity(it); 
				}catch (Exception e) {
				}
			}
		};
	}
	/**
	 * Creates the title bar and wires its button, then binds every view field from the inflated
	 * layout.
	 */
	private void initUI()
	{
		title = new ttm_title(this,R.id.ttm5_3_1_ll,0);
		title.getSet();
		title.set.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) 
			{
				// The returned flag picks the icon: true shows the selected favorite icon and also
				// reports a statistic. Afterwards the full map is stored for the same id through
				// the other overload.
				boolean is = MyFavorite.M_setMyCollaction(ttm5_3_1.this, "event",itemId,itemTitle,itemTxt,imageURL);
				if(is)
				{
					title.set.setImageResource(R.drawable.add_to_myfavorite_merger_select);
					Main.M_loadStatisticDataAction(ttm5_3_1.this, "MyFavorite_Event");
				}else
				{
					title.set.setImageResource(R.drawable.ttm_titlebar_add_calendar_style);
				}
				MyFavorite.M_setMyCollaction(ttm5_3_1.this, "event",itemId,Utils.getMapFromSerializable(selected_obj));
			}
		});

		eventDateTitleTxt = (TextView)findViewById(R.id.eventDateTitleTxt);
		signupDateTitleTxt = (TextView)findViewById(R.id.signupDateTitleTxt);
		organizerTitleTxt = (TextView)findViewById(R.id.organizerTitleTxt);
		associateTitleTxt = (TextView)findViewById(R.id.associateTitleTxt);
		regionTxt = (TextView)findViewById(R.id.regionTxt);
		typeTxt = (TextView)findViewById(R.id.typeTxt);
		contactTxt = (TextView)findViewById(R.id.contactTxt);
		contactTxt2 = (TextView)findViewById(R.id.contactTxt2);
		telTxt = (TextView)findViewById(R.id.telTxt);
		telTxt2 = (TextView)findViewById(R.id.telTxt2);
		faxTxt = (TextView)findViewById(R.id.faxTxt);
		faxTxt2 = (TextView)findViewById(R.id.faxTxt2);
		urlTxt = (TextView)findViewById(R.id.urlTxt);
		reurlTxt = (TextView)findViewById(R.id.reurlTxt);
		emailTxt = (TextView)findViewById(R.id.emailTxt);
		placeTxt = (TextView)findViewById(R.id.placeTxt);
		
		regionTableRow = (TableRow)findViewById(R.id.regionTableRow);
		typeTableRow = (TableRow)findViewById(R.id.typeTableRow);
		contactTableRow2 = (TableRow)findViewById(R.id.contactTableRow2);
		contcatTableRow = (TableRow)findViewById(R.id.contactTableRow);
		telTableRow = (TableRow)findViewById(R.id.telTableRow);
		telTableRow2 = (TableRow)findViewById(R.id.telTableRow2);
		faxTableRow = (TableRow)findViewById(R.id.faxTableRow);
		faxTableRow2 = (TableRow)findViewById(R.id.faxTableRow2);
		urlTableRow = (TableRow)findViewById(R.id.urlTableRow);
		reurlTableRow = (TableRow)findViewById(R.id.reurlTableRow);
		emailTableRow = (TableRow)findViewById(R.id.emailTableRow);
		placeTableRow = (TableRow)findViewById(R.id.placeTableRow);
		signupDateTableRow = (TableRow)findViewById(R.id.signupDateTableRow);
		organizerTableRow = (TableRow)findViewById(R.id.organizerTableRow);
		associateTableRow = (TableRow)findViewById(R.id.associateTableRow);
		eventNameTextView = (TextView)findViewById(R.id.ttm5_3_1_eventName);
		eventDateTextView =(TextView) findViewById(R.id.ttm5_3_1_event_date_textview);
		eventImg = (ImageView)findViewById(R.id.eventImg);
		contentWebView = (WebView)findViewById(R.id.content);
		placeTextView =(TextView) findViewById(R.id.place_textview);
		ttm5_3_1_openMap_btn = (ImageButton) findViewById(R.id.ttm5_3_1_openMap_btn);
		region_textview =(TextView) findViewById(R.id.region_textview);
		type_textview =(TextView) findViewById(R.id.type_textview); 
		contactTextView =(TextView) findViewById(R.id.contact_textview);
		contact_textview2 =(TextView) findViewById(R.id.contact_textview2);
		phoneTextView =(TextView) findViewById(R.id.phone_textview);
		phone_textview2 =(TextView) findViewById(R.id.phone_textview2);
		fax_textview =(TextView) findViewById(R.id.fax_textview);
		fax_textview2 =(TextView) findViewById(R.id.fax_textview2);
		callPhoneButton = (ImageButton) findViewById(R.id.callphone_btn);
		callPhoneButton2 = (ImageButton) findViewById(R.id.callphone_btn2);
		mailTextView =(TextView) findViewById(R.id.mail_textview);
		sendMailButton = (ImageButton) findViewById(R.id.sendMail_btn);
		shareBtn = (ImageButton) findViewById(R.id.shareBtn);
		regDateTextView = (TextView) findViewById(R.id.ttm5_3_1_register_date_textview);
		origanizerTextView = (TextView) findViewById(R.id.ttm5_3_1_organizer_textview);
		associateOriganizerTextView = (TextView) findViewById(R.id.ttm5_3_1_associate_organizer_textview);
		urlTextView =(TextView) findViewById(R.id.url_textview);
		reurl_textview =(TextView) findViewById(R.id.reurl_textview);
		urlButton =(ImageButton) findViewById(R.id.web_btn);
		reweb_btn= (ImageButton)findViewById(R.id.reweb_btn);
	}
	/**
	 * When isBigScreen returns true for 479, all labels and values use 22sp and the web text is
	 * set to LARGER. Otherwise the title uses 20sp, values and date titles 15sp, and the remaining
	 * labels 16sp.
	 */
	private void settingStyle()
	{
		if(C_display.isBigScreen(this,479))
		{
			eventNameTextView.setTextSize(22);
			eventDateTextView.setTextSize(22);
			placeTextView.setTextSize(22);
			region_textview.setTextSize(22);
			type_textview.setTextSize(22);
			contactTextView.setTextSize(22);
			contact_textview2.setTextSize(22);
			phoneTextView.setTextSize(22);
			phone_textview2.setTextSize(22);
			fax_textview2.setTextSize(22);
			fax_textview.setTextSize(22);
			mailTextView.setTextSize(22);
			regDateTextView.setTextSize(22);
			origanizerTextView.setTextSize(22);
			associateOriganizerTextView.setTextSize(22);
			urlTextView.setTextSize(22);
			reurl_textview.setTextSize(22);
			reurlTxt.setTextSize(22);
			
			eventDateTitleTxt.setTextSize(22);
			signupDateTitleTxt.setTextSize(22);
			organizerTitleTxt.setTextSize(22);
			associateTitleTxt.setTextSize(22);
			regionTxt.setTextSize(22);
			typeTxt.setTextSize(22);
			contactTxt.setTextSize(22);
			contactTxt2.setTextSize(22);
			telTxt.setTextSize(22);
			telTxt2.setTextSize(22);
			faxTxt.setTextSize(22);
			faxTxt2.setTextSize(22);
			urlTxt.setTextSize(22);
			emailTxt.setTextSize(22);
			placeTxt.setTextSize(22);
			contentWebView.getSettings().setTextSize(WebSettings.TextSize.LARGER);
		}
		else
		{
			eventNameTextView.setTextSize(20);
			eventDateTextView.setTextSize(15);
			placeTextView.setTextSize(15);
			region_textview.setTextSize(15);
			type_textview.setTextSize(15);
			contactTextView.setTextSize(15);
			contact_textview2.setTextSize(15);
			phoneTextView.setTextSize(15);
			phone_textview2.setTextSize(15);
			fax_textview.setTextSize(15);
			fax_textview2.setTextSize(15);
			mailTextView.setTextSize(15);
			regDateTextView.setTextSize(15);
			origanizerTextView.setTextSize(15);
			associateOriganizerTextView.setTextSize(15);
			urlTextView.setTextSize(15);
			reurl_textview.setTextSize(15);
			eventDateTitleTxt.setTextSize(15);
			signupDateTitleTxt.setTextSize(15);
			organizerTitleTxt.setTextSize(15);
			associateTitleTxt.setTextSize(15);
			regionTxt.setTextSize(16);
			typeTxt.setTextSize(16);
			contactTxt.setTextSize(16);
			contactTxt2.setTextSize(16);
			telTxt.setTextSize(16);
			telTxt2.setTextSize(16);
			faxTxt.setTextSize(16);
			faxTxt2.setTextSize(16);
			urlTxt.setTextSize(16);
			reurlTxt.setTextSize(16);
			emailTxt.setTextSize(16);
			placeTxt.setTextSize(16);

		}

	}
	/**
	 * Finds whether the event's JSON is already stored, whatever its alarm flag. It tests the
	 * string with the flag set to false and then to true. On a match it restores the original flag
	 * and returns true. With no match the flag is left at true. A missing flag throws
	 * JSONException, which is logged, and the method returns false.
	 */
	private boolean checkEventCalendar()
	{
		boolean added = false;
		try
		{
			String key = KeyRecard.calendarAlarm.name();
			boolean alarm = eventJsonObject.getBoolean(key);
			eventJsonObject.remove(key);
			eventJsonObject.put(key, false);
			if(preferencesController.contains(eventJsonObject.toString()))
			{
				eventJsonObject.remove(key);
				eventJsonObject.put(key, alarm);
				added = true;
			}
			else
			{

				eventJsonObject.remove(key);
				eventJsonObject.put(key, true);

				if(preferencesController.contains(eventJsonObject.toString()))
				{
					eventJsonObject.remove(key);
					eventJsonObject.put(key, alarm);
					added = true;
				}
			}

		} catch (JSONException e)
		{

			e.printStackTrace();
		}

		return added;
	}
	/**
	 * Stores the JSON string, schedules an alarm from the same object, and shows a success toast.
	 */
	private void addEventCalendar(JSONObject  jo)
	{

		preferencesController.add(jo.toString());
		CalendarAlarm.createAlarm(this,jo);
		Toast.makeText(this, R.string.ttm_add_to_calendar_success, Toast.LENGTH_LONG).show();
	}

	/**
	 * Runs before the fetch and shows the cancelable progress dialog.
	 */
	@Override
	public void beforeGetTodayActivityNewsByID(AsyncMessageTask task) {

		pd.show();
	}
	/**
	 * Handles the fetch result and refills the detail fields from the first record. A result from
	 * another task, or a null or empty list, only dismisses the dialog.
	 */
	@Override
	public void afterGetTodayActivityNewsByID(
			AsyncMessageTask task,
			List<HashMap<String, Object>> list)
	{
		// Any exception from dismiss is ignored, so that result handling still goes ahead.
		try {
			pd.dismiss();
		} catch (Exception e) {
		}
		if(task == getTodayActivityNewsByIDTask
				&& list != null
				&& list.size() > 0)
		{
			HashMap<String, Object> data = list.get(0);
			// Only the description field is concatenated into the web view content; the array form
			// allows more fields to be appended in order.
			ActRecord.UsedFileds[] contents = {
					ActRecord.UsedFileds.EVENT_DESC_AUTNIS};

			StringBuilder CONTENT_AUTNIS = new StringBuilder();
			for (int i = 0; i < contents.length; i++)
			{
				String content = data.get(contents[i].toString()).toString();
				CONTENT_AUTNIS.append(content);
			}
			//----WebView
			String mimeType = "text/html";
			String encoding = "utf-8";
			// Each value below must be present and non-null; a failure part-way stops the later
			// fields and listeners and is ignored.
			try {
				contentWebView.loadDataWithBaseURL(null, CONTENT_AUTNIS.toString(), mimeType, encoding, null); 
				origanizerTextView.setText(isNull(data.get("EVENT_OFFICE_AUTNIS").toString(),organizerTableRow));
				associateOriganizerTextView.setText(isNull(data.get("EVENT_HOFFICE").toString(),associateTableRow)); 
				String regStartDate = isNull(data.get("EVENT_APPLY_SDATE").toString(),signupDateTableRow);
				String regEndDate = isNull(data.get("EVENT_APPLY_EDATE").toString(),null);
				if(!regStartDate.equals("") && !regEndDate.equals(""))
				{
					regDateTextView.setText(regStartDate + " ~ " + regEndDate);
				}
				urlTextView.setText(isNull(data.get("RELATED_URL").toString(),urlTableRow));
				mailTextView.setText(isNull(data.get("EVENT_EMAIL_AUTNS").toString(),emailTableRow));
				// Mail actions are attached only when an address is shown. Otherwise the mail
				// button becomes INVISIBLE.
				if(!"".equals(mailTextView.getText()))
				{
					mailTextView.setOnClickListener(mailOnClickListener);
					sendMailButton.setOnClickListener(mailOnClickListener);
				}
				else
				{
					sendMailButton.setVisibility(android.view.View.INVISIBLE);
				}
				contactTextView.setText(isNull(data.get("EVENT_UNDERTAKER_AUTNS").toString(),contcatTableRow));
				phoneTextView.setText(isNull(data.get("EVENT_PHONE_AUTNS").toString(),telTableRow)); 


				region_textview.setText(isNull(data.get("EVENT_TERRITORY").toString(),regionTableRow));
				
				type_textview.setText(isNull(data.get("EVENT_TYPE_NAME").toString(),typeTableRow));

				contact_textview2.setText(isNull(data.get("EVENT_UNDERTAKER2_AUTNS").toString(),contactTableRow2));
				phone_textview2.setText(isNull(data.get("EVENT_PHONE2_AUTNS").toString(),telTableRow2));
				fax_textview.setText(isNull(data.get("EVENT_FAX_AUTNS").toString(),faxTableRow));
				fax_textview2.setText(isNull(data.get("EVENT_FAX2_AUTNS").toString(),faxTableRow2));
				reurl_textview.setText(isNull(data.get("REGISTRATION_URL").toString(),reurlTableRow));

				// These checks read the text set just above, so each button stays active only when
				// its value is non-empty and otherwise becomes INVISIBLE.
				if(!"".equals(phoneTextView.getText()))
				{
					phoneTextView.setOnClickListener(callOnClickListener);
					callPhoneButton.setOnClickListener(callOnClickListener);			 
				}
				else
				{
					callPhoneButton.setVisibility(android.view.View.INVISIBLE);
				} 
				if(!"".equals(phone_textview2.getText()))
				{
					phone_textview2.setOnClickListener(callOnClickListener2);
					callPhoneButton2.setOnClickListener(callOnClickListener2);	 

				}
				else
				{
					callPhoneButton2.setVisibility(android.view.View.INVISIBLE);
				}
				if(!"".equals(urlTextView.getText()))
				{
					urlTextView.setOnClickListener(urlOnClickListener);
					urlButton.setOnClickListener(urlOnClickListener);
				}
				else
				{
					urlButton.setVisibility(android.view.View.INVISIBLE);
				}
				if(!"".equals(reurl_textview.getText()))
				{
					reurl_textview.setOnClickListener(reurlOnClickListener);
					reweb_btn.setOnClickListener(reurlOnClickListener);
				}
				else
				{
					reweb_btn.setVisibility(android.view.View.INVISIBLE);
				}
			} catch (Exception e) {
			}
		}
	}


}
