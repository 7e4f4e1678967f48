/*
 * Sends a login request with the given username and password through a new ApiClient built on the
 * LoginActivity, as a coroutine body that returns a Result. invoke makes a fresh copy with create,
 * stores the scope it receives, and runs invokeSuspend at once; the call never suspends. An exception
 * from login becomes a failure inside the Result, so callers inspect the Result instead of
 * catching.
 */
package app.capture;

import app.api.ApiClient;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlin.Unit;
import kotlinx.coroutines.CoroutineScope;
import dk.lorrivex.capture.LoginActivity;

public final class LoginRequestCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    public Object scope;
    public final LoginActivity activity;
    /**
     * The credentials are kept in fields so create can carry them into each new instance.
     */
    public final String username;
    public final String password;

    public LoginRequestCoroutine(LoginActivity activity, String username, String password, Continuation continuation) {
        super(2, continuation);
        this.activity = activity;
        this.username = username;
        this.password = password;
    }

    @Override
    public final Object invoke(Object scope, Object continuation) {
        CoroutineScope coroutineScope = (CoroutineScope) scope;
        return ((LoginRequestCoroutine) create(coroutineScope, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Continuation create(Object scope, Continuation continuation) {
        LoginRequestCoroutine coroutine = new LoginRequestCoroutine(this.activity, this.username, this.password, continuation);
        coroutine.scope = scope;
        return coroutine;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        CameraUtils.throwIfFailure(result);
        CoroutineScope scope = (CoroutineScope) this.scope;
        Object outcome;
        try {
            // A new ApiClient is built for every login attempt.
            outcome = new ApiClient(activity).login(username, password);
        } catch (Throwable error) {
            outcome = CameraUtils.failure(error);
        }
        return outcome;
    }
}
