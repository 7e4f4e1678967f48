/*
 * Stand-in for library internals: the package-private platform bridge
 * androidx.core.view.accessibility.AccessibilityNodeProviderCompat.AccessibilityNodeProviderApi19.
 */
package nodes;

import android.view.accessibility.AccessibilityNodeProvider;

public final class NodeProvider extends AccessibilityNodeProvider {
    public final Object compat;

    public NodeProvider(Object compat) {
        this.compat = compat;
    }
}
