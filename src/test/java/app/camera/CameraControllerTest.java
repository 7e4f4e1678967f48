/*
 * Tests CameraController on a Robolectric camera whose capture session and image reader are
 * shadowed by CameraStandIn. Each test writes preferences through AppSettings, then opens the
 * controller with an optional portal size by blocking on the suspending openCamera. It then either
 * builds preview and still requests through applyCaptureSettings and reads back their keys, or
 * captures a JPEG and decodes it. tearDown closes the controller whenever a test opened one.
 */
package app.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.params.RggbChannelVector;
import android.util.Size;
import android.view.Surface;
import org.robolectric.RuntimeEnvironment;
import app.capture.AppSettings;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import javax.imageio.ImageIO;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import stubs.CameraStandIn;

/** Request settings and the still capture of CameraController on the stand-in camera. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {CameraStandIn.Session.class, CameraStandIn.Reader.class})
public class CameraControllerTest {
    private Context context;
    private AppSettings settings;
    private CameraController camera;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        // Installs the shadowed camera for this context; it must happen before any controller is
        // built in open.
        CameraStandIn.install(context);
        settings = new AppSettings(context);
    }

    @After
    public void tearDown() {
        // camera is assigned only in open, so the null check covers tests that fail before it is
        // set.
        if (camera != null) camera.close();
    }

    private void open(Size portal) throws Exception {
        camera = new CameraController(context, settings, portal);
        Surface preview = new Surface(new SurfaceTexture(false));
        // openCamera suspends; runBlocking with the empty context lets Java call it with the
        // lambda's continuation and waits until it finishes.
        BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (scope, cont) -> camera.openCamera(preview, cont));
    }

    private CaptureRequest.Builder request(boolean still) throws Exception {
        // The template follows the still flag and applyCaptureSettings receives the same flag, so
        // preview and still requests are built the same way apart from that choice.
        CaptureRequest.Builder builder = camera.getCameraDevice().createCaptureRequest(
                still ? CameraDevice.TEMPLATE_STILL_CAPTURE : CameraDevice.TEMPLATE_PREVIEW);
        camera.applyCaptureSettings(builder, still);
        return builder;
    }

    @Test
    public void manualSettingsAreClampedIntoTheCameraRanges() throws Exception {
        // The values fall outside the camera's ranges: ISO 50 comes back as 100 and a 2 s exposure
        // as 0.5 s, so each is clamped to the nearest bound; a focus of 25 ends at
        // MIN_FOCUS_DISTANCE.
        settings.prefs.edit().putBoolean("manual_enabled", true).putInt("iso", 50)
                .putLong("exposure_ns", 2_000_000_000L).putInt("wb_kelvin", 4000)
                .putFloat("focus_distance", 25f).putInt("jpeg_quality", 80).apply();
        open(null);
        CaptureRequest.Builder still = request(true);

        // In manual mode AE, AWB and AF are off, so the sensitivity, exposure, gains and focus
        // distance set here take effect. Flash is forced off too.
        assertEquals(CaptureRequest.CONTROL_AE_MODE_OFF, (int) still.get(CaptureRequest.CONTROL_AE_MODE));
        assertEquals(100, (int) still.get(CaptureRequest.SENSOR_SENSITIVITY));
        assertEquals(500_000_000L, (long) still.get(CaptureRequest.SENSOR_EXPOSURE_TIME));
        assertEquals(CaptureRequest.CONTROL_AWB_MODE_OFF, (int) still.get(CaptureRequest.CONTROL_AWB_MODE));
        RggbChannelVector gains = still.get(CaptureRequest.COLOR_CORRECTION_GAINS);
        // 4000 K: red is the weakest gain, so it is 1 and blue the strongest.
        assertEquals(1f, gains.getRed(), 1e-4f);
        assertTrue(gains.getBlue() > gains.getGreenEven());
        assertEquals(CaptureRequest.CONTROL_AF_MODE_OFF, (int) still.get(CaptureRequest.CONTROL_AF_MODE));
        assertEquals(CameraStandIn.MIN_FOCUS_DISTANCE, still.get(CaptureRequest.LENS_FOCUS_DISTANCE), 0f);
        // The stored jpeg_quality of 80 is passed through unchanged.
        assertEquals(80, (int) still.get(CaptureRequest.JPEG_QUALITY));
        assertEquals(CaptureRequest.FLASH_MODE_OFF, (int) still.get(CaptureRequest.FLASH_MODE));
    }

    @Test
    public void automaticModeLocksOnlyTheStill() throws Exception {
        // With manual mode off, the still gets AE on plus AE lock while the preview stays
        // unlocked, so exposure can keep adjusting during preview.
        settings.prefs.edit().putBoolean("manual_enabled", false).apply();
        open(null);
        CaptureRequest.Builder preview = request(false);
        CaptureRequest.Builder still = request(true);

        assertEquals(CaptureRequest.CONTROL_AE_MODE_ON, (int) still.get(CaptureRequest.CONTROL_AE_MODE));
        assertEquals(true, still.get(CaptureRequest.CONTROL_AE_LOCK));
        assertEquals(false, preview.get(CaptureRequest.CONTROL_AE_LOCK));
        assertEquals(CaptureRequest.CONTROL_AWB_MODE_AUTO, (int) still.get(CaptureRequest.CONTROL_AWB_MODE));
        assertEquals(CaptureRequest.CONTROL_AF_MODE_CONTINUOUS_PICTURE, (int) still.get(CaptureRequest.CONTROL_AF_MODE));
        // With no jpeg_quality stored the still uses 95. The preview request carries no JPEG
        // quality, so it is set for stills only.
        assertEquals(95, (int) still.get(CaptureRequest.JPEG_QUALITY));
        assertNull(preview.get(CaptureRequest.JPEG_QUALITY));
    }

    @Test
    public void stillCaptureDeliversAJpegOfTheChosenSize() throws Exception {
        // With no resolution stored, the 1600x1200 portal size becomes the JPEG size.
        open(new Size(1600, 1200));
        assertEquals(new Size(1600, 1200), camera.getJpegSize());
        // runBlocking waits for captureJpeg, passing 10_000L as its first argument. The bytes
        // returned are a real JPEG, so ImageIO can decode it and check its dimensions.
        byte[] jpeg = (byte[]) BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (scope, cont) -> camera.captureJpeg(10_000L, cont));
        BufferedImage image = ImageIO.read(new ByteArrayInputStream(jpeg));
        assertEquals(1600, image.getWidth());
        assertEquals(1200, image.getHeight());
    }

    @Test
    public void storedResolutionWinsOverThePortalSize() throws Exception {
        // A stored size of 1280x720 takes precedence over the 1600x1200 portal size.
        settings.prefs.edit().putInt("image_width", 1280).putInt("image_height", 720).apply();
        open(new Size(1600, 1200));
        assertEquals(new Size(1280, 720), camera.getJpegSize());
    }
}
