/*
 * Value type summarising a datasheet by id, title, key map, sample and picture counts and an
 * optional last entry. equals and hashCode use all six fields in declaration order.
 */
package app.api;

import java.util.Map;

/** Summary of a datasheet with its sample and picture counts. */
public final class DatasheetInfo {

    public final String id;

    public final String title;

    /**
     * Declared as Object, but the constructor only accepts a Map, so equals and hashCode use Map
     * semantics and ignore entry order.
     */
    public final Object key;

    public final int samples;

    public final int pictures;

    public final String last;

    public DatasheetInfo(String id, String title, Map key, int samples, int pictures, String last) {
        this.id = id;
        this.title = title;
        this.key = key;
        this.samples = samples;
        this.pictures = pictures;
        this.last = last;
    }

    @Override
    public final boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        if (!(object instanceof DatasheetInfo)) {
            return false;
        }

        DatasheetInfo datasheetInfo = (DatasheetInfo) object;

        // id, title and key call equals on this object's value, so a null in any of them throws.
        // last goes through Intrinsics.areEqual.
        if (!id.equals(datasheetInfo.id)) {
            return false;
        }

        if (!title.equals(datasheetInfo.title)) {
            return false;
        }

        if (!key.equals(datasheetInfo.key)) {
            return false;
        }

        if (samples != datasheetInfo.samples) {
            return false;
        }

        if (pictures != datasheetInfo.pictures) {
            return false;
        }

        if (!kotlin.jvm.internal.Intrinsics.areEqual(last, datasheetInfo.last)) {
            return false;
        }

        return true;
    }

    @Override
    public final int hashCode() {
        // With a null last the final step adds 0, so the result is (((((id * 31 + title) * 31 +
        // key) * 31 + samples) * 31 + pictures) * 31).
        int idHash = id.hashCode();
        int hash = (idHash * 31) + title.hashCode();

        // hash of key
        hash = (hash * 31) + key.hashCode();

        // hash of samples
        hash = (hash * 31) + Integer.hashCode(samples);

        // hash of pictures
        hash = (hash * 31) + Integer.hashCode(pictures);

        // hash of last
        final int lastHash = (last == null) ? 0 : last.hashCode();
        return (hash * 31) + lastHash;
    }

    @Override
    public final String toString() {
        // Prints the key map in full through its own toString.
        return "DatasheetInfo(id=" + id + ", title=" + title + ", key=" + key +
                ", samples=" + samples + ", pictures=" + pictures + ", last=" + last + ")";
    }
}
