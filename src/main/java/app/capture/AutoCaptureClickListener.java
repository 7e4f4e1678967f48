/*
 * Handles clicks for two buttons of the auto-capture screen, chosen by the action code fixed at
 * construction. Action 0 toggles capture. It reads the running flag from the shared
 * SnapshotHolder flow and stops the CaptureService when capture is running. Otherwise it
 * starts the service in the foreground if camera permission is held, or asks the activity to
 * request that permission first. Any other action opens SettingsActivity.
 */
package app.capture;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;

import app.helpers.ActivityHelpers;
import dk.lorrivex.capture.AutoCaptureActivity;
import dk.lorrivex.capture.CaptureService;
import dk.lorrivex.capture.SettingsActivity;


public final class AutoCaptureClickListener implements View.OnClickListener {
    public final int action;
    public final AutoCaptureActivity activity;

    public AutoCaptureClickListener(AutoCaptureActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        switch (action) {
            case 0:
                {
                    // The decision uses the latest Snapshot held by SnapshotHolder at click
                    // time.
                    if (SnapshotHolder.state.getValue().running) {
                        ActivityHelpers.stopCapture(activity);
                    } else {
                        // A non-zero result is treated as not granted, so the service is not
                        // started until permission has been requested.
                        if (androidx.core.content.ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                            activity.requestPermissions();
                        } else {
                            activity.startForegroundService(new Intent(activity, CaptureService.class));
                        }
                    }
                    return;
                }
            // Every action value other than 0 lands here.
            default:
                {
                    activity.startActivity(new Intent(activity, SettingsActivity.class));
                    return;
                }
        }
    }
}
