/*
 * Stand-in for library internals: the package-private continuation of kotlin.coroutines.intrinsics
 * (IntrinsicsJvm createSimpleCoroutineForSuspendFunction, empty context) that hands the result on.
 */
package app.context;

import kotlin.ResultKt;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.RestrictedContinuationImpl;

public final class RestrictedStartContinuation extends RestrictedContinuationImpl {
    public RestrictedStartContinuation(Continuation completion) {
        super(completion);
    }

    @Override
    protected Object invokeSuspend(Object result) {
        ResultKt.throwOnFailure(result);
        return result;
    }
}
