// Stand-in for the makeramen SegmentedRadioGroup widget, which Maven Central does not serve.
// A RadioGroup whose buttons look like one segmented bar: each child gets a background for its
// place (first, middle, last, or only) built in code as colour state lists, since the project
// ships no segment art: checked, pressed and plain states in distinct colours, with readable text.
package com.makeramen.segmented;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

public class SegmentedRadioGroup extends RadioGroup {
	private static final int FIRST = 0;
	private static final int MIDDLE = 1;
	private static final int LAST = 2;
	private static final int ONLY = 3;

	/** checked, pressed, plain, border, checked text, plain text */
	private static final int[] PLAIN_COLOURS = { 0xFF3366CC, 0xFF99B3E6, 0xFFE6E6E6, 0xFF808080, 0xFFFFFFFF, 0xFF333333 };
	private static final int[] SEARCH_COLOURS = { 0xFF2E7D32, 0xFF8BC34A, 0xFFF5F5F5, 0xFF808080, 0xFFFFFFFF, 0xFF333333 };

	public SegmentedRadioGroup(Context context) {
		super(context);
	}

	public SegmentedRadioGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		changeButtonsImages();
	}

	/** Styles every child by its place in the bar. */
	public void changeButtonsImages() {
		changeButtonsImages(getChildCount());
	}

	/**
	 * Styles the children as a bar of the given number of segments: the first child is the first
	 * segment and every child from index segments-1 on is the last one (children past the count
	 * take turns in the last place, one shown at a time).
	 */
	public void changeButtonsImages(int segments) {
		style(segments, PLAIN_COLOURS);
	}

	/** Styles every child by its place, in the search bar's colours. */
	public void changeSearchButtonsImages() {
		style(getChildCount(), SEARCH_COLOURS);
	}

	private void style(int segments, int[] colours) {
		int count = getChildCount();
		for (int i = 0; i < count; i++) {
			int place;
			if (segments <= 1 || count == 1) {
				place = ONLY;
			} else if (i == 0) {
				place = FIRST;
			} else if (i >= segments - 1) {
				place = LAST;
			} else {
				place = MIDDLE;
			}
			View child = getChildAt(i);
			child.setBackground(background(place, colours));
			if (child instanceof TextView) {
				((TextView) child).setTextColor(new ColorStateList(
						new int[][] { { android.R.attr.state_checked }, {} },
						new int[] { colours[4], colours[5] }));
			}
		}
	}

	private StateListDrawable background(int place, int[] colours) {
		StateListDrawable states = new StateListDrawable();
		states.addState(new int[] { android.R.attr.state_checked }, shape(place, colours[0], colours[3]));
		states.addState(new int[] { android.R.attr.state_pressed }, shape(place, colours[1], colours[3]));
		states.addState(new int[] {}, shape(place, colours[2], colours[3]));
		return states;
	}

	private GradientDrawable shape(int place, int fill, int border) {
		float r = 6 * getResources().getDisplayMetrics().density;
		float left = place == FIRST || place == ONLY ? r : 0;
		float right = place == LAST || place == ONLY ? r : 0;
		GradientDrawable shape = new GradientDrawable();
		shape.setColor(fill);
		shape.setStroke(Math.max(1, (int) getResources().getDisplayMetrics().density), border);
		// top-left, top-right, bottom-right, bottom-left
		shape.setCornerRadii(new float[] { left, left, right, right, right, right, left, left });
		return shape;
	}
}
