/*
 * Click handler with two behaviours chosen by kind. With kind 0 the owner is a DatasheetsActivity
 * and extra is a DatasheetInfo, and the click opens that sheet's filter dialog with an empty key
 * and value. Otherwise the owner is a SampleActivity and extra is an EditText holding a date, and
 * the click opens a date picker preset to that date.
 */
package app.capture;

import android.app.DatePickerDialog;
import android.view.View;
import android.widget.EditText;

import app.api.DatasheetInfo;
import androidx.appcompat.app.AppCompatActivity;

import kotlin.Pair;

import dk.lorrivex.capture.DatasheetsActivity;
import dk.lorrivex.capture.SampleActivity;

import java.util.Calendar;
import java.util.Date;

public final class RowClickListener implements View.OnClickListener {
    public final int kind;
    public final AppCompatActivity owner;
    public final Object extra;

    public RowClickListener(AppCompatActivity owner, Object extra, int kind) {
        this.kind = kind;
        this.owner = owner;
        this.extra = extra;
    }

    @Override
    public final void onClick(View view) {
        AppCompatActivity owner = this.owner;
        Object value = this.extra;
        switch (this.kind) {
            case 0:
                Pair filterState = new Pair("", "");
                ((DatasheetsActivity) owner).showFilterDialog((DatasheetInfo) value, filterState);
                break;
            default:
                EditText editText = (EditText) value;
                SampleActivity sampleActivity = (SampleActivity) owner;
                sampleActivity.getClass();
                Calendar calendar = Calendar.getInstance();
                Object parsed = null;
                try {
                    // Text that SampleActivity.dateFormat cannot parse throws; the exception is
                    // caught and turned into a Failure, which then counts as no date.
                    value = SampleActivity.dateFormat.parse(editText.getText().toString());
                } catch (Throwable error) {
                    value = kotlin.ResultKt.createFailure(error);
                }
                if (!(value instanceof kotlin.Result.Failure)) {
                    parsed = value;
                }
                Date date = (Date) parsed;
                // Without a parsed date the calendar keeps the current time, so the picker opens
                // on today.
                if (date != null) {
                    calendar.setTime(date);
                }
                // Both Calendar and DatePickerDialog count months from zero, so the month needs no
                // adjustment.
                // DateSetListener receives the same calendar and the EditText.
                new DatePickerDialog(sampleActivity, new DateSetListener(calendar, editText), calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show();
                break;
        }
    }
}
