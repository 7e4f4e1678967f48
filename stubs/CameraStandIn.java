/*
 * Stand-in for the phone's camera under Robolectric.
 *
 * install(Context) grants the camera permission and presents one back camera ("0") with the
 * characteristics CameraUtils.getCameraCapabilities reads: stream sizes (JPEG, RAW, preview),
 * manual sensor, manual post-processing and RAW capabilities, white-balance and focus modes with
 * OFF, ISO and exposure ranges, the AE/AWB locks, the minimum focus distance and the sensor
 * orientation. Robolectric's own camera shadows open the device and configure the session.
 *
 * The stock session shadow never completes a capture and nothing ever fills an ImageReader. The
 * two shadows here, given to a test with @Config(shadows = {CameraStandIn.Session.class,
 * CameraStandIn.Reader.class}), do what the camera would: Session completes each still capture
 * request on the caller's handler, after handing every ImageReader among the request's targets a
 * JPEG of that reader's size (drawn and encoded here, its brightness following the request's
 * exposure settings); Reader gives that JPEG out through acquireLatestImage/acquireNextImage. So
 * CameraController, FrameListener and the capture, device and session callbacks run as written.
 */
package stubs;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.hardware.HardwareBuffer;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.CameraMetadata;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.TotalCaptureResult;
import android.hardware.camera2.impl.CameraMetadataNative;
import android.hardware.camera2.impl.PhysicalCaptureResultInfo;
import android.media.Image;
import android.media.ImageReader;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Range;
import android.util.Size;
import android.view.Surface;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.nio.ByteBuffer;
import java.util.ArrayDeque;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicInteger;

import javax.imageio.ImageIO;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowCameraCaptureSessionImpl;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadows.ShadowImageReader;
import org.robolectric.shadows.StreamConfigurationMapBuilder;
import org.robolectric.util.ReflectionHelpers;

public final class CameraStandIn {
    public static final String CAMERA_ID = "0";
    /** JPEG sizes the camera offers; 4:3 and 16:9, largest first. */
    public static final Size[] JPEG_SIZES = {
            new Size(2048, 1536), new Size(1920, 1080), new Size(1600, 1200), new Size(1280, 960),
            new Size(1280, 720), new Size(640, 480)};
    public static final Range<Integer> ISO_RANGE = new Range<>(100, 3200);
    public static final Range<Long> EXPOSURE_RANGE = new Range<>(100_000L, 500_000_000L);
    public static final float MIN_FOCUS_DISTANCE = 10f;

    /** Surfaces of the live ImageReaders, so a capture request's targets lead to their readers. */
    private static final Map<Surface, Reader> READERS = new WeakHashMap<>();
    private static final AtomicInteger SEQUENCE = new AtomicInteger();
    /** The camera HAL's format for JPEG streams; the stream map holds internal formats. */
    private static final int HAL_PIXEL_FORMAT_BLOB = 0x21;

    private CameraStandIn() {
    }

    /** Grants CAMERA and adds the back camera to the CameraManager, once per test. */
    public static void install(Context context) {
        Application app = (Application) context.getApplicationContext();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        CameraManager manager = (CameraManager) app.getSystemService(Context.CAMERA_SERVICE);
        try {
            if (Arrays.asList(manager.getCameraIdList()).contains(CAMERA_ID)) return;
        } catch (CameraAccessException e) {
            throw new IllegalStateException(e);
        }
        shadowOf(manager).addCamera(CAMERA_ID, characteristics());
    }

