/*
 * Called with the layout whose reload dialog was cancelled instead of retried.
 */
package com.solmeno.offersevents;

public interface ReLoadCancelListener {
	void doCancel(ExpressLayout layout);
}
