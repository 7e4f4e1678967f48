/*
 * Suspension frame for CaptureService.watchSessionConfig. It holds the service, the resumed value,
 * a label whose sign bit marks a resumption, and a saved string and service kept across
 * suspensions. Resuming calls watchSessionConfig again with this frame.
 */
package app.capture;

import dk.lorrivex.capture.CaptureService;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class CaptureContinuation extends ContinuationImpl {
  public CaptureContinuation(CaptureService service, ContinuationImpl continuation) {
    super(continuation);
    this.service = service;
  }

  public final CaptureService service;

  /** Passed argument. */
  public Object result;

  /** Used fields. */
  public int label;
  public String savedText;
  public CaptureService captureService;

  @Override
  public final Object invokeSuspend(Object result) {
    this.result = result;
    // Flag the call as a resumption.
    label |= Integer.MIN_VALUE;
    return CaptureService.watchSessionConfig(service, this);
  }
}