    private static CameraCharacteristics characteristics() {
        CameraCharacteristics chars = ShadowCameraCharacteristics.newCameraCharacteristics();
        ShadowCameraCharacteristics shadow = shadowOf(chars);
        StreamConfigurationMapBuilder map = StreamConfigurationMapBuilder.newBuilder();
        for (Size size : JPEG_SIZES) {
            map.addOutputSize(HAL_PIXEL_FORMAT_BLOB, size);
            map.addOutputSize(size);
        }
        map.addOutputSize(ImageFormat.RAW_SENSOR, JPEG_SIZES[0]);
        shadow.set(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP, map.build());
        shadow.set(CameraCharacteristics.REQUEST_AVAILABLE_CAPABILITIES, new int[] {
                CameraMetadata.REQUEST_AVAILABLE_CAPABILITIES_BACKWARD_COMPATIBLE,
                CameraMetadata.REQUEST_AVAILABLE_CAPABILITIES_MANUAL_SENSOR,
                CameraMetadata.REQUEST_AVAILABLE_CAPABILITIES_MANUAL_POST_PROCESSING,
                CameraMetadata.REQUEST_AVAILABLE_CAPABILITIES_RAW,
                CameraMetadata.REQUEST_AVAILABLE_CAPABILITIES_READ_SENSOR_SETTINGS});
        shadow.set(CameraCharacteristics.CONTROL_AWB_AVAILABLE_MODES, new int[] {
                CameraMetadata.CONTROL_AWB_MODE_OFF, CameraMetadata.CONTROL_AWB_MODE_AUTO});
        shadow.set(CameraCharacteristics.CONTROL_AF_AVAILABLE_MODES, new int[] {
                CameraMetadata.CONTROL_AF_MODE_OFF, CameraMetadata.CONTROL_AF_MODE_AUTO,
                CameraMetadata.CONTROL_AF_MODE_CONTINUOUS_PICTURE});
        shadow.set(CameraCharacteristics.LENS_FACING, CameraMetadata.LENS_FACING_BACK);
        shadow.set(CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL,
                CameraMetadata.INFO_SUPPORTED_HARDWARE_LEVEL_FULL);
        shadow.set(CameraCharacteristics.LENS_INFO_MINIMUM_FOCUS_DISTANCE, MIN_FOCUS_DISTANCE);
        shadow.set(CameraCharacteristics.SENSOR_INFO_SENSITIVITY_RANGE, ISO_RANGE);
        shadow.set(CameraCharacteristics.SENSOR_INFO_EXPOSURE_TIME_RANGE, EXPOSURE_RANGE);
        shadow.set(CameraCharacteristics.CONTROL_AWB_LOCK_AVAILABLE, true);
        shadow.set(CameraCharacteristics.CONTROL_AE_LOCK_AVAILABLE, true);
        shadow.set(CameraCharacteristics.SENSOR_ORIENTATION, 90);
        return chars;
    }

    /**
     * A JPEG of the given size: a grey gradient with a darker square in the middle. Auto exposure
     * gives a mid-grey scene; a manual request scales brightness with ISO times exposure time
     * (ISO 100 at 1/100 s being mid-grey).
     */
    public static byte[] jpeg(int width, int height, CaptureRequest request) {
        double gain = 1.0;
        if (request != null && Integer.valueOf(CameraMetadata.CONTROL_AE_MODE_OFF)
                .equals(request.get(CaptureRequest.CONTROL_AE_MODE))) {
            Integer iso = request.get(CaptureRequest.SENSOR_SENSITIVITY);
            Long exposure = request.get(CaptureRequest.SENSOR_EXPOSURE_TIME);
            if (iso != null && exposure != null) gain = iso * (exposure / 1e9) / (100 * 0.01);
        }
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                boolean inner = Math.abs(x - width / 2) < width / 6 && Math.abs(y - height / 2) < height / 6;
                double base = inner ? 60 : 96 + 64.0 * x / width;
                int v = (int) Math.max(0, Math.min(255, base * gain));
                image.setRGB(x, y, (v << 16) | (v << 8) | v);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "jpg", out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }

    /** Completes capture requests and feeds the JPEG readers among their targets. */
    @Implements(className = "android.hardware.camera2.impl.CameraCaptureSessionImpl", isInAndroidSdk = false)
    public static class Session extends ShadowCameraCaptureSessionImpl {
        @RealObject private CameraCaptureSession session;

        @Implementation
        @Override
        protected int capture(CaptureRequest request, CameraCaptureSession.CaptureCallback callback, Handler handler) {
            Handler target = handler != null ? handler : new Handler(Looper.myLooper());
            int sequence = SEQUENCE.incrementAndGet();
            target.post(() -> complete(request, callback, sequence));
            return sequence;
        }

