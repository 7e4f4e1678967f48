/*
 * Stand-in for library internals: the private kotlin.internal.PlatformImplementations.ReflectThrowable,
 * whose addSuppressed is Throwable.addSuppressed looked up by reflection, or null where it is missing.
 */
package platform;

import java.lang.reflect.Method;

public final class ReflectThrowable {
    public static final Method addSuppressed;

    static {
        Method method = null;
        for (Method candidate : Throwable.class.getMethods()) {
            if (candidate.getName().equals("addSuppressed") && candidate.getParameterTypes().length == 1
                    && candidate.getParameterTypes()[0] == Throwable.class) {
                method = candidate;
                break;
            }
        }
        addSuppressed = method;
    }
}
