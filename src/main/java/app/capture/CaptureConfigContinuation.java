/*
 * Suspension frame for CaptureService.uploadPending. It holds the service, the value it is resumed
 * with, and what uploadPending keeps between suspensions: a pending TimedJpeg, a label and a
 * channel iterator. On resume it marks itself and calls uploadPending again with itself.
 */
package app.capture;

import kotlinx.coroutines.channels.ChannelIterator;
import dk.lorrivex.capture.CaptureService;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class CaptureConfigContinuation extends ContinuationImpl {

    public final CaptureService service;
    public int stateBits;

    public Object result;
    public CaptureService captureService;

    public TimedJpeg request;
    public String label;
    public ChannelIterator iterator;

    public CaptureConfigContinuation(CaptureService service, ContinuationImpl continuation) {
        super(continuation);
        this.service = service;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // Flag the call as a resumption.
        this.stateBits |= Integer.MIN_VALUE;
        return CaptureService.uploadPending(this.service, this);
    }

}
