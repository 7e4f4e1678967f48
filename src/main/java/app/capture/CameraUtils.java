/*
 * Turns JSON bodies from the server into the app's config, upload-result and record models. It
 * also reads a camera's Camera2 characteristics into a ProCapabilities value, picks output sizes
 * and formats exposure, white balance and focus settings for display. Next to these sit
 * stand-alone helpers for emoji font lookup and metadata reading, editor extras and line spacing,
 * directional focus geometry, edge-effect distances and continuation plumbing. All helpers are
 * static and keep no state of their own: parseConfig, parseUploadResult and parseRecord build on
 * the generic JSON list and map readers, and parseRecord nests parseUploadResult. The abstract
 * instance methods at the end are callbacks left to subclasses and are not used by the static
 * helpers.
 */
package app.capture;

import dk.lorrivex.capture.R;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.content.pm.Signature;
import android.content.res.TypedArray;
import android.graphics.ImageFormat;
import android.graphics.Paint;
import android.graphics.Rect;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.CameraMetadata;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.params.StreamConfigurationMap;
import android.os.Build;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.SpannableStringBuilder;
import android.text.method.TransformationMethod;
import android.util.Log;
import android.util.Size;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EdgeEffect;
import android.widget.TextView;

import java.io.IOException;
import java.lang.reflect.Method;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.MappedByteBuffer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.api.AppRelease;
import app.api.CaptureConfig;
import app.api.Config;
import app.api.FormField;
import app.api.Measure;
import app.api.ResultItem;
import app.api.Resolution;
import app.api.Sample;
import app.api.UploadResult;
import app.context.RestrictedStartContinuation;
import app.context.StartContinuation;
import app.camera.ProCapabilities;

import androidx.activity.OnBackPressedDispatcherOwner;
import androidx.core.provider.FontRequest;
import androidx.core.util.Preconditions;
import androidx.emoji2.text.FontRequestEmojiCompatConfig;
import androidx.emoji2.text.MetadataRepo;
import androidx.emoji2.text.flatbuffer.MetadataList;

import kotlin.Result.Failure;
import kotlin.collections.ArraysKt;
import kotlin.collections.CollectionsKt;
import kotlin.collections.EmptyList;
import kotlin.collections.MapsKt;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.ContinuationInterceptor;
import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.jvm.internal.BaseContinuationImpl;
import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineDispatcher;
import kotlinx.coroutines.internal.DispatchedContinuation;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.internal.Intrinsics;
import kotlin.ranges.IntProgressionIterator;
import kotlin.ranges.IntRange;
import kotlin.ranges.RangesKt;
import kotlin.sequences.Sequence;
import kotlin.sequences.SequencesKt;
import platform.ReflectSdkVersion;
import platform.ReflectThrowable;

/** Small shared helpers for the capture/upload flow and Camera2 tuning. */
public abstract class CameraUtils {

  // ---- config/model parsing ----

  public static final ArrayList<JSONObject> getJsonObjects(JSONArray array) throws JSONException {
    // Walks the indices 0 to length minus 1 in order, so the list keeps the array's order; an
    // element that is not a JSON object makes getJSONObject throw JSONException, which ends the
    // whole call.
    IntRange indices = RangesKt.until(0, array.length());
    ArrayList<JSONObject> out = new ArrayList<JSONObject>(CollectionsKt.collectionSizeOrDefault(indices, 10));
    Iterator iterator = indices.iterator();
    while (iterator.hasNext()) {
      out.add(array.getJSONObject(((IntProgressionIterator) iterator).nextInt()));
    }
    return out;
  }

  /**
   * Same walk as getJsonObjects, but each element is read with getString, so the list holds one
   * string per array slot in array order.
   */
  public static final ArrayList<String> getJsonStrings(JSONArray array) throws JSONException {
    IntRange indices = RangesKt.until(0, array.length());
    ArrayList<String> out = new ArrayList<String>(CollectionsKt.collectionSizeOrDefault(indices, 10));
    Iterator iterator = indices.iterator();
    while (iterator.hasNext()) {
      out.add(array.getString(((IntProgressionIterator) iterator).nextInt()));
    }
    return out;
  }

  /**
   * Copies every key with its optString value; the LinkedHashMap keeps the order in which keys()
   * yielded them, and nested objects or arrays end up as their JSON text rather than as
   * structures.
   */
  public static final LinkedHashMap<String, String> jsonToStringMap(JSONObject object) {
    Sequence keys = SequencesKt.asSequence(object.keys());
    LinkedHashMap<String, String> out = new LinkedHashMap<String, String>();
    for (Iterator iterator = keys.iterator(); iterator.hasNext();) {
      String key = (String) iterator.next();
      out.put(key, object.optString(key));
    }
    return out;
  }

  public static final String optNonEmptyString(JSONObject object, String key) {
    // isNull is true both for a missing key and for an explicit JSON null, so either gives null
    // here; an empty string also gives null, e.g. {"role": ""} and {} both yield null while
    // {"role": "qc"} yields "qc".
    if (object.isNull(key)) return null;
    String value = object.optString(key);
    return value.length() > 0 ? value : null;
  }

