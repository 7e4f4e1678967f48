/*
 * Holds one camera's manual-control capabilities in final fields and turns them into a readable
 * report. isFixedFocus, getLargestRawSize and isFullyManual derive facts from the raw fields.
 * describe strings those facts into dotted, aligned lines and ends with a verdict picked through
 * ManualReadiness. equals, hashCode and toString cover all sixteen fields in constructor order, so
 * two instances built from equal values compare and hash alike.
 */
package app.camera;

import app.capture.CameraUtils;
import kotlin.NoWhenBranchMatchedException;

import android.util.Range;
import android.util.Size;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;

public final class ProCapabilities {
    public final String cameraId;
    /**
     * Printed by describe as a single line with ", " between entries; ArrayList equality is
     * ordered, so the same entries in another order make equals false.
     */
    public final ArrayList capabilities;
    /**
     * Null means no manual shutter and makes isFullyManual false; when set, both bounds are read
     * as long values and printed through CameraUtils.formatExposureTime.
     */
    public final Range<Long> exposureTimeRange;
    public final boolean exposureLock;
    public final String facing;
    public final String hardwareLevel;
    /**
     * Null means no manual ISO and makes isFullyManual false; when set, describe prints the bounds
     * as lower-upper.
     */
    public final Range<Integer> isoRange;
    /**
     * describe reports only the largest entry by pixel area, or unknown when the list is empty.
     */
    public final List<Size> jpegSizes;
    public final boolean manualFocus;
    public final boolean manualPostProcessing;
    public final boolean manualSensor;
    public final boolean manualWhiteBalance;
    /**
     * Exactly 0.0f marks a fixed-focus lens; any other value is inverted by describe to give the
     * closest focus distance.
     */
    public final float minimumFocusDistance;
    /**
     * Read only through getLargestRawSize; describe reports RAW only when rawSupported is also
     * true.
     */
    public final List<Size> rawSizes;
    public final boolean rawSupported;
    public final boolean whiteBalanceLock;

    public ProCapabilities(String cameraId, String facing, String hardwareLevel, ArrayList capabilities, Range isoRange, Range exposureTimeRange, boolean manualSensor, boolean manualPostProcessing, boolean rawSupported, boolean manualWhiteBalance, boolean whiteBalanceLock, boolean exposureLock, boolean manualFocus, float minimumFocusDistance, List jpegSizes, List rawSizes) {
        this.cameraId = cameraId;
        this.facing = facing;
        this.hardwareLevel = hardwareLevel;
        this.capabilities = capabilities;
        this.isoRange = isoRange;
        this.exposureTimeRange = exposureTimeRange;
        this.manualSensor = manualSensor;
        this.manualPostProcessing = manualPostProcessing;
        this.rawSupported = rawSupported;
        this.manualWhiteBalance = manualWhiteBalance;
        this.whiteBalanceLock = whiteBalanceLock;
        this.exposureLock = exposureLock;
        this.manualFocus = manualFocus;
        this.minimumFocusDistance = minimumFocusDistance;
        this.jpegSizes = jpegSizes;
        this.rawSizes = rawSizes;
    }

    /**
     * Exact float comparison: any nonzero value, however small, counts as a lens that can focus,
     * and -0.0f also counts as fixed.
     */
    public final boolean isFixedFocus() {
        if (this.minimumFocusDistance == 0.0f) return true;
        return false;
    }

    // Largest RAW size by pixel area; the first of equal sizes wins.
    public final Size getLargestRawSize() {
        // An empty list returns null, so callers must check before reading the size. Areas are
        // multiplied as long values so a large width times height cannot overflow int; for example
        // 4000x3000 (12,000,000) beats 3840x2160 (8,294,400).
        Iterator iterator = this.rawSizes.iterator();
        if (!iterator.hasNext()) {
            Size size = null;
            return size;
        }
        Size size = (Size) iterator.next();
        long area = (long) size.getWidth() * (long) size.getHeight();
        while (iterator.hasNext()) {
            Size candidate = (Size) iterator.next();
            long candidateArea = (long) candidate.getWidth() * (long) candidate.getHeight();
            if (area < candidateArea) {
                area = candidateArea;
                size = candidate;
            }
        }
        return size;
    }

    /**
     * True only when the manualSensor flag is set and both the ISO and exposure ranges are
     * present; white balance and focus are judged separately in describe.
     */
    public final boolean isFullyManual() {
        if (this.manualSensor && this.isoRange != null && this.exposureTimeRange != null) {
            return true;
        }
        return false;
    }

