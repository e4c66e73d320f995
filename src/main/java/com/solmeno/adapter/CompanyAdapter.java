/*
 * Turns one company's info map into a list of labelled rows, each with an action button (mail,
 * phone, web or map) chosen by the row's label. The constructor fills two parallel lists:
 * listTitle holds the labels and company_data the values, always at the same index. Fields whose
 * value is empty or the text "null" are left out. getView reads both lists at the same position
 * and picks a click action by comparing the label with the same resource strings the constructor
 * used. For the two non-CRM types, the email button loads a web page through link(), and link()
 * needs the user_name and password fields filled in first.
 */
package com.solmeno.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.solmeno.R;
import com.solmeno.WebViewActivity;
import com.solmeno.account.LoginBundleCreater.BackType;
import com.solmeno.account.NotLoggedException;
import com.solmeno.account.User;
import com.solmeno.account.UserHandlerAdpter;
import com.solmeno.collector.DataCollector;
import com.solmeno.collector.FunctionName;
import com.solmeno.gui.dialog.CustomDialogs;
import com.solmeno.language.NowLanguage;
import com.solmeno.services.info.CompanyRecord.UsedFileds;
import com.solmeno.ttm5_3_1_1;
import com.solmeno.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CompanyAdapter extends BaseAdapter{
	private Context cxt;
	private HashMap<String, Object> company_info = new HashMap<String, Object>();
	private ArrayList<String> company_data = new ArrayList<String>();
	private List<String> listTitle = new ArrayList<String>();
	/**
	 * Selects which fields are listed and what the email button does; the constructor always
	 * replaces this default.
	 */
	private int type=2; 
	private final int EP = 0;
	private final int EC = 1;
	private final int CRM = 2;
	/**
	 * Filled from the logged-in user just before link() runs, because link() formats them into the
	 * page address.
	 */
	String user_name="";
	String password="";
	
	/**
	 * Builds the two lists once, so a change to the map after construction does not change the
	 * rows. Each field follows the same pattern: read the value from the map, skip it if it is
	 * empty or "null", then add its label and value at matching positions.
	 */
	public CompanyAdapter(Context cxt,int type,HashMap<String, Object> info){		
		this.cxt = cxt;
		this.type = type;
		this.company_info = info;
		
	        if(type==EP||type==EC){
	        	 // EC labels the owner as CEO and EP labels it as owner; the CRM branch below
	        	 // always uses the CEO label.
	        	 String owner = company_info.get(UsedFileds.OWNER.toString()).toString();
			        if(owner!=null && !"".equals(owner) && !"null".equals(owner)){
			        	if(type==EC)
			        		listTitle.add(cxt.getString(R.string.ttm_ceo));
			        	else
			        		listTitle.add(cxt.getString(R.string.ttm_owner));
			        	company_data.add(owner);
			        }
			        String email = company_info.get(UsedFileds.EMAIL_AUTNS.toString()).toString();
			        if(email!=null && !"".equals(email) && !"null".equals(email)){
			        	listTitle.add(cxt.getString(R.string.ttm_email));
			        	company_data.add(email);
			        }
			        String tel = company_info.get(UsedFileds.PHONE_AUTNS.toString()).toString();
			        if(tel!=null && !"".equals(tel) && !"null".equals(tel)){
			        	listTitle.add(cxt.getString(R.string.ttm_tel));
			        	company_data.add(tel);

			        }
			        String url1=company_info.get(UsedFileds.COMPANY_URL_AUTNIS.toString()).toString();
			        if(url1!=null && !"".equals(url1) && !"null".equals(url1)){
			        	listTitle.add(cxt.getString(R.string.ttm_url)+"(1)");
			        	company_data.add(url1);
			        }
			        // Records where the rows after URL(1) begin, so that URL(2) can be put there
			        // later. Example: if owner, email, tel and url1 are all present, urlPos is 4.
			        int urlPos = listTitle.size();
			        String address = company_info.get(UsedFileds.MAIL_ADDRESS_AUTNS.toString()).toString();
			        if(address!=null && !"".equals(address) && !"null".equals(address)){
			        	listTitle.add(cxt.getString(R.string.ttm_address));
			        	company_data.add(address);
			        }
			        String b_type = company_info.get(UsedFileds.FIRM_TYPE_AUTNS.toString()).toString();
			        if(b_type!=null && !"".equals(b_type) && !"null".equals(b_type)){
			        	listTitle.add(cxt.getString(R.string.ttm_business_type));
			        	company_data.add(b_type);
			        }
			        String mep =company_info.get(UsedFileds.EXPORT_PRODUCTS_AUTNIS.toString()).toString();
			        if(mep!=null && !"".equals(mep) && !"null".equals(mep)){
			        	listTitle.add(cxt.getString(R.string.ttm_main_export_product));
			        	company_data.add(mep);
			        }
			        String mem = company_info.get(UsedFileds.EXPORT_MARKET.toString()).toString();
			        if(mem!=null && !"".equals(mem) && !"null".equals(mem)){
			        	listTitle.add(cxt.getString(R.string.ttm_main_export_market));
			        	company_data.add(mem);
			        }
			        // Only EP adds a second URL and the MSN and Skype contacts; EC stops after the
			        // export market.
			        if(type==EP){
			        	String url2=company_info.get(UsedFileds.COMPANY_URL2_AUTNIS.toString()).toString();
				        if(url2!=null && !"".equals(url2) && !"null".equals(url2)){
				        	// Inserts at urlPos in both lists together, so URL(2) sits right after
				        	// URL(1) even though it is added last. In the example above, address
				        	// shifts from index 4 to 5.
				        	listTitle.add(urlPos,cxt.getString(R.string.ttm_url)+"(2)");
				        	company_data.add(urlPos,url2);
				        }
				        String msn = company_info.get(UsedFileds.CONTACT_MSN_AUTNS.toString()).toString();
				        if(msn!=null && !"".equals(msn) && !"null".equals(msn)){
				        	listTitle.add(cxt.getString(R.string.ttm_msn));
				        	company_data.add(msn);
				        }
				        String skype = company_info.get(UsedFileds.CONTACT_SKYPE_AUTNS.toString()).toString();
				        if(skype!=null && !"".equals(skype) && !"null".equals(skype)){
				        	listTitle.add(cxt.getString(R.string.ttm_skype));
				        	company_data.add(company_info.get(UsedFileds.CONTACT_SKYPE_AUTNS.toString()).toString());
				        }				        
				   
			        }
	        }else if(type==CRM){
	        		// CRM lists the same fields as EC but with no URL rows, so no web button ever
	        		// appears for this type.
	        		String owner = company_info.get(UsedFileds.OWNER.toString()).toString();
	        		if(owner!=null && !"".equals(owner) && !"null".equals(owner)){
			        	listTitle.add(cxt.getString(R.string.ttm_ceo));    	
			        	company_data.add(owner);
	        		}
	        		String email = company_info.get(UsedFileds.EMAIL_AUTNS.toString()).toString();
	        		if(email!=null && !"".equals(email) && !"null".equals(email)){
			        	listTitle.add(cxt.getString(R.string.ttm_email));
			        	company_data.add(email);
	        		}
	        		String tel = company_info.get(UsedFileds.PHONE_AUTNS.toString()).toString();
	        		if(tel!=null && !"".equals(tel) && !"null".equals(tel)){
			        	listTitle.add(cxt.getString(R.string.ttm_tel));
			        	company_data.add(tel);
	        		}
	        		String address = company_info.get(UsedFileds.MAIL_ADDRESS_AUTNS.toString()).toString();
	        		if(address!=null && !"".equals(address) && !"null".equals(address)){
			        	listTitle.add(cxt.getString(R.string.ttm_address));
			        	company_data.add(address);
	        		}
	        		String b_type = company_info.get(UsedFileds.FIRM_TYPE_AUTNS.toString()).toString();
	        		if(b_type!=null && !"".equals(b_type) && !"null".equals(b_type)){
			        	listTitle.add(cxt.getString(R.string.ttm_business_type));
			        	company_data.add(b_type);
	        		}
	        		String mep =company_info.get(UsedFileds.EXPORT_PRODUCTS_AUTNIS.toString()).toString();
	        		if(mep!=null && !"".equals(mep) && !"null".equals(mep)){
			        	listTitle.add(cxt.getString(R.string.ttm_main_export_product));
			        	company_data.add(mep);
	        		}
	        		String mem = company_info.get(UsedFileds.EXPORT_MARKET.toString()).toString();
	        		if(mem!=null && !"".equals(mem) && !"null".equals(mem)){
			        	listTitle.add(cxt.getString(R.string.ttm_main_export_market));
			        	company_data.add(mem);
	        		}
	        	
	        }
	}

	/**
	 * Inflates a new row for each call. The label found at this position decides which icon and
	 * click action the button gets.
	 */
	public View getView(final int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = (LayoutInflater) cxt.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View crm = inflater.inflate(R.layout.company_list_crm, null,false);
		TextView text1 = (TextView)crm.findViewById(R.id.textView1);
		TextView text2 = (TextView)crm.findViewById(R.id.textView2);
		Button button = (Button)crm.findViewById(R.id.Button1);
	
		// Reads both lists at the same index; any change that adds to one list and not the other
		// would misalign labels and values.
		text1.setText(listTitle.get(position));
		text2.setText(company_data.get(position));
		
		// A row with an empty value has its button hidden. Rows whose label matches none of the
		// cases below get no listener, and their button visibility is left as the layout sets it.
		if(company_data.get(position).length()==0){
			button.setVisibility(View.GONE);		
		}else if(listTitle.get(position).equals(cxt.getString(R.string.ttm_email))){
			button.setVisibility(View.VISIBLE);
			button.setBackgroundResource(R.drawable.mail_btn);
			// EP and EC open a page through link() instead of a mail app; the two branches differ
			// only in the property key they pass.
			if(type==EP){
				button.setOnClickListener(new View.OnClickListener(){
					
					public void onClick(View v) {
						try {
							// Throws NotLoggedException when no one is logged in, and then link()
							// is not reached on this path.
							user_name = User.getInatance().getAccountName();
							password = User.getInatance().getMd5Password();
							link("ep_contactUs");
							
						} catch (NotLoggedException e) {
							
							// Registers a one-shot handler: after a successful login it copies
							// that user's credentials and opens the page. It then removes itself
							// so that later logins do not open the page again.
							e.getUser().addUserHandler(new UserHandlerAdpter() {
								
								@Override
								public void onSuccessLogin(User user) {
									try {
										user_name = user.getAccountName();
										password = user.getMd5Password();
									} catch (NotLoggedException e) {
										
									}
									link("ep_contactUs");
									user.removeUserHandlers(this);
								}
							});
							
							// If the login dialog's button is clicked, link() runs at once with
							// whatever credentials the fields hold at that moment.
							e.showCheckLoginDailog((Activity) cxt, new DialogInterface.OnClickListener() {
								
								public void onClick(DialogInterface dialog, int which) {
									
									link("ep_contactUs");
								}
							}, BackType.TYPE_BACK_FINISH);
						}
					}
				});
			}else if(type==EC){
				button.setOnClickListener(new View.OnClickListener(){
					
					public void onClick(View v) {
						try {
							user_name = User.getInatance().getAccountName();
							password = User.getInatance().getMd5Password();
							link("ec_contactUs");
							
						} catch (NotLoggedException e) {
							
							e.getUser().addUserHandler(new UserHandlerAdpter() {
								
								@Override
								public void onSuccessLogin(User user) {
									try {
										user_name = user.getAccountName();
										password = user.getMd5Password();
									} catch (NotLoggedException e) {
										
									}
									link("ec_contactUs");
									user.removeUserHandlers(this);
								}
							});
							
							e.showCheckLoginDailog((Activity) cxt, new DialogInterface.OnClickListener() {
								
								public void onClick(DialogInterface dialog, int which) {
									
									link("ec_contactUs");
								}
							}, BackType.TYPE_BACK_FINISH);
						}
					}
				});
			}
			else{
				// For CRM, the email button opens a mail client addressed to this row's value.
				button.setOnClickListener(new View.OnClickListener(){

					public void onClick(View v) {
						sentMail(company_data.get(position));
					}
					
				});
			}
		}else if(listTitle.get(position).equals(cxt.getString(R.string.ttm_tel))){
			// Tel rows open the dialer with the row's value.
			button.setVisibility(View.VISIBLE);
			button.setBackgroundResource(R.drawable.phone_btn);
			button.setOnClickListener(new View.OnClickListener(){

				public void onClick(View v) {
					callphone(company_data.get(position));
				}
				
			});
		}else if(listTitle.get(position).equals(cxt.getString(R.string.ttm_url)+"(1)")||listTitle.get(position).equals(cxt.getString(R.string.ttm_url)+"(2)")){
			// Matches the labels exactly as the constructor built them; a label built any other
			// way would get no web button.
			button.setVisibility(View.VISIBLE);
			button.setBackgroundResource(R.drawable.web_btn);
			button.setOnClickListener(new View.OnClickListener(){

				public void onClick(View v) {
					linkURL(company_data.get(position));
				}
				
			});
		}else if(listTitle.get(position).equals(cxt.getString(R.string.ttm_address))){
			// Address rows hand the address to the map screen.
			button.setVisibility(View.VISIBLE);
			button.setBackgroundResource(R.drawable.map_btn);
			button.setOnClickListener(new View.OnClickListener(){

				public void onClick(View v) {
					map(company_data.get(position));
				}
			});
		}
		return crm;
		}

	/**
	 * The number of rows equals the number of non-empty fields kept by the constructor.
	 */
	public int getCount() {
		return company_data.size();
	}

	public Object getItem(int position) {
		return company_data.get(position);
	}

	/**
	 * Rows have no ids of their own, so the position is used as the id.
	 */
	public long getItemId(int position) {
		return position;
	}
	
	public void callphone(String phoneNumber){
		// Records a phone-usage event before opening the dialer.
		DataCollector dataCollector = DataCollector.getInstance(NowLanguage.getInstance().getServerWord());
	    dataCollector.functionTrack(FunctionName.PHONE, "-1");
		String telephone = "tel:";
		// A null number leaves just "tel:", which still starts the dialer with no number filled
		// in.
		if(phoneNumber !=null){
			telephone+= phoneNumber;
		}
		Uri uri = Uri.parse(telephone);
		Log.e("telephone",telephone);
		// ACTION_DIAL fills in the number but leaves the call for the user to place.
		Intent it = new Intent(Intent.ACTION_DIAL ,uri);
		cxt.startActivity(it);
	}
	
	public void map(String address){
		DataCollector dataCollector = DataCollector.getInstance(NowLanguage.getInstance().getServerWord());
	    dataCollector.functionTrack(FunctionName.MAP, "-1");
		try{
		  if(address!=null){
			 // Casts the context to Activity, so the adapter must be built with an Activity for
			 // this to work. Any failure here is only logged, not shown to the user.
			 Intent intent = new Intent( ((Activity)cxt),ttm5_3_1_1.class);
		     intent.putExtra("address", address);
		     cxt.startActivity(intent);
		  }else{
			  Log.v("Company Adapter", "address = null.");
		  }
		}catch(Exception e){
			Log.e(getClass().getName(),"Fail to select item..."+e.getLocalizedMessage());
		}		
	}
	
	public void sentMail(String mail){
		DataCollector dataCollector = DataCollector.getInstance(NowLanguage.getInstance().getServerWord());
	    dataCollector.functionTrack(FunctionName.EMAIL, "-1");
		Intent it = new Intent(Intent.ACTION_SEND);
		// A comma-separated value becomes several recipients; "a,b" gives two addresses.
		String tos[] = mail.split(",");
		it.putExtra(Intent.EXTRA_EMAIL, tos);
		// The message/rfc822 type makes the chooser offer mail apps.
		it.setType("message/rfc822");
		cxt.startActivity(Intent.createChooser(it, "Choose Email Client"));
	}
	public void linkURL(String link){
		try {
			if(link != null && !"".equals(link))
			{
				if(!(link.startsWith("http://") || link.startsWith("https://")))
				{
					 link = "http://"+link;
				}
				Uri uri = Uri.parse(link);
				Intent it = new Intent(Intent.ACTION_VIEW,uri);			
				cxt.startActivity(it);
			}
		} catch (Exception e) {
			// Any failure while parsing or starting the browser shows a bad-URL warning instead of
			// crashing.
			CustomDialogs.geConfirmDialog(cxt, R.string.ttm_warning, android.R.string.httpErrorBadUrl).show();
		}
	}
	public void link(String key){
		NowLanguage nowLanguage = NowLanguage.getInstance((Activity)cxt);
		// The property named by key is a format template. Its placeholders are filled, in this
		// order, with the server language word, the company id, the account name and the MD5
		// password, so the template must expect those four values in that order.
		String minisite_url = String.format(Utils.getProperty(key), nowLanguage.getServerWord(),company_info.get(UsedFileds.COMPANY_ID_AUTNMS.toString()).toString(),user_name,password);
		Intent intent = new Intent(cxt,WebViewActivity.class);
		intent.putExtra("url",minisite_url);
		cxt.startActivity(intent);
	}
}
