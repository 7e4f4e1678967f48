package app.capture;

import android.content.DialogInterface;

import dk.lorrivex.capture.SettingsActivity;

/** Cancel listener for the settings password dialog. */
public final class SettingsCancelListener
implements DialogInterface.OnCancelListener {
    public final SettingsAction dialog;

    @Override
    public final void onCancel(DialogInterface arg1) {
        int flag = SettingsActivity.DEFAULT_FLAG;
        dialog.invoke();
    }

    public SettingsCancelListener(SettingsAction settingsAction) {
        super();
        this.dialog = settingsAction;
    }
}
