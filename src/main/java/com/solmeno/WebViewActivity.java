/*
 * Hosts a WebView page named by the launching intent's "url" extra and lets page scripts drive the
 * app through a bridge registered as "callAndroid". onCreate reads the extras, sizes the top bar
 * and web view, installs the clients and loads the page, while a progress dialog stays up until a
 * page finishes or fails. Bridge calls arrive off the UI thread, so most are posted through
 * myHandler to runnables that navigate, go back or load an inquiry URL built from the "inquiry"
 * property, the language, the product id and the account's name and MD5 password. showVideo runs
 * GetVideoByCatalogTask, whose callbacks reuse the same progress dialog.
 */
package com.solmeno;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.melmemex.solmeno.view.Main;
import com.solmeno.account.LoginBundleCreater;
import com.solmeno.account.NotLoggedException;
import com.solmeno.account.User;
import com.solmeno.account.UserHandlerAdpter;
import com.solmeno.gui.dialog.CustomDialogs;
import com.solmeno.language.NowLanguage;
import com.solmeno.services.AsyncMessageTask;
import com.solmeno.services.info.CompanyRecord;
import com.solmeno.services.info.GetVideoByCatalog;
import com.solmeno.services.info.GetVideoByCatalogTask;
import com.solmeno.services.search.VideoRecord;
import com.solmeno.utils.Utils;

import java.util.HashMap;
import java.util.List;

public class WebViewActivity extends Activity implements GetVideoByCatalog {
	/**
	 * Assigned in onCreate; the runnables and bridge methods read it, so they must not run before
	 * setup.
	 */
	WebView webView;
	String tag = getClass().getSimpleName();
	String LOG_TAG = getClass().getName();
	String homepage = null;
	boolean isError = false;
	private ProgressDialog progressDialog;
	/**
	 * Set by the bridge's showVideo and read by executeGetVideoByCatalogTask, including retries
	 * from the reload dialog.
	 */
	String vid = "";
	/**
	 * URLs containing this property value stay inside the web view; any other URL is handed to an
	 * external app.
	 */
	String minisiteLink = "";
	
	
	/**
	 * Refilled from User each time an inquiry URL is built, and reset to empty strings when the
	 * account lookup fails.
	 */
	String user_name="";
	String password="";
	/**
	 * Last product id given to the bridge's inquiry(); mInquiry and its login handler read it
	 * later.
	 */
	String pid="";
	/**
	 * First built by inquiry() with empty credentials, so the login dialog's button loads that
	 * version unless mInquiry replaced it.
	 */
	String inquiry_url="";
	String fakeUrl = "fake://not/needed";
	/**
	 * From the "isNeedGoMain" extra, default true; decides whether back reopens Main and whether
	 * zoom is turned off.
	 */
	boolean isNeedGoMain = true;
	
	/**
	 * Created with the activity on the main thread, so posting to it moves bridge calls onto the
	 * UI thread.
	 */
	final Handler myHandler = new Handler();
	
