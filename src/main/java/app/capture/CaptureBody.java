/*
 * The coroutine bodies of the capture and sample screens keep their own names d and i for what
 * Function2 and SuspendLambda call invoke and invokeSuspend; this base hands those calls on.
 */
package app.capture;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

public abstract class CaptureBody extends SuspendLambda implements Function2<Object, Object, Object> {
    protected CaptureBody(int arity, Continuation continuation) {
        super(arity, continuation);
    }

    public abstract Object d(Object scope, Object continuation);

    public abstract Object i(Object result);

    @Override
    public final Object invoke(Object scope, Object continuation) {
        return d(scope, continuation);
    }

    @Override
    protected final Object invokeSuspend(Object result) {
        return i(result);
    }
}
