/*
 * Handles a settings-screen dialog button in one of two ways, fixed by kind at construction. Kind
 * 0 asks the system to exempt this package from battery optimization and opens the general
 * exemption list if that launch throws. Any other kind stops a running capture first and then
 * starts logoutSession in the activity's lifecycle scope, which ties the logout to the activity's
 * lifetime.
 */
package app.capture;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import androidx.lifecycle.LifecycleCoroutineScope;
import androidx.lifecycle.LifecycleOwnerKt;

import kotlin.Result;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.internal.Intrinsics;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import dk.lorrivex.capture.SettingsActivity;
import app.helpers.ActivityHelpers;

/**
 * Click listener for the battery-optimization dialog (kind 0)
 * and for the logout dialog (other kinds).
 */
public final class BatteryOptimizationClickListener
implements DialogInterface.OnClickListener {
    public BatteryOptimizationClickListener(SettingsActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    public final int kind;
    public final SettingsActivity activity;

    @Override
    public final void onClick(
        DialogInterface dialog,
        int which
    ) {
      switch (kind) {
        case 0:
        // Holds Unit on success or a Result failure that wraps the thrown error, so the instanceof
        // test below can tell the two apart.
        Object outcome = null;
        try {
          Intent intent = new Intent(
              Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS,
            Uri.parse("package:" + activity.getPackageName())
          );
          activity.startActivity(intent);
          outcome = Unit.INSTANCE;
        } catch (Throwable throwable) {
          outcome = ResultKt.createFailure(throwable);
        }
        // Fall back to the general settings list when the direct request is not available.
        if (outcome instanceof Result.Failure) {
          final Intent settingsIntent = new Intent(Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS);
          activity.startActivity(settingsIntent);
        }
        return;
        default:
        Intrinsics.checkNotNullParameter(activity, "activity");
        final Snapshot snapshot = SnapshotHolder.state.getValue();
        // The running flag comes from the shared snapshot at click time, and capture is stopped
        // before the logout coroutine is launched.
        if (snapshot.running) {
          ActivityHelpers.stopCapture(activity);
        }
        LifecycleCoroutineScope scope = LifecycleOwnerKt.getLifecycleScope(activity);
        // The lambda ignores its coroutine scope and passes its continuation to logoutSession, so
        // logoutSession suspends and resumes inside the launched coroutine.
        BuildersKt.launch(scope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, (coroutineScope, continuation) -> LogoutSessionKt.logoutSession(activity, (Continuation) continuation));
        return;
        }
    }
}
