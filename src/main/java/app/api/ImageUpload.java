/*
 * Holds one image in memory together with its file name, MIME type and checksum. The byte array is
 * stored as given, so changes the caller makes to it later are also seen here.
 */
package app.api;

/** An image to upload, held in memory. */
public final class ImageUpload {

    public final String fileName;
    public final String mimeType;
    public final String checksum;
    public final byte[] bytes;

    public ImageUpload(final String fileName, final String mimeType, final String checksum, final byte[] bytes) {
        this.fileName = fileName;
        this.mimeType = mimeType;
        this.checksum = checksum;
        i1.h_2.e(bytes, "bytes");

        this.bytes = bytes;
    }
}
