/*
 * Applies a server change that needs a new login: logs out on the old server on the IO dispatcher
 * (TriggerSyncSuspend), clears the stored session, stores the new server and URL, then runs the
 * callback (save, toast, finish).
 */
package app.capture;

import android.content.SharedPreferences;

import app.session.ValueWrapper;

import dk.lorrivex.capture.SettingsActivity;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.Dispatchers;

/**
 * A suspend lambda that resumes after the remote logout (label 1). The local changes run only
 * after that logout has finished.
 */
public final class LogoutContinuation extends SuspendLambda implements Function2<Object, Object, Object> {
    public final ValueWrapper session;
    public final SettingsActivity activity;
    public final String server;
    public final String serverUrl;
    public final SettingsAction callback;
    public int label;

    public LogoutContinuation(ValueWrapper session, SettingsActivity activity, String server, String serverUrl, SettingsAction callback, Continuation continuation) {
        super(2, continuation);
        this.session = session;
        this.activity = activity;
        this.server = server;
        this.serverUrl = serverUrl;
        this.callback = callback;
    }

    @Override
    public final Object invoke(Object scope, Object continuation) {
        return ((LogoutContinuation) create(scope, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Continuation create(Object value, Continuation continuation) {
        return new LogoutContinuation(session, activity, server, serverUrl, callback, continuation);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        if (label == 0) {
            label = 1;
            // Nothing is caught here, so a failure that ends the IO work before any suspension
            // propagates out of invokeSuspend.
            result = BuildersKt.withContext(Dispatchers.getIO(), new TriggerSyncSuspend(activity, null), this);
            if (result == IntrinsicsKt.getCOROUTINE_SUSPENDED()) {
                return result;
            }
        }
        // A failure delivered after suspension is rethrown here. With either kind of failure the
        // session is kept, no server is stored and the callback does not run.
        ResultKt.throwOnFailure(result);
        ((SharedPreferences) session.target).edit().clear().apply();
        activity.settings.prefs.edit().putString("server", server).apply();
        activity.settings.setOtherServerUrl(serverUrl);
        // The callback runs last, so it sees the new server, since apply updates the in-memory
        // preferences at once.
        callback.invoke();
        return Unit.INSTANCE;
    }
}
