/*
 * i stores the value it is given in result, sets the top bit of label through Integer.MIN_VALUE,
 * then calls captureJpeg again with 0L and this object.
 */
package app.camera;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class ControllerContinuation extends ContinuationImpl {
    public CameraController L$0;
    public long J$0;
    public Object result;
    public int label;
    public final CameraController this$0;

    public ControllerContinuation(CameraController cameraController, Continuation continuation) {
        super(continuation);
        this.this$0 = cameraController;
    }

    @Override
    public final Object invokeSuspend(Object object) {
        this.result = object;
        this.label |= Integer.MIN_VALUE;
        return this.this$0.captureJpeg(0L, this);
    }
}
