/*
 * Calls the settings activity's updateModeVisibility whenever the checked button of the radio
 * group changes, whatever the new checked id, so the screen follows the new selection.
 */
package app.capture;

import android.widget.RadioGroup;

import dk.lorrivex.capture.SettingsActivity;

public final class RadioGroupChangeListener
implements RadioGroup.OnCheckedChangeListener {
    public final SettingsActivity activity;

    @Override
    public final void onCheckedChanged(RadioGroup group, int checkedId) {
        activity.updateModeVisibility();
    }

    public RadioGroupChangeListener(SettingsActivity activity) {
        super();
        this.activity = activity;
    }
}
