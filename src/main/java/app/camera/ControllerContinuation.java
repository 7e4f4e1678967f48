/*
 * i stores the value it is given in result, sets the top bit of label through Integer.MIN_VALUE,
 * then calls captureJpeg again with 0L and this object.
 */
package app.camera;

import b1.c_2;

public final class ControllerContinuation extends c_2 {
    public CameraController L$0;
    public long J$0;
    public Object result;
    public int label;
    public final CameraController this$0;

    public ControllerContinuation(CameraController cameraController, c_2 continuation) {
        super(continuation);
        this.this$0 = cameraController;
    }

    @Override
    public final Object i(Object object) {
        this.result = object;
        this.label |= Integer.MIN_VALUE;
        return this.this$0.captureJpeg(0L, this);
    }
}
