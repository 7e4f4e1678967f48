/*
 * Value type describing an app release, with equality, hashing and text output defined over all
 * six fields in declaration order.
 */
package app.api;

public final class AppRelease {
    public final String versionName;
    public final int versionCode;
    public final String url;
    public final String notes;
    public final String sha256;
    public final long bytes;

    public AppRelease(final String versionName, final int versionCode, final String url, final String notes, final String sha256, final long bytes) {
        this.versionName = versionName;
        this.versionCode = versionCode;
        this.url = url;
        this.notes = notes;
        this.sha256 = sha256;
        this.bytes = bytes;
    }

    @Override
    public final boolean equals(Object o) {
        // Compares the fields in declaration order and stops at the first mismatch. The two
        // numbers are compared with ==, and the four strings through Intrinsics.areEqual.
        if (this == o) {
            return true;
        }
        if (!(o instanceof AppRelease)) {
            return false;
        }
        if (!kotlin.jvm.internal.Intrinsics.areEqual(this.versionName, ((AppRelease)o).versionName)) {
            return false;
        }
        if (this.versionCode != ((AppRelease)o).versionCode) {
            return false;
        }
        if (!kotlin.jvm.internal.Intrinsics.areEqual(this.url, ((AppRelease)o).url)) {
            return false;
        }
        if (!kotlin.jvm.internal.Intrinsics.areEqual(this.notes, ((AppRelease)o).notes)) {
            return false;
        }
        if (!kotlin.jvm.internal.Intrinsics.areEqual(this.sha256, ((AppRelease)o).sha256)) {
            return false;
        }
        if (this.bytes != ((AppRelease)o).bytes) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // Calls versionName.hashCode directly, so a release with a null versionName throws here
        // even though equals compares that field through Intrinsics.areEqual.
        final int versionName = this.versionName.hashCode();
        // versionName and versionCode are combined first as versionName * 31 + versionCode, times
        // 31. This is folded with url, notes and sha256 in turn, each hash added and the sum times
        // 31, and the hash of bytes is added last.
        return Long.hashCode(this.bytes) + (this.sha256.hashCode() + (this.notes.hashCode() + (this.url.hashCode() + (Integer.hashCode(this.versionCode) + versionName * 31) * 31) * 31) * 31) * 31;
    }

    @Override
    public final String toString() {
        final String versionName = this.versionName;
        final int versionCode = this.versionCode;
        final String url = this.url;
        final String notes = this.notes;
        final String sha256 = this.sha256;
        final long bytes = this.bytes;
        final StringBuilder sb = new StringBuilder("AppRelease(versionName=");
        sb.append(versionName);
        sb.append(", versionCode=");
        sb.append(versionCode);
        sb.append(", url=");
        sb.append(url);
        sb.append(", notes=");
        sb.append(notes);
        sb.append(", sha256=");
        sb.append(sha256);
        sb.append(", bytes=");
        sb.append(bytes);
        sb.append(")");
        // Prints every field, including url and sha256, so the whole release record appears
        // wherever this text is logged.
        return sb.toString();
    }
}
