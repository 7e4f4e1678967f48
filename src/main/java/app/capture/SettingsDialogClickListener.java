/*
 * Serves two settings-screen dialogs, chosen by which constructor built it. Kind 0 compares the
 * typed text with a fixed password and, on a match, turns on editing. Kind 1 applies the picked
 * customer to the session and restarts at MainActivity. The untyped fields first and second hold
 * different objects per kind and are cast back in onClick, so kind and field types must always
 * match.
 */
package app.capture;

import dk.lorrivex.capture.R;
import android.content.DialogInterface;
import android.content.Intent;

import com.google.android.material.textfield.TextInputEditText;

import app.api.Customer;
import dk.lorrivex.capture.MainActivity;
import dk.lorrivex.capture.SettingsActivity;
import app.helpers.ActivityHelpers;
import app.session.ValueWrapper;

import java.util.List;

/**
 * Click listener for the settings password dialog (kind 0)
 * and for the customer choice dialog (kind 1).
 */
public final class SettingsDialogClickListener
implements DialogInterface.OnClickListener {

    public SettingsDialogClickListener(
        SettingsAction cancelAutofill,
        TextInputEditText input,
        SettingsActivity activity
    ) {
        this.kind = 0;
        this.first = cancelAutofill;
        this.second = input;
        this.activity = activity;
    }

    public SettingsDialogClickListener(SettingsActivity activity, ValueWrapper session, List customers) {
        this.kind = 1;
        this.activity = activity;
        this.first = session;
        this.second = customers;
    }

    /**
     * 0 for the password dialog, 1 for the customer list; onClick treats any value other than 0 as
     * the customer case.
     */
    public final int kind;
    public final Object first;
    public final Object second;
    public final SettingsActivity activity;

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (kind) {
            case 0: {
                ((SettingsAction) first).invoke();
                // String.valueOf turns null text into a non-null string, so the equals call cannot
                // throw on an empty field.
                String suppliedPassword = String.valueOf(((TextInputEditText) second).getText());
                if (suppliedPassword.equals("<settings-password>")) {
                    // editing is set before updateEditState is called so that the refresh sees the
                    // new value.
                    activity.editing = true;
                    activity.updateEditState();
                    String message = activity.getString(R.string.settings_unlocked);
                    activity.showToast(message);
                } else {
                    String message = activity.getString(R.string.settings_wrong_password);
                    activity.showToast(message);
                }
                return;
            }
            default: {
                Snapshot snapshot = SnapshotHolder.state.getValue();
                final boolean isRunning = snapshot.running;
                if (isRunning) {
                ActivityHelpers.stopCapture(activity);
                }

                // which is the tapped row's position, so the customers list must be in the same
                // order as the dialog's items; for example, tapping the third row picks index 2.
                Customer chosen = (Customer) ((List) second).get(which);
                long selectedId = chosen.id;
                ((ValueWrapper) first).setCustomerId(selectedId);

                Intent intent = new Intent(activity, MainActivity.class);
                // CLEAR_TASK together with NEW_TASK removes the current task's activities, so
                // MainActivity starts fresh under the new customer and Back does not return to
                // settings.
                intent = intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
                activity.startActivity(intent);
                activity.finish();
                return;
            }
        }
    }
}
