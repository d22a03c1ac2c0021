package ynt.proj.utils;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.widget.DatePicker;
import android.widget.TextView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import ynt.proj.yntschproject.MyAccountActivity;

/**
 * A date picker that starts at the given date ("yyyy-MM-dd"; today when empty or unreadable) and
 * writes the picked date, in the same form, into a TextView. On the profile screen the picked
 * birthday is also sent to the server.
 */
public class DateTimePickDialogUtil {

	/**
	 * A fixed locale keeps the written date in one form whatever the device language.
	 */
	private final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
	private Activity activity;
	private String initDateTime;

	public DateTimePickDialogUtil(Activity activity, String initDateTime) {
		this.activity = activity;
		this.initDateTime = initDateTime;
	}

	public void dateTimePicKDialog(final TextView inputDate) {
		// Today, unless the start date below can be read.
		Calendar calendar = Calendar.getInstance();
		if (initDateTime != null && initDateTime.length() > 0) {
			try {
				// On failure the calendar is left at today.
				calendar.setTime(format.parse(initDateTime));
			} catch (ParseException e) {
				// unreadable: start at today
			}
		}
		new DatePickerDialog(activity, new DatePickerDialog.OnDateSetListener() {
			@Override
			public void onDateSet(DatePicker view, int year, int month, int day) {
				// The picker's month counts from 0 like Calendar's: March is 2 and is written as
				// 03.
				Calendar picked = Calendar.getInstance();
				picked.set(year, month, day);
				String date = format.format(picked.getTime());
				inputDate.setText(date);
				// Only the profile screen also sends the date; other hosts get just the text.
				if (activity instanceof MyAccountActivity) {
					// update key 6 is the birthday
					((MyAccountActivity) activity).updateData("6", date);
				}
			}
		}, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
				calendar.get(Calendar.DAY_OF_MONTH)).show();
	}
}
