/*
 * Shows one business-exchange message and its reply thread for the logged-in user, and lets the
 * user post a reply. onCreate reads the selected message's ID from the launching Intent and builds
 * the views. It then starts three server requests: the message detail, the reply count and the
 * first page of replies. Results come back through the before/after callbacks of the implemented
 * listener interfaces, which fill the views and share one ProgressDialogCounter, shown per task
 * and dismissed when that task reports back. The detail callback decides whether the reply form
 * appears and wires the send and more buttons.
 */
package com.solmeno;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.melmemex.solmeno.module.C_display;
import com.melmemex.solmeno.view.Main;
import com.melmemex.solmeno.view.Utils;
import com.solmeno.account.LoginBundleCreater;
import com.solmeno.account.NotLoggedException;
import com.solmeno.account.User;
import com.solmeno.gui.dialog.CustomDialogs;
import com.solmeno.gui.dialog.ProgressDialogCounter;
import com.solmeno.language.NowLanguage;
import com.solmeno.services.AsyncMessageTask;
import com.solmeno.services.info.CommerceDetailRecord;
import com.solmeno.services.info.CommerceRecord;
import com.solmeno.services.info.CommerceReplyRecord;
import com.solmeno.services.info.CommerceSaveRecord;
import com.solmeno.services.info.GetBizByID;
import com.solmeno.services.info.GetBizByIDTask;
import com.solmeno.services.info.GetReplyByIDTask;
import com.solmeno.services.info.GetReplyCountByIDTask;
import com.solmeno.services.info.SaveReply;
import com.solmeno.services.info.SaveReplyTask;
import com.solmeno.services.search.KeywordSearch;
import com.solmeno.services.search.KeywordSearchCount;

import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.TimeZone;

import org.json.JSONObject;

public class ttm8_1_1 extends Activity implements KeywordSearchCount, KeywordSearch, GetBizByID, SaveReply {
	private DisplayMetrics dm;
	private GetReplyByIDTask getReplyByIDTask;
	private GetReplyCountByIDTask getReplyCountByIDTask;
	private SaveReplyTask saveReplyTask;
	private GetBizByIDTask getBizByIDTask;
	protected Bundle bundle;
	protected Intent intent;
	ProgressBar loadingFirstProgressBar;
	ProgressBar loadingMoreProgressBar;
	TextView loadingFirstTextView;
	TextView loadingMoreStatusTextView;
	Button more;
	Button send;
	/**
	 * ID of the message shown; the "-1" default is replaced in initBoundleData before any request
	 * is built.
	 */
	String msgID = "-1";
	String _Qtype = null;
	String _SenderCompanyID = null;
	String username = "";
	String password = "";
	/**
	 * Paging values are sent as strings and never change here, so only the first 10 replies are
	 * requested.
	 */
	String pageStart = "1";
	String pageSize = "10";
	int listCount = 0;
	/**
	 * Receiver company sent with a saved reply; afterGetBizByID may overwrite this default from
	 * the detail record.
	 */
	String to_company_id = "66526";

	private TextView subjectT, subject, contentT, content, reply_t, remain_text;
	private TextView companyName, contactName, email, companyNameTxt, contactNameTxt, emailTxt, reply_historyTxt;
	private TextView reply_subject_u, reply_content_u, reply_time_u;

	private LinearLayout reply_view, reply_history, listUnit;;
	private EditText reply_content;

	private View view;
	private List<HashMap<String, Object>> list = null;