  /**
   * Keys read with get... are required and a missing one throws JSONException; keys read with
   * opt... are optional and fall back to a default. Every exception is rethrown unchanged through
   * sneakyThrow, so callers receive the JSONException even though this method declares no checked
   * exception.
   */
  public static Config parseConfig(String body) {
    try {
      JSONObject root = new JSONObject(body);
      JSONObject customer = root.getJSONObject("customer");
      JSONObject captureJson = customer.getJSONObject("capture");
      JSONObject appJson = root.optJSONObject("app");
      JSONObject latest = appJson != null ? appJson.optJSONObject("latest") : null;
      JSONObject lastValuesJson = root.optJSONObject("last_values");
      // A missing or non-object last_values becomes an empty object, so the key loop further down
      // simply runs zero times.
      if (lastValuesJson == null) lastValuesJson = new JSONObject();

      ArrayList<JSONObject> fieldObjects = getJsonObjects(root.getJSONArray("fields"));
      ArrayList<FormField> fields = new ArrayList<FormField>(CollectionsKt.collectionSizeOrDefault(fieldObjects, 10));
      for (JSONObject field : fieldObjects) {
        JSONArray choicesArray = field.optJSONArray("choices");
        List<String> choices = choicesArray != null ? getJsonStrings(choicesArray) : null;
        // Absent choices leave null here, which is swapped for EmptyList.INSTANCE so FormField
        // never receives null; the same pattern repeats for every optional array below.
        if (choices == null) choices = (List) EmptyList.INSTANCE;

        JSONArray departmentsArray = field.optJSONArray("departments");
        List<String> departments = departmentsArray != null ? getJsonStrings(departmentsArray) : null;
        if (departments == null) departments = (List) EmptyList.INSTANCE;

        // name, label and type are required; the three boolean flags default to false when absent,
        // and role goes through optNonEmptyString so an empty role is stored as null.
        fields.add(new FormField(
            field.getString("name"),
            field.getString("label"),
            field.getString("type"),
            choices,
            departments,
            field.optBoolean("required"),
            field.optBoolean("carry_over"),
            field.optBoolean("counts_up"),
            optNonEmptyString(field, "role")));
      }

      // Templates follow the same scheme as fields: departments and sorting_values are optional
      // arrays, while id and name are required.
      ArrayList<JSONObject> templateObjects = getJsonObjects(root.getJSONArray("templates"));
      ArrayList<Resolution> templates = new ArrayList<Resolution>(CollectionsKt.collectionSizeOrDefault(templateObjects, 10));
      for (JSONObject resolution : templateObjects) {
        JSONArray departmentsArray = resolution.optJSONArray("departments");
        List<String> departments = departmentsArray != null ? getJsonStrings(departmentsArray) : null;
        if (departments == null) departments = (List) EmptyList.INSTANCE;

        // Unlike departments and sorting_values, measures is required on every template, and each
        // measure needs an integer id plus name and label; one bad measure aborts the whole config
        // parse.
        ArrayList<JSONObject> measureObjects = getJsonObjects(resolution.getJSONArray("measures"));
        ArrayList<Measure> measures = new ArrayList<Measure>(CollectionsKt.collectionSizeOrDefault(measureObjects, 10));
        for (JSONObject measure : measureObjects) {
          measures.add(new Measure(
              measure.getInt("id"),
              measure.getString("name"),
              measure.getString("label")));
        }

        JSONArray sortingArray = resolution.optJSONArray("sorting_values");
        List<String> sorting = sortingArray != null ? getJsonStrings(sortingArray) : null;
        if (sorting == null) sorting = (List) EmptyList.INSTANCE;

        // width and height use optInt, so a template without them gets 0 for both.
        templates.add(new Resolution(
            resolution.getLong("id"),
            resolution.getString("name"),
            departments,
            resolution.optBoolean("has_card"),
            measures,
            sorting,
            resolution.optInt("width"),
            resolution.optInt("height")));
      }

      // The release is built only when app.latest is an object; inside it version_name,
      // version_code and url are required, while notes and sha256 default to empty strings and
      // bytes to 0.
      AppRelease latestRelease = latest != null
          ? new AppRelease(
              latest.getString("version_name"),
              latest.getInt("version_code"),
              latest.getString("url"),
              latest.optString("notes"),
              latest.optString("sha256"),
              latest.optLong("bytes"))
          : null;

      // A last_values key whose value is not an object still gets an entry, holding the empty map
      // instead of null.
      Sequence keys = SequencesKt.asSequence(lastValuesJson.keys());
      LinkedHashMap<String, Map<String, String>> lastValues = new LinkedHashMap<String, Map<String, String>>();
      for (Iterator iterator = keys.iterator(); iterator.hasNext();) {
        String key = (String) iterator.next();
        JSONObject value = lastValuesJson.optJSONObject(key);
        Map<String, String> values = value != null ? jsonToStringMap(value) : null;
        if (values == null) values = MapsKt.emptyMap();
        lastValues.put(key, values);
      }

      // The customer id, name, department list and the capture block's mode, interval_s, width and
      // height are all required; template_id may be JSON null, which becomes a null Long, and
      // config_version defaults to an empty string.
      return new Config(
          customer.getLong("id"),
          customer.getString("name"),
          optNonEmptyString(customer, "logo"),
          getJsonStrings(customer.getJSONArray("departments")),
          new CaptureConfig(
              captureJson.getString("mode"),
              captureJson.getInt("interval_s"),
              captureJson.getInt("width"),
              captureJson.getInt("height"),
              captureJson.isNull("template_id") ? null : captureJson.getLong("template_id")),
          fields,
          templates,
          latestRelease,
          root.optString("config_version"),
          lastValues);
    } catch (Throwable thrown) {
      // sneakyThrow never returns; putting throw in front of it lets the compiler treat this
      // branch as ending the method.
      throw sneakyThrow(thrown);
    }
  }

  /**
   * When results is absent the loop runs over EmptyList.INSTANCE instead of failing.
   */
  public static UploadResult parseUploadResult(JSONObject object) throws JSONException {
    Iterable<JSONObject> resultObjects = null;
    JSONArray resultsArray = object.optJSONArray("results");
    if (resultsArray != null) resultObjects = getJsonObjects(resultsArray);
    if (resultObjects == null) resultObjects = (Iterable) EmptyList.INSTANCE;

    ArrayList<ResultItem> results = new ArrayList<ResultItem>(CollectionsKt.collectionSizeOrDefault(resultObjects, 10));
    for (JSONObject result : resultObjects) {
      // value is kept as text whatever its JSON type, so 12.5 becomes "12.5" and true becomes
      // "true"; only an explicit null or a missing value gives null, and error is null when
      // missing or empty.
      results.add(new ResultItem(
          result.getString("name"),
          result.getString("label"),
          result.isNull("value") ? null : result.get("value").toString(),
          optNonEmptyString(result, "error")));
    }

    // id and status are required; sample_id may be null, and captured_at defaults to an empty
    // string.
    return new UploadResult(
        object.getLong("id"),
        optNonEmptyString(object, "uid"),
        object.isNull("sample_id") ? null : Long.valueOf(object.getLong("sample_id")),
        object.getString("status"),
        optNonEmptyString(object, "message"),
        results,
        object.optString("captured_at"));
  }

