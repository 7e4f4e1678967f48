package app.capture;

import app.api.ApiClient;
import app.context.Continuation;
import core.Unit;
import coroutines.CoroutineScope;
import dk.lorrivex.capture.CaptureService;
import functions.TwoArgFunction;
import intrinsics.IntrinsicsKt;
import suspend.SuspendLambdaBase;

import java.util.UUID;

import org.json.JSONObject;

public final class UploadSuspend
  extends SuspendLambdaBase
  implements TwoArgFunction {

  public final CaptureService service;
  public final TimedJpeg request;

  public UploadSuspend(CaptureService service, TimedJpeg request, Continuation continuation) {
    super(2, continuation);
    this.service = service;
    this.request = request;
  }

  @Override
  public final Object invoke(Object scope, Object continuation) {
    return ((UploadSuspend) create((Continuation) continuation, (CoroutineScope) scope))
      .invokeSuspend(Unit.INSTANCE);
  }

  @Override
  public final Continuation create(Continuation continuation, Object value) {
    return new UploadSuspend(service, request, continuation);
  }

  @Override
  public final Object invokeSuspend(Object obj) {
    CameraUtils.throwIfFailure(obj);
    CaptureService service = this.service;
    ApiClient apiClient = service.api;
    if (apiClient == null) {
      IntrinsicsKt.throwUninitializedProperty("api");
      throw null;
    }
    final TimedJpeg request = this.request;
    final String uuid = UUID.randomUUID().toString();
    IntrinsicsKt.checkNotNullExpressionValue(uuid, "toString(...)");
    AppSettings appSettings = service.settings;
    if (appSettings == null) {
      IntrinsicsKt.throwUninitializedProperty("settings");
      throw null;
    }
    final JSONObject buildCaptureMetadata = ImageUtils.buildCaptureMetadata(request.jpeg, appSettings, "camera");
    return apiClient.uploadImage(request.jpeg, uuid, null, request.timestamp, buildCaptureMetadata);
  }
}
