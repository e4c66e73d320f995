/*
 * Thrown when cached data is requested before its loader has succeeded. It carries that loader so
 * the caller can attach a listener, start the load again or offer a retry dialog. The message is
 * the status name, such as finishFailure.
 */
package com.solmeno.cache;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.solmeno.R;

/**
 * NotLoadException<BR>
 * 資料緩存還沒讀取拋出的錯誤<BR>
 */
public class NotLoadException extends Exception {

	private Loader loadProductCategoryer = null;

	public NotLoadException(ProgressStatus progressStatus,
			Loader _loadProductCategoryer) {
		super(progressStatus.toString());
		loadProductCategoryer = _loadProductCategoryer;
	}

	public void setLoadListener(LoadListener loadListener) {
		// Replaces any listener already set on the loader.
		loadProductCategoryer.setLoadListener(loadListener);
	}

	public void execute() {
		loadProductCategoryer.executeTask();
	}

	/**
	 * Builds and shows the dialog at once. OK reruns the loader's task through execute, and Cancel
	 * only closes the dialog.
	 */
	public void showReTryDialog(final Context _context) {
		String titleS = _context.getString(R.string.ttm_loading_fail);
		String contentS = _context.getString(R.string.ttm_loading_retry);
		AlertDialog.Builder builder = new AlertDialog.Builder(_context);

		builder.setTitle(titleS)
				.setMessage(contentS)
				.setPositiveButton(_context.getString(R.string.ttm_ok),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								execute();
							}
						})
				.setNegativeButton(_context.getString(R.string.ttm_cancel),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {

							}
						});
		builder.create().show();
	}

	public class RetryListener {

	}

}
