/*
 * Holds one immutable picture of the capture session: whether it runs, camera capabilities and
 * resolution, the next and last capture times, counters for captured, uploaded, failed, dropped
 * and locally saved images, a message resource with its arguments, and a preview bitmap. A
 * Snapshot is never changed after construction; a changed state is a new Snapshot made through
 * copy, whose bitmask says which fields keep their old value. equals, hashCode and toString all
 * cover the same fourteen fields, so two snapshots with the same content compare equal and print
 * alike.
 */
package app.capture;

import android.graphics.Bitmap;

import app.camera.ProCapabilities;
import kotlin.jvm.internal.Intrinsics;

import java.util.List;

public final class Snapshot {
    public final boolean running;
    public final ProCapabilities capabilities;
    public final String resolution;
    public final long nextCaptureAt;
    public final int captured;
    public final int uploaded;
    public final int failed;
    public final int dropped;
    public final int savedLocally;
    public final int localSaveRemaining;
    /**
     * messageRes holds a string resource id (the initial state uses R.string.ready), and
     * messageArgs holds the values that go with it.
     */
    public final int messageRes;
    public final List messageArgs;
    public final long lastImageAt;
    public final Bitmap preview;

    /**
     * resolution and messageArgs are checked for null before anything is stored; capabilities and
     * preview may be null, and hashCode counts a null there as 0.
     */
    public Snapshot(boolean running, ProCapabilities capabilities, String resolution, long nextCaptureAt, int captured, int uploaded, int failed, int dropped, int savedLocally, int localSaveRemaining, int messageRes, List messageArgs, long lastImageAt, Bitmap preview) {
        Intrinsics.checkNotNullParameter(resolution, "resolution");
        Intrinsics.checkNotNullParameter(messageArgs, "messageArgs");
        this.running = running;
        this.capabilities = capabilities;
        this.resolution = resolution;
        this.nextCaptureAt = nextCaptureAt;
        this.captured = captured;
        this.uploaded = uploaded;
        this.failed = failed;
        this.dropped = dropped;
        this.savedLocally = savedLocally;
        this.localSaveRemaining = localSaveRemaining;
        this.messageRes = messageRes;
        this.messageArgs = messageArgs;
        this.lastImageAt = lastImageAt;
        this.preview = preview;
    }

    /**
     * Each bit of the last argument selects one field in declaration order, from bit 0 (running,
     * value 1) to bit 13 (preview, value 8192). A set bit keeps the field from snapshot and a
     * clear bit takes the matching argument. Example: 13311 has all fourteen bits set except 1024
     * and 2048, so only messageRes and messageArgs come from the arguments. Arguments whose bit is
     * set are ignored, so callers pass placeholders such as null or 0 there.
     */
    public static Snapshot copy(Snapshot snapshot, boolean z, ProCapabilities proCapabilities, String str, long j, int i, int i2, int i3, int i4, int i5, int i6, int i7, List list, long j2, Bitmap bitmap, int i8) {
        boolean z2 = (i8 & 1) != 0 ? snapshot.running : z;
        ProCapabilities proCapabilities2 = (i8 & 2) != 0 ? snapshot.capabilities : proCapabilities;
        String str2 = (i8 & 4) != 0 ? snapshot.resolution : str;
        long j3 = (i8 & 8) != 0 ? snapshot.nextCaptureAt : j;
        int i9 = (i8 & 16) != 0 ? snapshot.captured : i;
        int i10 = (i8 & 32) != 0 ? snapshot.uploaded : i2;
        int i11 = (i8 & 64) != 0 ? snapshot.failed : i3;
        int i12 = (i8 & 128) != 0 ? snapshot.dropped : i4;
        int i13 = (i8 & 256) != 0 ? snapshot.savedLocally : i5;
        int i14 = (i8 & 512) != 0 ? snapshot.localSaveRemaining : i6;
        int i15 = (i8 & 1024) != 0 ? snapshot.messageRes : i7;
        List list2 = (i8 & 2048) != 0 ? snapshot.messageArgs : list;
        long j4 = (i8 & 4096) != 0 ? snapshot.lastImageAt : j2;
        Bitmap bitmap2 = (i8 & 8192) != 0 ? snapshot.preview : bitmap;
        // Dereferences snapshot, so a null snapshot fails with NullPointerException here at the
        // latest, even when every bit is clear.
        snapshot.getClass();
        // Checked again because either value may now come from the arguments when its bit is
        // clear.
        Intrinsics.checkNotNullParameter(str2, "resolution");
        Intrinsics.checkNotNullParameter(list2, "messageArgs");
        return new Snapshot(z2, proCapabilities2, str2, j3, i9, i10, i11, i12, i13, i14, i15, list2, j4, bitmap2);
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof Snapshot)) {
            return false;
        }
        Snapshot snapshot = (Snapshot) obj;
        boolean z = snapshot.running;
        boolean z2 = this.running;
        if (z2 != z) {
            return false;
        }
        // The reference fields go through areEqual, among them capabilities and preview, which can
        // be null; the primitive fields compare directly.
        if (!Intrinsics.areEqual(this.capabilities, snapshot.capabilities) || !Intrinsics.areEqual(this.resolution, snapshot.resolution) || this.nextCaptureAt != snapshot.nextCaptureAt || this.captured != snapshot.captured || this.uploaded != snapshot.uploaded || this.failed != snapshot.failed || this.dropped != snapshot.dropped || this.savedLocally != snapshot.savedLocally || this.localSaveRemaining != snapshot.localSaveRemaining || this.messageRes != snapshot.messageRes || !Intrinsics.areEqual(this.messageArgs, snapshot.messageArgs) || this.lastImageAt != snapshot.lastImageAt || !Intrinsics.areEqual(this.preview, snapshot.preview)) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // Every field that equals compares is folded in, in declaration order, multiplying the
        // running total by 31 at each step; a null capabilities or preview adds 0.
        int hashCode = Boolean.hashCode(this.running) * 31;
        int i = 0;
        ProCapabilities proCapabilities = this.capabilities;
        int iM = (((((((hashCode + (proCapabilities == null ? 0 : proCapabilities.hashCode())) * 31 + this.resolution.hashCode()) * 31) + Long.hashCode(this.nextCaptureAt)) * 31) + this.captured) * 31) + this.uploaded;
        int iHashCode = (Integer.hashCode(this.localSaveRemaining) + ((Integer.hashCode(this.savedLocally) + ((((iM * 31) + this.failed) * 31) + this.dropped) * 31) * 31)) * 31;
        int iHashCode2 = (this.messageArgs.hashCode() + ((Integer.hashCode(this.messageRes) + iHashCode) * 31)) * 31;
        int iHashCode3 = (Long.hashCode(this.lastImageAt) + iHashCode2) * 31;
        Bitmap bitmap = this.preview;
        if (bitmap != null) {
            i = bitmap.hashCode();
        }
        return iHashCode3 + i;
    }

    @Override
    public final String toString() {
        // Lists every field in declaration order, with preview shown through the Bitmap's own
        // toString.
        return "Snapshot(running=" + this.running + ", capabilities=" + this.capabilities + ", resolution=" + this.resolution + ", nextCaptureAt=" + this.nextCaptureAt + ", captured=" + this.captured + ", uploaded=" + this.uploaded + ", failed=" + this.failed + ", dropped=" + this.dropped + ", savedLocally=" + this.savedLocally + ", localSaveRemaining=" + this.localSaveRemaining + ", messageRes=" + this.messageRes + ", messageArgs=" + this.messageArgs + ", lastImageAt=" + this.lastImageAt + ", preview=" + this.preview + ")";
    }
}
