/*
 * Shows the user's subscribed categories and sends the edited set back to the server. onCreate
 * reads the credentials, and init builds the adapter and the title bar before SubscribeByCompany
 * fetches rows, because the callbacks use both. Fetched rows land in the shared list. The user can
 * delete rows, or add one through ttm10_3_1 and ttm10_3_2, which hand the choice back through a
 * ttm_translation stored in ttm_app. The back key or the title back arrow joins the category IDs
 * and sends them with UpdateSubscribeByUserTask, then leaves the group.
 */
package com.solmeno;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.Toast;

import com.solmeno.account.LoginBundleCreater;
import com.solmeno.account.NotLoggedException;
import com.solmeno.account.User;
import com.solmeno.activityGroup.ttm10_Group;
import com.solmeno.adapter.TTMSimpleAdapter;
import com.solmeno.language.NowLanguage;
import com.solmeno.services.AsyncMessageTask;
import com.solmeno.services.info.GetSubscribeByCompany;
import com.solmeno.services.info.GetSubscribeByCompanyTask;
import com.solmeno.services.info.InfoSetRecord;
import com.solmeno.services.info.UpdateSubscribeByUser;
import com.solmeno.services.info.UpdateSubscribeByUserTask;
import com.solmeno.services.info.UpdatebyUserRecord;

import java.util.HashMap;
import java.util.List;

public class ttm10_3 extends ListActivity implements GetSubscribeByCompany, UpdateSubscribeByUser {

