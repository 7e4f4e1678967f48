/*
 * Runs one of several settings-screen actions, chosen by index, against a SettingsActivity. The
 * activity's binding and settings are read when invoke() runs, and the value returned differs by
 * action.
 */
package app.capture;

import dk.lorrivex.capture.R;
import android.view.View;
import android.view.autofill.AutofillManager;
import android.widget.EditText;

import dk.lorrivex.capture.databinding.ActivitySettingsBinding;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

import dk.lorrivex.capture.SettingsActivity;

import java.util.List;

public final class SettingsAction implements Function0 {
    public final int index;
    public final SettingsActivity activity;

    public SettingsAction(final SettingsActivity activity, final int index) {
        this.index = index;
        this.activity = activity;
    }

    @Override
    public final Object invoke() {
        Object result = null;
        Unit unit = Unit.INSTANCE;
        final SettingsActivity settingsActivity = activity;
        // Index 0 returns a list of views and case 4 returns null when the system has no
        // AutofillManager. Every other index returns Unit.INSTANCE.
        switch (index) {
            case 0: {
                final ActivitySettingsBinding binding = settingsActivity.binding;
                if (binding != null) {
                    // The views are listed in a fixed order, with the switches and user info among
                    // the last; callers that index into this list depend on that order.
                    result = settingsActivity.getEnabledViews();
                    break;
                }
                Intrinsics.throwUninitializedPropertyAccessException("binding");
                // A missing binding ends this branch by throwing instead of returning.
                throw null;
            }
            case 1: {
                // Maps the spinner position to a code, for example position 1 gives "en", while -1
                // (nothing selected) or 2 falls back to "da".
                final List languages = AppSettings.languages;
                final ActivitySettingsBinding binding = settingsActivity.binding;
                if (binding != null) {
                    final int position = binding.spinnerLanguage.getSelectedItemPosition();
                    // Falls back to "da" when nothing valid is selected.
                    final String language = (String) ((position >= 0 && position < languages.size()) ? languages.get(position) : "da");
                    AppSettings settings = settingsActivity.settings;
                    if (settings == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("settings");
                        throw null;
                    }
                    // Nothing is saved or recreated when the selected language already matches the
                    // stored one.
                    if (!Intrinsics.areEqual(language, settings.getLanguage())) {
                        // Saves the other edits before recreate rebuilds the activity, so values
                        // typed on screen are not lost. Settings is then read again because
                        // saveSettings runs in between.
                        settingsActivity.saveSettings();
                        settings = settingsActivity.settings;
                        if (settings == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("settings");
                            throw null;
                        }
                        Intrinsics.checkNotNullParameter(language, "v");
                        // Writes the key directly through prefs, because AppSettings has no
                        // language setter.
                        settings.prefs.edit().putString("language", language).apply();
                        settingsActivity.recreate();
                    }
                    result = unit;
                    break;
                }
                Intrinsics.throwUninitializedPropertyAccessException("binding");
                throw null;
            }
            case 2: {
                settingsActivity.updateResolutionSummary();
                result = unit;
                break;
            }
            case 3: {
                settingsActivity.saveSettings();
                final String message = settingsActivity.getString(R.string.settings_saved);
                Intrinsics.checkNotNullExpressionValue(message, "getString(...)");
                settingsActivity.showToast(message);
                settingsActivity.finish();
                result = unit;
                // Saves, shows a confirmation toast and closes the screen, in that order, so the
                // toast is queued before the activity finishes.
                break;
            }
            case 4: {
                final AutofillManager autofillManager = settingsActivity.getSystemService(AutofillManager.class);
                if (autofillManager != null) {
                    autofillManager.cancel();
                    result = unit;
                    break;
                }
                // Without an AutofillManager the method returns null rather than Unit.INSTANCE.
                break;
            }
            default: {
                // Index 5 and any other value not handled above reach this branch.
                settingsActivity.updateProxyVisibility();
                result = unit;
                break;
            }
        }
        return result;
    }
}
