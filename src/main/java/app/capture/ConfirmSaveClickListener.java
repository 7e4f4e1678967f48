package app.capture;

import android.content.DialogInterface;

import androidx.lifecycle.LifecycleCoroutineScope;
import androidx.lifecycle.LifecycleOwnerKt;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlin.coroutines.EmptyCoroutineContext;
import dk.lorrivex.capture.CaptureService;
import dk.lorrivex.capture.SettingsActivity;
import app.helpers.ActivityHelpers;
import app.session.ValueWrapper;

public final class ConfirmSaveClickListener
implements DialogInterface.OnClickListener {
    public final SettingsActivity activity;
    public final ValueWrapper settings;
    public final String title;
    public final String message;
    public final SettingsAction callback;

    public ConfirmSaveClickListener(SettingsActivity settingsActivity, ValueWrapper settings, String title, String message, SettingsAction settingsAction) {
        this.activity = settingsActivity;
        this.settings = settings;
        this.title = title;
        this.message = message;
        this.callback = settingsAction;
    }

    @Override
    public final void onClick(DialogInterface arg0, int arg1) {
        int flag = SettingsActivity.DEFAULT_FLAG;
        Snapshot snapshot = (Snapshot) SnapshotHolder.state.getValue();
        final boolean isRunning = snapshot.running;
        if (isRunning) {
        int idle = CaptureService.IDLE;
        ActivityHelpers.stopCapture(activity);
        }
        LifecycleCoroutineScope scope = LifecycleOwnerKt.getLifecycleScope(activity);
        BuildersKt.launch(scope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new LogoutContinuation(settings, activity, title, message, callback, null));
    }
}