    /**
     * Every line except the last content line ends in one newline; the block before the verdict
     * ends in two, so the returned text always ends with a newline.
     */
    public final String describe() {
        ManualReadiness manualReadiness;
        String verdict;
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("Camera " + this.cameraId + " (" + this.facing + ')').append('\n').append("  Hardware level ........ " + this.hardwareLevel).append('\n').append("  Capabilities .......... " + String.join(", ", this.capabilities)).append('\n');
        String isoText;
        Range range = this.isoRange;
        // A missing range prints NO instead of bounds; for example a range of 100 to 3200 prints
        // yes (100-3200).
        if (range != null) {
            Comparable lower = range.getLower();
            Comparable upper = range.getUpper();
            isoText = "yes (" + lower + '-' + upper + ')';
        } else {
            isoText = "NO";
        }
        stringBuilder.append("  Manual ISO ............ " + isoText).append('\n');
        String shutterText;
        range = this.exposureTimeRange;
        // Each bound is cast to Number before longValue, so this range must hold numeric values or
        // the cast throws.
        if (range != null) {
            Comparable lower = range.getLower();
            String lowerText = CameraUtils.formatExposureTime(((Number) lower).longValue());
            Comparable upper = range.getUpper();
            String upperText = CameraUtils.formatExposureTime(((Number) upper).longValue());
            shutterText = "yes (" + lowerText + " - " + upperText + ')';
        } else {
            shutterText = "NO";
        }
        stringBuilder.append("  Manual shutter ........ " + shutterText).append('\n');
        String whiteBalanceText = this.manualWhiteBalance ? "yes (AWB OFF + colour matrix)" : "NO";
        stringBuilder.append("  Manual white balance .. " + whiteBalanceText).append('\n');
        String lockText = this.whiteBalanceLock ? "yes" : "NO";
        stringBuilder.append("  White balance lock .... " + lockText).append('\n');
        String exposureLockText = this.exposureLock ? "yes" : "NO";
        stringBuilder.append("  Exposure lock ......... " + exposureLockText).append('\n');
        // Fixed focus outranks the manualFocus flag; a lens that can focus but lacks manualFocus
        // keeps the text NO.
        String focusText = "NO";
        if (this.isFixedFocus()) {
            focusText = "n/a (fixed-focus lens)";
        } else if (this.manualFocus) {
            // The minimum focus distance is in diopters; its inverse is the distance in metres.
            Float closestFocus = this.isFixedFocus() ? null : 1.0f / this.minimumFocusDistance;
            // Worked example: minimumFocusDistance 10.0 gives 1/10 = 0.1 m, times 100 = 10 cm,
            // printed as 10.0 with one decimal, using the default locale's decimal separator.
            focusText = "yes (closest " + String.format("%.1f", Arrays.copyOf(new Object[]{Float.valueOf(closestFocus.floatValue() * 100)}, 1)) + " cm)";
        }
        stringBuilder.append("  Manual focus .......... " + focusText).append('\n');
        String rawText = "no";
        // Requires both the flag and a non-empty rawSizes; getLargestRawSize runs twice, once to
        // test for null and once to read the size.
        if (this.rawSupported && this.getLargestRawSize() != null) {
            Size rawSize = this.getLargestRawSize();
            rawText = "yes, " + rawSize.getWidth() + "x" + rawSize.getHeight();
        }
        stringBuilder.append("  RAW ................... " + rawText).append('\n');
        // Same largest-area scan as getLargestRawSize but done inline over jpegSizes; long areas
        // and a strict comparison mean the first of equal sizes is kept.
        Size largestJpeg = null;
        Iterator iterator = this.jpegSizes.iterator();
        if (iterator.hasNext()) {
            largestJpeg = (Size) iterator.next();
            long largestArea = (long) largestJpeg.getWidth() * (long) largestJpeg.getHeight();
            while (iterator.hasNext()) {
                Size candidate = (Size) iterator.next();
                long candidateArea = (long) candidate.getWidth() * (long) candidate.getHeight();
                if (largestArea < candidateArea) {
                    largestJpeg = candidate;
                    largestArea = candidateArea;
                }
            }
        }
        // An empty jpegSizes leaves largestJpeg null, so the text becomes unknown rather than a
        // size.
        String jpegText = largestJpeg != null ? largestJpeg.getWidth() + "x" + largestJpeg.getHeight() : "unknown";
        stringBuilder.append("  Largest JPEG .......... " + jpegText).append("\n\n");
        // Worked example: manualSensor true with both ranges set, manualWhiteBalance false and
        // whiteBalanceLock true gives GO_WB_LOCK_ONLY. Manual white balance wins over the lock
        // when both are set, and without full manual control the answer is always NO_GO.
        if (this.isFullyManual()) {
            manualReadiness = this.manualWhiteBalance ? ManualReadiness.GO_FULL_MANUAL : (this.whiteBalanceLock ? ManualReadiness.GO_WB_LOCK_ONLY : ManualReadiness.NO_GO);
        } else {
            manualReadiness = ManualReadiness.NO_GO;
        }
        // Case numbers follow ManualReadiness declaration order (0 GO_FULL_MANUAL, 1
        // GO_WB_LOCK_ONLY, 2 NO_GO), so reordering the enum would attach the wrong texts; any
        // other ordinal throws NoWhenBranchMatchedException.
        switch (manualReadiness.ordinal()) {
            default: {
                throw new NoWhenBranchMatchedException();
            }
            case 2: {
                verdict = "NO-GO - required manual camera control is not exposed on this device";
                break;
            }
            case 1: {
                verdict = "GO - manual shutter/ISO/focus available; white balance falls back to lock (the fallback described in section 6)";
                break;
            }
            case 0: {
                // This is the last case, so control leaves the switch with verdict set even
                // without a break.
                verdict = "GO - full professional mode available (shutter, ISO, white balance, focus)";
            }
        }
        stringBuilder.append("  VERDICT: " + verdict).append('\n');
        return stringBuilder.toString();
    }

