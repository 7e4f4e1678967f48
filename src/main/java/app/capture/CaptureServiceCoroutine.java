/*
 * Holds the resumable state of CaptureService.runCaptureLoop. On resumption, invokeSuspend stores the incoming
 * result, sets the sign bit of state, and calls runCaptureLoop again with this same object, so the
 * loop sees its earlier fields.
 */
package app.capture;

import app.camera.CameraController;

import dk.lorrivex.capture.CaptureService;

public final class CaptureServiceCoroutine extends kotlin.coroutines.jvm.internal.ContinuationImpl {
    public int state;
    public Object result;
    public final CaptureService service;
    public CaptureService currentService;
    public long startTime;
    public byte[] buffer;
    public CameraController firstStep;
    public CameraController secondStep;
    public int phase;

    public CaptureServiceCoroutine(final CaptureService service, final kotlin.coroutines.Continuation continuation) {
        super(continuation);
        this.service = service;
    }

    @Override
    public final Object invokeSuspend(final Object result) {
        this.result = result;
        // OR keeps the lower bits, so a state of 1 becomes 0x80000001.
        this.state |= Integer.MIN_VALUE;
        return CaptureService.runCaptureLoop(this.service, this);
    }
}
