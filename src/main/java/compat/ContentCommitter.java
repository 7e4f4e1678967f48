/*
 * Stand-in for library internals: the private static view map of androidx.core.view.ViewCompat,
 * whose read the minifier left behind as a class-initialisation trigger.
 */
package compat;

import java.util.WeakHashMap;

public final class ContentCommitter {
    public static final WeakHashMap viewMap = new WeakHashMap();
}
