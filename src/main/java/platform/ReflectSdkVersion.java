/*
 * Stand-in for library internals: the private kotlin.internal.jdk7.JDK7PlatformImplementations.ReflectSdkVersion,
 * whose sdkVersion is android.os.Build.VERSION.SDK_INT read by reflection, or null off Android.
 */
package platform;

public final class ReflectSdkVersion {
    public static final Integer sdkVersion;

    static {
        Integer version = null;
        try {
            Object value = Class.forName("android.os.Build$VERSION").getField("SDK_INT").get(null);
            if (value instanceof Integer) {
                version = (Integer) value;
            }
        } catch (Throwable ignored) {
        }
        sdkVersion = version != null && version > 0 ? version : null;
    }
}
