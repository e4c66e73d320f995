/*
 * Collects an email address and up to three language choices, then sends one e-paper subscription
 * request per ticked box through SendEpaperTask. The OK handler first requires at least one ticked
 * box and an address that matches the pattern, then resets successCount and lets createUrl start
 * one task per selected language. Each task calls back into beforeSendEpaper and afterSendEpaper,
 * which register it with and release it from the shared ProgressDialogCounter; afterSendEpaper
 * counts responses whose status is "1". When the counter's dismiss handler runs, it compares the
 * number of ticked boxes with successCount and either shows a success toast and closes the dialog,
 * or shows a warning and leaves the dialog open. The constructor casts the context to Activity, so
 * the context must be an Activity.
 */
package com.solmeno.gui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.solmeno.KeyRecard;
import com.solmeno.R;
import com.solmeno.account.NotLoggedException;
import com.solmeno.account.User;
import com.solmeno.services.epaper.SendEpaper;
import com.solmeno.services.epaper.SendEpaperTask;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 訂閱設定
 */
public class SubscribeDialog extends Dialog implements SendEpaper {

	/**
	 * Static, so it is shared by every instance; each response overwrites it with its parsed
	 * status, so it holds the status of the last response handled.
	 */
	public static int SubscribeCount = 0;
	
	Context mContext;
	String url;
	ProgressDialogCounter progressDialogCounter = null;
	Thread mProgress;
	/**
	 * Counts the responses with status "1" in the current round; the OK handler sets it back to
	 * zero before any request is sent.
	 */
	int successCount = 0;

