/*
 * Runs one login request off the UI thread and passes the outcome to a TaskHandler according to
 * its type. The status given at construction or through setStatus decides whether the server is
 * contacted. Only logging triggers ServerLoginTalker.loginAccount; any other status is returned as
 * the result.
 */
package com.solmeno.account;

import com.solmeno.services.AsyncMessageTask;
import com.solmeno.webservices.ServerLoginTalker;

public class LoginTask extends AsyncMessageTask {

	private TaskHandler taskHandler = null;
	private ServerLoginTalker serverTalker;
	private AccountStatus status = AccountStatus.notLogged;

	LoginTask(TaskHandler _taskHandler, AccountStatus as) {
		this.serverTalker = ServerLoginTalker.getInstance();
		this.taskHandler = _taskHandler;
		this.status = as;
	}

	@Override
	protected Object doInBackground(String... params) {
		Object o;
		try {
			// params: locale, accountName, md5password
			o = AccountStatus.logging.equals(status) ? serverTalker.loginAccount(
				params[0], params[1], params[2]) : status;

		} catch (ArrayIndexOutOfBoundsException e) {
			// Fewer than three params is returned as the result, so it reaches runException.
			o = e;
		}

		return o;
	}

	@Override
	protected void onPostExecute(Object result) {
		if (this.taskHandler != null)
			setupHandler(result);
	}

	/**
	 * String results go to onPostExecute as server text, statuses to doBusy, and anything else,
	 * such as null, to runError; finsh always follows.
	 */
	private void setupHandler(Object result) {
		if (result instanceof Exception)
			taskHandler.runException((Exception) result);
		else if (result instanceof AccountStatus)
			taskHandler.doBusy((AccountStatus) result);
		else if (result instanceof String)
			taskHandler.onPostExecute((String) result);
		else
			taskHandler.runError(result);
		
		taskHandler.finsh(result);
	}

	public void setStatus(AccountStatus status) {
		this.status = status;
	}

}
