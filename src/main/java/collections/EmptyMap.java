/*
 * Stand-in for library internals: kotlin.collections.EmptyMap (package-private in the stdlib), whose
 * INSTANCE ValueWrapper returns.
 */
package collections;

import java.util.Map;

import kotlin.collections.MapsKt;

public final class EmptyMap {
    public static final Map INSTANCE = MapsKt.emptyMap();
}
