/*
 * A date picker dialog for a birthday that keeps the chosen date between the first day of a
 * minimum year and the time the dialog was built. The six-argument constructor records both bounds
 * and, on API 11 and up, passes them to the underlying DatePicker. onDateChanged also clamps each
 * change itself, resets the picker and shows a toast when the date goes out of range. Built with
 * the five-argument constructor, no bounds are set and every change passes straight through.
 */
package com.ixsaza.candy.ui.common;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.content.Context;
import android.os.Build;
import android.widget.DatePicker;
import android.widget.Toast;

import com.ixsaza.candy.R;

import java.util.Calendar;

public class BirthdayDatePickerDialog extends DatePickerDialog {

	/**
	 * Stays null when only the five-argument constructor ran, in which case onDateChanged skips
	 * all upper-bound checks.
	 */
	private Calendar maxDate;
	private Calendar minDate;

	/**
	 * Zero means no lower bound in onDateChanged.
	 */
	private int minYear;

	@SuppressLint("NewApi")
	public BirthdayDatePickerDialog(Context context,
			OnDateSetListener callBack, int year, int monthOfYear,
			int dayOfMonth, int minYear) {
		this(context, callBack, year, monthOfYear, dayOfMonth);
		// 最大的时间为当前时间
		maxDate = Calendar.getInstance();
		minDate = Calendar.getInstance();

		this.minYear = minYear;
		// 最小的时间
		minDate.set(this.minYear, Calendar.JANUARY, 1, 0, 0, 0);

		// Below API 11 the picker has no min/max setters, so only the checks in onDateChanged
		// limit the date.
		if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
			DatePicker datePicker = this.getDatePicker();
			datePicker.setMaxDate(maxDate.getTimeInMillis());
			datePicker.setMinDate(minDate.getTimeInMillis());
		}
	}

	public BirthdayDatePickerDialog(Context context,
			OnDateSetListener callBack, int year, int monthOfYear, int dayOfMonth) {
		super(context, callBack, year, monthOfYear, dayOfMonth);
	}

	@Override
	public void onDateChanged(DatePicker view, int year, int month,
			int dayOfMonth) {
		// 回退到最小的时间
		boolean goback = false;
		if (minYear != 0 && year < minYear) {
			year = minYear;
			goback = true;
		}

		// 如果超过最大的时间
		if (maxDate != null) {
			if (year > maxDate.get(Calendar.YEAR)) {
				year = maxDate.get(Calendar.YEAR);
				goback = true;
			}
			// Month and day are clamped only within the maximum year; for example, in that year a
			// month after the current month snaps back to the current month, and the day is then
			// checked against today's day.
			if (year == maxDate.get(Calendar.YEAR)
					&& month > maxDate.get(Calendar.MONTH)) {
				month = maxDate.get(Calendar.MONTH);
				goback = true;
			}
			if (year == maxDate.get(Calendar.YEAR)
					&& month == maxDate.get(Calendar.MONTH)
					&& dayOfMonth > maxDate.get(Calendar.DAY_OF_MONTH)) {
				dayOfMonth = maxDate.get(Calendar.DAY_OF_MONTH);
				goback = true;
			}
		}
		// 表明日期设置不对，回退到合法的时间
		if (goback) {
			updateDate(year, month, dayOfMonth);
			Toast.makeText(getContext(), R.string.user_info_invalid_birthday,
					Toast.LENGTH_SHORT).show();
		} else {
			super.onDateChanged(view, year, month, dayOfMonth);
		}
	}

}
