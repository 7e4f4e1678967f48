/*
 * i stores the value it is given in result, sets the top bit of label through Integer.MIN_VALUE,
 * and calls openCamera again with a null first argument and this object.
 */
package app.camera;

import b1.c_2;

public final class ProbeContinuation extends c_2 {
    public CameraController L$0;
    public String L$1;
    public CameraController L$2;
    public Object result;
    public int label;
    public final CameraController this$0;

    public ProbeContinuation(CameraController cameraController, c_2 continuation) {
        super(continuation);
        this.this$0 = cameraController;
    }

    @Override
    public final Object i(Object object) {
        this.result = object;
        this.label |= Integer.MIN_VALUE;
        return this.this$0.openCamera(null, this);
    }
}
