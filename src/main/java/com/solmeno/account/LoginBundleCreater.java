/*
 * Wraps a Bundle so a BackType travels under one key by its enum name and is read back as the
 * enum.
 */
package com.solmeno.account;

import android.os.Bundle;

/**
 * 避免直接使用setting與getting字串，降低錯誤率<br>
 */
public class LoginBundleCreater {

	private Bundle bundle = new Bundle();
	public static final String KEY_BACK_TYPE = "KEY_BACK_TYPE";

	/**
	 * Throws NullPointerException for a null or unknown name.
	 */
	public static BackType getBackType(String name) {
		for (BackType bt : BackType.values()) {
			if (bt.name().equals(name))
				return bt;
		}
		throw new NullPointerException("no such this " + name);
	}

	public void setBackType(BackType bt) {
		bundle.putString(KEY_BACK_TYPE, bt.name());
	}

	/**
	 * Returns null when no back type was set or the stored name is not a BackType.
	 */
	public BackType getBackType() {

		BackType type = null;
		try {
			type = getBackType(bundle.getString(KEY_BACK_TYPE));
		} catch (NullPointerException e) {
		}
		return type;
	}

	public Bundle getBundle() {
		return bundle;
	}

	public static enum BackType {
		TYPE_BACK_TO_HOME,
		TYPE_BACK_FINISH
	}

}
