/*
 * Shows one product's detail screen from a HashMap passed in the launching Intent under the
 * KeyRecard.selected_obj key. onCreate binds the views, then setData reads the map, starts a
 * background download of the product's large image for the cover flow, and fills the title,
 * company and certificate icon. setStyle bolds the texts and setClick wires the key-feature and
 * share buttons. The map kept in hashMap is shared by setData and the click handlers. share builds
 * a product web URL from the current server language and the item id and hands the fields to
 * ttm5_share.
 */
package com.solmeno;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.coverflow.CoverFlow;
import com.solmeno.language.NowLanguage;
import com.solmeno.services.info.AllproductRecord.UsedFields;

import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 產品介紹頁
 */
public class ttm5_2_allproduct_detail extends Activity{	
	ImageView imageView1,imageView2;
	Button inquiry,share;
	CoverFlow coverFlow;
	TextView textView1,textView2,keyfeature;
	/**
	 * Selected product record; stays null if reading the extras fails in setData.
	 */
	HashMap<String, Object> hashMap =null;
	/**
	 * Single-element list wrapping hashMap so it can feed LoadImageFromWeb and BuildCoverFlow,
	 * which both take lists.
	 */
	List<HashMap<String, Object>> product_detail =null;
	/**
	 * Written by the download thread and read only inside the UI runnable posted after that
	 * assignment.
	 */
	ArrayList<Bitmap> cfArrayList = null;
	BuildCoverFlow buildCoverFlow = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Log.v("AppDebug", "In ttm5_2_allproduct_detail");
		super.onCreate(savedInstanceState);	
		setContentView(R.layout.ttm5_2_allproduct_detail);
		// initialUI must run first, because setData, setStyle and setClick all use the view fields
		// it assigns.
		initialUI();
		setData();
		setStyle();
		setClick();
	}
	
	private void initialUI(){
		new ttm_title(this, R.id.ttm_title, 0);
	    imageView1 = (ImageView)findViewById(R.id.imageView1);
	    imageView2 = (ImageView)findViewById(R.id.imageView2);
	    coverFlow = (CoverFlow)findViewById(R.id.coverflow);
	    textView1 = (TextView)findViewById(R.id.textView1);
	    textView2 = (TextView)findViewById(R.id.textView2);
	    keyfeature = (TextView)findViewById(R.id.key_feature);
	    inquiry = (Button)findViewById(R.id.inquiry);
	    share = (Button)findViewById(R.id.share);
	}

	@SuppressWarnings("unchecked")
	private void setData(){
		Bundle bundle = getIntent().getExtras();
		try{
		    // A missing extras bundle or a missing map makes this or the isEmpty call throw. The
		    // exception is caught and setData returns early, leaving the views unfilled.
		    hashMap = (HashMap<String, Object>) bundle.getSerializable(KeyRecard.selected_obj.name());
		    Log.v("AppDebug", "Is Bundle Empty?" + hashMap.isEmpty());
        }catch(Exception e){
      	  e.printStackTrace();
      	  return;
        }
        // One entry per product, so LoadImageFromWeb returns one bitmap here.
        product_detail = new ArrayList<HashMap<String, Object>>() ;
        product_detail.add(hashMap);
        
        // The images are downloaded on a worker thread; the cover flow is built on the UI thread
        // once every URL has loaded or failed (up to six seconds per connect).
        new Thread(new Runnable() {
            public void run() {
                cfArrayList = LoadImageFromWeb(product_detail);
                runOnUiThread(new Runnable() {
                    public void run() {
                        // Constructed on the UI thread because it attaches bitmaps to the
                        // coverFlow view.
                        buildCoverFlow = new BuildCoverFlow(ttm5_2_allproduct_detail.this,cfArrayList,product_detail,coverFlow,null);
                    }
                });
            }
        }).start();
        imageView1.setImageResource(R.drawable.checkbox_light);
	    Log.v("AppDebug","HashMap Content:" + hashMap.toString());
	    
	    //CERT_TYPE_AUTNPMS, CATALOG_NAME_EN_AUTNIS, COMPANY_NAME_AUTNS
	    String cert_type = hashMap.get(UsedFields.CERT_TYPE_AUTNPMS.toString()).toString();
	    // A non-empty value must parse as an int, or parseInt throws NumberFormatException.
	    if(!"".equals(cert_type))imageView2.setImageResource(Integer.parseInt(cert_type));
	    textView1.setText(hashMap.get(UsedFields.CATALOG_NAME_EN_AUTNIS.toString()).toString());
	    textView2.setText(hashMap.get(UsedFields.COMPANY_NAME_AUTNS.toString()).toString());
	}
	
	private void setStyle() {
		textView1.setTypeface(Typeface.DEFAULT_BOLD);
		keyfeature.setTypeface(Typeface.DEFAULT_BOLD);
		textView2.setTypeface(Typeface.DEFAULT_BOLD);
	}
	
	private void setClick() {
		keyfeature.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ttm5_2_allproduct_detail.this,AllproductKeyFeature.class);
				// Only the description is forwarded, under the same field-name key.
				intent.putExtra(UsedFields.DESCRIPTION_EN_AUTNI.toString(), hashMap.get(UsedFields.DESCRIPTION_EN_AUTNI.toString()).toString());
				startActivity(intent);
			}
		});
		
		share.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Any exception, such as a missing field making toString throw, is logged, and the
				// click then has no effect.
				try {
					share("sample-vendor", 
							hashMap.get(UsedFields.CATALOG_ID_AUTNS.toString()).toString(),
							hashMap.get(UsedFields.CATALOG_NAME_EN_AUTNIS.toString()).toString(),
							hashMap.get(UsedFields.DESCRIPTION_EN_AUTNI.toString()).toString(),
							hashMap.get(UsedFields.MAIN_SPIC_AUTNS.toString()).toString(),
							v);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		
		inquiry.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				//詢價
			}
		});
	}
	
	/**
	 * Returns one bitmap per list entry, in list order. A null list yields a single come_soon
	 * placeholder. A failed download also adds the placeholder, so positions still line up with
	 * the list.
	 */
	private ArrayList<Bitmap> LoadImageFromWeb(List<HashMap<String, Object>> list) {
		ArrayList<Bitmap> cfArrayList = new ArrayList<Bitmap>();
		if(list == null){
			cfArrayList.add(BitmapFactory.decodeResource(this.getResources(), R.drawable.come_soon));
		}else{
			for (int i = 0; i < list.size(); i++) {
	        	if(list.get(i).equals("")) continue;
	        	String image = list.get(i).get(UsedFields.MAIN_BPIC_AUTNS.toString()).toString();
	            try{
	                URL url = new URL(image);
	                URLConnection conn = url.openConnection();
	                conn.setUseCaches(true);
	                // The 6000 ms limit covers only opening the connection; content is then read
	                // from the stream returned by getContent.
	                conn.setConnectTimeout(6000);
	                Object content = conn.getContent();
	                // BitmapFactory.decodeStream returns null when the bytes cannot be decoded, so
	                // a null can be added here.
	                cfArrayList.add(BitmapFactory.decodeStream((InputStream) content));
	            }catch(Exception e){
	                e.printStackTrace();
	                cfArrayList.add(BitmapFactory.decodeResource(this.getResources(), R.drawable.come_soon));
	            }
	        }
		}
        return cfArrayList;
    }
	
	/**
	 * 取得網站的語別代碼
	 */
	public String getTTLoacleStr(String localeStr) {

		// 轉換成 網站的語系
		String resultStr = "en_US";
		// Maps zh_CN to zh_CN and ja to ja_JP; every other value, including zh_TW, gives en_US. A
		// null localeStr throws at equals.
		if (localeStr.equals("zh_TW")) {
			resultStr = "en_US";
		} else if (localeStr.equals("zh_CN")) {
			resultStr = "zh_CN";
		} else if (localeStr.equals("ja")) {
			resultStr = "ja_JP";
		}

		return resultStr;
	}
	
	public void share(String domain, String id, String name, String desc,
			String img_url, View v) {

		// Null arguments become empty strings, so the URL and the stored values are never the text
		// "null".
		if (id == null)
			id = "";
		if (name == null)
			name = "";
		if (desc == null)
			desc = "";
		if (img_url == null)
			img_url = "";

		String shareUrl = String.format(
				"http://www.shop.example/%s/products-detail/%s/%s",
				domain, getTTLoacleStr(NowLanguage.getInstance()
						.getServerWord()), id);
		Log.v("AppDebug", "shareUrl:" + shareUrl);

		HashMap<String, Object> selected_obj = new HashMap<String, Object>();
		selected_obj.put("name",
				Global.changeBase642String(name));
		selected_obj.put("desc",
				Global.changeBase642String(desc));
		selected_obj.put("shareUrl", shareUrl);
		selected_obj.put("img_url",
				Global.changeBase642String(img_url));

		// The key array passes the names of the entries stored in selected_obj to ttm5_share.
		new ttm5_share(this, v, selected_obj, new String[] { "name",
				"shareUrl", "desc", "img_url" });
	}
}