	/**
	 * Cancelling the progress dialog, the top-left button and the bridge's goBack all end here.
	 * With isNeedGoMain, REORDER_TO_FRONT brings an existing Main to the front instead of stacking
	 * a new one; the activity finishes in both cases.
	 */
	@Override
	public void onBackPressed() {
		if(isNeedGoMain) {
			Intent intent = new Intent(this,Main.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			startActivity(intent);
		}
		finish();
    }
	
	  final Runnable mGoHome = new Runnable() {
		   public void run() {
			   // Starts Main without flags and leaves this activity running, unlike onBackPressed.
			   startActivity( new Intent().setClass(WebViewActivity.this, Main.class) );
		   }
		  };
	final Runnable mInquiry = new Runnable() {
		   public void run() {
			   // With a logged-in user, the URL is rebuilt with the account name and MD5 password
			   // and loaded at once.
			   try {
				 user_name=User.getInatance().getAccountName();
				 password=User.getInatance().getMd5Password();
				 inquiry_url = String.format(Utils.getProperty("inquiry"),
							NowLanguage.getInstance().getServerWord(),pid,
							user_name, password);
				 webView.loadUrl(inquiry_url);
			   } catch (NotLoggedException e) {
					e.printStackTrace();
					// Not logged in: registers a handler that rebuilds the URL with credentials
					// after a successful login, then shows the login check dialog.
					User.getInatance().addUserHandler(new UserHandlerAdpter(){

						@Override
						public void onSuccessLogin(User user) {
							try {
								user_name=User.getInatance().getAccountName();
								password=User.getInatance().getMd5Password();
							} catch (Exception e) {
								user_name="";
								password="";
							}
							inquiry_url = String.format(Utils.getProperty("inquiry"),
									NowLanguage.getInstance().getServerWord(),pid,
									user_name, password);
							webView.loadUrl(inquiry_url);
							// Unregisters itself so later logins do not reload the inquiry page
							// again.
							User.getInatance().removeUserHandlers(this);
						}
						
					});
					e.showCheckLoginDailog(WebViewActivity.this,
							WebViewActivity.this.getResources().getString(
									R.string.ttm_goto_login_check),new DialogInterface.OnClickListener(){

										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											// Loads whatever inquiry_url holds at that moment,
											// usually the credential-less URL set by inquiry().
											webView.loadUrl(inquiry_url);
										}
				    },LoginBundleCreater.BackType.TYPE_BACK_FINISH);
			  }

				Log.v(LOG_TAG, inquiry_url);
		   }

	 };		
	final Runnable mGoBack = new Runnable() {
	   public void run() {
		   onBackPressed();
	   }
	  };	
	
