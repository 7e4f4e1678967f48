/*
 * Handles the confirm button of a settings-screen dialog. It stops any running capture and then
 * launches a LogoutContinuation in the activity's lifecycle scope. The session wrapper, both
 * server strings and the callback held by this listener are handed to that coroutine unchanged.
 */
package app.capture;

import android.content.DialogInterface;

import androidx.lifecycle.LifecycleCoroutineScope;
import androidx.lifecycle.LifecycleOwnerKt;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlin.coroutines.EmptyCoroutineContext;
import dk.lorrivex.capture.SettingsActivity;
import app.helpers.ActivityHelpers;
import app.session.ValueWrapper;

public final class ConfirmSaveClickListener
implements DialogInterface.OnClickListener {
    public final SettingsActivity activity;
    public final ValueWrapper session;
    public final String server;
    public final String serverUrl;
    public final SettingsAction callback;

    public ConfirmSaveClickListener(SettingsActivity activity, ValueWrapper session, String server, String serverUrl, SettingsAction callback) {
        this.activity = activity;
        this.session = session;
        this.server = server;
        this.serverUrl = serverUrl;
        this.callback = callback;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // The running flag is read once from the shared snapshot, and stopping happens on the
        // click thread before the coroutine is launched, so the logout work starts only after
        // capture has been asked to stop.
        Snapshot snapshot = SnapshotHolder.state.getValue();
        final boolean isRunning = snapshot.running;
        if (isRunning) {
        ActivityHelpers.stopCapture(activity);
        }
        LifecycleCoroutineScope scope = LifecycleOwnerKt.getLifecycleScope(activity);
        BuildersKt.launch(scope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new LogoutContinuation(session, activity, server, serverUrl, callback, null));
    }
}
