/*
 * Lists the replies for one fixed message ID through the shared list base class, using a single
 * segment and hiding the segmented control. The base class builds its search and count tasks
 * through the factory methods here and passes them the parameter arrays built from the current
 * language's server word, the message ID and the logged-in user's credentials.
 */
package com.solmeno;

import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.solmeno.account.NotLoggedException;
import com.solmeno.account.User;
import com.solmeno.gui.activity.segmented.SegmentedItemKeeper;
import com.solmeno.language.NowLanguage;
import com.solmeno.services.info.CommerceReplyRecord;
import com.solmeno.services.info.GetReplyByIDTask;
import com.solmeno.services.info.GetReplyCountByIDTask;

import java.util.HashMap;
import java.util.List;

public class ttm8_1_1_history_list extends TTMListActivty<GetReplyByIDTask, GetReplyCountByIDTask>{

	
	/**
	 * Shared user instance, read each time a parameter array is built, so its login state is
	 * checked at request time.
	 */
	private User user = User.getInatance(); 
	
	@Override
	void setupSegmentedItemKeeper(int which, SegmentedItemKeeper kp) {
		// Only one segment exists (see setupSegmentedCount), so the selector control is hidden.
		this.getSegmentedControler().setVisibility(View.GONE);
	}

	@Override
	ListAdapter setupSegmentedKey(int which) {
		return null;
	}

	@Override
	String setupSegmentedTitle(int which) {
		return null;
	}

	@Override
	int setupSegmentedCount() {
		return 1;
	}

	@Override
	GetReplyByIDTask newSearchTask() {
		return new GetReplyByIDTask(this, CommerceReplyRecord.class);
	}

	@Override
	GetReplyCountByIDTask newCountTask() {
		return new GetReplyCountByIDTask(this);
	}

	@Override
	String[] getSearchTaskParams(AsyncTask.Status status, SegmentedItemKeeper currentKeeper) {
		// Requests the next page of 30 rows after those already in the adapter. With 0 rows loaded
		// it asks for 1 to 30; with 30 loaded, for 31 to 60. If the user is not logged in, null is
		// returned.
		String[] values = null;
		int max = getListAdapter().getCount();
		try {
			values = new String[] { NowLanguage.getInstance(this)
					.getServerWord(),
					msgID,
					user.getMd5Password(),
					user.getAccountName(),
					String.valueOf(max + 1),
					String.valueOf(max + 30) };
		} catch (NotLoggedException e) {
			e.printStackTrace();
			Log.v("Corwin", e.getMessage());
		}
		return values;
	}

	@Override
	String[] getCountTaskParams(AsyncTask.Status status, SegmentedItemKeeper currentKeeper) {
		// Same leading four parameters as the search request but without a range. Null is returned
		// when the user is not logged in.
		String[] values = null;
		try {
			values = new String[] { NowLanguage.getInstance(this)
					.getServerWord(), 
					msgID,
					user.getMd5Password(),
					user.getAccountName()
					};
		} catch (NotLoggedException e) {
			e.printStackTrace();
		}
		return values;
	}

	@Override
	protected void updateField2Resource(List<HashMap<String, Object>> datas) {
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
	}

	/**
	 * Message ID sent as the second parameter of both requests.
	 */
	private String msgID = "364003";
}
