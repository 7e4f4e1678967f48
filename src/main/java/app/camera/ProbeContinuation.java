/*
 * i stores the value it is given in result, sets the top bit of label through Integer.MIN_VALUE,
 * and calls openCamera again with a null first argument and this object.
 */
package app.camera;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class ProbeContinuation extends ContinuationImpl {
    public CameraController L$0;
    public String L$1;
    public CameraController L$2;
    public Object result;
    public int label;
    public final CameraController this$0;

    public ProbeContinuation(CameraController cameraController, Continuation continuation) {
        super(continuation);
        this.this$0 = cameraController;
    }

    @Override
    public final Object invokeSuspend(Object object) {
        this.result = object;
        this.label |= Integer.MIN_VALUE;
        return this.this$0.openCamera(null, this);
    }
}