	protected boolean loadingMore = false;
	protected boolean isReachDataEnd = false;
	/**
	 * Reply length budget used only for the remaining-characters counter.
	 */
	private int txtcount = 500;
	int count;
	ttm_title ttm_Title;
	/**
	 * One counter serves every task: each before-callback passes its task to show and each
	 * after-callback passes the same task to dismiss.
	 */
	private ProgressDialogCounter progressDialogCounter = null;
	/**
	 * Set when a send is rejected for empty text, so the refreshes that the send button still
	 * starts do not show the progress dialog.
	 */
	private boolean isempty = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ttm8_1_1);
		progressDialogCounter = new ProgressDialogCounter(this);

		try {
			username = User.getInatance().getAccountName();
			password = User.getInatance().getMd5Password();
		} catch (NotLoggedException e) {
			// If no account is logged in, a dialog offers to finish the screen, but onCreate does
			// not return here: username and password keep their empty defaults and the requests
			// below still run.
			e.showCheckLoginDailog(this, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					ttm8_1_1.this.finish();
				}
			}, LoginBundleCreater.BackType.TYPE_BACK_TO_HOME);
		}
		dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);

		// Must run before the requests, because each one sends msgID read from the Intent extras.
		initBoundleData();
		initial();

		// The detail request comes first; the send and more buttons get their listeners only in
		// its callback.
		getBizByIDSearch();

		getReplyCountByIDSearch();
		getReplyByIDSearch();
	}

	/**
	 * Expects extras holding a map under KeyRecard.selected_obj; ID, Qtype and SenderCompanyID
	 * must all be present, since toString is called on each.
	 */
	private void initBoundleData() {
		Bundle b = getIntent().getExtras();
		HashMap<String, Object> selected_obj = (HashMap<String, Object>) b.getSerializable(KeyRecard.selected_obj.name());
		msgID = selected_obj.get(CommerceRecord.UsedFileds.ID.name()).toString();
		_Qtype = selected_obj.get(CommerceRecord.UsedFileds.Qtype.name()).toString();
		_SenderCompanyID = selected_obj.get(CommerceRecord.UsedFileds.SenderCompanyID.name()).toString();
	}

	/**
	 * Inflates one griditem6 row per reply and appends it to listUnit; company is taken but not
	 * shown in the row.
	 */
	public void replyAdd(String time, String company, String subject, String content) {
		view = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.griditem6, null);

		//新增回覆列表設定時間
		reply_time_u = (TextView) view.findViewById(R.id.textView);
		//取得目前時間
		long thistime = System.currentTimeMillis();
		Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("GMT+08:00"));
		cal.setTimeInMillis(thistime);
		SimpleDateFormat formatDate = new SimpleDateFormat("yyyy-MM-dd");
		Date currentTime = new java.sql.Date(cal.getTimeInMillis());
		// Today is formatted as yyyy-MM-dd, so a reply's time string is highlighted only when it
		// uses exactly that pattern and equals today's string.
		Log.v("Dev", "time:" + formatDate.format(currentTime));
		//如果回覆是今天
		if (time.equals(formatDate.format(currentTime)))
			reply_time_u.setTextColor(Color.parseColor("#346899"));

		reply_time_u.setText(time);
		reply_subject_u = (TextView) view.findViewById(R.id.textView1);
		reply_subject_u.setText(subject);
		reply_content_u = (TextView) view.findViewById(R.id.textView2);
		reply_content_u.setText(content);

		// The row is added before the big-screen sizes are applied; the size changes still reach
		// the attached views.
		listUnit.addView(view);

		if (C_display.isBigScreen(this, 479)) {
			reply_subject_u.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
			reply_content_u.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
		}
	}

	/**
	 * Looks up every view, sizes the detail table from the screen width and restores the reply
	 * list kept across a configuration change.
	 */
	public void initial() {
		ttm_Title = new ttm_title(this, R.id.ttm_title, 0);
		subjectT = (TextView) findViewById(R.id.mfd_subject_T);
		subject = (TextView) findViewById(R.id.mfd_subject_E);
		contentT = (TextView) findViewById(R.id.mfd_querymessage_T);
		content = (TextView) findViewById(R.id.mfd_querymessage_E);
		reply_t = (TextView) findViewById(R.id.reply_t);
		reply_view = (LinearLayout) findViewById(R.id.mfd_reply_field);
		reply_history = (LinearLayout) findViewById(R.id.mfd_reply_history);
		reply_content = (EditText) findViewById(R.id.mfd_reply_content);
		remain_text = (TextView) findViewById(R.id.remain_text);

		// The counter starts at the full 500 and is recomputed on each edit; with 120 characters
		// typed it shows 380.
		remain_text.setText("" + txtcount);
		reply_content.addTextChangedListener(new TextWatcher() {
			@Override
			public void afterTextChanged(Editable s) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				remain_text.setText("" + (txtcount - s.length()));
			}
		});

		more = (Button) findViewById(R.id.mfd_more);
		send = (Button) findViewById(R.id.mfd_send);
		companyName = (TextView) findViewById(R.id.companyName);
		companyNameTxt = (TextView) findViewById(R.id.companyNameTxt);
		contactName = (TextView) findViewById(R.id.contactName);
		contactNameTxt = (TextView) findViewById(R.id.contactNameTxt);
		email = (TextView) findViewById(R.id.email);
		emailTxt = (TextView) findViewById(R.id.emailTxt);
		reply_historyTxt = (TextView) findViewById(R.id.reply_historyTxt);
		companyNameTxt.setSingleLine(false);
		companyNameTxt.setEllipsize(TextUtils.TruncateAt.END);
		companyNameTxt.setMaxLines(3);
		dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// Columns are sized from 95% of the screen width: on a 1080 px screen itemWi is 1026,
		// labels get 297 px, values 595 px, with 10 px left margins and a 112 px right margin on
		// values.
		int itemWi = (int) (dm.widthPixels * 0.95f);
		TableRow.LayoutParams tabRowLayPar = new TableRow.LayoutParams((int) (itemWi * 0.29), TableRow.LayoutParams.WRAP_CONTENT);
		tabRowLayPar.leftMargin = (int) (itemWi * 0.01);
		companyName.setLayoutParams(tabRowLayPar);
		// All three labels share this one LayoutParams object, and all three values share
		// tabRowLayPar1, so a later width change on one applies to the others.
		contactName.setLayoutParams(tabRowLayPar);
		email.setLayoutParams(tabRowLayPar);

		TableRow.LayoutParams tabRowLayPar1 = new TableRow.LayoutParams((int) (itemWi * 0.58), TableRow.LayoutParams.WRAP_CONTENT);
		tabRowLayPar1.leftMargin = (int) (itemWi * 0.01);
		tabRowLayPar1.rightMargin = (int) (itemWi * 0.11);
		companyNameTxt.setLayoutParams(tabRowLayPar1);
		contactNameTxt.setLayoutParams(tabRowLayPar1);
		emailTxt.setLayoutParams(tabRowLayPar1);

		if (C_display.isBigScreen(this, 479)) {
			companyName.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
			companyNameTxt.setTextSize(TypedValue.COMPLEX_UNIT_SP, 23);
			contactName.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
			contactNameTxt.setTextSize(TypedValue.COMPLEX_UNIT_SP, 23);
			email.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
			emailTxt.setTextSize(TypedValue.COMPLEX_UNIT_SP, 23);
			more.setTextSize(TypedValue.COMPLEX_UNIT_SP, 23);
			send.setTextSize(TypedValue.COMPLEX_UNIT_SP, 23);
			subjectT.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
			subject.setTextSize(TypedValue.COMPLEX_UNIT_SP, 23);
			contentT.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
			content.setTextSize(TypedValue.COMPLEX_UNIT_SP, 23);
			reply_t.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
			reply_content.setTextSize(TypedValue.COMPLEX_UNIT_SP, 23);
			reply_historyTxt.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);

			// On big screens the label width is replaced by a fixed 120 dp, e.g. 240 px at density
			// 2; through the shared LayoutParams this also covers contactName and email.
			companyName.getLayoutParams().width = (int) (120 * dm.density);
			contactName.getLayoutParams().width = (int) (120 * dm.density);
			email.getLayoutParams().width = (int) (120 * dm.density);
			more.getLayoutParams().width = (int) (170 * dm.density);
			send.getLayoutParams().height = (int) (61.5 * dm.density);
		}

		bundle = new Bundle();
		intent = new Intent();

		listUnit = (LinearLayout) findViewById(R.id.listlayout);
		// Reuses the list handed back by onRetainNonConfigurationInstance after a rotation,
		// otherwise starts empty.
		List<HashMap<String, Object>> previousConfigList = (List<HashMap<String, Object>>) getLastNonConfigurationInstance();
		if (null != previousConfigList)
			list = previousConfigList;
		else
			list = new ArrayList<HashMap<String, Object>>();

		loadingMoreStatusTextView = (TextView) findViewById(R.id.loading_more_status);
		loadingFirstTextView = (TextView) findViewById(R.id.loading_status);
		loadingMoreProgressBar = (ProgressBar) findViewById(R.id.loading_more_progress);
		loadingFirstProgressBar = (ProgressBar) findViewById(R.id.loading_first_progress);

	}

	/**
	 * Hands the current list to the next instance of this activity so initial() can pick it up.
	 */
	@Override
	public Object onRetainNonConfigurationInstance() {
		List<HashMap<String, Object>> list = this.list;
		return list;
	}

	/**
	 * Stores count and a false isFirstLoad flag alongside the normal saved state.
	 */
	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
		savedInstanceState.putInt("count", count);
		savedInstanceState.putBoolean("isFirstLoad", false);
		super.onSaveInstanceState(savedInstanceState);
	}

	/**
	 * Posts the reply text for msgID; text that is empty after all whitespace is removed, such as
	 * "  \n ", shows an error toast, sets isempty and sends nothing.
	 */
	private void sendSaveReply() {
		if (saveReplyTask == null) {
			saveReplyTask = new SaveReplyTask(this, CommerceSaveRecord.class);
		}
		String rc = reply_content.getText().toString();
		String rc_nonspace = rc.replaceAll("\\s+", "").replace("\n", "");
		if (rc == null || "".equals(rc_nonspace)) {
			isempty = true;
			Utils.setToast(this, getString(R.string.ttm_error_empty_reply), Toast.LENGTH_SHORT);
			return;
		}

		// A task instance is run once: when it is PENDING it executes, and when RUNNING or
		// FINISHED it is cancelled and replaced by a fresh one before executing.
		switch (saveReplyTask.getStatus()) {
		case PENDING:
			Log.v("Dev", "GetText:" + rc);
			// The task reads these arguments by position: server word, password, username,
			// receiver company, text, message ID.
			saveReplyTask.execute(new String[] { NowLanguage.getInstance(this).getServerWord(), password, username, to_company_id, rc, msgID });
			break;
		case RUNNING:
		case FINISHED:
			saveReplyTask.cancel(true);
			saveReplyTask = new SaveReplyTask(this, CommerceSaveRecord.class);
			saveReplyTask.execute(new String[] { NowLanguage.getInstance(this).getServerWord(), password, username, to_company_id, rc, msgID });
			break;
		}
	}

	/**
	 * Requests the reply page for msgID, using the same run-once pattern; the argument order
	 * differs from the save task, with msgID second and the paging values last.
	 */
	private void getReplyByIDSearch() {
		if (getReplyByIDTask == null) {
			getReplyByIDTask = new GetReplyByIDTask(this, CommerceReplyRecord.class);
		}
		switch (getReplyByIDTask.getStatus()) {
		case PENDING:
			getReplyByIDTask.execute(new String[] { NowLanguage.getInstance(this).getServerWord(), msgID, password, username, pageStart, pageSize });
			break;
		case RUNNING:
		case FINISHED:
			getReplyByIDTask.cancel(true);
			getReplyByIDTask = new GetReplyByIDTask(this, CommerceReplyRecord.class);
			getReplyByIDTask.execute(new String[] { NowLanguage.getInstance(this).getServerWord(), msgID, password, username, pageStart, pageSize });
			break;
		}
	}

	/**
	 * Requests the number of replies for msgID with server word, msgID, password, username in that
	 * order.
	 */
	private void getReplyCountByIDSearch() {
		if (getReplyCountByIDTask == null) {
			getReplyCountByIDTask = new GetReplyCountByIDTask(this);
		}
		switch (getReplyCountByIDTask.getStatus()) {
		case PENDING:
			getReplyCountByIDTask.execute(new String[] { NowLanguage.getInstance(this).getServerWord(), msgID, password, username });
			break;
		case RUNNING:
		case FINISHED:
			getReplyCountByIDTask.cancel(true);
			getReplyCountByIDTask = new GetReplyCountByIDTask(this);
			getReplyCountByIDTask.execute(new String[] { NowLanguage.getInstance(this).getServerWord(), msgID, password, username });
			break;
		}
	}

	/**
	 * Requests the message detail for msgID; its result arrives in afterGetBizByID.
	 */
	private void getBizByIDSearch() {
		if (getBizByIDTask == null) {
			getBizByIDTask = new GetBizByIDTask(this, CommerceDetailRecord.class);
		}
		switch (getBizByIDTask.getStatus()) {
		case PENDING:
			getBizByIDTask.execute(new String[] { NowLanguage.getInstance(this).getServerWord(), msgID, password, username });
			break;
		case RUNNING:
		case FINISHED:
			getBizByIDTask.cancel(true);
			getBizByIDTask = new GetBizByIDTask(this, CommerceDetailRecord.class);
			getBizByIDTask.execute(new String[] { NowLanguage.getInstance(this).getServerWord(), msgID, password, username });
			break;
		}
	}

	@Override
	public void beforeGetBizByID(AsyncMessageTask task) {
		progressDialogCounter.show(null, task);
	}

	/**
	 * Expects a non-empty list when not null, since only element 0 is read and every field used
	 * there must be present apart from SenderCompanyIND. A null list skips all view updates but
	 * still wires the more button and dismisses the dialog.
	 */
	@Override
	public void afterGetBizByID(AsyncMessageTask task, List<HashMap<String, Object>> list) {
		// to_company_id keeps its initial value unless the server record has a "SenderCompanyID" entry.
		if (list != null && list.get(0).get("SenderCompanyID") != null)
			to_company_id = list.get(0).get("SenderCompanyID").toString();

		if (list != null) {
			//Parse sucess
			Log.v("Dev", "list string:" + list.toString());
			subject.setText(list.get(0).get(CommerceDetailRecord.UsedFileds.Subject.toString()).toString());
			content.setText(list.get(0).get(CommerceDetailRecord.UsedFileds.Content.toString()).toString().replace("\\r\\n", "\n"));

			String QtypeID = list.get(0).get(CommerceDetailRecord.UsedFileds.QtypeID.toString()).toString();
			// The reply form is shown only when QtypeID is "1" or "3" and the sender company ID is
			// non-empty; otherwise it keeps its layout visibility and send gets no listener.
			if ((QtypeID.equals("1") || QtypeID.equals("3")) && !list.get(0).get(CommerceDetailRecord.UsedFileds.SenderCompanyID.toString()).toString().equals("")) {
				reply_t.setVisibility(View.VISIBLE);
				reply_view.setVisibility(View.VISIBLE);
				// The click records a statistics action, then starts the save and both refreshes
				// at once; the refreshes do not wait for afterSaveReply.
				send.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Main.M_loadStatisticDataAction(ttm8_1_1.this, "BizReply");
						sendSaveReply();
						getReplyCountByIDSearch();
						getReplyByIDSearch();
					}
				});
			}

			companyNameTxt.setText(list.get(0).get("SenderCompany").toString());
			contactNameTxt.setText(list.get(0).get("SenderContact").toString());
			emailTxt.setText(list.get(0).get("SenderMail").toString());
			String senderCompanyIND = "";
			if (list.get(0).get("SenderCompanyIND") != null)
				senderCompanyIND = list.get(0).get("SenderCompanyIND").toString();

			// Twelve detail fields are packed in a fixed order: Date, Qtype, SenderCompany,
			// SenderCompanyIND, SenderContact, SenderTitle, SenderMail, SenderTel, SenderFax,
			// SenderCountry, SenderState, SenderAddr; SenderCompanyIND becomes "" when absent.
			bundle.putStringArray("DetailMore", new String[] { list.get(0).get(CommerceDetailRecord.UsedFileds.Date.toString()).toString(),
					list.get(0).get(CommerceDetailRecord.UsedFileds.Qtype.toString()).toString(), list.get(0).get(CommerceDetailRecord.UsedFileds.SenderCompany.toString()).toString(),
					senderCompanyIND, list.get(0).get(CommerceDetailRecord.UsedFileds.SenderContact.toString()).toString(),
					list.get(0).get(CommerceDetailRecord.UsedFileds.SenderTitle.toString()).toString(), list.get(0).get(CommerceDetailRecord.UsedFileds.SenderMail.toString()).toString(),
					list.get(0).get(CommerceDetailRecord.UsedFileds.SenderTel.toString()).toString(), list.get(0).get(CommerceDetailRecord.UsedFileds.SenderFax.toString()).toString(),
					list.get(0).get(CommerceDetailRecord.UsedFileds.SenderCountry.toString()).toString(), list.get(0).get(CommerceDetailRecord.UsedFileds.SenderState.toString()).toString(),
					list.get(0).get(CommerceDetailRecord.UsedFileds.SenderAddr.toString()).toString() });
			intent.putExtras(bundle);
		}

		// Opens ttm8_1_1_1 with the intent built above; if the detail list was null the intent
		// carries no DetailMore extras.
		more.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				intent.setClass(ttm8_1_1.this, ttm8_1_1_1.class);
				startActivity(intent);
			}
		});
		progressDialogCounter.dismiss(task);
	}

	@Override
	public void beforeSaveReply(AsyncMessageTask task) {
		progressDialogCounter.show(null, task);
	}

	/**
	 * Reads the save result as JSON: status "success" shows a toast, status "error" shows a
	 * warning dialog with the msg text, and any other status shows nothing.
	 */
	@Override
	public void afterSaveReply(AsyncMessageTask task, Object result) {
		try {
			JSONObject jobject = new JSONObject((String) result);
			String response;
			if ("success".equals(jobject.optString("status"))) {
				response = getString(R.string.ttm_bizexchange_success);
				Utils.setToast(this, response, Toast.LENGTH_LONG);

			} else if ("error".equals(jobject.optString("status", ""))) {
				response = jobject.optString(KeyRecard.msg.name());
				String title = getString(R.string.ttm_warning);
				CustomDialogs.geConfirmDialog(this, title, response).show();
			}
		} catch (Exception e) {
			e.printStackTrace();
			// When the result does not parse, the failure is recorded on the task message instead
			// of being shown.
			task.setMessage("JSON Parsing Exception Raised");
		}
		// The input is cleared in every case, including after an error response or a parse
		// failure.
		reply_content.setText("");
		progressDialogCounter.dismiss(task);
	}

	/**
	 * After an empty-text send the dialog is skipped once and isempty is reset here, so the next
	 * normal request shows it again.
	 */
	@Override
	public void beforeKeywordSearch(AsyncMessageTask task) {
		if (!isempty)
			progressDialogCounter.show(null, task);
		else
			isempty = false;
	}

	/**
	 * Rebuilds the reply history from rows carrying CommerceReplyRecord fields; a null list leaves
	 * existing rows in place, an empty one clears them.
	 */
	@Override
	public void afterKeywordSearch(AsyncMessageTask task, List<HashMap<String, Object>> list) {
		progressDialogCounter.dismiss(task);
		if (list != null) {
			listUnit.removeAllViews();
			if (list.size() > 0) {
				// The history section is made visible once at least one reply arrives; nothing
				// here hides it again.
				reply_history.setVisibility(View.VISIBLE);
			}
			for (int i = 0; i < list.size(); i++)
				replyAdd(list.get(i).get(CommerceReplyRecord.UsedFileds.Date.toString()).toString(), list.get(i).get(CommerceReplyRecord.UsedFileds.Company.toString()).toString(), list.get(i).get(CommerceReplyRecord.UsedFileds.Subject.toString()).toString(), list.get(i).get(CommerceReplyRecord.UsedFileds.Content.toString()).toString());
		}
	}

	/**
	 * Skips the dialog while isempty is set but leaves the flag for beforeKeywordSearch to reset.
	 */
	@Override
	public void beforeKeywordSearchCount(AsyncMessageTask task) {
		if (!isempty)
			progressDialogCounter.show(null, task);
	}

	/**
	 * Keeps the reported reply total in listCount; the count itself does not change any view.
	 */
	@Override
	public void afterKeywordSearchCount(AsyncMessageTask task, int count) {
		Log.v("Dev", "ReplyCount:" + count);
		listCount = count;
		progressDialogCounter.dismiss(task);
	}
}
