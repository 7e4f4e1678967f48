/*
 * Coroutine body that saves one image through MediaStore in a fixed order: insert a row marked
 * pending, stream the bytes into it, then clear the pending flag. If opening or writing the stream
 * fails, the row is deleted and the original error is rethrown. Anything thrown, checked or not,
 * leaves invokeSuspend unwrapped through sneakyThrow.
 */
package app.capture;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import kotlin.coroutines.Continuation;
import kotlin.Unit;
import dk.lorrivex.capture.CaptureService;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.io.CloseableKt;
import kotlin.coroutines.jvm.internal.SuspendLambda;

import java.io.OutputStream;

/**
 * Stores [bytes] as a JPEG in the gallery, named from the configured prefix and [timestamp],
 * and returns the resulting `Uri`.
 */
public final class SaveImageSuspend
  extends SuspendLambda
  implements Function2<Object, Object, Object> {

  public final CaptureService service;
  public final byte[] bytes;
  public final long timestamp;

  public SaveImageSuspend(CaptureService service, byte[] bytes, long timestamp, Continuation continuation) {
    super(2, continuation);
    this.service = service;
    this.bytes = bytes;
    this.timestamp = timestamp;
  }

  @Override
  public final Object invoke(Object scope, Object continuation) {
    return ((SaveImageSuspend) create(scope, (Continuation) continuation))
      .invokeSuspend(Unit.INSTANCE);
  }

  @Override
  public final Continuation create(Object value, Continuation continuation) {
    // The scope argument is not kept; each copy carries the same service, bytes and timestamp.
    return new SaveImageSuspend(service, bytes, timestamp, continuation);
  }

  @Override
  public final Object invokeSuspend(Object obj) {
    try {
      CameraUtils.throwIfFailure(obj);
      CaptureService service = this.service;
      AppSettings settings = service.settings;
      if (settings == null) {
        Intrinsics.throwUninitializedPropertyAccessException("settings");
        throw null;
      }
      final String storedPrefix = settings.prefs.getString("filename_prefix", "acme");
      // A stored null falls back to the same default prefix as a missing key.
      final String prefix = storedPrefix != null ? storedPrefix : "acme";
      final long timestamp = this.timestamp;
      final String fileName = ImageUtils.buildFileName(timestamp, prefix);
      final byte[] bytes = this.bytes;
      Intrinsics.checkNotNullParameter(bytes, "bytes");
      Intrinsics.checkNotNullParameter(fileName, "filename");

      ContentResolver contentResolver = service.getContentResolver();
      ContentValues values = new ContentValues();
      values.put("_display_name", fileName);
      values.put("mime_type", "image/jpeg");
      values.put("relative_path", Environment.DIRECTORY_DCIM + "/Acme Camera");
      values.put("datetaken", Long.valueOf(timestamp));
      // datetaken is in milliseconds while date_added and date_modified are in seconds, so integer
      // division truncates; for example, a timestamp of 90500 gives 90.
      long seconds = timestamp / 1000;
      values.put("date_added", Long.valueOf(seconds));
      values.put("date_modified", Long.valueOf(seconds));
      // Hide the entry from other apps until the bytes are written.
      values.put("is_pending", Integer.valueOf(1));
      Uri uri = contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
      // insert returns null when the provider refuses the row. Nothing was created in that case,
      // so this throw happens before the cleanup block, which has nothing to delete.
      if (uri == null) {
        throw new IllegalStateException("The gallery would not accept a new image");
      }
      try {
        OutputStream stream = contentResolver.openOutputStream(uri);
        if (stream == null) {
          throw new IllegalStateException(("Could not open " + uri + " for writing").toString());
        }
        try {
          stream.write(bytes);
        } catch (Throwable writeError) {
          // closeFinally closes the stream and, if close also fails, attaches that error to
          // writeError as suppressed before writeError is rethrown.
          CloseableKt.closeFinally(stream, writeError);
          throw writeError;
        }
        CloseableKt.closeFinally(stream, null);
      } catch (Exception failure) {
        // Remove the half-written entry before passing the failure on.
        try {
          contentResolver.delete(uri, null, null);
        } catch (Throwable deleteError) {
          // A failed delete is swallowed, so the original write failure, not the delete error, is
          // what reaches the caller.
          CameraUtils.failure(deleteError);
        }
        throw failure;
      }
      ContentValues published = new ContentValues();
      published.put("is_pending", Integer.valueOf(0));
      // Clearing is_pending publishes the finished image to other apps; the row count that update
      // returns is not checked.
      contentResolver.update(uri, published, null, null);
      return uri;
    } catch (Throwable undeclared) {
      // Rethrows anything that escaped, including checked IOExceptions from the stream, without
      // wrapping, because invokeSuspend declares no checked exceptions.
      throw sneakyThrow(undeclared);
    }
  }

  /** Rethrows [thrown] without declaring its checked type. */
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    // T is erased, so the cast does nothing at run time and the original throwable is thrown as
    // is; the RuntimeException return type lets callers write throw in front of the call.
    throw (T) thrown;
  }
}
