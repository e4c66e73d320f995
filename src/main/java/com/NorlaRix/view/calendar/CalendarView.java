/*
 * Draws a fixed grid of a title bar, a week-day row and six rows of day cells from one
 * CalendarWrapper, and maps taps back onto the same grid. onDraw and onTouchEvent share the cell
 * geometry: the column is index % 7 and the row is index / 7, where index counts on from the
 * first-day offset. Month changes and day taps update the wrapper, call invalidate, then notify
 * the listener, which reads the new state through getCalendarWrapper.
 */
package com.NorlaRix.view.calendar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

import java.util.Calendar;

/**
 * A month calendar. The title bar shows the month with "<" and ">" to go to the previous or next
 * month (OnMonthChangedListener); tapping a day selects it (OnSelectedDayChangedListener,
 * getCalendarWrapper). Days given to setDaysWithEvents are filled with their colour.
 * Building it needs no Looper, so it may be created off the UI thread.
 */
public class CalendarView extends View {

	public interface OnMonthChangedListener {
		void onMonthChanged(CalendarView view);
	}

	public interface OnSelectedDayChangedListener {
		void onSelectedDayChanged(CalendarView view);
	}

	/**
	 * The month shown and the day selected; month is zero-based like Calendar.MONTH.
	 */
	public static class CalendarWrapper {
		private Calendar calendar;

		CalendarWrapper() {
			calendar = Calendar.getInstance();
		}

		public int getYear() {
			return calendar.get(Calendar.YEAR);
		}

		public int getMonth() {
			return calendar.get(Calendar.MONTH);
		}

		public int getDay() {
			return calendar.get(Calendar.DAY_OF_MONTH);
		}

		void addMonth(int months) {
			// Calendar keeps the day within the new month, e.g. 01/31 plus one month gives 02/28.
			calendar.add(Calendar.MONTH, months);
		}

		void setDay(int day) {
			calendar.set(Calendar.DAY_OF_MONTH, day);
		}

		int getDaysInMonth() {
			return calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
		}

		/** columns before the 1st of the month in a week starting on Sunday */
		int getFirstDayOffset() {
			Calendar first = (Calendar) calendar.clone();
			first.set(Calendar.DAY_OF_MONTH, 1);
			// Example: a month whose 1st is a Wednesday has DAY_OF_WEEK 4, and 4 minus SUNDAY (1)
			// gives 3 empty columns.
			return first.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
		}
	}

	private static final String[] WEEK_DAYS = { "日", "一", "二", "三", "四", "五", "六" };
	/**
	 * Six rows cover the worst case: an offset of 6 plus 31 days needs 37 cells, more than five
	 * rows of 7 hold.
	 */
	private static final int ROWS = 6;

	private CalendarWrapper calendarWrapper = new CalendarWrapper();
	/**
	 * An empty array rather than null, so findMarker can loop without a check.
	 */
	private CalendarMaker[] daysWithEvents = new CalendarMaker[0];
	private OnMonthChangedListener onMonthChangedListener;
	private OnSelectedDayChangedListener onSelectedDayChangedListener;
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private RectF rect = new RectF();
	private float density;

	public CalendarView(Context context) {
		super(context);
		density = context.getResources().getDisplayMetrics().density;
		setBackgroundColor(Color.WHITE);
	}

	public void setOnMonthChangedListener(OnMonthChangedListener listener) {
		onMonthChangedListener = listener;
	}

	public void setOnSelectedDayChangedListener(OnSelectedDayChangedListener listener) {
		onSelectedDayChangedListener = listener;
	}

	public CalendarWrapper getCalendarWrapper() {
		return calendarWrapper;
	}

	/**
	 * Marks these days with their colour; days of other months are kept for when they are shown.
	 */
	public void setDaysWithEvents(CalendarMaker[] days) {
		daysWithEvents = (days == null ? new CalendarMaker[0] : days);
		invalidate();
	}

	private float titleHeight() {
		return 48 * density;
	}

	private float weekHeight() {
		return 32 * density;
	}

	private float cellHeight() {
		return 48 * density;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED) {
			width = getResources().getDisplayMetrics().widthPixels;
		}
		// The height is always 48 + 32 + 6 × 48 = 368 dp times density; resolveSize then lets an
		// exact or at-most parent limit change it.
		int height = (int) (titleHeight() + weekHeight() + ROWS * cellHeight());
		setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float width = getWidth();
		float cellWidth = width / 7;
		float title = titleHeight();
		float week = weekHeight();
		float cell = cellHeight();