	public SubscribeDialog(Context context) {
		super(context);
		mContext = context;
		// Cancelling the progress counter closes this dialog as well; any exception from dismiss
		// is ignored.
		progressDialogCounter = new ProgressDialogCounter((Activity) mContext) {
			@Override
			public void cancel() {
				try {
					SubscribeDialog.this.dismiss();
				} catch (Exception e) {
				}
			}
		};
		progressDialogCounter.setProgressDialogCounterHandler(new ProgressDialogCounter.ProgressDialogCounterHandler() {

			@Override
			public void dismiss() {
				// The checkboxes are read again at dismiss time. For example, with two boxes
				// ticked and both responses "1", 2 <= 2 gives success; if one response is not "1",
				// 2 <= 1 is false and the warning is shown.
				if (getSubscribeCount() <= successCount) {
					try {
						Toast.makeText(mContext, R.string.ttm_subscribe_success, Toast.LENGTH_LONG).show();
						SubscribeDialog.this.dismiss();
					} catch (Exception e) {
					}
				} else {
					String title = mContext.getString(R.string.ttm_warning);
					String msg = mContext.getString(R.string.ttm_subscribe_fail);
					// The listener is empty, so confirming only closes the warning and the
					// subscribe dialog stays open for another try.
					CustomDialogs.geConfirmDialog(mContext, title, msg, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
						}
					}).show();
				}
			}
		});
	}

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Android requires window features to be requested before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.subscribe);
		init();

		// Stretches the dialog window to the full width of its parent.
		WindowManager.LayoutParams params = getWindow().getAttributes();
		params.width = ViewGroup.LayoutParams.FILL_PARENT;
		getWindow().setAttributes(params);

		// email
		EditText editText = (EditText) findViewById(R.id.subscribe_email);
		// Stays empty when no user is logged in, because NotLoggedException is swallowed, so the
		// field starts blank.
		String loginEmail = "";
		try {
			loginEmail = User.getInatance().getMail();
		} catch (NotLoggedException e) {
		}
		editText.setText(loginEmail);

		// button
		Button cancel = (Button) findViewById(R.id.subscribe_cancel);
		cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Cancel behaves like the back key.
				SubscribeDialog.this.onBackPressed();

			}
		});
		Button ok = (Button) findViewById(R.id.subscribe_ok);
		ok.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				EditText editText = (EditText) findViewById(R.id.subscribe_email);
				String email = editText.getText().toString();
				// 是否有勾選任何訂閱項目
				boolean haveSubscribe = false;
				boolean[] allSubscribe = getSubscribe();
				for (boolean isSubscribe : allSubscribe) {
					if (isSubscribe) {
						haveSubscribe = true;
						break;
					}
				}

				// The checks run in order: with no box ticked, the no-choice toast appears even if
				// the email is also invalid.
				if (!haveSubscribe) {
					Toast.makeText(mContext, mContext.getString(R.string.ttm_error_no_choose), Toast.LENGTH_SHORT).show();
				} else if (!isValidEmailAddress(email)) {
					Toast.makeText(mContext, mContext.getString(R.string.ttm_error_invalid_email), Toast.LENGTH_SHORT).show();
				} else {
					successCount = 0;
					// 產生url 並呼叫api
					createUrl(email, allSubscribe);
				}
			}
		});

	}

	/**
	 * 設定各語系訂閱選項的文字
	 */
	public void init() {
		String string1 = mContext.getString(R.string.ttm_tw);
		CheckBox haveSubscribe1 = (CheckBox) findViewById(R.id.subscribe_1);
		haveSubscribe1.setText(string1);

		String string2 = mContext.getString(R.string.ttm_cn);
		CheckBox haveSubscribe2 = (CheckBox) findViewById(R.id.subscribe_2);
		haveSubscribe2.setText(string2);

		String string3 = mContext.getString(R.string.ttm_en);
		CheckBox haveSubscribe3 = (CheckBox) findViewById(R.id.subscribe_3);
		haveSubscribe3.setText(string3);


		RelativeLayout progressLayout = new RelativeLayout(mContext);
		progressLayout.setLayoutParams(new WindowManager.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		progressLayout.setGravity(Gravity.CENTER);
		ProgressBar progressBar = new ProgressBar(mContext);

		progressLayout.removeAllViews();
		progressLayout.addView(progressBar);
	}
	
	/**
	 * Returns how many of the three boxes are ticked, from 0 to 3; the dismiss handler compares
	 * this with successCount.
	 */
	public int getSubscribeCount()
	{
		CheckBox haveSubscribe1 = (CheckBox) findViewById(R.id.subscribe_1);
		CheckBox haveSubscribe2 = (CheckBox) findViewById(R.id.subscribe_2);
		CheckBox haveSubscribe3 = (CheckBox) findViewById(R.id.subscribe_3);

		CheckBox[] allCheckBox = { haveSubscribe1, haveSubscribe2, haveSubscribe3 };
		int ans = 0;
		for (int i = 0; i < allCheckBox.length; i++) {
			if (allCheckBox[i].isChecked()) {
				ans++;
			}
		}
		return ans;
	}

	public boolean[] getSubscribe() {
		// Index i stands for checkbox subscribe_(i+1); unticked entries keep the Java default of
		// false.
		boolean[] allSubscribe = new boolean[3];

		CheckBox haveSubscribe1 = (CheckBox) findViewById(R.id.subscribe_1);
		CheckBox haveSubscribe2 = (CheckBox) findViewById(R.id.subscribe_2);
		CheckBox haveSubscribe3 = (CheckBox) findViewById(R.id.subscribe_3);

		CheckBox[] allCheckBox = { haveSubscribe1, haveSubscribe2, haveSubscribe3 };
		for (int i = 0; i < allCheckBox.length; i++) {
			if (allCheckBox[i].isChecked()) {
				allSubscribe[i] = true;
			}
		}
		return allSubscribe;
	}

	public void createUrl(String email, boolean[] subscribe) {
		User user = User.getInatance();
		// The account name is sent as empty when no user is logged in.
		String name = "";
		try {
			name = user.getAccountName();
		} catch (NotLoggedException e) {
		}
		// language
		for (int i = 0; i < subscribe.length; i++) {
			boolean b = subscribe[i];
			// Maps positions to language codes: 0 gives "ch" (labelled ttm_tw), 1 gives "cn" and 2
			// gives "en". Each ticked box starts its own task, so ticking all three sends three
			// requests.
			switch (i) {
			case 0:
				if (b)
					send(name, email, "ch");
				break;
			case 1:
				if (b)
					send(name, email, "cn");
				break;
			case 2:
				if (b)
					send(name, email, "en");
				break;

			}
		}
	}

	void send(String name, String email, String lang) {
		SendEpaperTask sendEpaperTask = new SendEpaperTask(this);
		sendEpaperTask.execute(name, email, lang, "TTM", "");
	}

	public boolean isValidEmailAddress(String emailAddress) {
		String expression = "^[\\w-]+(\\.[\\w-]+)*+@[\\w-]+(\\.[\\w-]+)+$";
		CharSequence inputStr = emailAddress;
		Pattern pattern = Pattern.compile(expression, Pattern.CASE_INSENSITIVE);
		Matcher matcher = pattern.matcher(inputStr);
		return matcher.matches();
	}

	@Override
	public void beforeSendEpaper(SendEpaperTask sendEpaperTask) {
		try {
			// Registers the starting task with the counter under the loading message; exceptions
			// are ignored.
			progressDialogCounter.show(R.string.ttm_loading_wait, sendEpaperTask);
		} catch (Exception e) {
		}
	}

	@Override
	public void afterSendEpaper(SendEpaperTask task, String result) {

		JSONObject jo;
		try {
			jo = new JSONObject(result);
			// Reads the status field, using the KeyRecard.status constant name as the JSON key.
			String status = jo.getString(KeyRecard.status.name());
			// 更新訂閱變數
			SubscribeCount = Integer.parseInt(status);
			System.out.println("訂閱："+SubscribeCount);
			// Only the exact string "1" counts as a success.
			if ("1".equals(status)) {
				successCount++;
			}
		} catch (JSONException e) {
			// Malformed JSON is only printed, so that response adds nothing to successCount.
			e.printStackTrace();
		}
		try {
			// Runs even after a JSON failure, so the counter always releases the task.
			progressDialogCounter.dismiss(task);
		} catch (Exception e) {
		}
	}

}
