/*
 * Holds one multipart part in memory with its field name, file name and MIME type. The byte array is
 * stored as given, so changes the caller makes to it later are also seen here.
 */
package app.api;

/** An image to upload, held in memory. */
public final class ImageUpload {

    public final String fieldName;
    public final String fileName;
    public final String mimeType;
    public final byte[] bytes;

    public ImageUpload(final String fieldName, final String fileName, final String mimeType, final byte[] bytes) {
        this.fieldName = fieldName;
        this.fileName = fileName;
        this.mimeType = mimeType;
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(bytes, "bytes");

        this.bytes = bytes;
    }
}
