/*
 * Stand-in for library internals: the private kotlin.internal.PlatformImplementations.ReflectThrowable,
 * whose a is Throwable.addSuppressed looked up by reflection, or null where it is missing.
 */
package c1;

import java.lang.reflect.Method;

public final class a_2 {
    public static final Method a;

    static {
        Method method = null;
        for (Method candidate : Throwable.class.getMethods()) {
            if (candidate.getName().equals("addSuppressed") && candidate.getParameterTypes().length == 1
                    && candidate.getParameterTypes()[0] == Throwable.class) {
                method = candidate;
                break;
            }
        }
        a = method;
    }
}
