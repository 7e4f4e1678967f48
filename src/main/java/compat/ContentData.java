/*
 * Stand-in for library internals: androidx.core.view.ContentInfoCompat as built from its
 * package-private Compat form, which only the library itself can construct.
 */
package compat;

public final class ContentData {
    public final ContentListener compat;

    public ContentData(ContentListener compat) {
        this.compat = compat;
    }
}
