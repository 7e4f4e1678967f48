/*
 * Suspension frame for CaptureService.saveLocally. It keeps the resumed value, a label, a saved
 * int and a service reference across suspensions. On resume it calls saveLocally with this frame
 * and passes null and 0L as the other two arguments.
 */
package app.capture;

import dk.lorrivex.capture.CaptureService;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class CaptureTimerContinuation
extends ContinuationImpl {
  public CaptureTimerContinuation(CaptureService service, ContinuationImpl continuation) {
    super(continuation);
    this.service = service;
  }

  public Object result;
  public int label;
  public int savedValue;
  public CaptureService captureService;
  public final CaptureService service;

  @Override
  public final Object invokeSuspend(Object result) {
    this.result = result;
    // Flag the call as a resumption.
    this.label |= Integer.MIN_VALUE;
    return this.service.saveLocally(null, 0L, this);
  }
}
