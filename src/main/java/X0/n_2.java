/*
 * Stand-in for library internals: kotlin.collections.EmptyMap (package-private in the stdlib), whose
 * INSTANCE the minified code reads as b.
 */
package X0;

import java.util.Map;

import kotlin.collections.MapsKt;

public final class n_2 {
    public static final Map b = MapsKt.emptyMap();
}
