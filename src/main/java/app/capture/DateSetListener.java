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

    public DateSetListener(Calendar calendar2, EditText editText) {
        this.calendar = calendar2;
        this.dateField = editText;
    }

    @Override
    public final void onDateSet(DatePicker datePicker, int i, int i2, int i3) {
        Calendar calendar2 = this.calendar;
        // The month arrives zero-based from DatePicker and goes straight to Calendar.set, so March
        // is 2. The time-of-day fields keep their previous values.
        calendar2.set(i, i2, i3);
        this.dateField.setText(SampleActivity.dateFormat.format(calendar2.getTime()));
    }
}
