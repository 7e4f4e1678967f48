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
import dk.lorrivex.capture.CaptureService;
import dk.lorrivex.capture.SettingsActivity;
import app.helpers.ActivityHelpers;

/**
 * Click listener for the battery-optimization dialog (kind 0)
 * and for the logout dialog (other kinds).
 */
public final class BatteryOptimizationClickListener
implements DialogInterface.OnClickListener {
    public BatteryOptimizationClickListener(SettingsActivity activity, int ki) {
        this.kind = ki;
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
        int flag = SettingsActivity.DEFAULT_FLAG;
        Object obj = null;
        try {
          Intent intent = new Intent(
              Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS,
            Uri.parse("package:" + activity.getPackageName())
          );
          activity.startActivity(intent);
          obj = Unit.INSTANCE;
        } catch (Throwable throwable) {
          obj = ResultKt.createFailure(throwable);
        }
        // Fall back to the general settings list when the direct request is not available.
        if (obj instanceof Result.Failure) {
          final Intent intent2 = new Intent(Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS);
          activity.startActivity(intent2);
        }
        return;
        default:
        flag = SettingsActivity.DEFAULT_FLAG;
        Intrinsics.checkNotNullParameter(activity, "activity");
        final Snapshot state = (Snapshot) SnapshotHolder.state.getValue();
        if (state.running) {
          int idle = CaptureService.IDLE;
          ActivityHelpers.stopCapture(activity);
        }
        LifecycleCoroutineScope scope = LifecycleOwnerKt.getLifecycleScope(activity);
        BuildersKt.launch(scope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, (s, c) -> LogoutSessionKt.logoutSession(activity, (Continuation) c));
        return;
        }
    }
}
