/*
 * Stand-in for library internals: an unidentified entry that SortComparator orders by its order value.
 */
package sort;

public final class SortEntry {
    public final int order;

    public SortEntry(int order) {
        this.order = order;
    }
}
