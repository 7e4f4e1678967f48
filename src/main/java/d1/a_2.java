/*
 * Stand-in for library internals: the private kotlin.internal.jdk7.JDK7PlatformImplementations.ReflectSdkVersion,
 * whose a is android.os.Build.VERSION.SDK_INT read by reflection, or null off Android.
 */
package d1;

public final class a_2 {
    public static final Integer a;

    static {
        Integer sdkVersion = null;
        try {
            Object value = Class.forName("android.os.Build$VERSION").getField("SDK_INT").get(null);
            if (value instanceof Integer) {
                sdkVersion = (Integer) value;
            }
        } catch (Throwable ignored) {
        }
        a = sdkVersion != null && sdkVersion > 0 ? sdkVersion : null;
    }
}
