/*
 * Orders views, camera capabilities, layout items or sort entries; comparatorType fixes which rule
 * compare applies and so which element type it casts to. Using a comparator on the wrong element
 * type throws ClassCastException.
 */
package app.session;

import app.camera.ProCapabilities;

import compat.ContentCommitter;
import androidx.core.view.ViewCompat;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import recycler.LayoutItem;

import sort.SortEntry;

import java.util.Comparator;
import java.util.WeakHashMap;

public final class SortComparator implements Comparator {

    public final int comparatorType;

    public SortComparator(int comparatorType) {
        this.comparatorType = comparatorType;
    }

    @Override
    public int compare(Object view1, Object view2) {
        switch (comparatorType) {
            case 0:
                View v1 = (View) view1;
                View v2 = (View) view2;
                WeakHashMap weakHashMap = ContentCommitter.viewMap;
                // Type 0 sorts by descending Z, so the highest elevation comes first; equal Z
                // returns 0, and a stable sort keeps the original order of those views.
                float q1 = ViewCompat.getZ(v1);
                float q2 = ViewCompat.getZ(v2);
                if (q1 > q2) {
                    return -1;
                }
                return q1 < q2 ? 1 : 0;
            case 1:
                View c1 = (View) view1;
                View c2 = (View) view2;
                // Type 1 sorts by ascending top edge.
                return c1.getTop() - c2.getTop();
            case 2:
                ProCapabilities pc1 = (ProCapabilities) view1;
                ProCapabilities pc2 = (ProCapabilities) view2;
                // Type 2 ranks back-facing cameras (0) ahead of any other facing (1); two non-back
                // cameras tie.
                Integer n1 = !pc1.facing.equals("back") ? 1 : 0;
                Integer n2 = !pc2.facing.equals("back") ? 1 : 0;
                return n1 != n2 ? n1.compareTo(n2) : 0;
            case 3:
                LayoutItem r1 = (LayoutItem) view1;
                LayoutItem r2 = (LayoutItem) view2;
                RecyclerView recyclerView1 = r1.recyclerView;
                // Type 3 puts items with a RecyclerView first, then immediate ones, then higher
                // velocity, then shorter distance. Example: velocities 5 and 3 give 3 - 5 = -2, so
                // the faster item sorts first; equal velocities with distances 10 and 4 give 6, so
                // the closer item sorts first.
                int i = recyclerView1 == null ? 1 : 0;
                RecyclerView recyclerView2 = r2.recyclerView;
                int i2 = recyclerView2 == null ? 1 : 0;
                if (i != i2) {
                    return recyclerView1 == null ? 1 : -1;
                }
                boolean immediate = r1.immediate;
                if (immediate == r2.immediate) {
                    int i3 = r2.velocity - r1.velocity;
                    if (i3 == 0 && (i3 = r1.distance - r2.distance) == 0) {
                        return 0;
                    }
                    return i3;
                }
                return immediate ? -1 : 1;
            default:
                // Any other type sorts SortEntry objects by ascending order.
                SortEntry e1 = (SortEntry) view1;
                SortEntry e2 = (SortEntry) view2;
                return e1.order - e2.order;
        }
    }
}
