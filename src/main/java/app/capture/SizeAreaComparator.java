/*
 * Orders Size objects by pixel area, largest first, because compare puts the second area against
 * the first. For example, 4000×3000 (12,000,000) sorts ahead of 1920×1080 (2,073,600). Width is
 * widened to long before multiplying, so large areas cannot overflow int.
 */
package app.capture;

import android.util.Size;

import java.util.Comparator;

/** Prefer the highest-resolution (largest width × height) size first. */
public final class SizeAreaComparator implements Comparator {

    public SizeAreaComparator() {}

    @Override
    public final int compare(Object o1, Object o2) {
        final Size second = (Size) o2;
        final Long secondArea = (long) second.getWidth() * second.getHeight();
        final Size first = (Size) o1;
        final Long firstArea = (long) first.getWidth() * first.getHeight();
        return (secondArea == firstArea) ? 0 : secondArea.compareTo(firstArea);
    }
}
