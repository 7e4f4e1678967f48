/*
 * Stand-in for library internals: the package-private androidx.core.widget.EdgeEffectCompat.Api21Impl
 * (a = onPull).
 */
package U;

import android.widget.EdgeEffect;

public final class d_2 {
    public static void a(EdgeEffect edgeEffect, float deltaDistance, float displacement) {
        edgeEffect.onPull(deltaDistance, displacement);
    }
}
