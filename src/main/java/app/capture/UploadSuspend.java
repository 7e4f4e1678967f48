/*
 * Coroutine body that uploads one timed JPEG through the capture service's API and returns
 * whatever uploadImage returns. Each run makes a fresh random UUID and builds metadata from the
 * image bytes, the service settings and the source "camera". Unlike FetchSettingsSuspend, it
 * catches nothing, so an unset api or settings, or a failing upload, throws to the caller.
 */
package app.capture;

import app.api.ApiClient;
import kotlin.coroutines.Continuation;
import kotlin.Unit;
import dk.lorrivex.capture.CaptureService;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.coroutines.jvm.internal.SuspendLambda;

import java.util.UUID;

import org.json.JSONObject;

public final class UploadSuspend
  extends SuspendLambda
  implements Function2<Object, Object, Object> {

  public final CaptureService service;
  public final TimedJpeg request;

  public UploadSuspend(CaptureService service, TimedJpeg request, Continuation continuation) {
    super(2, continuation);
    this.service = service;
    this.request = request;
  }

  @Override
  public final Object invoke(Object scope, Object continuation) {
    return ((UploadSuspend) create(scope, (Continuation) continuation))
      .invokeSuspend(Unit.INSTANCE);
  }

  @Override
  public final Continuation create(Object value, Continuation continuation) {
    // The scope is not kept; each copy shares only the service and the request.
    return new UploadSuspend(service, request, continuation);
  }

  @Override
  public final Object invokeSuspend(Object obj) {
    CameraUtils.throwIfFailure(obj);
    CaptureService service = this.service;
    ApiClient api = service.api;
    if (api == null) {
      Intrinsics.throwUninitializedPropertyAccessException("api");
      throw null;
    }
    final TimedJpeg request = this.request;
    // A new UUID is drawn on every run, so uploading the same request twice sends two different
    // ids.
    final String uuid = UUID.randomUUID().toString();
    Intrinsics.checkNotNullExpressionValue(uuid, "toString(...)");
    AppSettings settings = service.settings;
    if (settings == null) {
      Intrinsics.throwUninitializedPropertyAccessException("settings");
      throw null;
    }
    final JSONObject metadata = ImageUtils.buildCaptureMetadata(request.jpeg, settings, "camera");
    return api.uploadImage(request.jpeg, uuid, null, request.timestamp, metadata);
  }
}