	private String user_name = "";
	private String password = "";
	GetSubscribeByCompanyTask getSubscribeByCompanyTask;
	UpdateSubscribeByUserTask updateSubscribeByUserTask;
	private List<HashMap<String, Object>> list = new java.util.ArrayList<HashMap<String, Object>>(); // 放所有查詢的資料
	/**
	 * Starts false and becomes true only when a load returns a non-null result. It gates both the
	 * add handler in updateSet and sending in updateToServer.
	 */
	private boolean load_fav = false;
	Button reloadButton;
	private TTMSimpleAdapter adapter = null;
	private String tag = "ttm10_3";
	HashMap<String, Object> selected_obj;
	ttm_app pass_data;
	ttm_title t;
	ttm_translation id_translation;
	int number;
	Boolean first_load=true;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ttm10_3);
		try {
			// If the user is not logged in, a login dialog is shown and both fields stay empty
			// strings, yet init and the fetch still run.
			user_name = User.getInatance().getAccountName();
			password = User.getInatance().getMd5Password();
		} catch (NotLoggedException e) {
			e.showCheckLoginDailog(ttm10_Group.group, LoginBundleCreater.BackType.TYPE_BACK_TO_HOME);
		}
		init();
		SubscribeByCompany();
	}

	private void init() {
		t = new ttm_title(this, R.id.ttm_title, 10);
		t.getSet();
		t.set.setImageResource(R.drawable.ttm_titlebar_edit_style);
		//---------------------------------

		t.back.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// The title back arrow saves the list to the server instead of only leaving.
				updateToServer();
			}
		});

		reloadButton = ((Button) this.findViewById(R.id.reload_button));
		reloadButton.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				SubscribeByCompany();
			}
		});
		adapter = new TTMSimpleAdapter(this, list, R.layout.ttm10_3_list, new String[] { InfoSetRecord.UsedFileds.categoryName.toString() }, new int[] { R.id.textView1 }) {
			@Override
			public View getView(final int position, View convertView, ViewGroup parent) {
				View row = super.getView(position, convertView, parent);
				Button btn = (Button) (row.findViewById(R.id.ttm10_3_delete));
				// The delete button is hidden when one row remains, so the list cannot be emptied
				// this way. With 2 rows both buttons show; after one delete, notifyDataSetChanged
				// rebinds and the last row hides it.
				if (getListAdapter().getCount() <= 1)
					btn.setVisibility(View.GONE);
				else
					btn.setVisibility(View.VISIBLE);
				// The listener captures the position the row had when it was bound.
				btn.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						delete(position);
					}
				});
				return row;
			}
		};
		setListAdapter(adapter);
		getListView().setSelected(true);
		getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Positions at or beyond the list size are ignored.
				if (position < list.size()) {
					selected_obj = (HashMap<String, Object>) parent.getItemAtPosition(position);
					Log.v(tag, "click = " + parent.getItemAtPosition(position));
				}
			}
		});
		pass_data = (ttm_app) getApplicationContext();
		// This callback is registered in the application object so ttm10_3_2 can hand back the
		// chosen category.
		id_translation = new ttm_translation() {
			public void getId(HashMap<String, Object> s) {
				boolean is_different_id = false;
				// IDs are compared as strings. The flag turns true when the ID already exists, so
				// only new IDs are added. With IDs "3" and "7" present, choosing "7" adds nothing.
				String id = s.get(InfoSetRecord.UsedFileds.categoryID.toString()).toString();
				for (HashMap<String, Object> info : list) {
					String list_id = info.get(InfoSetRecord.UsedFileds.categoryID.toString()).toString();
					if (id.equals(list_id))
						is_different_id = true;
				}
				if (!is_different_id) {
					list.add(s);
					adapter.notifyDataSetChanged();
					updateSet();
				}
			}
		};
		pass_data.setData(id_translation);
	}

	public void updateSet() {
		// The add handler is attached only after a load succeeded and while fewer than 3 rows
		// exist. At 2 rows getSet runs; at 3 getunSet runs instead.
		if (list.size() < 3 && load_fav) {
			t.getSet();
			t.set.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// Opens the category chooser inside the activity group and swaps its view in.
					View view = ttm10_Group.group.getLocalActivityManager().startActivity(ttm10_3_1.class.getName(), new Intent(ttm10_3.this, ttm10_3_1.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)).getDecorView();
					ttm10_Group.group.replaceView(view);
				}
			});
		} else {
			t.getunSet();
		}
	}

	/** 一進來刊登公司 */
	public void SubscribeByCompany() {

		// The task runs from PENDING; a finished task is replaced by a new one so reload and retry
		// fetch again, while a running task is not started again.
		if (getSubscribeByCompanyTask == null)
			getSubscribeByCompanyTask = new GetSubscribeByCompanyTask(this, InfoSetRecord.class);
		switch (getSubscribeByCompanyTask.getStatus()) {
		case FINISHED:
			getSubscribeByCompanyTask = new GetSubscribeByCompanyTask(this, InfoSetRecord.class);
		case PENDING:
			// Arguments go in this order: server language word, MD5 password, account name.
			getSubscribeByCompanyTask.execute(new String[] { NowLanguage.getInstance(this).getServerWord(), password, user_name });
			break;
		}
	}

	@Override
	public void beforeGetSubscribeByCompany(AsyncMessageTask task) {
		Log.v(tag, "beforeGetSubscribeByCompany");
	}

	@Override
	public void afterGetSubscribeByCompany(AsyncMessageTask task, List<HashMap<String, Object>> result) {
		// Results from a task that was replaced are not added to the list.
		if (task == getSubscribeByCompanyTask) {
			if (result != null && result.size() > 0) {
				// Rows are appended to the existing list and do not replace it.
				list.addAll(result);
				adapter.notifyDataSetChanged();
			} else if (result == null) {
				// A null result means the load failed. The dialog shows the task's message, and OK
				// calls SubscribeByCompany again.
				try {
					getReloadDataDialog(getSubscribeByCompanyTask.getMessage(), this.getString(R.string.ttm_loading_retry)).show();
				} catch (Exception e) {
					Log.e(tag, "getReloadDataDialog exception.");
				}
			} else if (result.size() == 0) {// loading finish
				// An empty result only logs whether the list already holds data.
				if (list.size() == 0)
					Log.e(tag, "loading no data");
				else
					Log.e(tag, "loading end");
			}
		}
		// Set once a load has answered without failing, so back will send list to the server from
		// then on.
		if (result != null)
			load_fav = true;
		updateSet();
	}

	private AlertDialog getReloadDataDialog(String title, String message) {
		// The plain "Connection fail" text is swapped for the localized network error, in either
		// the title or the message.
		if ("Connection fail".equals(message))
			message = getString(R.string.ttm_error_network);
		if ("Connection fail".equals(title))
			title = getString(R.string.ttm_error_network);
		// Dialogs are built on the group activity, the same as in dialog() and delete.
		AlertDialog.Builder builder = new AlertDialog.Builder(ttm10_Group.group);
		return builder.setTitle(title).setMessage(message).setPositiveButton(getString(R.string.ttm_ok), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				SubscribeByCompany();
			}
		}).setNegativeButton(getString(R.string.ttm_cancel), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {}
		}).create();
	}

	/** 將list中的id以逗號串接後傳給server */
	public void updateToServer() {
		String dataList = "";
		// The IDs are joined with commas and no trailing comma: IDs 3, 7 and 12 give "3,7,12", and
		// an empty list gives "".
		for (int i = 0; i < list.size(); i++) {
			dataList += list.get(i).get(InfoSetRecord.UsedFileds.categoryID.toString().toString());
			if (i < list.size() - 1)
				dataList += ",";
		}
		Log.v(tag, "dataList = " + dataList);
		// Before the first load answers, nothing is sent, so a half-loaded list cannot overwrite
		// the server's subscriptions; back then only leaves.
		if (load_fav) {
			// A new task is created for each save, since one task can run only once.
			updateSubscribeByUserTask = new UpdateSubscribeByUserTask(this, UpdatebyUserRecord.class);
			updateSubscribeByUserTask.execute(new String[] { NowLanguage.getInstance(this).getServerWord(), password, user_name, dataList });
		} else
			ttm10_Group.group.back();
	}

	@Override
	public void beforeUpdateSubscribeByUser(AsyncMessageTask task) {
		Log.v(tag, "beforeUpdateSubscribeByUser");
		dialog();
	}

	@Override
	public void afterUpdateSubscribeByUser(AsyncMessageTask task, List<HashMap<String, Object>> result) {
		Log.v(tag, "afterUpdateSubscribeByUser");
		// Update load Result
		getDialog(updateSubscribeByUserTask.getMessage());
		dialog().cancel();
		ttm10_Group.group.back();
	}
	
	public AlertDialog dialog(){
		AlertDialog.Builder builder = new AlertDialog.Builder(ttm10_Group.group);
		builder.setMessage(getString(R.string.ttm_loading_wait)).setCancelable(true);
		return builder.create();
	}
	
	public void delete(final int position){
		AlertDialog.Builder delete = new AlertDialog.Builder(ttm10_Group.group);
		// Asks for confirmation first. On OK the row at the captured position is removed and
		// updateSet runs again, so dropping below 3 rows restores the add handler.
		delete.setTitle(getString(R.string.ttm_delete_sure))
		      .setPositiveButton(getString(R.string.ttm_ok), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						list.remove(position);
						adapter.notifyDataSetChanged();
						updateSet();
					}
				}).setNegativeButton(getString(R.string.ttm_cancel), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {}
				}).show();
	}   
	
	public void getDialog(String message){
		Log.v(tag,"message = "+message);
		// A null or empty server message is taken as success.
		if(message == null || "".equals(message))
			Toast.makeText(this, R.string.ttm_subscribe_success, Toast.LENGTH_SHORT).show();
		else
			Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
	
	}

	public void onBackPressed() {
		// Leaves the screen without sending anything to the server.
		ttm10_Group.group.back();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean returnValue = false;
		// Only the first back event goes through updateToServer and is consumed; repeats of a held
		// key go to the superclass.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
			updateToServer();
			returnValue = true;
		} else {
			returnValue = super.onKeyDown(keyCode, event);
		}
		return returnValue;
	}
}