  /**
   * The data object becomes a string map, and a malformed image object makes the whole record fail
   * with JSONException from parseUploadResult.
   */
  public static Sample parseRecord(JSONObject o) throws JSONException {
    Map<String, String> data = null;
    JSONObject dataJson = o.optJSONObject("data");
    if (dataJson != null) data = jsonToStringMap(dataJson);
    if (data == null) data = MapsKt.emptyMap();

    UploadResult image = null;
    JSONObject imageJson = o.optJSONObject("image");
    // A record without an image object gets a null image rather than a fallback value.
    if (imageJson != null) image = parseUploadResult(imageJson);

    return new Sample(
        o.getLong("id"),
        optNonEmptyString(o, "uid"),
        optNonEmptyString(o, "department"),
        o.isNull("template_id") ? null : Long.valueOf(o.getLong("template_id")),
        data,
        o.optString("created_at"),
        image);
  }

  // ---- Camera2 ----

  public static ProCapabilities getCameraCapabilities(CameraManager cameraManager, String cameraId) {
    // Keys the device does not report come back null and are replaced below, so later checks never
    // see null. A CameraAccessException or IllegalArgumentException from getCameraCharacteristics
    // is rethrown unchanged through sneakyThrow.
    try {
      CameraCharacteristics chars = cameraManager.getCameraCharacteristics(cameraId);

      // Get available capabilities and modes
      int[] capabilityArray = chars.get(CameraCharacteristics.REQUEST_AVAILABLE_CAPABILITIES);
      List<Integer> capabilities = capabilityArray != null ? ArraysKt.toList(capabilityArray) : null;
      if (capabilities == null) capabilities = (List) EmptyList.INSTANCE;
      int[] awbModeArray = chars.get(CameraCharacteristics.CONTROL_AWB_AVAILABLE_MODES);
      List<Integer> awbModes = awbModeArray != null ? ArraysKt.toList(awbModeArray) : null;
      if (awbModes == null) awbModes = (List) EmptyList.INSTANCE;
      int[] afModeArray = chars.get(CameraCharacteristics.CONTROL_AF_AVAILABLE_MODES);
      List<Integer> afModes = afModeArray != null ? ArraysKt.toList(afModeArray) : null;
      if (afModes == null) afModes = (List) EmptyList.INSTANCE;

      // Check basic capabilities
      boolean manualSensor = capabilities.contains(CameraMetadata.REQUEST_AVAILABLE_CAPABILITIES_MANUAL_SENSOR);
      boolean manualPost = capabilities.contains(CameraMetadata.REQUEST_AVAILABLE_CAPABILITIES_MANUAL_POST_PROCESSING);

      // Get output formats with null safety
      StreamConfigurationMap configMap = chars.get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP);
      // Without a stream configuration map both the JPEG and the RAW size lists come from the
      // EmptyList.INSTANCE fallback.
      Size[] jpegSizesArr = configMap != null ? configMap.getOutputSizes(ImageFormat.JPEG) : null;
      List<Size> jpegSizes = jpegSizesArr != null ? ArraysKt.toList(jpegSizesArr) : null;
      if (jpegSizes == null) jpegSizes = (List) EmptyList.INSTANCE;
      Size[] rawSizesArr = configMap != null ? configMap.getOutputSizes(ImageFormat.RAW_SENSOR) : null;
      List<Size> rawSizes = rawSizesArr != null ? ArraysKt.toList(rawSizesArr) : null;
      if (rawSizes == null) rawSizes = (List) EmptyList.INSTANCE;

      // Get lens facing with null safety
      Integer lensFacingInt = chars.get(CameraCharacteristics.LENS_FACING);
      // A null facing and any value other than back or front are both reported as "external".
      String lensFacing = lensFacingInt == null ? "external" :
                         (lensFacingInt == CameraCharacteristics.LENS_FACING_BACK ? "back" :
                          (lensFacingInt == CameraCharacteristics.LENS_FACING_FRONT ? "front" : "external"));

      // Get hardware level with null safety
      Integer hwLevelInt = chars.get(CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL);
      // A missing hardware level or any value not listed here is reported as "EXTERNAL".
      String hwLevel = hwLevelInt == null ? "EXTERNAL" :
                     (hwLevelInt == CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL_FULL ? "FULL" :
                      (hwLevelInt == CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL_LIMITED ? "LIMITED" :
                       (hwLevelInt == CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL_LEGACY ? "LEGACY" :
                        (hwLevelInt == CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL_3 ? "LEVEL_3" : "EXTERNAL"))));

      // Every capability code yields exactly one string in the same order; codes without a name
      // here keep their number, e.g. a code of 8 becomes "CAP_8".
      ArrayList<String> mappedCapabilities = new ArrayList<String>(CollectionsKt.collectionSizeOrDefault(capabilities, 10));
      for (int capability : capabilities) {
        mappedCapabilities.add(
            capability == CameraMetadata.REQUEST_AVAILABLE_CAPABILITIES_BACKWARD_COMPATIBLE ? "BACKWARD_COMPATIBLE" :
            capability == CameraMetadata.REQUEST_AVAILABLE_CAPABILITIES_MANUAL_SENSOR ? "MANUAL_SENSOR" :
            capability == CameraMetadata.REQUEST_AVAILABLE_CAPABILITIES_MANUAL_POST_PROCESSING ? "MANUAL_POST_PROCESSING" :
            capability == CameraMetadata.REQUEST_AVAILABLE_CAPABILITIES_RAW ? "RAW" :
            capability == CameraMetadata.REQUEST_AVAILABLE_CAPABILITIES_READ_SENSOR_SETTINGS ? "READ_SENSOR_SETTINGS" :
            capability == CameraMetadata.REQUEST_AVAILABLE_CAPABILITIES_BURST_CAPTURE ? "BURST_CAPTURE" :
            capability == CameraMetadata.REQUEST_AVAILABLE_CAPABILITIES_LOGICAL_MULTI_CAMERA ? "LOGICAL_MULTI_CAMERA" :
            "CAP_" + capability);
      }

      // A lens that reports no minimum focus distance gets 0.0f, the value Camera2 uses for
      // fixed-focus lenses.
      Float minFocus = chars.get(CameraCharacteristics.LENS_INFO_MINIMUM_FOCUS_DISTANCE);
      float minFocusDistance = minFocus != null ? minFocus.floatValue() : 0.0f;

      // ISO and exposure-time ranges are read only when MANUAL_SENSOR is present and are null
      // otherwise; manual white balance needs both MANUAL_POST_PROCESSING and an AWB mode of OFF,
      // while manual focus needs only an AF mode of OFF.
      return new ProCapabilities(
          cameraId,
          lensFacing,
          hwLevel,
          mappedCapabilities,
          manualSensor ? chars.get(CameraCharacteristics.SENSOR_INFO_SENSITIVITY_RANGE) : null,
          manualSensor ? chars.get(CameraCharacteristics.SENSOR_INFO_EXPOSURE_TIME_RANGE) : null,
          manualSensor,
          manualPost,
          capabilities.contains(CameraMetadata.REQUEST_AVAILABLE_CAPABILITIES_RAW),
          manualPost && awbModes.contains(CaptureRequest.CONTROL_AWB_MODE_OFF),
          Boolean.TRUE.equals(chars.get(CameraCharacteristics.CONTROL_AWB_LOCK_AVAILABLE)),
          Boolean.TRUE.equals(chars.get(CameraCharacteristics.CONTROL_AE_LOCK_AVAILABLE)),
          afModes.contains(CaptureRequest.CONTROL_AF_MODE_OFF),
          minFocusDistance,
          jpegSizes,
          rawSizes
      );
    } catch (Throwable thrown) {
      throw sneakyThrow(thrown);
    }
  }

  /**
   * Picks the output size for the wanted size: the exact size if offered, otherwise the smallest
   * size of the same aspect ratio that covers it, otherwise the largest size of that aspect ratio.
   * Returns null when no size has the wanted aspect ratio.
   */
  public static Size chooseSize(List<Size> sizes, Size wanted) {
    // Worked case: wanted 1920x1080 among 4000x3000, 4000x2250, 2560x1440 and 1280x720; none
    // equals it, the same-ratio sizes are the last three, the ones covering it are 4000x2250 and
    // 2560x1440, and the smaller area wins, giving 2560x1440.
    for (Size size : sizes) {
      if (Intrinsics.areEqual(size, wanted)) {
        return size;
      }
    }
    // The ratio test is an absolute difference below 0.01, so 1280x721 (1.7753) counts as the same
    // ratio as 1920x1080 (1.7778), while 4000x3000 (1.3333) does not.
    double ratio = (double) wanted.getWidth() / wanted.getHeight();
    ArrayList<Size> sameRatio = new ArrayList<Size>();
    for (Size size : sizes) {
      if (Math.abs((double) size.getWidth() / size.getHeight() - ratio) < 0.01) {
        sameRatio.add(size);
      }
    }
    ArrayList<Size> largeEnough = new ArrayList<Size>();
    for (Size size : sameRatio) {
      if (size.getWidth() >= wanted.getWidth() && size.getHeight() >= wanted.getHeight()) {
        largeEnough.add(size);
      }
    }
    // Keeps the smallest area among covering sizes; ties go to the first one listed, since only a
    // strictly smaller area replaces it.
    Size best = null;
    long bestArea = 0;
    for (Size size : largeEnough) {
      long area = (long) size.getWidth() * size.getHeight();
      if (best == null || bestArea > area) {
        best = size;
        bestArea = area;
      }
    }
    // Reached only when no same-ratio size covers the wanted one; it then takes the largest
    // same-ratio size, e.g. 4000x2250 for a wanted 4096x2304, and stays null if sameRatio is
    // empty.
    if (best == null) {
      for (Size size : sameRatio) {
        long area = (long) size.getWidth() * size.getHeight();
        if (best == null || bestArea < area) {
          best = size;
          bestArea = area;
        }
      }
    }
    // null means no size equals the wanted one and none shares its ratio, which includes an empty
    // sizes list.
    return best;
  }

  public static String getDepartmentLabel(Context context, String department) {
    // Only the two known department keys are swapped for localized strings; any other key is
    // returned as it is, and a null department throws NullPointerException at equals.
    if (department.equals("trawlers")) {
      department = context.getString(R.string.department_trawler);
    } else if (department.equals("sales")) {
      department = context.getString(R.string.department_sales);
    }
    return department;
  }

  /** Builds the " | "-separated summary of exposure, white balance and focus settings. */
  public static String buildCaptureSummary(Context context, AppSettings settings, ProCapabilities caps) {
    // Each of the three parts checks manual mode, its own per-setting switch (defaulting to true)
    // and the camera's support, and otherwise falls back to a lock or auto string, so the result
    // always has exactly three parts.
    ArrayList<String> parts = new ArrayList<String>();
    boolean manualMode = settings.getManualEnabled();
    SharedPreferences prefs = settings.prefs;
    String exposure;
    if (manualMode && prefs.getBoolean("manual_exposure", true) && caps.isFullyManual()) {
      Integer iso = prefs.getInt("iso", 200);
      // The stored exposure is in nanoseconds: the default 2,000,000 ns is 0.002 s and formats as
      // "1/500 s", while 1,500,000,000 ns formats as "1.5 s"; formatExposureTime applies the same
      // rule.
      double seconds = prefs.getLong("exposure_ns", 2000000L) / 1E09;
      exposure = context.getString(R.string.summary_exposure_manual, iso,
          seconds >= 1.0 ? String.format("%.1f s", seconds)
          : "1/" + Math.round(1.0 / seconds) + " s");
    } else {
      // Without manual exposure the text only tells whether auto exposure can be locked.
      exposure = caps.exposureLock ? context.getString(R.string.summary_ae_lock) : context.getString(R.string.summary_ae_auto);
    }
    parts.add(exposure);
    // The stored Kelvin value, 4000 by default, is shown only when the camera allows manual white
    // balance; otherwise the text reports whether AWB can be locked.
    parts.add(settings.getManualEnabled() && prefs.getBoolean("manual_wb", true) && caps.manualWhiteBalance
        ? context.getString(R.string.summary_awb_manual, Integer.valueOf(prefs.getInt("wb_kelvin", 4000)))
        : caps.whiteBalanceLock ? context.getString(R.string.summary_awb_lock) : context.getString(R.string.summary_awb_auto));
    String focus;
    // Fixed focus is checked before any manual setting, so a stored focus value is never shown for
    // such a camera.
    if (caps.isFixedFocus()) {
      focus = context.getString(R.string.summary_af_fixed);
    } else if (settings.getManualEnabled() && prefs.getBoolean("manual_focus", true) && caps.manualFocus) {
      float diopters = prefs.getFloat("focus_distance", 5.0F);
      // The number shown is 100 divided by the stored focus distance, with the divisor clamped to
      // at least 0.01: the default 5.0 gives 20, 0.5 gives 200 and 0 gives 10000.
      focus = context.getString(R.string.summary_af_manual, Integer.valueOf(Math.round(100.0F / (diopters < 0.01F ? 0.01F : diopters))));
    } else {
      focus = context.getString(R.string.summary_af_auto);
    }
    parts.add(focus);
    return String.join(" | ", parts);
  }

  /**
   * Times of one second or more show one decimal with the default locale's separator; shorter ones
   * show a rounded reciprocal, e.g. 4,000,000 ns is 0.004 s and gives "1/250 s". Zero makes the
   * reciprocal infinite, which Math.round turns into Long.MAX_VALUE.
   */
  public static String formatExposureTime(long exposureNs) {
    double seconds = exposureNs / 1E09;
    return seconds >= 1.0 ? String.format("%.1f s", seconds)
        : "1/" + Math.round(1.0 / seconds) + " s";
  }

  /**
   * Locates the emoji metadata entry in the 'meta' table of the mapped font and returns a table
   * view on it. Throws an {@link IOException} when the metadata cannot be found.
   */
  public static MetadataList readMetadataBox(MappedByteBuffer mapFile) {
    try {
      // The duplicate shares the mapped bytes but has its own position and byte order, so the
      // moves and the endianness switch below leave the caller's buffer untouched.
      ByteBuffer mapped = mapFile.duplicate();
      mapped.order(ByteOrder.BIG_ENDIAN);
      // Skip the version to read the table count.
      mapped.position(mapped.position() + 4);
      // The table count is an unsigned 16-bit value; more than 100 tables is treated as unreadable
      // input.
      int i = mapped.getShort() & 0xFFFF;
      if (i > 100) throw new IOException("Cannot read metadata.");
      // Skips the rest of the 12-byte font header so the position lands on the first 16-byte table
      // record.
      mapped.position(mapped.position() + 6);
      long cust_pos = -1;
      for (int n = 0; n < i; n++) {
        // Each record holds tag, checksum, offset and length; only the tag and the unsigned offset
        // are kept, and the loop stops at the first 'meta' tag.
        int type = mapped.getInt();
        mapped.position(mapped.position() + 4);
        long offset = (mapped.getInt() & 0xFFFFFFFFL);
        mapped.position(mapped.position() + 4);
        // 'meta'
        if (1835365473 == type) {
          cust_pos = offset;
          break;
        }
      }
      // Look up the emoji entry inside the 'meta' table.
      if (cust_pos != -1) {
        // Offsets are treated as absolute positions in the buffer, so the jump is computed from
        // wherever the record loop stopped.
        int skip = (int) (cust_pos - mapped.position());
        mapped.position(mapped.position() + skip);
        // The 12 bytes skipped come before the 'meta' table's data-map count, which is read as an
        // unsigned 32-bit value.
        mapped.position(mapped.position() + 12);
        long count = mapped.getInt() & 0xFFFFFFFFL;
        for (int j = 0; j < count; ++j) {
          // Each data map holds a tag, an offset from the start of the 'meta' table and a length
          // that is read and ignored; maps with other tags are skipped.
          int target = mapped.getInt();
          long custom = mapped.getInt() & 0xFFFFFFFFL;
          mapped.getInt();
          // 'Emji' or 'emji'
          if (1164798569 != target && 1701669481 != target) continue;
          // The entry's offset is relative to the 'meta' table, so the table's own offset is added
          // to reach it.
          mapped.position((int) (custom + cust_pos));
          MetadataList record = new MetadataList();
          // The entry's payload is little-endian, unlike the big-endian font tables, so the order
          // is switched before its offsets are read.
          mapped.order(ByteOrder.LITTLE_ENDIAN);
          // The int at the entry start is an offset from that spot to the root record; subtracting
          // the root's own first int from its position gives the value put in record.b, and the
          // short read there goes into record.c.
          int pos = mapped.position() + mapped.getInt(mapped.position());
          record.__init(pos, mapped);
          return record;
        }
      }
      // Reached when there is no 'meta' table or no matching entry in it; the IOException escapes
      // through sneakyThrow although the method declares none.
      throw new IOException("Cannot read metadata.");
    } catch (Throwable thrown) {
      throw sneakyThrow(thrown);
    }
  }

  // ---- misc ----

  public static List toSingletonList(Object element) {
    // The returned list is immutable and holds exactly one element, which may be null.
    return Collections.singletonList(element);
  }

  /**
   * Spacing is set as an extra amount over the paint's default line height, e.g. a 24 px target
   * over a 19 px default adds 5 px; an equal target changes nothing, and a smaller one gives a
   * negative extra.
   */
  public static void setLineSpacingToHeight(TextView textView, int heightInPx) {
    Preconditions.checkArgumentNonnegative(heightInPx);
    Paint paint = textView.getPaint();
    int defaultHeight = paint.getFontMetricsInt(null);
    if (heightInPx != defaultHeight) {
      textView.setLineSpacing(heightInPx - defaultHeight, 1.0f);
    }
  }

  /**
   * Extras are created when missing, then the text is copied into a new SpannableStringBuilder
   * (null stays null) and stored with both selection ends under the EditorInfoCompat key names.
   */
  public static void setSurroundingText(EditorInfo info, CharSequence text, int selectionHead, int selectionEnd) {
    if (info.extras == null) {
      info.extras = new Bundle();
    }
    SpannableStringBuilder copy = text != null ? new SpannableStringBuilder(text) : null;
    info.extras.putCharSequence("androidx.core.view.inputmethod.EditorInfoCompat.CONTENT_SURROUNDING_TEXT", copy);
    info.extras.putInt("androidx.core.view.inputmethod.EditorInfoCompat.CONTENT_SELECTION_HEAD", selectionHead);
    info.extras.putInt("androidx.core.view.inputmethod.EditorInfoCompat.CONTENT_SELECTION_END", selectionEnd);
  }

  /**
   * Returns -1 when the attribute resolves to no resource; the typed array is recycled before
   * returning, so it must not be touched afterward.
   */
  public static int getResourceIdFromAttr(Context context, int attr) {
    TypedArray obtainStyledAttributes = context.obtainStyledAttributes(android.R.style.Animation_Activity, new int[]{attr});
    int resourceId = obtainStyledAttributes.getResourceId(0, -1);
    obtainStyledAttributes.recycle();
    return resourceId;
  }

  /**
   * A keyed tag replaces whatever the view held under the same key before.
   */
  public static final void setViewData(View view, OnBackPressedDispatcherOwner viewData) {
    view.setTag(2131296860, viewData);
  }

  /**
   * The direction codes follow the edges each branch uses: 17 is leftward, 33 upward, 66 rightward
   * and 130 downward; any other value throws IllegalArgumentException.
   */
  public static boolean isBetterCandidate(int direction, Rect sourceRect, Rect rect1, Rect rect2) {
    // rect1 can only win when it lies in the source's beam and rect2 does not.
    if (!isOverlappingInDirection(direction, sourceRect, rect1) || isOverlappingInDirection(direction, sourceRect, rect2)) {
      return false;
    }
    // rect1 wins at once when rect2 still reaches back across the source's leading edge, e.g.
    // moving down from a source whose bottom is 100, a rect2 whose top is 90.
    if (direction != 17) {
      if (direction != 33) {
        if (direction != 66) {
          if (direction != 130) {
            throw new IllegalArgumentException("direction must be one of {FOCUS_UP, FOCUS_DOWN, FOCUS_LEFT, FOCUS_RIGHT}.");
          }
          if (sourceRect.bottom > rect2.top) {
            return true;
          }
        } else if (sourceRect.right > rect2.left) {
          return true;
        }
      } else if (sourceRect.top < rect2.bottom) {
        return true;
      }
    } else if (sourceRect.left < rect2.right) {
      return true;
    }
    // Past that check, being in the beam alone decides it for 17 and 66; only 33 and 130 go on to
    // compare distances.
    if (direction == 17 || direction == 66) {
      return true;
    }
    int gap = getGapInDirection(direction, sourceRect, rect1);
    // Distance from the source to the far edge of rect2
    int farEdgeDistance;
    if (direction != 17) {
      if (direction != 33) {
        if (direction != 66) {
          if (direction != 130) {
            throw new IllegalArgumentException("direction must be one of {FOCUS_UP, FOCUS_DOWN, FOCUS_LEFT, FOCUS_RIGHT}.");
          }
          farEdgeDistance = rect2.bottom - sourceRect.bottom;
        } else {
          farEdgeDistance = rect2.right - sourceRect.right;
        }
      } else {
        farEdgeDistance = sourceRect.top - rect2.top;
      }
    } else {
      farEdgeDistance = sourceRect.left - rect2.left;
    }
    // Worked case for 130: source bottom 100 and rect1 top 110 give a gap of 10; rect2 from 120 to
    // 200 has a far-edge distance of 100, so 10 < 100 and rect1 wins. The max with 1 keeps a zero
    // far-edge distance from making a touching rect1 lose.
    return gap < Math.max(1, farEdgeDistance);
  }

  /**
   * For 17 and 66 the vertical ranges must overlap, for 33 and 130 the horizontal ones; shared
   * edges count, so spans 0–10 and 10–20 overlap.
   */
  public static boolean isOverlappingInDirection(int direction, Rect rect1, Rect rect2) {
    if (direction != 17) {
      if (direction == 33) {
        return rect2.right >= rect1.left && rect2.left <= rect1.right;
      } else if (direction != 66) {
        if (direction != 130) {
          throw new IllegalArgumentException("direction must be one of {FOCUS_UP, FOCUS_DOWN, FOCUS_LEFT, FOCUS_RIGHT}.");
        }
        return rect2.right >= rect1.left && rect2.left <= rect1.right;
      }
    }
    if (rect2.bottom < rect1.top || rect2.top > rect1.bottom) {
      return false;
    }
    return true;
  }

  /**
   * dest's far edge must lie strictly beyond the source's, and either the source's near edge is
   * behind dest's or the whole source is behind dest's near edge. For 130 with source 0–100, dest
   * 50–150 qualifies but dest 10–90 does not, since 100 is not below 90.
   */
  public static boolean isCandidateInDirection(int direction, Rect sourceRect, Rect destRect) {
    if (direction != 17) {
      if (direction != 33) {
        if (direction != 66) {
          if (direction != 130) {
            throw new IllegalArgumentException("direction must be one of {FOCUS_UP, FOCUS_DOWN, FOCUS_LEFT, FOCUS_RIGHT}.");
          }
          int top = sourceRect.top;
          int destTop = destRect.top;
          return (top < destTop || sourceRect.bottom <= destTop) && sourceRect.bottom < destRect.bottom;
        }
        int left = sourceRect.left;
        int destLeft = destRect.left;
        return (left < destLeft || sourceRect.right <= destLeft) && sourceRect.right < destRect.right;
      }
      int bottom = sourceRect.bottom;
      int destBottom = destRect.bottom;
      return (bottom > destBottom || sourceRect.top >= destBottom) && sourceRect.top > destRect.top;
    }
    int right = sourceRect.right;
    int destRight = destRect.right;
    return (right > destRight || sourceRect.left >= destRight) && sourceRect.left > destRect.left;
  }

  /**
   * Measures from the source's leading edge to rect2's near edge, e.g. moving right with source
   * right 100 and rect2 left 130 gives 30.
   */
  public static int getGapInDirection(int direction, Rect sourceRect, Rect rect2) {
    int gap;
    if (direction != 17) {
      if (direction != 33) {
        if (direction != 66) {
          if (direction != 130) {
            throw new IllegalArgumentException("direction must be one of {FOCUS_UP, FOCUS_DOWN, FOCUS_LEFT, FOCUS_RIGHT}.");
          }
          gap = rect2.top - sourceRect.bottom;
        } else {
          gap = rect2.left - sourceRect.right;
        }
      } else {
        gap = sourceRect.top - rect2.bottom;
      }
    } else {
      gap = sourceRect.left - rect2.right;
    }
    // A negative gap means the rects overlap along the direction and is reported as 0.
    return Math.max(0, gap);
  }

  /**
   * Distance between centres across the direction, with centres rounded down by integer division;
   * moving down with source 0–100 and rect2 60–100 gives |50 − 80| = 30.
   */
  public static int getAxisDistanceToSource(int direction, Rect sourceRect, Rect rect2) {
    int targetX;
    if (direction != 17) {
      if (direction == 33) {
        int x = sourceRect.left + (sourceRect.width() / 2);
        targetX = rect2.left + (rect2.width() / 2);
        return Math.abs(x - targetX);
      }
      if (direction != 66) {
        if (direction != 130) {
          throw new IllegalArgumentException("direction must be one of {FOCUS_UP, FOCUS_DOWN, FOCUS_LEFT, FOCUS_RIGHT}.");
        }
        int x = sourceRect.left + (sourceRect.width() / 2);
        targetX = rect2.left + (rect2.width() / 2);
        return Math.abs(x - targetX);
      }
    }
    int x = sourceRect.top + (sourceRect.height() / 2);
    targetX = rect2.top + (rect2.height() / 2);
    return Math.abs(x - targetX);
  }

  /**
   * On API 31 and above the result of EdgeEffect.onPullDistance is returned; below that onPull is
   * called and the passed delta is returned unchanged.
   */
  public static float setEdgeEffectDistance(EdgeEffect edgeEffect, float deltaDistance, float displacement) {
    if (Build.VERSION.SDK_INT >= 31) {
      return edgeEffect.onPullDistance(deltaDistance, displacement);
    }
    edgeEffect.onPull(deltaDistance, displacement);
    return deltaDistance;
  }

  /**
   * Below API 31 this always returns 0.
   */
  public static float getEdgeEffectDistance(EdgeEffect edgeEffect) {
    if (Build.VERSION.SDK_INT >= 31) {
      return edgeEffect.getDistance();
    }
    return 0.0F;
  }

  /**
   * Takes the first provider for the LOAD_EMOJI_FONT action whose app carries FLAG_SYSTEM, then
   * builds a request from its authority, its package and that package's signature bytes as a
   * single certificate set.
   */
  public static FontRequestEmojiCompatConfig createEmojiFontConfig(Context context) {
    PackageManager packageManager = context.getPackageManager();
    Preconditions.checkNotNull(packageManager, "Package manager required to locate emoji font provider");
    Intent intent = new Intent("androidx.content.action.LOAD_EMOJI_FONT");
    ProviderInfo provider = null;
    for (ResolveInfo resolveInfo : packageManager.queryIntentContentProviders(intent, 0)) {
      ProviderInfo info = resolveInfo.providerInfo;
      if (info == null) {
        continue;
      }
      ApplicationInfo applicationInfo = info.applicationInfo;
      // Take the first provider that belongs to a system app
      if (applicationInfo != null && (applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 1) {
        provider = info;
        break;
      }
    }
    FontRequest request;
    if (provider != null) {
      try {
        String authority = provider.authority;
        String packageName = provider.packageName;
        Signature[] signatures = packageManager.getPackageInfo(packageName, 64).signatures;
        ArrayList<byte[]> certificates = new ArrayList<byte[]>();
        for (Signature signature : signatures) {
          certificates.add(signature.toByteArray());
        }
        List certificateSets = Collections.singletonList(certificates);
        request = new FontRequest(authority, packageName, "emojicompat-emoji-font", certificateSets);
      } catch (PackageManager.NameNotFoundException ex) {
        Log.wtf("emoji2.text.DefaultEmojiConfig", ex);
        request = null;
      }
    } else {
      request = null;
    }
    // null is returned when no such provider exists or its package cannot be found; that lookup
    // failure is logged with Log.wtf rather than thrown.
    return request != null ? new FontRequestEmojiCompatConfig(context, request) : null;
  }

  /**
   * Reached through reflection, so a missing class or method lands in the catch and yields an
   * empty set.
   */
  public static Set getEmojiConsistencySet() {
    try {
      Object result = Class.forName("android.text.EmojiConsistency").getMethod("getEmojiConsistencySet", (Class<?>[]) null)
          .invoke(null, (Object[]) null);
      if (result == null) {
        return Collections.emptySet();
      }
      Set set = (Set) result;
      for (Object item : set) {
        // One element that is not an int array rejects the whole set, not just that element;
        // otherwise the platform's own set object is returned.
        if (!(item instanceof int[])) {
          return Collections.emptySet();
        }
      }
      return set;
    } catch (Throwable thrown) {
      return Collections.emptySet();
    }
  }

  /**
   * Returns EmptyCoroutineContext when the keys match and the element itself otherwise;
   * getElement below does the reverse, giving the element on a match and null otherwise.
   */
  public static CoroutineContext findElement(CoroutineContext.Element element, CoroutineContext.Key key) {
    return Intrinsics.areEqual(element.getKey(), key) ? EmptyCoroutineContext.INSTANCE : element;
  }

  public static CoroutineContext.Element getElement(CoroutineContext.Element element, CoroutineContext.Key key) {
    return !Intrinsics.areEqual(element.getKey(), key) ? null : element;
  }

  /**
   * Wraps the completion in RestrictedStartContinuation when its context is EmptyCoroutineContext,
   * otherwise in StartContinuation carrying the context, then returns whatever block.invoke gives
   * for the receiver and that wrapper.
   */
  public static Object startCoroutine(Function2 block, Object receiver, Continuation completion) {
    CoroutineContext context = completion.getContext();
    BaseContinuationImpl restricted;
    if (context == EmptyCoroutineContext.INSTANCE) {
      restricted = new RestrictedStartContinuation(completion);
      // The context is read a second time after wrapping; if it no longer equals EmptyCoroutineContext an
      // IllegalArgumentException is thrown.
      if (completion.getContext() != EmptyCoroutineContext.INSTANCE) {
        throw new IllegalArgumentException("Coroutines with restricted suspension must have EmptyCoroutineContext");
      }
    } else {
      restricted = new StartContinuation(completion, context);
    }
    return block.invoke(receiver, restricted);
  }

  /** Returns the continuation wrapped by the context's dispatcher, caching it on the continuation. */
  public static Continuation intercepted(Continuation continuation) {
    // Continuations that are not ContinuationImpl are returned as they are.
    ContinuationImpl impl;
    if (continuation instanceof ContinuationImpl) {
      impl = (ContinuationImpl) continuation;
    } else {
      impl = null;
    }
    // The wrapper is built once per continuation: the first call looks up the element keyed by
    // ContinuationInterceptor.Key in the context, wraps impl in DispatchedContinuation with it when
    // present or uses impl itself, and stores that in impl so later calls return the same object.
    if (impl != null) {
      continuation = impl.intercepted();
      if (continuation == null) {
        CoroutineContext context = impl.getContext();
        ContinuationInterceptor interceptor = (ContinuationInterceptor) context.get(ContinuationInterceptor.Key);
        Continuation result;
        if (interceptor != null) {
          CoroutineDispatcher dispatcher = (CoroutineDispatcher) interceptor;
          result = new DispatchedContinuation(dispatcher, impl);
        } else {
          result = impl;
        }
        continuation = result;
      }
    }
    return continuation;
  }

  /**
   * Wraps an exception in Result.Failure so it can travel as a plain result value; throwIfFailure unwraps
   * it again.
   */
  public static final Failure failure(Throwable exception) {
    return new Failure(exception);
  }

  public static final void throwIfFailure(Object result) {
    try {
      if (result instanceof Failure) {
        // Only a Result.Failure is rethrown, using the throwable in its exception field; any other value,
        // including null, returns normally.
        throw ((Failure) result).exception;
      }
    } catch (Throwable thrown) {
      throw sneakyThrow(thrown);
    }
  }

  /**
   * Checks a half-open range of a container of the given size; from equal to to is an empty range
   * and passes. 2, 5 with size 4 throws IndexOutOfBoundsException and 3, 1 with size 4 throws
   * IllegalArgumentException; bounds come first, so -1, 0 gets the index error.
   */
  public static void checkRangeBounds(int from, int to, int size) {
    if (from < 0 || to > size) {
      throw new IndexOutOfBoundsException("fromIndex: " + from + ", toIndex: " + to + ", size: " + size);
    }
    if (from > to) {
      throw new IllegalArgumentException("fromIndex: " + from + " > toIndex: " + to);
    }
  }

  public static void addSuppressedCompat(Throwable throwable, Throwable suppressed) {
    try {
      // Self-suppression is skipped, since Throwable.addSuppressed rejects it with
      // IllegalArgumentException.
      if (throwable != suppressed) {
        Integer sdkVersion = ReflectSdkVersion.sdkVersion;
        // A known SDK level under 19 goes through the reflective method in ReflectThrowable and does
        // nothing if that is null; an unknown (null) level or 19 and above calls addSuppressed
        // directly.
        if (sdkVersion != null && sdkVersion.intValue() < 19) {
          Method method = ReflectThrowable.addSuppressed;
          if (method != null) {
            method.invoke(throwable, suppressed);
          }
        } else {
          throwable.addSuppressed(suppressed);
        }
      }
    } catch (Throwable thrown) {
      throw sneakyThrow(thrown);
    }
  }

  /** Compares {@code length} elements of {@code array} starting at {@code offset} with {@code other}. */
  public static final boolean regionMatches(Object[] array, int offset, int length, List other) {
    // A size mismatch returns false without touching the array; otherwise elements are compared
    // pairwise with Intrinsics.areEqual, and offset plus length must stay inside the array or
    // ArrayIndexOutOfBoundsException is thrown.
    int size = other.size();
    if (length == size) {
      for (int n = 0; n < length; n++) {
        if (!Intrinsics.areEqual(array[offset + n], other.get(n))) {
          return false;
        }
      }
      return true;
    }
    return false;
  }

  public static final String arrayToString(Object[] array, int offset, int length, Object owner) {
    // Capacity guesses three characters per element plus the brackets; the builder grows when that
    // is too small.
    StringBuilder builder = new StringBuilder(length * 3 + 2);
    builder.append("[");
    for (int n = 0; n < length; n++) {
      if (n > 0) {
        builder.append(", ");
      }
      Object element = array[offset + n];
      // An element identical to the owner is printed as a marker so a collection containing itself
      // does not recurse into its own toString; null elements print as "null".
      if (element == owner) {
        builder.append("(this Collection)");
      } else {
        builder.append(element);
      }
    }
    return builder.append("]").toString();
  }

  // Rethrows a checked exception without declaring it.
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    // The cast to T is erased at run time, so the original throwable, checked or not, leaves
    // unchanged; the RuntimeException return type only lets callers write throw sneakyThrow(...).
    throw (T) thrown;
  }

  /**
   * The remaining members are instance callbacks for subclasses; none of the static helpers above
   * calls them.
   */
  public abstract boolean isEnabled();

  public abstract void onFailed(Throwable throwable);

  public abstract View findViewById(int id);

  public abstract boolean hasView();

  public abstract void onLoaded(MetadataRepo repo);

  /**
   * Does nothing by default, so subclasses override it only when they must react to a capture.
   */
  public void onViewCaptured(View view, int pointerId) {}

  public abstract void onDragStateChanged(int state);

  public abstract void onViewPositionChanged(View view, int left, int top);

  public abstract void onViewReleased(View view, float velocityX, float velocityY);

  public abstract void setAllCaps(boolean allCaps);

  public abstract void setEnabled(boolean enabled);

  public abstract boolean tryCaptureView(View view, int pointerId);

  public abstract TransformationMethod wrapTransformationMethod(TransformationMethod method);

  public abstract int clampViewPositionHorizontal(View view, int left);

  public abstract int clampViewPositionVertical(View view, int top);

  public abstract InputFilter[] getFilters(InputFilter[] filters);

  /**
   * Both drag ranges are 0 unless a subclass overrides them.
   */
  public int getHorizontalDragRange(View view) {
    return 0;
  }

  public int getVerticalDragRange() {
    return 0;
  }
}
