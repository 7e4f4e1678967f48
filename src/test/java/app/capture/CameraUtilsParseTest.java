/*
 * Feeds literal JSON to CameraUtils.parseConfig, parseUploadResult and parseRecord and checks how
 * each one maps present, absent, null and blank values onto Config, UploadResult and Sample. Each
 * test builds its input inline and reads fields straight off the returned object, so together they
 * pin down the defaults the parsers fill in. An empty logo, role, uid or error becomes null, while
 * a missing captured_at or sha256 becomes empty text. A missing array or object becomes an empty
 * list or map.
 */
package app.capture;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import app.api.Config;
import app.api.ResultItem;
import app.api.Sample;
import app.api.UploadResult;
import org.json.JSONException;
import org.json.JSONObject;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The JSON readers the jobs rest on: config, image result and sample record. */
@RunWith(RobolectricTestRunner.class)
public class CameraUtilsParseTest {
    /**
     * A config with filled and blank parts side by side: an empty logo and role, a null template
     * id, a field with neither choices nor required, a template without groups, an app entry
     * without a checksum, and last_values holding an object for one department and an array for
     * the other.
     */
    private static final String CONFIG = "{\"customer\":{\"id\":7,\"name\":\"Nordfisk\",\"logo\":\"\",\"departments\":[\"trawlers\",\"sales\"],"
            + "\"capture\":{\"mode\":\"manual\",\"interval_s\":30,\"width\":1600,\"height\":1200,\"template_id\":null}},"
            + "\"fields\":[{\"name\":\"trawler\",\"label\":\"Trawler\",\"type\":\"choice\",\"choices\":[\"A\",\"B\"],\"required\":true,\"role\":\"\"},"
            + "{\"name\":\"note\",\"label\":\"Note\",\"type\":\"text\"}],"
            + "\"templates\":[{\"id\":3,\"name\":\"Cod\",\"measures\":[{\"id\":1,\"name\":\"len\",\"label\":\"Length\"}],\"width\":1280,\"height\":960}],"
            + "\"app\":{\"latest\":{\"version_name\":\"2.3.0\",\"version_code\":12,\"url\":\"/r.apk\"}},"
            + "\"last_values\":{\"trawlers\":{\"trawler\":\"A\",\"count\":4},\"sales\":[]},\"config_version\":\"v9\"}";

    @Test
    public void configReadsRequiredAndOptionalParts() {
        Config config = CameraUtils.parseConfig(CONFIG);
        assertEquals(7, config.customerId);
        // The empty logo string comes back as null, not as empty text.
        assertNull(config.logo);
        assertNull(config.capture.templateId);
        assertEquals("choice", config.fields.get(0).type);
        assertTrue(config.fields.get(0).required);
        assertNull(config.fields.get(0).role);
        // The text field has no choices key, yet its list is empty rather than null.
        assertTrue(config.fields.get(1).choices.isEmpty());
        assertTrue(config.templates.get(0).groups.isEmpty());
        assertEquals(1280, config.templates.get(0).width);
        assertEquals(12, config.latestApp.versionCode);
        // sha256 is absent from the app entry and defaults to empty text, unlike the blank logo,
        // which became null.
        assertEquals("", config.latestApp.sha256);
        // Values inside last_values are kept as text, so the JSON number 4 reads as the string
        // "4".
        assertEquals("4", ((Map) config.lastValues.get("trawlers")).get("count"));
        // The sales entry is a JSON array rather than an object and still ends up as an empty map.
        assertTrue(((Map) config.lastValues.get("sales")).isEmpty());
        assertEquals("v9", config.version);
    }

    @Test
    public void configWithoutCaptureBlockIsRejected() {
        try {
            // Customer, fields and templates are present, but the customer has no capture object,
            // and parsing must throw rather than fill in defaults.
            CameraUtils.parseConfig("{\"customer\":{\"id\":1,\"name\":\"x\",\"departments\":[]},\"fields\":[],\"templates\":[]}");
            fail();
        } catch (Exception e) {
            // fail() throws an AssertionError, which this Exception catch does not take, so
            // reaching here means parseConfig threw; the check requires a JSONException rather
            // than, say, a NullPointerException.
            assertTrue(e instanceof JSONException);
        }
    }

    @Test
    public void uploadResultKeepsValuesAsText() throws Exception {
        UploadResult result = CameraUtils.parseUploadResult(new JSONObject("{\"id\":5,\"uid\":\"\",\"sample_id\":9,\"status\":\"done\","
                + "\"results\":[{\"name\":\"len\",\"label\":\"Length\",\"value\":12.5,\"error\":\"\"},"
                + "{\"name\":\"ok\",\"label\":\"OK\",\"value\":true},{\"name\":\"w\",\"label\":\"Weight\",\"value\":null,\"error\":\"blurred\"}]}"));
        assertEquals(5, result.id);
        // An empty uid reads as null.
        assertNull(result.uid);
        assertEquals(Long.valueOf(9), result.sampleId);
        // captured_at is absent from the input and defaults to empty text.
        assertEquals("", result.capturedAt);
        ResultItem length = result.items.get(0);
        assertEquals("Length", length.title);
        // The number 12.5 becomes the text "12.5", and the empty error becomes a null detail.
        assertEquals("12.5", length.value);
        assertNull(length.detail);
        assertEquals("true", result.items.get(1).value);
        // A JSON null value stays null instead of turning into the text "null".
        assertNull(result.items.get(2).value);
        assertEquals("blurred", result.items.get(2).detail);
        // With no results key and a null sample_id, the result still parses, with an empty item
        // list.
        assertTrue(CameraUtils.parseUploadResult(new JSONObject("{\"id\":1,\"sample_id\":null,\"status\":\"queued\"}")).items.isEmpty());
    }

    @Test
    public void recordNestsItsImage() throws Exception {
        Sample sample = CameraUtils.parseRecord(new JSONObject("{\"id\":4,\"uid\":\"u1\",\"department\":\"sales\",\"template_id\":null,"
                + "\"data\":{\"trawler\":\"A\"},\"created_at\":\"2026-01-02\",\"image\":{\"id\":8,\"status\":\"queued\"}}"));
        assertEquals(4, sample.id);
        assertNull(sample.templateId);
        assertEquals("A", sample.data.get("trawler"));
        assertEquals(8, sample.image.id);
        // Without image and data keys, the image is null while data is an empty map.
        assertNull(CameraUtils.parseRecord(new JSONObject("{\"id\":1}")).image);
        assertTrue(CameraUtils.parseRecord(new JSONObject("{\"id\":1}")).data.isEmpty());
    }
}
