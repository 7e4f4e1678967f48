/*
 * Value type for capture settings: a mode, an interval in seconds, a width and height, and an
 * optional template id. equals compares all five fields, hashCode combines them in the same order,
 * and toString prints them under the name "Capture", not the class name.
 */
package app.api;

/** Values controlling how/what to capture. */
public final class CaptureConfig {

    public final String mode;

    public final int intervalSeconds;

    public final int width;

    public final int height;

    public final Long templateId;

    public CaptureConfig(String mode, int intervalSeconds, int width, int height, Long templateId) {

        this.mode = mode;
        this.intervalSeconds = intervalSeconds;
        this.width = width;
        this.height = height;
        this.templateId = templateId;
    }

    @Override
    public final boolean equals(Object object) {

        // An identical reference returns true at once; an object of any other type returns false
        // before any field is read.
        if (this == object) {
            return true;
        }

        if (!(object instanceof CaptureConfig)) {
            return false;
        }

        CaptureConfig captureConfig = (CaptureConfig) object;

        // mode and templateId go through Intrinsics.areEqual, while the three ints are compared with !=.
        if (!kotlin.jvm.internal.Intrinsics.areEqual(mode, captureConfig.mode)) {
            return false;
        }

        if (intervalSeconds != captureConfig.intervalSeconds) {
            return false;
        }

        if (width != captureConfig.width) {
            return false;
        }

        if (height != captureConfig.height) {
            return false;
        }

        if (!kotlin.jvm.internal.Intrinsics.areEqual(templateId, captureConfig.templateId)) {
            return false;
        }

        return true;
    }

    @Override
    public final int hashCode() {

        // Calls mode.hashCode directly, so a null mode throws here.
        int result = mode.hashCode();
        int fieldHash = (result * 31) + Integer.hashCode(intervalSeconds);
        fieldHash = (fieldHash * 31) + Integer.hashCode(width);
        fieldHash = (fieldHash * 31) + Integer.hashCode(height);
        // Expands to (((mode * 31 + interval) * 31 + width) * 31 + height) * 31 + template hash,
        // with a null templateId adding 0.
        return (fieldHash * 31) + ((templateId == null) ? 0 : templateId.hashCode());
    }

    @Override
    public final String toString() {
        return "Capture(mode=" + mode + ", intervalSeconds=" + intervalSeconds + ", width=" + width + ", height=" + height + ", templateId=" + templateId + ")";
    }
}
