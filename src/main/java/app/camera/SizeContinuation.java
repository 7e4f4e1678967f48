/*
 * i stores the value it is given in result, sets the top bit of label through Integer.MIN_VALUE,
 * and calls getPreviewSize again with null and this object.
 */
package app.camera;

import android.util.Size;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class SizeContinuation extends ContinuationImpl {
    public Size L$0;
    public Object result;
    public int label;
    public final CameraController this$0;

    public SizeContinuation(CameraController cameraController, Continuation continuation) {
        super(continuation);
        this.this$0 = cameraController;
    }

    @Override
    public final Object invokeSuspend(Object object) {
        this.result = object;
        this.label |= Integer.MIN_VALUE;
        return this.this$0.getPreviewSize(null, this);
    }
}
