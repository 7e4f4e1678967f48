/*
 * The result helpers this package's coroutine classes call as ResultUtilsKt: wrapping a throwable as
 * a Result failure value and rethrowing it, the image parser and a one-element list.
 */
package app.capture;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import app.api.UploadResult;
import kotlin.ResultKt;
import kotlin.collections.CollectionsKt;

public final class ResultUtilsKt {
    public static Object createFailure(Throwable exception) {
        return ResultKt.createFailure(exception);
    }

    public static Object failure(Throwable exception) {
        return ResultKt.createFailure(exception);
    }

    public static void throwIfFailure(Object result) {
        ResultKt.throwOnFailure(result);
    }

    public static UploadResult parseImage(JSONObject image) throws JSONException {
        return CameraUtils.parseUploadResult(image);
    }

    public static List toSingletonList(Object element) {
        return CollectionsKt.listOf(element);
    }
}