        @Implementation
        @Override
        protected int captureSingleRequest(CaptureRequest request, Executor executor, CameraCaptureSession.CaptureCallback callback) {
            int sequence = SEQUENCE.incrementAndGet();
            executor.execute(() -> complete(request, callback, sequence));
            return sequence;
        }

        private void complete(CaptureRequest request, CameraCaptureSession.CaptureCallback callback, int sequence) {
            long timestamp = SystemClock.elapsedRealtimeNanos();
            if (callback != null) callback.onCaptureStarted(session, request, timestamp, sequence);
            Collection<Surface> targets = ReflectionHelpers.callInstanceMethod(request, "getTargets");
            for (Surface surface : targets) {
                Reader reader;
                synchronized (READERS) {
                    reader = READERS.get(surface);
                }
                if (reader != null) reader.deliver(jpeg(reader.reader.getWidth(), reader.reader.getHeight(), request), timestamp);
            }
            if (callback != null) {
                callback.onCaptureCompleted(session, request, new TotalCaptureResult(CAMERA_ID, new CameraMetadataNative(),
                        request, sequence, sequence, Collections.emptyList(), 0, new PhysicalCaptureResultInfo[0]));
            }
        }
    }

    /** An ImageReader that hands out the JPEGs the capture session delivered to it. */
    @Implements(ImageReader.class)
    public static class Reader extends ShadowImageReader {
        @RealObject private ImageReader reader;
        private final ArrayDeque<JpegImage> frames = new ArrayDeque<>();

        @Implementation
        @Override
        protected Surface nativeGetSurface() {
            Surface surface = super.nativeGetSurface();
            synchronized (READERS) {
                READERS.put(surface, this);
            }
            return surface;
        }

        void deliver(byte[] jpeg, long timestamp) {
            synchronized (frames) {
                frames.add(new JpegImage(reader.getWidth(), reader.getHeight(), jpeg, timestamp));
            }
            // What the camera's native side does when a buffer arrives: notify the listener on its executor.
            ReflectionHelpers.callStaticMethod(ImageReader.class, "postEventFromNative",
                    ReflectionHelpers.ClassParameter.from(Object.class, new WeakReference<>(reader)));
        }

        @Implementation
        protected Image acquireNextImage() {
            synchronized (frames) {
                return frames.poll();
            }
        }

        @Implementation
        protected Image acquireLatestImage() {
            synchronized (frames) {
                JpegImage last = null;
                while (!frames.isEmpty()) last = frames.poll();
                return last;
            }
        }
    }

    /** One JPEG frame: a single plane holding the encoded bytes, as a JPEG ImageReader gives it. */
    public static final class JpegImage extends Image {
        private final int width;
        private final int height;
        private final long timestamp;
        private final Plane[] planes;
        private boolean closed;

        JpegImage(int width, int height, byte[] jpeg, long timestamp) {
            this.width = width;
            this.height = height;
            this.timestamp = timestamp;
            ByteBuffer buffer = ByteBuffer.wrap(jpeg).asReadOnlyBuffer();
            this.planes = new Plane[] {new Plane() {
                @Override
                public int getRowStride() {
                    return 0;
                }

                @Override
                public int getPixelStride() {
                    return 0;
                }

                @Override
                public ByteBuffer getBuffer() {
                    if (closed) throw new IllegalStateException("Image is already closed");
                    return buffer;
                }
            }};
        }

        @Override
        public int getFormat() {
            return ImageFormat.JPEG;
        }

        @Override
        public int getWidth() {
            return width;
        }

        @Override
        public int getHeight() {
            return height;
        }

        @Override
        public long getTimestamp() {
            return timestamp;
        }

        @Override
        public int getTransform() {
            return 0;
        }

        @Override
        public int getScalingMode() {
            return 0;
        }

        @Override
        public HardwareBuffer getHardwareBuffer() {
            return null;
        }

        @Override
        public Rect getCropRect() {
            return new Rect(0, 0, width, height);
        }

        @Override
        public Plane[] getPlanes() {
            if (closed) throw new IllegalStateException("Image is already closed");
            return planes;
        }

        @Override
        public void close() {
            closed = true;
        }
    }
}
