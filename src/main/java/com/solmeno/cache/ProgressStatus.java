/*
 * Progress stages of a Loader, ending in success, error or failure.
 */
package com.solmeno.cache;

/**
 * ProgressStatus<BR>
 * 進度狀態。<BR>
 */
public enum ProgressStatus {
	notStart, preparation, start, running, finish, finishSuccess, finishError, finishFailure,
}
