/*
 * Runs a supplied action each time a spinner item is selected, unless the settings activity's
 * suppressCallbacks flag is set, the same guard that SettingsTextWatcher uses for text edits.
 * Clearing the selection does nothing.
 */
package app.capture;

import android.view.View;
import android.widget.AdapterView;

import dk.lorrivex.capture.SettingsActivity;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class SpinnerItemSelectedListener
implements AdapterView.OnItemSelectedListener {
    public final Function0<Unit> action;
    public final SettingsActivity activity; // settings activity

    public SpinnerItemSelectedListener(SettingsActivity activity, Function0<Unit> action) {
        this.activity = activity; // settings activity
        this.action = action;
    }

    @Override
    public final void onItemSelected(AdapterView parent, View view, int position, long id) {
        if (!activity.suppressCallbacks) {
            action.invoke();
        }
    }

    @Override
    public final void onNothingSelected(AdapterView parent) {}
}
