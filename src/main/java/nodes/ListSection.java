/*
 * Stand-in for library internals: an unidentified section type whose lookups ValueWrapper answers
 * with null.
 */
package nodes;

public final class ListSection {
    public final int position;

    public ListSection(int position) {
        this.position = position;
    }
}
