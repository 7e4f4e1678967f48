/*
 * A sample record as the server stores it: id, the uid the app gave it, department, template id,
 * the form values, the creation time and its image, if one was uploaded.
 */
package app.api;

import java.util.Map;

/** A stored sample with its form data and image. */
public final class Sample {
    public final long id;
    public final String uid;
    public final String department;
    public final Long templateId;
    public final Map<String, String> data;
    public final String createdAt;
    public final UploadResult image;

    public Sample(long id, String uid, String department, Long templateId, Map<String, String> data, String createdAt, UploadResult image) {
        this.id = id;
        this.uid = uid;
        this.department = department;
        this.templateId = templateId;
        this.data = data;
        this.createdAt = createdAt;
        this.image = image;
    }
}
