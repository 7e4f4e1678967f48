/*
 * Stand-in for library internals: the package-private androidx.core.widget.EdgeEffectCompat.Api31Impl
 * (c = onPullDistance, b = getDistance).
 */
package U;

import android.widget.EdgeEffect;

public final class e_2 {
    public static float c(EdgeEffect edgeEffect, float deltaDistance, float displacement) {
        return edgeEffect.onPullDistance(deltaDistance, displacement);
    }

    public static float b(EdgeEffect edgeEffect) {
        return edgeEffect.getDistance();
    }
}
