/*
 * Fetches one image record from the server by id and parses it, returning the parsed value or null
 * on any failure. d copies the block for the continuation through g and starts it at i with
 * W0.h_2.a.
 */
package app.capture;

import app.api.ApiClient;
import dk.lorrivex.capture.CaptureActivity;

import org.json.JSONObject;

public final class ImageFetchCoroutine extends b1.g_2 implements h1.p_2 {
    public Object scope;
    public final CaptureActivity activity;
    public final long imageId;

    public ImageFetchCoroutine(CaptureActivity captureActivity, long j, Z0.d_2 continuation) {
        super(2, continuation);
        this.activity = captureActivity;
        this.imageId = j;
    }

    @Override
    public final Object d(Object obj, Object obj2) {
        return ((ImageFetchCoroutine) g((Z0.d_2) obj2, obj)).i(W0.h_2.a);
    }

    @Override
    public final Z0.d_2 g(Z0.d_2 continuation, Object obj) {
        ImageFetchCoroutine imageFetchCoroutine = new ImageFetchCoroutine(this.activity, this.imageId, continuation);
        imageFetchCoroutine.scope = obj;
        return imageFetchCoroutine;
    }

    @Override
    public final Object i(Object obj) {
        ResultUtilsKt.throwIfFailure(obj);
        CaptureActivity captureActivity = this.activity;
        long j = this.imageId;
        Object result;
        try {
            // The path is the id appended to /api/images/, so id 42 requests GET /api/images/42. A
            // response without an image object makes getJSONObject throw, and the result is then
            // null.
            JSONObject jsonObject = ApiClient.readJson(ApiClient.request(new ApiClient(captureActivity), "GET", "/api/images/" + j, null, null, 28))
                    .getJSONObject("image");
            result = ResultUtilsKt.parseImage(jsonObject);
        } catch (Throwable error) {
            result = ResultUtilsKt.createFailure(error);
        }
        // Failures are flattened to null here, so a caller cannot tell a network error from a
        // malformed response.
        return result instanceof W0.d_2 ? null : result;
    }
}
