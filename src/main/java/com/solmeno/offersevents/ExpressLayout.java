/*
 * Base class for vertical lists filled by a background request. A subclass calls init to add a
 * progress spinner, then calls execute, which builds its task through newTask and runs it with
 * getTaskParams. The subclass's result callback hands the list to parseList, which adds rows
 * through setupList or offers a retry dialog on failure. addView keeps the spinner as the last
 * child, and all rows share the imageLoader created in each constructor.
 */
package com.solmeno.offersevents;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.google.android.imageloader.ImageLoader;
import com.solmeno.R;
import com.solmeno.activityGroup.ttm12_Group;
import com.solmeno.services.AsyncMessageTask;

import java.util.HashMap;
import java.util.List;

/**
 * Aysnc implement of keyword searching..
 */
public abstract class ExpressLayout extends LinearLayout {
	public ExpressLayout(Context context) {
		super(context);
		imageLoader = new ImageLoader();
	}

	public ExpressLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		imageLoader = new ImageLoader();
	}

	private ReLoadCancelListener reLoadCancelListener = null;
	private AsyncMessageTask asyncMessageTask = null;
	private RelativeLayout progressLayout = null;

	protected ImageLoader imageLoader = null;

	/**
	 * Must run before addView or setPprogressBarGONE, both of which use progressLayout.
	 */
	protected void init() {
		ProgressBar progressBar = new ProgressBar(getContext());
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		progressBar.setLayoutParams(layoutParams);

		progressLayout = new RelativeLayout(getContext());
		progressLayout.setGravity(Gravity.CENTER);
		progressLayout.removeAllViews();
		progressLayout.addView(progressBar);
		super.addView(progressLayout);
	}

	/**
	 * Removing and re-adding the spinner after each child keeps it below the rows.
	 */
	public void addView(View view) {
		super.addView(view);
		super.removeView(progressLayout);
		super.addView(progressLayout);
	}

	protected void execute() {
		if (asyncMessageTask == null) {
			asyncMessageTask = newTask();
		}
		// A task that is running or done is cancelled and replaced by a fresh one rather than run
		// again, so only the newest task matches in parseList; a pending one is simply started.
		switch (asyncMessageTask.getStatus()) {
		case FINISHED:
		case RUNNING:
			asyncMessageTask.cancel(true);
			asyncMessageTask = newTask();
			asyncMessageTask.execute(getTaskParams());
			break;
		case PENDING:
			asyncMessageTask.execute(getTaskParams());
			break;
		}

	}

	private void showReloadDataDialog(String title, String message) {
		// The raw Connection fail text is swapped for the localized network error, for both title
		// and message.
		if ("Connection fail".equals(message))
			message = ttm12_Group.group
					.getString(R.string.ttm_error_network);

		if ("Connection fail".equals(title))
			title = ttm12_Group.group
					.getString(R.string.ttm_error_network);

		// The dialog and the network string use the static ttm12_Group.group; any exception while
		// building it is caught and logged in parseList.
		AlertDialog.Builder builder = new AlertDialog.Builder(ttm12_Group.group);
		builder
				.setTitle(title)
				.setMessage(message)
				.setPositiveButton(
						getContext().getResources().getString(R.string.ttm_ok),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								// Retry reruns execute, which replaces the finished task with a
								// new one.
								execute();

							}

						})
				.setOnCancelListener(new DialogInterface.OnCancelListener() {
					public void onCancel(DialogInterface dialog) {
						if (reLoadCancelListener != null) {
							reLoadCancelListener.doCancel(ExpressLayout.this);
						}
					}
				})
				.setCancelable(true)
				.setNegativeButton(
						getContext().getResources().getString(
								R.string.ttm_cancel),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								// cancel, unlike dismiss, fires the OnCancelListener, so both the
								// Cancel button and the back key reach reLoadCancelListener.
								dialog.cancel();
							}
						});
		AlertDialog alertDialog = builder.create();
		alertDialog.show();

	}

	

	public void parseList(AsyncMessageTask asyncMessageTask,
			AsyncMessageTask taskKeySearch, 
			List<HashMap<String, Object>> list,
			Button btn) {
		// Results from a task other than the current one are dropped.
		if (asyncMessageTask == taskKeySearch) {
			if (list != null && list.size() > 0) {
				setupList(list);
				setPprogressBarGONE(true);
				if(btn!=null)
				btn.setVisibility(VISIBLE);
			} else {
				// A null list signals a failed request: the title is the task's message and the
				// body is the retry prompt.
				if (list == null) {

					try {
						showReloadDataDialog(
								taskKeySearch.getMessage(),
								getContext().getResources().getString(
										R.string.ttm_loading_retry));
					} catch (Exception ex) {
						Log.e(getClass().toString(),
								"getReloadDataDialog exception.");
					}
				} else {
					// An empty but non-null list hides the whole layout.
					if (list.size() == 0) {
						setVisibility(GONE);
					}
				}
			}

		}
	}

	public AsyncMessageTask getAsyncMessageTask() {
		return asyncMessageTask;
	}

	public void setPprogressBarGONE(boolean b) {
		int visibility = View.VISIBLE;
		// true hides the spinner, false shows it.
		if (b) {
			visibility = View.GONE;
		}
		progressLayout.setVisibility(visibility);
	}

	public ReLoadCancelListener getReLoadCancelListener() {
		return reLoadCancelListener;
	}

	public void setReLoadCancelListener(
			ReLoadCancelListener reLoadCancelListener) {
		this.reLoadCancelListener = reLoadCancelListener;
	}

	protected abstract String[] getTaskParams();

	protected abstract AsyncMessageTask newTask();

	protected abstract void setupList(List<HashMap<String, Object>> list);

	public void stopTask() {
		if(asyncMessageTask!=null)
			asyncMessageTask.cancel(true);
	}
	
	public void stopAll(){
		stopTask();
	}

}
