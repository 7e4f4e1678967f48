/*
 * Defers a POST of a list of labels to one sample's label endpoint until a() is called.
 */
package app.api;

import java.util.List;

import kotlin.jvm.functions.Function0;

public final class LabelRequestAction implements Function0 {
    public final ApiClient client;
    public final long sampleId;
    public final List labels;

    public LabelRequestAction(final ApiClient client, final long sampleId, final List labels) {
        this.client = client;
        this.sampleId = sampleId;
        this.labels = labels;
    }

    @Override
    public final Object invoke() {
        // The id is put into the path, for example sample 42 gives "/api/samples/42/label".
        final String string = "/api/samples/" + this.sampleId + "/label";
        final List labels = this.labels;
        return ApiClient.execute$default(client, "POST", string, null, labels, 20);
    }
}
