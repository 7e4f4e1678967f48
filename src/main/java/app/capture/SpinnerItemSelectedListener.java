package app.capture;

import android.view.View;
import android.widget.AdapterView;

import dk.lorrivex.capture.SettingsActivity;
import functions.ValueSupplier;

public final class SpinnerItemSelectedListener
implements AdapterView.OnItemSelectedListener {
    public final ValueSupplier supplier;
    public final SettingsActivity activity; // settings activity

    public SpinnerItemSelectedListener(SettingsActivity activity, ValueSupplier supplier) {
        this.activity = activity; // settings activity
        this.supplier = supplier;
    }

    @Override
    public final void onItemSelected(AdapterView parent, View view, int position, long id) {
        final SettingsActivity settings = activity; // settings activity
        if (!settings.suppressCallbacks) {
            supplier.get();
        }
    }

    @Override
    public final void onNothingSelected(AdapterView parent) {}
}