	 @SuppressLint("SetJavaScriptEnabled")
	@Override
		public void onCreate(Bundle savedInstanceState) {
			
			super.onCreate(savedInstanceState);
			
			    getWindow().setFormat(PixelFormat.RGBA_8888);	  
				getWindow().addFlags(WindowManager.LayoutParams.FLAG_DITHER);
				
			// Shown before the layout exists; cancelling it leaves the activity through
			// onBackPressed.
			progressDialog = new ProgressDialog(this);
			progressDialog.setIndeterminate(true);
			progressDialog.setCancelable(true);
			progressDialog.show();
			progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

				@Override
				public void onCancel(DialogInterface dialog) {
					onBackPressed();
				}
			});
			 Bundle bundle = this.getIntent().getExtras();
			if (bundle != null) {
				homepage = bundle.getString("url");
				isNeedGoMain = bundle.getBoolean("isNeedGoMain", true);
				System.out.println("homepage=" + homepage);
			} else {
				// No extras at all: loads the bundled error page and marks the error state.
				homepage = "file:///android_asset/error_page.html";
				isError = true;
			}

			// An empty url shows a confirm dialog whose button finishes the activity; setup below
			// still runs meanwhile.
			if ("".equals(homepage)) {
				progressDialog.dismiss();
				String tile = getString(R.string.ttm_warning);
				String msg = getString(android.R.string.httpErrorBadUrl);

				CustomDialogs.geConfirmDialog(this, tile, msg,
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								WebViewActivity.this.finish();

							}
						}).show();
			}
			Log.v("minisite", homepage);
			minisiteLink = Utils.getProperty("minisiteLink");
			setContentView(R.layout.webview);

			//頂部列
			LinearLayout webLinLayTopBar  = (LinearLayout) findViewById(R.id.webLinLayTopBar);
			//左上按鈕
			ImageButton webTopLeft  = (ImageButton) findViewById(R.id.webTopLeft);
			
			
			/*---WebView---*/
			webView = (WebView) this.findViewById(R.id.webView1);
			webView.setBackgroundColor(0);
			webView.setBackgroundResource(R.drawable.bg);	
			
			DisplayMetrics dm = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(dm); 		
			
			// Web view height is the visible height minus the 61.5dp bar. At density 1.5 the bar
			// is (int)92.25 = 92px, and a visible height of 1000 gives (int)(1000 - 92.25) =
			// 907px.
			int remainderHe =  com.melmemex.solmeno.view.Utils.getVisibleHeight(this);
			int itemWi  = dm.widthPixels;
			int itemHe  = (int) (61.5f*dm.density) ;
			LinearLayout.LayoutParams linLayPar = new LinearLayout.LayoutParams(itemWi,itemHe);
			webLinLayTopBar.setLayoutParams(linLayPar);	
			
			remainderHe = (int) (remainderHe -61.5f*dm.density);
			LinearLayout.LayoutParams linLayPar1 = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.FILL_PARENT,
					remainderHe);
			webView.setLayoutParams(linLayPar1);			
			
			WebSettings webSettings = webView.getSettings();
			webSettings.setLightTouchEnabled(true);
			webSettings.setJavaScriptEnabled(true);
			// Zoom is disabled when back returns to Main and enabled otherwise.
			if(isNeedGoMain) {
				webSettings.setSupportZoom(false);
				webSettings.setBuiltInZoomControls(false);
			} else {
				webSettings.setSupportZoom(true);
				webSettings.setBuiltInZoomControls(true);
			}
			/*---/ WebView---*/
			
			webTopLeft.setOnClickListener(new View.OnClickListener () {
				@Override
				public void onClick(View arg0) {
					onBackPressed();

				}
			});
			
			
			// The fail page's Back button calls this bridge by the name "callAndroid".
			webView.addJavascriptInterface(new DemoJavaScriptInterface(),
					"callAndroid");

			webView.setWebChromeClient(new WebChromeClient() {
				
				public void onReceivedTitle(WebView view, String title) {
					// A page titled "Error", in any letter case, is replaced by the fail page.
					if (title.equalsIgnoreCase("Error")) {
						loadFailPage(view);
					}
				};
			});
			
			webView.setWebViewClient(new WebViewClient() {
				
				@Override
				public boolean shouldOverrideUrlLoading(WebView view, String url) {
					// Returning true stops the web view from loading the URL; if building or
					// starting the intent throws, the exception is swallowed and false lets the
					// web view load it.
					try {
						// links outside the minisite open in an external app
						if (!url.contains(minisiteLink)) {
							Uri uri = Uri.parse(url);
							Intent intent = new Intent(Intent.ACTION_VIEW, uri);
							startActivity(intent);
							return true;
						}
					} catch (Exception e) {
					}

					return false;
				}

				@Override
				public void onPageFinished(WebView view, String url) {
					// Fires for every page, including the fail page, so the dialog closes after
					// any load.
					progressDialog.dismiss();
					return;
				}
				@Override
				public void onReceivedError(WebView view, int errorCode,
						String description, String failingUrl) {
					// Replaces the failed page with the inline fail page before closing the
					// dialog.
					loadFailPage(view);
					progressDialog.dismiss();
				}
			});
			
		if (!homepage.contains("://"))
			homepage = "http://" + homepage;

		webView.loadUrl(homepage);
	}
	 // bridge exposed to page scripts as "callAndroid"
	 final class DemoJavaScriptInterface {
		 /**
		  * Posts so onBackPressed runs on the UI thread rather than on the bridge's calling
		  * thread.
		  */
		 public void goBack() {
		  myHandler.post(mGoBack);
		  Log.v(tag, "go back");
		 }
		 public void goHome()
		 {
			 myHandler.post(mGoHome);
			Log.v(tag, "go home");
		 }
		 
		 /**
		  * Stores the product id and pre-builds a URL with empty name and password as the fallback
		  * for the login dialog; mInquiry then rebuilds it with credentials when possible.
		  */
		 public void inquiry(String productid)
		 {
			 pid = productid;
			 inquiry_url = String.format(Utils.getProperty("inquiry"),
						NowLanguage.getInstance().getServerWord(),pid,
						"","");
			Log.v(tag, "inquiry:"+productid);
			myHandler.post(mInquiry);
			 
		 }
		 /**
		  * Builds the same "inquiry" format URL with the current credentials, or empty ones, and
		  * calls webView.loadUrl directly from the calling thread instead of posting.
		  */
		 public void loadUrl(String productid) {

				try {
					 user_name=User.getInatance().getAccountName();
					 password=User.getInatance().getMd5Password();
					} catch (Exception e) {
						user_name="";
						password="";
					}
				String minisite_url = String.format(Utils.getProperty("inquiry"),
						NowLanguage.getInstance().getServerWord(),productid,
						user_name, password);
				webView.loadUrl(minisite_url);
		     }
		 
			/**
			 * Maps a server language word to a locale path segment; "zh_CN" stays "zh_CN", "ja"
			 * becomes "ja_JP", and any unmatched value gives "en_US".
			 */
			public String getTTLoacleStr(String localeStr)	{
				String resultStr="en_US";

				if(localeStr.equals("zh_TW")){resultStr="en_US";}
				else if(localeStr.equals("zh_CN")){resultStr="zh_CN";}
				else if(localeStr.equals("ja")){resultStr="ja_JP";}
				return resultStr;
			}		 
		 public void share(String domain,String pid,
				  String name,String desc,
				  String img_url)
		 {
			 String shareUrl;
			 
			 // Both domain and pid must be non-null and non-empty; otherwise an error dialog with
			 // a do-nothing OK button is shown.
			 if(domain!=null&&!domain.equals("")&&
			   pid!=null&&!pid.equals(""))
			 {
					shareUrl = String.format(
							"http://www.export-portal.example/%s/products-detail/%s/%s",
							domain,
							getTTLoacleStr(NowLanguage.getInstance().getServerWord()),
							pid);
				 
				Log.v(tag, "share:"+shareUrl);
				final HashMap<String, Object> selected_obj = new HashMap<String, Object>(); 
				// name, desc and img_url go through Global.changeBase642String before sharing; the
				// link itself is built from domain, mapped locale and pid.
				selected_obj.put("name", Global.changeBase642String(name));
				selected_obj.put("desc", Global.changeBase642String(desc));
				selected_obj.put("shareUrl", shareUrl);
				selected_obj.put("img_url",  Global.changeBase642String(img_url));
				// ttm5_share is constructed on the UI thread with the map and the key order it
				// receives.
				WebViewActivity.this.runOnUiThread(new Runnable(){
					public void run() {
					  new ttm5_share(WebViewActivity.this,
							  webView ,
							  selected_obj,
							  new String[]{"name","shareUrl","desc","img_url"});	
					}
				});				
				
			 }else
			 {
				 new AlertDialog.Builder(WebViewActivity.this)
				 .setTitle(WebViewActivity.this.getString(R.string.ttm_error_no_data))
				 .setCancelable(true)
				 .setNegativeButton(WebViewActivity.this.getString(R.string.ttm_ok), new DialogInterface.OnClickListener() {
				
				    public void onClick(DialogInterface arg0, int arg1) {
				    }
				 })
				 .show();
			 }			 
			 

			 
		 }
		 public void shareEC(String type,//型式
				  			String cid,//公司기업ID
				  			String pid,
				  			String name,
				  			String desc,
				  			String img_url)
		 {
			 String shareUrl;
			 
			 // The literal text "null" in any letter case counts as missing, as do null and empty
			 // cid or pid.
			 if(cid==null||cid.equals("")||cid.equalsIgnoreCase("null")||
					 pid==null||pid.equals("")||pid.equalsIgnoreCase("null"))
			 {
				 new AlertDialog.Builder(WebViewActivity.this)
				 .setTitle(WebViewActivity.this.getString(R.string.ttm_error_no_data))
				 .setCancelable(true)
				 .setNegativeButton(WebViewActivity.this.getString(R.string.ttm_ok), new DialogInterface.OnClickListener() {
				
				    public void onClick(DialogInterface arg0, int arg1) {
				    }
				 })
				 .show();
			 }else
			 {
				 // Default locale code, kept for nations not listed in the switch.
				 String share_locale="2";					
					switch(NowLanguage.getInstance().getLanguageNation())
					{
						case USA:
							share_locale="2";
							break;
						case Taiwan:
							share_locale="1";
							break;
						case China:
							share_locale="7";
							break;
						case Japan:
							share_locale="3";
							break;
						default:
							break;
					}			 
				 // type fills MEMBER_TYPE, cid fills company_id and pid fills catalog_id in the
				 // shared link.
				 shareUrl = String.format("http://www.export-portal.example/MAIN/en_front/searchserv.do?method=listProductProductDetail&locale=%s&MEMBER_TYPE=%s&WEB_OPEN=&DOMAIN_NAME=&DOMAIN_NAME_FLAG=0&company_id=%s&catalog_id=%s&come_soon=0",
							share_locale,type,
							cid,pid);
				Log.v(tag, "share:"+shareUrl);
				final HashMap<String, Object> selected_obj = new HashMap<String, Object>(); 
				selected_obj.put("name", Global.changeBase642String(name));
				selected_obj.put("desc", Global.changeBase642String(desc));
				selected_obj.put("shareUrl", shareUrl);
				selected_obj.put("img_url",  Global.changeBase642String(img_url));
				WebViewActivity.this.runOnUiThread(new Runnable(){
					public void run() {
					  new ttm5_share(WebViewActivity.this,
							  webView ,
							  selected_obj,
							  new String[]{"name","shareUrl","desc","img_url"});	
					}
				});				
			 }			 
			 
		 }		 
		 public void showVideo(String vid)
		 {
			 // Stores the id on the activity field, not the parameter, because the posted task
			 // reads the field.
			 WebViewActivity.this.vid = vid;
			myHandler.post(new Runnable() {
				public void run() {
					executeGetVideoByCatalogTask();
				}
			});
			Log.v(tag, "showVideo:"+vid);
		 }
		 public void goCompany(String cid)
		 {
		
			// An empty or null company id gets the same no-data dialog; otherwise ttm5_2_1 opens
			// with the id and an empty company name extra.
			if (cid == null||cid.equals("")) {
				new AlertDialog.Builder(WebViewActivity.this)
						.setTitle(
								WebViewActivity.this
										.getString(R.string.ttm_error_no_data))
						.setCancelable(true)
						.setNegativeButton(
								WebViewActivity.this
										.getString(R.string.ttm_ok),
								new DialogInterface.OnClickListener() {

									public void onClick(DialogInterface arg0,
											int arg1) {
									}
								}).show();
			}else {
			Intent intent = new Intent(WebViewActivity.this,
					ttm5_2_1.class);
			intent.putExtra(
					CompanyRecord.UsedFileds.COMPANY_ID_AUTNMS
							.toString(),
							cid);
			intent.putExtra(
					CompanyRecord.UsedFileds.COMPANY_NAME_AUTNIS
							.toString(), "");
			WebViewActivity.this.startActivity(intent);
			Log.v(tag, "goCompany:"+cid);
			}
		 }
		}
	 private void loadFailPage(WebView view) {
			// Uses the webView field rather than the passed view; the inline page repeats its
			// message in four languages and its Back button calls callAndroid.goBack.
			isError = true;
			webView.loadDataWithBaseURL(fakeUrl, "<!DOCTYPE html><html><head><meta charset=\"utf-8\">"+ "<meta name=\"viewport\" content=\"width=device-width, minimum-scale=1, maximum-scale=1\"></head>"+
				    "<body bgcolor=\"white\"><h3>Sorry, the server is busy, please try again"+
					" later, or contact system administrator.</h3><h3>申し訳あ" +
				    "りませんが、サーバがビジー状態、後でもう一度やり直して、またはシス" +
				    "テム管理者に連絡してください。</h3><h3>抱歉，服务器忙线中，请稍候再"+
				    "试，或与系统管理者联系。</h3><h3>抱歉，伺服器忙線中，請稍候再試，或與系統管理者聯繫。</h3><p align=\"center\"><input type=button onClick=\"javascript:callAndroid.goBack();\" value='Back'></p></body></html>",
				    "text/html", "utf-8", "");
		}	 
	//======================================================================			
	public void executeGetVideoByCatalogTask() {
		// Passes the server language word, the stored vid and "androidphone" as task arguments.
		new GetVideoByCatalogTask(this, VideoRecord.class)
				.execute(NowLanguage.getInstance().getServerWord(), vid, "androidphone");
	}

	@Override
	public void beforeGetVideoByCatalog(AsyncMessageTask task) {
		// Reuses the page progress dialog as the busy indicator for the video lookup.
		progressDialog.show();
	}

	@Override
	public void afterGetVideoByCatalog(AsyncMessageTask task,
			List<HashMap<String, Object>> results) {
		// Acts only while the dialog is showing; if the user cancelled it, onBackPressed already
		// finished the activity and the results are dropped.
		if (progressDialog.isShowing()) {
			progressDialog.dismiss();
			if (results != null && results.size() > 0) {
				// Only the first record is used; its fields are read with toString, except Count,
				// which is cast to String.
				String title = results.get(0)
						.get(VideoRecord.UsedFileds.Name.toString()).toString();
				String text = results.get(0)
						.get(VideoRecord.UsedFileds.FullDesc.toString())
						.toString();
				String pic = results.get(0)
						.get(VideoRecord.UsedFileds.BImg.toString()).toString();
				String link = results.get(0)
						.get(VideoRecord.UsedFileds.DMS.toString()).toString();
				String count = (String) results
						.get(0)
						.get(VideoRecord.UsedFileds.Count.toString());
				String vid = results.get(0)
						.get(VideoRecord.UsedFileds.ID.toString()).toString();


				Bundle bundle = new Bundle();
				bundle.putString("title", title);
				bundle.putString("text", text);
				bundle.putString("pic", pic);
				bundle.putString("link", link);
				bundle.putString("count", count);
				bundle.putString("vid", vid);
				// The whole first record also travels serialized under KeyRecard.selected_obj,
				// next to the separate string extras.
				bundle.putSerializable(
						KeyRecard.selected_obj.name(),
						results.get(0));
				Intent intent = new Intent(this, ttm5_5_1.class);
				intent.putExtras(bundle);

				this.startActivity(intent);
			} else {
				// Null or empty results open a retry dialog titled with the task's message.
				getReloadDataDialog(this, task.getMessage(),
						getString(R.string.ttm_loading_retry)).show();
			}
		}
	}

	private AlertDialog getReloadDataDialog(Context ctx, String title,
			String message) {

		// The text "Connection fail" in title or message is replaced by the localized network
		// error string; any other text shows unchanged.
		String s = "Connection fail".equals(message) ? getString(R.string.ttm_error_network)
				: message;
		String s1 = "Connection fail".equals(title) ? getString(R.string.ttm_error_network)
				: title;
		AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
		builder.setTitle(s1)
				.setMessage(s)
				.setPositiveButton(getString(R.string.ttm_ok),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// Retry re-runs the lookup with the same vid; Cancel only closes
								// the dialog.
								executeGetVideoByCatalogTask();
							}
						})
				.setNegativeButton(getString(R.string.ttm_cancel),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {

							}
						});

		return builder.create();
	}
	
}