		// title: month and the two arrows
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(Color.rgb(0x1F, 0x4E, 0x79));
		canvas.drawRect(0, 0, width, title, paint);
		paint.setColor(Color.WHITE);
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setTextSize(20 * density);
		// Centres the text vertically: ascent is negative, so subtracting half of descent plus
		// ascent puts the baseline half the text height below the band's middle.
		float textY = title / 2 - (paint.descent() + paint.ascent()) / 2;
		canvas.drawText(calendarWrapper.getYear() + "年" + (calendarWrapper.getMonth() + 1) + "月", width / 2, textY, paint);
		canvas.drawText("<", width / 6, textY, paint);
		canvas.drawText(">", width * 5 / 6, textY, paint);

		// week days
		paint.setTextSize(14 * density);
		textY = title + week / 2 - (paint.descent() + paint.ascent()) / 2;
		for (int i = 0; i < 7; i++) {
			paint.setColor(i == 0 ? Color.RED : Color.DKGRAY);
			canvas.drawText(WEEK_DAYS[i], cellWidth * i + cellWidth / 2, textY, paint);
		}

		// days
		int offset = calendarWrapper.getFirstDayOffset();
		int days = calendarWrapper.getDaysInMonth();
		paint.setTextSize(16 * density);
		for (int day = 1; day <= days; day++) {
			// Example: an offset of 3 and day 10 give index 12, drawn in column 5 (Friday) of row
			// 1.
			int index = offset + day - 1;
			float left = cellWidth * (index % 7);
			float top = title + week + cell * (index / 7);
			// Inset by 2 dp on each side so neighbouring filled cells keep a gap.
			rect.set(left + 2 * density, top + 2 * density, left + cellWidth - 2 * density, top + cell - 2 * density);

			CalendarMaker marker = findMarker(day);
			if (marker != null) {
				paint.setStyle(Paint.Style.FILL);
				paint.setColor(marker.getColor());
				canvas.drawRect(rect, paint);
			}
			// The outline is drawn after the fill so the selected day's frame stays visible on a
			// marked day.
			if (day == calendarWrapper.getDay()) {
				paint.setStyle(Paint.Style.STROKE);
				paint.setStrokeWidth(2 * density);
				paint.setColor(Color.BLUE);
				canvas.drawRect(rect, paint);
			}
			paint.setStyle(Paint.Style.FILL);
			paint.setColor(index % 7 == 0 ? Color.RED : Color.BLACK);
			textY = top + cell / 2 - (paint.descent() + paint.ascent()) / 2;
			canvas.drawText(String.valueOf(day), left + cellWidth / 2, textY, paint);
		}
	}

	/**
	 * Linear scan against the shown year, zero-based month and the day; null entries are skipped
	 * and the first match wins when several markers share a day.
	 */
	private CalendarMaker findMarker(int day) {
		for (int i = 0; i < daysWithEvents.length; i++) {
			CalendarMaker marker = daysWithEvents[i];
			if (marker != null
					&& marker.getYear() == calendarWrapper.getYear()
					&& marker.getMonth() == calendarWrapper.getMonth()
					&& marker.getDay() == day) {
				return marker;
			}
		}
		return null;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			// Consuming ACTION_DOWN is what makes the view receive the later ACTION_UP, where the
			// tap is handled.
			return true;
		}
		if (event.getAction() != MotionEvent.ACTION_UP) {
			return super.onTouchEvent(event);
		}
		float x = event.getX();
		float y = event.getY();
		float width = getWidth();
		// Only the outer thirds of the title act as arrows; a tap in the middle third is consumed
		// and does nothing.
		if (y < titleHeight()) {
			if (x < width / 3) {
				changeMonth(-1);
			} else if (x > width * 2 / 3) {
				changeMonth(1);
			}
			return true;
		}
		float top = titleHeight() + weekHeight();
		// Taps on the week-day row fail this test and are consumed without effect.
		if (y >= top) {
			int column = (int) (x / (width / 7));
			int row = (int) ((y - top) / cellHeight());
			// The inverse of the drawing index: with offset 3, a tap in column 5 of row 1 gives 7
			// + 5 - 3 + 1 = 10. Taps on the empty cells before the 1st or after the last day fall
			// outside 1..days and are ignored.
			int day = row * 7 + column - calendarWrapper.getFirstDayOffset() + 1;
			if (column >= 0 && column < 7 && day >= 1 && day <= calendarWrapper.getDaysInMonth()) {
				calendarWrapper.setDay(day);
				invalidate();
				if (onSelectedDayChangedListener != null) {
					onSelectedDayChangedListener.onSelectedDayChanged(this);
				}
			}
		}
		return true;
	}

	private void changeMonth(int months) {
		// The selected day carries over to the new month, so the listener sees the same day number
		// unless Calendar had to clamp it.
		calendarWrapper.addMonth(months);
		invalidate();
		if (onMonthChangedListener != null) {
			onMonthChangedListener.onMonthChanged(this);
		}
	}
}
