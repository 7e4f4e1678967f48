/*
 * Static helpers for capture images, with no shared state; each works only on the bytes or Uri it
 * is given. One builds a JSON metadata record from a JPEG's EXIF data and the app settings, and
 * one names saved photos by time. Another reads a photo from a content Uri into a rotated,
 * downscaled JPEG, and the last decodes a JPEG into a display-sized, rotated Bitmap. EXIF read
 * failures are absorbed, so missing tags only drop fields or skip rotation. Decode failures throw
 * in readAndCompressPhoto but yield null in decodeScaledBitmap.
 */
package app.capture;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;

import kotlin.jvm.internal.Intrinsics;
import kotlin.io.ByteStreamsKt;
import kotlin.io.CloseableKt;
import kotlin.Result.Failure;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;

import org.json.JSONObject;

public final class ImageUtils {

    /**
     * The result always has source, has EXIF fields only where they are present and positive, and
     * has white_balance only for the camera source. Any exception from the JSON calls is rethrown
     * unchecked through sneakyThrow.
     */
    public static JSONObject buildCaptureMetadata(byte[] jpeg, AppSettings settings, String source) {
        try {
            Intrinsics.checkNotNullParameter(jpeg, "jpeg");
            Intrinsics.checkNotNullParameter(settings, "settings");
            Intrinsics.checkNotNullParameter(source, "source");
            JSONObject jsonObject = new JSONObject().put("source", source);
            try {
                ExifInterface exif = new ExifInterface(new ByteArrayInputStream(jpeg));
                int iso = exif.getAttributeInt("ISOSpeedRatings", 0);
                if (iso > 0) {
                    jsonObject.put("iso", iso);
                }
                double exposureTime = exif.getAttributeDouble("ExposureTime", 0.0);
                if (exposureTime > 0.0) {
                    // Values are stored as strings formatted with Locale.US so the decimal point
                    // is always a dot; for example, 0.008 becomes "0.008000".
                    jsonObject.put("exposure_time", String.format(Locale.US, "%.6f", Arrays.copyOf(new Object[]{exposureTime}, 1)));
                }
                double focalLength = exif.getAttributeDouble("FocalLength", 0.0);
                if (focalLength > 0.0) {
                    jsonObject.put("focal_length", String.format(Locale.US, "%.2f", Arrays.copyOf(new Object[]{focalLength}, 1)));
                }
                double aperture = exif.getAttributeDouble("FNumber", 0.0);
                if (aperture > 0.0) {
                    jsonObject.put("aperture", String.format(Locale.US, "%.1f", Arrays.copyOf(new Object[]{aperture}, 1)));
                }
                String model = exif.getAttribute("Model");
                if (model != null) {
                    jsonObject.put("model", model);
                }
            } catch (Throwable ignored) {
                // Missing or broken EXIF data only leaves fields out
                CameraUtils.failure(ignored);
            }
            // Only the "camera" source gets a white_balance key.
            if (source.equals("camera")) {
                SharedPreferences prefs;
                String whiteBalance;
                // The stored kelvin value is used only when manual control is on and manual_wb is
                // true, with true as its default. The kelvin value itself defaults to 4000, so a
                // stored 5200 gives "5200"; in all other cases the value is "auto".
                if (settings.getManualEnabled() && (prefs = settings.prefs).getBoolean("manual_wb", true)) {
                    whiteBalance = String.valueOf(prefs.getInt("wb_kelvin", 4000));
                } else {
                    whiteBalance = "auto";
                }
                jsonObject.put("white_balance", whiteBalance);
            }
            Intrinsics.checkNotNull(jsonObject);
            return jsonObject;
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Joins the slug, or "qbi" when the slug is empty, with the time formatted as
     * yyyyMMdd-HHmmss-SSS in the default time zone, then adds ".jpg". Milliseconds keep names
     * apart when two photos fall in the same second.
     */
    public static String buildFileName(long timeMillis, String bookSlug) {
        DateFormat format = new SimpleDateFormat("yyyyMMdd-HHmmss-SSS", Locale.US);
        String prefix = bookSlug.length() == 0 ? "qbi" : bookSlug;
        String stamp = format.format(new Date(timeMillis));
        return prefix + "-" + stamp + ".jpg";
    }

    public static byte[] readAndCompressPhoto(Context context, Uri uri) throws FileNotFoundException {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(uri, "uri");
        // openInputStream can return null, and that case becomes an IllegalStateException.
        InputStream stream = context.getContentResolver().openInputStream(uri);
        if (stream == null) {
            throw new IllegalStateException("The photo could not be read");
        }
        byte[] bytes;
        // The stream is closed on both paths; on failure the original error is rethrown after
        // closing.
        try {
            bytes = ByteStreamsKt.readBytes(stream);
        } catch (Throwable error) {
            try {
                throw error;
            } finally {
                CloseableKt.closeFinally(stream, error);
            }
        }
        CloseableKt.closeFinally(stream, null);
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        // This first pass reads only the dimensions and allocates no pixels.
        BitmapFactory.decodeByteArray(bytes, 0, bytes.length, bounds);
        // Largest power-of-two sample size that keeps the long side at 1600 px or more
        int sampleSize = 1;
        while (true) {
            int max = Math.max(bounds.outWidth, bounds.outHeight);
            int next = sampleSize * 2;
            // For a 4000 px long side, 4000/2 = 2000 continues and 4000/4 = 1000 stops, so
            // sampleSize is 2. If the bounds could not be read they are -1, and sampleSize stays
            // 1.
            if (max / next < 1600) {
                break;
            }
            sampleSize = next;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = sampleSize;
        Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
        if (bitmap == null) {
            throw new IllegalStateException("The photo could not be read");
        }
        Object rotation;
        try {
            int orientation = new ExifInterface(new ByteArrayInputStream(bytes)).getAttributeInt("Orientation", 1);
            // EXIF orientations 3, 6 and 8 map to 180, 90 and 270 degrees; any other value,
            // including the default 1, means no rotation.
            rotation = orientation != 3 ? orientation != 6 ? orientation != 8 ? 0 : 270 : 90 : 180;
        } catch (Throwable error) {
            rotation = CameraUtils.failure(error);
        }
        Integer noRotation = 0;
        // A failure while reading EXIF falls back to 0 degrees.
        int degrees = ((Number) (rotation instanceof Failure ? noRotation : rotation)).intValue();
        // The scale caps the long side at 1600 px; for example, 2000 px gives 0.8. Smaller images
        // stay at 1.0 and are never enlarged.
        float scale = Math.min(1.0F, 1600.0F / Math.max(bitmap.getWidth(), bitmap.getHeight()));
        // A new bitmap is made only when rotating or shrinking, and scaling is applied before
        // rotation.
        if (degrees != 0 || scale < 1.0F) {
            Matrix matrix = new Matrix();
            matrix.postScale(scale, scale);
            matrix.postRotate(degrees);
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        }
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        // The output is always re-encoded as JPEG at quality 85, whatever the input format was.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 85, output);
        byte[] compressed = output.toByteArray();
        Intrinsics.checkNotNullExpressionValue(compressed, "toByteArray(...)");
        return compressed;
    }

    /**
     * Decodes for display with a long side of at most about 1080 px, rotated by degrees. Any
     * failure, including an image that cannot be decoded, returns null instead of throwing.
     */
    public static Bitmap decodeScaledBitmap(byte[] jpeg, int degrees) {
        Intrinsics.checkNotNullParameter(jpeg, "jpeg");
        Object result;
        try {
            BitmapFactory.Options bounds = new BitmapFactory.Options();
            int sampleSize = 1;
            bounds.inJustDecodeBounds = true;
            BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length, bounds);
            // The sample size doubles until the long side fits within 1080. For a 4000 px side the
            // steps are 4000, 2000, then 1000, which gives sampleSize 4, so the result can end up
            // well below the target.
            while (Math.max(bounds.outWidth, bounds.outHeight) / sampleSize > 1080) {
                sampleSize *= 2;
            }
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = sampleSize;
            Bitmap bitmap = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length, options);
            result = bitmap;
            // Any multiple of 360, including 0 and -360, skips the rotated copy.
            if (bitmap != null && degrees % 360 != 0) {
                int width = bitmap.getWidth();
                int height = bitmap.getHeight();
                Matrix matrix = new Matrix();
                matrix.postRotate(degrees);
                result = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
                Intrinsics.checkNotNullExpressionValue(result, "createBitmap(...)");
            }
        } catch (Throwable error) {
            result = CameraUtils.failure(error);
        }
        return (Bitmap) (result instanceof Failure ? null : result);
    }

    // Rethrows a checked exception without declaring it
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
