/*
 * Defers one POST request on an ApiClient until a() is called. kind chooses the endpoint and how
 * body is cast.
 */
package app.api;

import java.util.List;

import org.json.JSONObject;

import kotlin.jvm.functions.Function0;

public final class RequestAction implements Function0 {
    public final int kind;
    public final ApiClient client;
    public final Object body;

    public RequestAction(final ApiClient apiClient, final Object body, final int n) {
        this.kind = n;
        this.client = apiClient;
        this.body = body;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0: {
                // Only kind 0 sends a JSON object to the samples endpoint; body must then be a
                // JSONObject or the cast throws.
                return ApiClient.execute$default(this.client, "POST", "/api/samples", (JSONObject) this.body, null, 24);
            }
            default: {
                // Every kind other than 0 posts to the images endpoint, and body must be a List.
                return ApiClient.execute$default(this.client, "POST", "/api/images", null, (List) this.body, 20);
            }
        }
    }
}
