/*
 * Stand-in for library internals: the package-private continuation of kotlin.coroutines.intrinsics
 * (IntrinsicsJvm createSimpleCoroutineForSuspendFunction, given context) that hands the result on.
 */
package app.context;

import kotlin.ResultKt;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class StartContinuation extends ContinuationImpl {
    public StartContinuation(Continuation completion, CoroutineContext context) {
        super(completion, context);
    }

    @Override
    protected Object invokeSuspend(Object result) {
        ResultKt.throwOnFailure(result);
        return result;
    }
}
