/*
 * Forwards edits in a settings field to a supplied action. It acts only once each change is
 * complete, and only while the activity's suppressCallbacks flag is off, so the activity can fill
 * fields in code without starting its own change handling.
 */
package app.capture;

import android.text.Editable;
import android.text.TextWatcher;

import dk.lorrivex.capture.SettingsActivity;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/** Text watcher that runs an action on any text change except our own refresh wiring. */
public final class SettingsTextWatcher implements TextWatcher {

    public final SettingsActivity activity;
    public final Function0<Unit> action;

    public SettingsTextWatcher(SettingsActivity activity, Function0<Unit> action) {
        super();
        this.activity = activity;
        this.action = action;
    }

    @Override
    public final void afterTextChanged(Editable s) {
        if (!activity.suppressCallbacks) {
            action.invoke();
        }
    }
    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {}
    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {}
}