    @Override
    public final boolean equals(Object object) {
        // Every field must match. The strings and lists are compared by calling equals on this
        // object's value, so a null there throws; the two ranges go through Objects.equals because
        // they may be null.
        if (this == object) {
            return true;
        }
        if (!(object instanceof ProCapabilities)) {
            return false;
        }
        ProCapabilities other = (ProCapabilities) object;
        if (!this.cameraId.equals(other.cameraId)) {
            return false;
        }
        if (!this.facing.equals(other.facing)) {
            return false;
        }
        if (!this.hardwareLevel.equals(other.hardwareLevel)) {
            return false;
        }
        if (!this.capabilities.equals(other.capabilities)) {
            return false;
        }
        if (!Objects.equals(this.isoRange, other.isoRange)) {
            return false;
        }
        if (!Objects.equals(this.exposureTimeRange, other.exposureTimeRange)) {
            return false;
        }
        if (this.manualSensor != other.manualSensor) {
            return false;
        }
        if (this.manualPostProcessing != other.manualPostProcessing) {
            return false;
        }
        if (this.rawSupported != other.rawSupported) {
            return false;
        }
        if (this.manualWhiteBalance != other.manualWhiteBalance) {
            return false;
        }
        if (this.whiteBalanceLock != other.whiteBalanceLock) {
            return false;
        }
        if (this.exposureLock != other.exposureLock) {
            return false;
        }
        if (this.manualFocus != other.manualFocus) {
            return false;
        }
        // Float.compare, unlike ==, treats NaN as equal to itself and 0.0f as different from
        // -0.0f, which keeps equals consistent with Float.hashCode below.
        if (Float.compare(this.minimumFocusDistance, other.minimumFocusDistance) != 0) {
            return false;
        }
        if (!this.jpegSizes.equals(other.jpegSizes)) {
            return false;
        }
        if (!this.rawSizes.equals(other.rawSizes)) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // Null ranges add 0; every other field is folded in with the usual multiply-by-31 scheme,
        // in the same order that equals checks them.
        Object object = this.isoRange;
        int exposureTimeRangeHash = 0;
        int isoRangeHash = object == null ? 0 : object.hashCode();
        object = this.exposureTimeRange;
        if (object != null) {
            exposureTimeRangeHash = object.hashCode();
        }
        return ((((((((((((((this.cameraId.hashCode() * 31 + this.facing.hashCode()) * 31 + this.hardwareLevel.hashCode()) * 31 + this.capabilities.hashCode()) * 31 + isoRangeHash) * 31 + exposureTimeRangeHash) * 31 + Boolean.hashCode(this.manualSensor)) * 31 + Boolean.hashCode(this.manualPostProcessing)) * 31 + Boolean.hashCode(this.rawSupported)) * 31 + Boolean.hashCode(this.manualWhiteBalance)) * 31 + Boolean.hashCode(this.whiteBalanceLock)) * 31 + Boolean.hashCode(this.exposureLock)) * 31 + Boolean.hashCode(this.manualFocus)) * 31 + Float.hashCode(this.minimumFocusDistance)) * 31 + this.jpegSizes.hashCode()) * 31 + this.rawSizes.hashCode();
    }

    @Override
    public final String toString() {
        // Prints every field as name=value inside ProCapabilities(...); lists and ranges appear
        // through their own toString.
        StringBuilder stringBuilder = new StringBuilder().append("ProCapabilities(cameraId=").append(this.cameraId).append(", facing=").append(this.facing).append(", hardwareLevel=").append(this.hardwareLevel).append(", capabilities=").append(this.capabilities).append(", isoRange=").append(this.isoRange).append(", exposureTimeRange=").append(this.exposureTimeRange).append(", manualSensor=").append(this.manualSensor).append(", manualPostProcessing=").append(this.manualPostProcessing).append(", rawSupported=").append(this.rawSupported).append(", manualWhiteBalance=").append(this.manualWhiteBalance).append(", whiteBalanceLock=").append(this.whiteBalanceLock).append(", exposureLock=").append(this.exposureLock).append(", manualFocus=").append(this.manualFocus).append(", minimumFocusDistance=").append(this.minimumFocusDistance).append(", jpegSizes=");
        return stringBuilder.append(this.jpegSizes).append(", rawSizes=").append(this.rawSizes).append(')').toString();
    }
}
