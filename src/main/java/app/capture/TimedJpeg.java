/*
 * Pairs a capture timestamp with its JPEG bytes, keeping the given array itself rather than a
 * copy.
 */
package app.capture;

/** A JPEG image with its timestamp. */
public final class TimedJpeg {

    public final long timestamp;

    public final byte[] jpeg;

    public TimedJpeg(final long ts, final byte[] jpeg) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(jpeg, "jpeg");

        this.timestamp = ts;
        this.jpeg = jpeg;
    }
}
