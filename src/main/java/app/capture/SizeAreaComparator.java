package app.capture;

import android.util.Size;

import java.util.Comparator;

/** Prefer the highest-resolution (largest width × height) size first. */
public final class SizeAreaComparator implements Comparator {

    public SizeAreaComparator() {}

    @Override
    public final int compare(Object o1, Object o2) {
        final Size s1 = (Size) o2;
        final Long a1 = (long) s1.getWidth() * s1.getHeight();
        final Size s2 = (Size) o1;
        final Long a2 = (long) s2.getWidth() * s2.getHeight();
        return (a1 == a2) ? 0 : ((Comparable) a1).compareTo(a2);
    }
}
