/*
 * An uploaded image as the server reports it: its id, the uid the app gave it, the sample it
 * belongs to, the analysis status (queued, analysing, done, rejected, failed), a message, the
 * result rows and the capture time.
 */
package app.api;

import java.util.List;

/** An uploaded image with its analysis state and results. */
public final class UploadResult {
    public final long id;
    public final String uid;
    public final Long sampleId;
    public final String status;
    public final String message;
    public final List<ResultItem> items;
    public final String capturedAt;

    public UploadResult(long id, String uid, Long sampleId, String status, String message, List<ResultItem> items, String capturedAt) {
        this.id = id;
        this.uid = uid;
        this.sampleId = sampleId;
        this.status = status;
        this.message = message;
        this.items = items;
        this.capturedAt = capturedAt;
    }
}
