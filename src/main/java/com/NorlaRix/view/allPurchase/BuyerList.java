/*
 * Lists the buyers of one meeting and, on a tap, sends the user's sign-up profile to a server and
 * opens a registration page. onCreate reads the meeting id and button type from the intent and
 * starts run, which fetches the meeting detail on a worker thread and signals the handler. The
 * handler turns the buyer list into SimpleAdapter rows and attaches a click listener. Each tap
 * either opens the login screen or posts the profile form, builds an encoded check-page URL from
 * the meeting and buyer ids, and opens GoRegisterInfo with it. The progress dialog field is static
 * and is replaced on each tap; whichever handler runs next dismisses the current one.
 */
package com.NorlaRix.view.allPurchase;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.util.Base64;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.NorlaRix.xml.XMLParsingHandler;
import com.NorlaRix.xml.handler.SignUpHandler;
import com.NorlaRix.xml.model.Buyer;
import com.NorlaRix.xml.model.MeetingDetail;
import com.NorlaRix.xml.model.SignUp;
import com.NorlaRix.xml.model.User;
import com.NorlaRix.xml.singleton.ReservationSingleton;
import com.NorlaRix.xml.singleton.UserSingleton;
import com.google.code.microlog4android.config.PropertyConfigurator;
import com.solmeno.R;
import com.solmeno.account.LoginActivity;
import com.solmeno.utils.Utils;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

public class BuyerList extends Activity implements Runnable  {

    private MeetingDetail meetingDetail;
    /**
     * Static and replaced on every tap, so the later dismiss calls act on the newest dialog, not
     * the one created in onCreate.
     */
    private static ProgressDialog pd;
    private List<Map<String, String>> items;

    private String pid = "";
    private String error = "";
    /**
     * mid and bid are set on the UI thread from the tapped row before the click thread starts, and
     * that thread reads them to build the buyer URL.
     */
    private String mid = "";
    private String bid = "";
    /**
     * Holds the incoming "btnType" extra unchanged so it can be forwarded to GoRegisterInfo.
     */
    private String str = "";

