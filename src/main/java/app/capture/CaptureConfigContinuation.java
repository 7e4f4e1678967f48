package app.capture;

import channels.SharedFlowSubscriber;
import dk.lorrivex.capture.CaptureService;
import suspend.ContinuationBase;

public final class CaptureConfigContinuation extends ContinuationBase {

    public final CaptureService service;
    public int stateBits;

    public Object result;
    public CaptureService captureService;

    public TimedJpeg request;
    public String label;
    public SharedFlowSubscriber settings;

    public CaptureConfigContinuation(CaptureService captureService, ContinuationBase continuation) {
        super(continuation);
        this.service = captureService;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // Flag the call as a resumption.
        this.stateBits |= Integer.MIN_VALUE;
        return CaptureService.uploadPending(this.service, this);
    }

}
