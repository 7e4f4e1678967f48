/*
 * Stand-in for androidx.viewbinding.ViewBindings (not served), under the name CaptureActivity
 * imports; the lookup is ViewLookup's.
 */
package views;

public final class StreamUtils extends ViewLookup {
}
