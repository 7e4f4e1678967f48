package app.capture;

import android.content.DialogInterface;

import dk.lorrivex.capture.SettingsActivity;

/** Cancel listener for the settings password dialog. */
public final class SettingsCancelListener
implements DialogInterface.OnCancelListener {
    public final SettingsAction cancelAutofill;

    @Override
    public final void onCancel(DialogInterface dialog) {
        int flag = SettingsActivity.AUTO_SIZE;
        cancelAutofill.invoke();
    }

    public SettingsCancelListener(SettingsAction cancelAutofill) {
        super();
        this.cancelAutofill = cancelAutofill;
    }
}