    private User user = null;
    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.buyer_list);

        pd = new ProgressDialog(this);
        pd.show();

        user = UserSingleton.getInstance();

        // Without extras pid stays empty and str stays empty, and the fetch in run still runs with
        // that empty id.
        Bundle bundle = this.getIntent().getExtras();
        if(null != bundle){
            pid = bundle.getString("pid");
            str = bundle.getString("btnType");
        }
        new Thread(this).start();
    }

    @Override public void onPause(){
        if(pd != null){
            pd.dismiss();
        }

        super.onPause();
    }

    public void run() {

        try{
            // The detail is fetched before the connectivity check. When offline the error is set
            // even if the fetch returned, and the handler then shows only the error.
            meetingDetail = XMLParsingHandler.getMeetingDetail(pid);
            if(!com.NorlaRix.util.Utils.isConnect(this)){
                error = "無連線網路";
            }

            handler.sendEmptyMessage(0);
        }catch(Exception e){
            error = e.toString();
            handler.sendEmptyMessage(0);
        }
    }

    /**
     * Field initializer runs on the UI thread during construction, so this handler delivers on the
     * main thread.
     */
    private Handler handler = new Handler(){
        public void handleMessage(Message msg) {
            pd.dismiss();
            // On error meetingDetail is never read, so a failed or null fetch does not reach the
            // buyer loop.
            if(error.length() > 0){
                AlertDialog.Builder MyAlertDialog = new AlertDialog.Builder(BuyerList.this);
                MyAlertDialog.setTitle("錯誤通知");
                MyAlertDialog.setMessage(error);
                MyAlertDialog.show();
            }else{

                List<Buyer> buyers = meetingDetail.getBuyers();
                // Must exist before the loop, since addItem appends to this field.
                items = new ArrayList<Map<String, String>>();
                for(int i = 0; i < buyers.size(); i++){
                    Buyer buyer = buyers.get(i);

                    // Null fields become empty strings, so every row map carries all four keys.
                    String id = "";
                    String name = "";
                    String product = "";
                    if(null != buyer.getId()){
                        id = buyer.getId();
                    }
                    if(null != buyer.getName()){
                        name = buyer.getName();
                    }
                    if(null != buyer.getProduct()){
                        product = buyer.getProduct();
                    }
                    // Every row carries the meeting id as well as the buyer id, so a tap can read
                    // both from the row view.
                    addItem(meetingDetail.getId(), id, name, product);
                }

                List<HashMap<String, Object>> listItem = new ArrayList<HashMap<String, Object>>();
                for(int i = 0; i < items.size(); i++){
                    HashMap<String, Object> map = new HashMap<String, Object>();
                    Map<String, String> detail = items.get(i);
                    map.put("MeetingID", detail.get("MeetingID"));
                    map.put("ItemID", detail.get("ItemID"));
                    // The same fixed label fills the image slot of every row.
                    map.put("ItemImage", "前往報名");
                    map.put("ItemTitle", detail.get("ItemTitle"));
                    map.put("ItemText", detail.get("ItemText"));

                    listItem.add(map);
                }

                ListView ll = (ListView)findViewById(R.id.list_view);

                // The key and view-id arrays pair up by position, e.g. "MeetingID" goes to
                // R.id.MeetingID and "ItemText" to R.id.ItemText.
                SimpleAdapter listItemAdapter = new SimpleAdapter(BuyerList.this, listItem,//show in ListView needs to listItem
                        R.layout.style_buyer_list,//ListItem layout
                        new String[] {"MeetingID","ItemID","ItemImage","ItemTitle", "ItemText"} ,
                        new int[] {R.id.MeetingID,R.id.ItemID,R.id.ItemImage,R.id.ItemTitle,R.id.ItemText}
                );

                ll.setAdapter(listItemAdapter);
                ll.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @SuppressLint("HandlerLeak")
                    public void onItemClick(AdapterView<?> arg0, View arg1,
                                            int arg2, long arg3) {
                        pd = new ProgressDialog(BuyerList.this);
                        pd.show();
                        // Read from the row's bound text views, which hold the values addItem
                        // stored.
                        mid = ((TextView)arg1.findViewById(R.id.MeetingID)).getText().toString();
                        bid = ((TextView)arg1.findViewById(R.id.ItemID)).getText().toString();
                        Thread myThread = new Thread(new Runnable() {
                            // Created when this Runnable is constructed inside onItemClick, so it
                            // is bound to the UI thread and dismisses the dialog there.
                            Handler myHandler = new Handler(){
                                public void handleMessage(Message msg){
                                    pd.dismiss();
                                }
                            };

                            @SuppressLint("HandlerLeak")
                            public void run() {
                                String xml = "https://portal.example/NorlaRix/SaveData.aspx";
                                HttpPost httppost;
                                try {
                                    // When the stored flag is "1" no form is sent and the user is
                                    // sent to LoginActivity instead.
                                    if(AllPurchaseItems.loginOrNot.equals("1")){
                                        Intent intent = new Intent();
                                        Bundle bundle = new Bundle();
                                        intent.setClass(BuyerList.this, LoginActivity.class);
                                        intent.putExtras(bundle);
                                        BuyerList.this.startActivity(intent);
                                        BuyerList.this.getParent().finish();
                                    }else{
                                        httppost = new HttpPost(xml);
                                        List<NameValuePair> params = new ArrayList<NameValuePair>();

                                        // The profile fields posted below come from this SignUp
                                        // object, one form parameter each.
                                        SignUp signUp = SignUpHandler.getSignUp(BuyerList.this);

                                        PropertyConfigurator.getConfigurator(BuyerList.this).configure();
                                        SharedPreferences share = PreferenceManager.getDefaultSharedPreferences(BuyerList.this);
                                        String userId = share.getString("login_username", "");
                                        // The device id is sent as messengerId both in the form
                                        // and in the check-page query.
                                        String PushToken = Utils.getDeviceId();
                                        params.add(new BasicNameValuePair("messengerId", PushToken));
                                        params.add(new BasicNameValuePair("Account", userId));
                                        params.add(new BasicNameValuePair("nvcName_Ch", signUp.getName()));
                                        params.add(new BasicNameValuePair("nvcName_En", signUp.getEnName()));
                                        params.add(new BasicNameValuePair("vchEmail_1", signUp.getEmail1()));
                                        params.add(new BasicNameValuePair("vchEmail_2", signUp.getEmail2()));
                                        params.add(new BasicNameValuePair("vchCallPhone", signUp.getMobile()));
                                        params.add(new BasicNameValuePair("vchFax", signUp.getFax()));
                                        params.add(new BasicNameValuePair("vchTEL", signUp.getPhone()));
                                        params.add(new BasicNameValuePair("vchCompanyType", signUp.getType()));
                                        params.add(new BasicNameValuePair("nvcCertification", signUp.getAuth()));
                                        params.add(new BasicNameValuePair("nvcProduct_ch", signUp.getProduct()));
                                        params.add(new BasicNameValuePair("nvcProduct_en", signUp.getEnProduct()));
                                        params.add(new BasicNameValuePair("vch2009Turnover", signUp.getLastTurnover()));
                                        params.add(new BasicNameValuePair("vchEmployees", signUp.getEmpNum()));
                                        params.add(new BasicNameValuePair("nvcExportArea", signUp.getMarketArea()));

                                        // Parameters are form-encoded as UTF-8 so non-ASCII names
                                        // and products survive.
                                        httppost.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
                                        // The response is not read. If this throws, the catch
                                        // skips the navigation below and only the dialog is
                                        // dismissed.
                                        new DefaultHttpClient().execute(httppost);

                                        xml = "http://portal.example/model/Buyer/CheckTT.aspx";

                                        List<NameValuePair> pairs = new ArrayList<NameValuePair>();

                                        String url = "http://portal.example/model/buyer/Buyer_detail.aspx?udfMeetingID=" + mid + "&bid=" + bid;

                                        String invnum = share.getString("InvNum", "");
                                        // NO_WRAP keeps the Base64 on one line. The result can
                                        // contain "+", "/" and "=", hence the URL encoding below;
                                        // e.g. "hi" becomes "aGk=" and then "aGk%3D".
                                        String urlBase64 = Base64.encodeToString(url.getBytes(), Base64.NO_WRAP);
                                        String invnumBase64 = Base64.encodeToString(invnum.getBytes(), Base64.NO_WRAP);
                                        // The query carries the encoded buyer page URL, the
                                        // encoded stored invoice number, and the device id.
                                        String urlHtml = xml+"?url="+URLEncoder.encode(urlBase64, "UTF-8")+"&invnum="+URLEncoder.encode(invnumBase64, "UTF-8")+"&messengerId="+PushToken;

                                        Intent intent = new Intent();
                                        intent.setClass(BuyerList.this, GoRegisterInfo.class);
                                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

                                        Bundle bundle = new Bundle();
                                        bundle.putString("urlHtml", urlHtml);
                                        bundle.putString("btnType", str);
                                        intent.putExtras(bundle);
                                        BuyerList.this.startActivity(intent);

                                        // The reservation singleton is cleared after the
                                        // registration screen is launched, so its data is loaded
                                        // again on next use.
                                        ReservationSingleton.destroyInstance();
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                // Sent after success, login redirect or exception alike, so the
                                // tap's progress dialog is always closed.
                                myHandler.sendEmptyMessage(0);
                            }
                        });
                        myThread.start();
                    }
                });

                ll.setFadingEdgeLength(0);
            }
        }
    };

    /**
     * Appends one row map to items; the handler must create that list before calling this.
     */
    public void addItem(String mid, String id, String title, String text){
        Map<String, String> itemMap = new HashMap<String, String>();
        itemMap.put("MeetingID", mid);
        itemMap.put("ItemID", id);
        itemMap.put("ItemTitle", title);
        itemMap.put("ItemText", text);

        items.add(itemMap);
    }

}
