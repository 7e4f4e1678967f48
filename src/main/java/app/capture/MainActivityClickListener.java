/*
 * Routes taps on the main screen to one action chosen by an integer code fixed at construction.
 * Codes 0, 3, 4 and 5 open another screen, and 1 and 2 store a department through
 * MainActivity.saveDepartment. Any other code checks the stored config for a newer release. In
 * that last case the update text is set first, then an ImportFile built from the release is passed
 * to BuildersKt.launch together with a value derived from the activity.
 */
package app.capture;

import android.content.Intent;
import android.view.View;

import app.api.AppRelease;
import app.api.Config;
import dk.lorrivex.capture.databinding.ActivityMainBinding;
import app.session.ValueWrapper;
import dk.lorrivex.capture.DatasheetsActivity;
import dk.lorrivex.capture.HistoryActivity;
import dk.lorrivex.capture.MainActivity;
import dk.lorrivex.capture.R;
import dk.lorrivex.capture.SampleActivity;
import dk.lorrivex.capture.SettingsActivity;

public final class MainActivityClickListener implements View.OnClickListener {
    /**
     * Chosen per button when the listener is created; every value outside 0 to 5 falls through to
     * the release check.
     */
    public final int action;
    public final MainActivity activity;

    public MainActivityClickListener(MainActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        switch (this.action) {
            case 0:
                this.activity.startActivity(new Intent(this.activity, SettingsActivity.class));
                return;
            case 1:
                activity.saveDepartment("trawlers");
                return;
            case 2:
                activity.saveDepartment("sales");
                return;
            case 3:
                this.activity.startActivity(new Intent(this.activity, SampleActivity.class));
                return;
            case 4:
                this.activity.startActivity(new Intent(this.activity, HistoryActivity.class));
                return;
            case 5:
                this.activity.startActivity(new Intent(this.activity, DatasheetsActivity.class));
                return;
            default:
                ValueWrapper session = this.activity.session;
                Config config = session.loadConfig();
                AppRelease latestApp = config != null ? config.latestApp : null;
                // Only offer releases newer than this build
                AppRelease update = (latestApp == null || latestApp.versionCode <= 11) ? null : latestApp;
                // With a versionCode of 12, update holds the release. With 11 or below, no
                // latest release or no config at all, it stays null and the tap does nothing.
                if (update != null) {
                    ActivityMainBinding mainBinding = this.activity.binding;
                    mainBinding.updateText.setText(this.activity.getString(R.string.installing_prefix, update.versionName));
                    ImportFile importFile = new ImportFile(this.activity, update, null);
                    kotlinx.coroutines.BuildersKt.launch(androidx.lifecycle.LifecycleOwnerKt.getLifecycleScope(this.activity), kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT, importFile);
                }
                return;
        }
    }
}
