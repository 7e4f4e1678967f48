/*
 * Runs the stored action when the dialog is cancelled, as by a back press or a touch outside it.
 * Cancelling does not reach the dialog's click listener, so this is the only listener here that
 * runs the action in that case.
 */
package app.capture;

import android.content.DialogInterface;

/** Cancel listener for the settings password dialog. */
public final class SettingsCancelListener
implements DialogInterface.OnCancelListener {
    public final SettingsAction cancelAutofill;

    @Override
    public final void onCancel(DialogInterface dialog) {
        cancelAutofill.invoke();
    }

    public SettingsCancelListener(SettingsAction cancelAutofill) {
        super();
        this.cancelAutofill = cancelAutofill;
    }
}
