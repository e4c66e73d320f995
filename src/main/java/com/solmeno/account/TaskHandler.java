/*
 * Callbacks that LoginTask chooses among by the type of its result.
 */
package com.solmeno.account;

interface TaskHandler {
	void runException(Exception result);

	void doBusy(AccountStatus result);

	void onPostExecute(String result);

	void runError(Object result);
	
	void finsh(Object result);

}
