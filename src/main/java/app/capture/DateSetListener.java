/*
 * Writes a date chosen in a date picker into a shared Calendar and shows it in a text field,
 * formatted by SampleActivity.dateFormat.
 */
package app.capture;

import android.app.DatePickerDialog;
import android.widget.DatePicker;
import android.widget.EditText;

import dk.lorrivex.capture.SampleActivity;

import java.util.Calendar;

public final class DateSetListener implements DatePickerDialog.OnDateSetListener {
    public final Calendar calendar;
    public final EditText dateField;

    public DateSetListener(Calendar calendar, EditText dateField) {
        this.calendar = calendar;
        this.dateField = dateField;
    }

    @Override
    public final void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
        Calendar calendar = this.calendar;
        // The month arrives zero-based from DatePicker and goes straight to Calendar.set, so March
        // is 2. The time-of-day fields keep their previous values.
        calendar.set(year, month, dayOfMonth);
        this.dateField.setText(SampleActivity.dateFormat.format(calendar.getTime()));
    }
}
