/*
 * Stand-in for library internals: the package-private androidx.recyclerview.widget.GapWorker.Task,
 * one prefetch job that SortComparator orders.
 */
package recycler;

import androidx.recyclerview.widget.RecyclerView;

public final class LayoutItem {
    public RecyclerView recyclerView;
    public boolean immediate;
    public int velocity;
    public int distance;
}
