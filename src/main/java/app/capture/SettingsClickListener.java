/*
 * Click handler shared by the settings screen's buttons, with kind choosing the action: 0 switch
 * customer, 1 edit (password) or save, 2 local saves, 3 server options (the cached config's capture
 * settings and version), 4 server details (address and device id), 5 battery optimisation, 6 cancel
 * editing (the screen is rebuilt from the stored values), 7 log out.
 */
package app.capture;

import android.text.InputType;
import android.view.View;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.android.material.textfield.TextInputEditText;

import app.api.Config;
import app.api.Customer;
import app.helpers.ActivityHelpers;
import app.session.ValueWrapper;

import dk.lorrivex.capture.R;
import dk.lorrivex.capture.SettingsActivity;

import java.util.List;

/**
 * One listener class serves every settings button. kind is fixed per button at construction and
 * selects the branch in onClick.
 */
public final class SettingsClickListener implements View.OnClickListener {
    public final SettingsActivity activity;
    public final int kind;

    public SettingsClickListener(SettingsActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public final void onClick(View view) {
        switch (kind) {
            case 0: {
                // A new wrapper is built on each click, so the customers come from the currently
                // stored session.
                ValueWrapper session = new ValueWrapper(activity, 8);
                List customers = session.loadCustomers();
                // The names are in the same order as customers, so the index the dialog reports
                // picks the matching customer.
                String[] names = new String[customers.size()];
                for (int i = 0; i < names.length; i++) {
                    names[i] = ((Customer) customers.get(i)).name;
                }
                new MaterialAlertDialogBuilder(activity).setTitle(R.string.action_switch_customer)
                        .setItems(names, new SettingsDialogClickListener(activity, session, customers)).show();
                return;
            }
            case 1: {
                // When the screen is not in edit mode, the button asks for the password first; in
                // edit mode the same button saves.
                if (!activity.editing) {
                    TextInputEditText input = new TextInputEditText(activity);
                    // The password variation masks the typed text.
                    input.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    // One action instance is shared by the OK listener, the Cancel button and
                    // dialog cancellation, such as Back or an outside touch.
                    SettingsAction cancelAutofill = new SettingsAction(activity, 4);
                    new MaterialAlertDialogBuilder(activity).setTitle(R.string.label_password).setView(input)
                            .setPositiveButton(android.R.string.ok, new SettingsDialogClickListener(cancelAutofill, input, activity))
                            .setNegativeButton(android.R.string.cancel, new ActionDialogClickListener(cancelAutofill))
                            .setOnCancelListener(new SettingsCancelListener(cancelAutofill)).show();
                    return;
                }
                // A new server on a logged-in session means a logout on the old one first.
                ValueWrapper session = new ValueWrapper(activity, 8);
                String server = activity.getSelectedMode();
                String serverUrl = activity.binding.etOtherUrl.getText().toString();
                SettingsAction save = new SettingsAction(activity, 3);
                // A confirmation is needed only with a token and a changed server. Either the mode
                // differs, or it stays "other" with a different trimmed URL. So adding only spaces
                // around the same URL counts as unchanged.
                if (session.hasToken() && (!server.equals(activity.settings.getServer())
                        || (server.equals("other") && !serverUrl.trim().equals(activity.settings.getOtherServerUrl())))) {
                    // OK logs out through ConfirmSaveClickListener and then saves; Cancel closes
                    // the dialog without saving.
                    new MaterialAlertDialogBuilder(activity).setTitle(R.string.label_server).setMessage(R.string.settings_server_change_confirm)
                            .setPositiveButton(android.R.string.ok, new ConfirmSaveClickListener(activity, session, server, serverUrl, save))
                            .setNegativeButton(android.R.string.cancel, null).show();
                } else {
                    // When there is no token or the server is unchanged, no logout is needed and
                    // the save runs at once.
                    save.invoke();
                }
                return;
            }
            case 2:
                // The local save allowance is reset to 50, and the counts on screen are refreshed
                // to show it.
                activity.settings.setLocalSaveRemaining(50);
                activity.updateSaveCounts();
                return;
            case 3: {
                Config config = new ValueWrapper(activity, 8).loadConfig();
                // With no cached config only the "none" text is shown. A missing capture template
                // id is shown as "-".
                String text = config == null ? activity.getString(R.string.settings_server_options_none)
                        : activity.getString(R.string.settings_server_options, config.capture.mode, config.capture.intervalSeconds,
                        config.capture.width, config.capture.height,
                        config.capture.templateId == null ? "-" : config.capture.templateId.toString(), config.version);
                new MaterialAlertDialogBuilder(activity).setTitle(R.string.action_server_options).setMessage(text)
                        .setPositiveButton(android.R.string.ok, null).show();
                return;
            }
            case 4:
                // Shows the server label that ActivityHelpers builds from the settings, together
                // with the device uid.
                new MaterialAlertDialogBuilder(activity).setTitle(R.string.action_server_details)
                        .setMessage(activity.getString(R.string.settings_server_details, ActivityHelpers.getServerLabel(activity, activity.settings), activity.settings.getDeviceUid()))
                        .setPositiveButton(android.R.string.ok, null).show();
                return;
            case 5:
                // The same listener class as logout (kind 7), but with kind 0 it handles the
                // battery optimisation request.
                new MaterialAlertDialogBuilder(activity).setTitle(R.string.action_register_battery)
                        .setPositiveButton(android.R.string.ok, new BatteryOptimizationClickListener(activity, 0))
                        .setNegativeButton(android.R.string.cancel, null).show();
                return;
            case 6: // a new screen, without the old one's view state, so the fields show the stored values
                // Finishing after the restart means Back does not return to the abandoned edit.
                activity.startActivity(activity.getIntent());
                activity.finish();
                return;
            case 7:
                new MaterialAlertDialogBuilder(activity).setTitle(R.string.action_logout)
                        .setPositiveButton(R.string.action_logout, new BatteryOptimizationClickListener(activity, 1))
                        .setNegativeButton(android.R.string.cancel, null).show();
                return;
            // Any unknown kind does nothing.
            default:
                return;
        }
    }
}
