/*
 * Value type pairing a datasheet choice value with its picture count.
 */
package app.api;

/** A datasheet choice with its picture count. */
public final class DatasheetChoice {

    public final String value;

    public final int pictures;

    public DatasheetChoice(final String value, final int pictures) {
        this.value = value;
        this.pictures = pictures;
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof DatasheetChoice)) {
            return false;
        }
        // The value is compared through Intrinsics.areEqual before the count, and the count with !=.
        if (!kotlin.jvm.internal.Intrinsics.areEqual(this.value, ((DatasheetChoice)o).value)) {
            return false;
        }
        if (this.pictures != ((DatasheetChoice)o).pictures) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // Equals value hash * 31 + picture count hash; a null value throws here because hashCode
        // is called on it directly.
        return Integer.hashCode(this.pictures) + this.value.hashCode() * 31;
    }

    @Override
    public final String toString() {
        return "DatasheetChoice(value=" + this.value + ", pictures=" + this.pictures + ")";
    }
}
