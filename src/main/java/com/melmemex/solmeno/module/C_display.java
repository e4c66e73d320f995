package com.melmemex.solmeno.module;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * 螢幕資訊模組
 * Screen size, density, orientation and the status bar, read from the activity's window.
 */
public class C_display {

	/**
	 * Called once, after the window has been laid out for its first draw.
	 */
	public interface EventCallBack {
		void completed(int visibleHe);
	}

	public static DisplayMetrics getDisplayMetrics(Activity activity) {
		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		return dm;
	}

	public static Display getDisplay(Activity activity) {
		return activity.getWindowManager().getDefaultDisplay();
	}

	/**
	 * 是否為大螢幕(平板)
	 * True when the shorter side of the screen is wider than limitDp (the app passes 479), so a
	 * phone stays small in landscape too.
	 */
	public static boolean isBigScreen(Context context, int limitDp) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		return Math.min(dm.widthPixels, dm.heightPixels) / dm.density > limitDp;
	}

	/**
	 * Screen width in pixels; with portrait true, the width the screen has when held upright (its
	 * shorter side), whatever the current orientation.
	 */
	public static int getWidthPixels(Activity activity, boolean portrait) {
		DisplayMetrics dm = getDisplayMetrics(activity);
		if (portrait)
			return Math.min(dm.widthPixels, dm.heightPixels);
		return dm.widthPixels;
	}

	public static boolean isOrientationPortrait(Activity activity) {
		return activity.getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE;
	}

	/**
	 * 狀態列高度
	 * Top of the window's visible frame once it has been drawn; before that, the framework's
	 * status bar height.
	 */
	public static int getStatusBarHeightPixels(Activity activity) {
		Rect rect = new Rect();
		activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
		if (rect.top > 0)
			return rect.top;
		int id = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
		return id > 0 ? activity.getResources().getDimensionPixelSize(id) : 0;
	}

	/**
	 * 等畫面繪出後取得可視高度
	 * Waits for the window's first draw, then hands the visible height (screen height less the
	 * status bar) to the callback, once.
	 */
	public static void setVisibleHeightWaitOnDraw(final Activity activity, final EventCallBack callBack) {
		final View decorView = activity.getWindow().getDecorView();
		decorView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
			@Override
			public boolean onPreDraw() {
				decorView.getViewTreeObserver().removeOnPreDrawListener(this);
				callBack.completed(getDisplayMetrics(activity).heightPixels - getStatusBarHeightPixels(activity));
				return true;
			}
		});
	}
}
