/*
 * Shows Android date and time pickers and reports the user's choice to the constructor's Handler
 * as a Message, so the receiver gets it on that Handler's thread. showTimeDialog1 opens a single
 * 24-hour time picker that starts at 00:00. showDateDialog chains a date picker into a time
 * picker, and both start at the moment of the call. Cancelling any picker sends nothing.
 */
package com.yz.rc.common.ui;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.DatePicker;
import android.widget.TimePicker;

import java.util.Calendar;
import java.util.Locale;

/**
 * 日期时间选择框，选择结果通过handler发回
 */
public class DateTimeDialog {

	private Context context;
	private Handler handler;

	public DateTimeDialog(Context context, Handler handler) {
		this.context = context;
		this.handler = handler;
	}

	/**
	 * 选择时长：what=1，data中带hour和minute
	 */
	public void showTimeDialog1() {
		new TimePickerDialog(context, new TimePickerDialog.OnTimeSetListener() {
			@Override
			public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
				// obtainMessage(1) reuses a pooled Message with what already set; hour and minute
				// travel in its Bundle.
				Message msg = handler.obtainMessage(1);
				Bundle b = new Bundle();
				b.putInt("hour", hourOfDay);
				b.putInt("minute", minute);
				msg.setData(b);
				handler.sendMessage(msg);
			}
		}, 0, 0, true).show();
	}

	/**
	 * 先选日期再选时间：what=0，obj为"yyyy-MM-dd HH:mm"
	 */
	public void showDateDialog() {
		final Calendar c = Calendar.getInstance();
		new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {
			@Override
			public void onDateSet(DatePicker view, final int year, final int month, final int day) {
				new TimePickerDialog(context, new TimePickerDialog.OnTimeSetListener() {
					@Override
					public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
						// DatePicker months count from 0, hence month + 1. Locale.US keeps ASCII
						// digits, so month 0, hour 9 and minute 5 produce -01- and 09:05.
						String date = String.format(Locale.US, "%04d-%02d-%02d %02d:%02d", year, month + 1, day, hourOfDay, minute);
						handler.sendMessage(handler.obtainMessage(0, date));
					}
				}, c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE), true).show();
			}
		}, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH)).show();
	}
}
