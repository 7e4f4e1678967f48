package app.capture;

import android.widget.RadioGroup;

import dk.lorrivex.capture.SettingsActivity;

public final class RadioGroupChangeListener
implements RadioGroup.OnCheckedChangeListener {
    public final SettingsActivity activity;

    @Override
    public final void onCheckedChanged(RadioGroup rg, int arg1) {
        int flag = SettingsActivity.DEFAULT_FLAG;
        activity.updateModeVisibility();
    }

    public RadioGroupChangeListener(SettingsActivity settingsActivity) {
        super();
        this.activity = settingsActivity;
    }
}
