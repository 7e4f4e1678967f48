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
    public static Snapshot copy(Snapshot snapshot, boolean running, ProCapabilities capabilities, String resolution, long nextCaptureAt, int captured, int uploaded, int failed, int dropped, int savedLocally, int localSaveRemaining, int messageRes, List messageArgs, long lastImageAt, Bitmap preview, int keepMask) {
        boolean newRunning = (keepMask & 1) != 0 ? snapshot.running : running;
        ProCapabilities newCapabilities = (keepMask & 2) != 0 ? snapshot.capabilities : capabilities;
        String newResolution = (keepMask & 4) != 0 ? snapshot.resolution : resolution;
        long newNextCaptureAt = (keepMask & 8) != 0 ? snapshot.nextCaptureAt : nextCaptureAt;
        int newCaptured = (keepMask & 16) != 0 ? snapshot.captured : captured;
        int newUploaded = (keepMask & 32) != 0 ? snapshot.uploaded : uploaded;
        int newFailed = (keepMask & 64) != 0 ? snapshot.failed : failed;
        int newDropped = (keepMask & 128) != 0 ? snapshot.dropped : dropped;
        int newSavedLocally = (keepMask & 256) != 0 ? snapshot.savedLocally : savedLocally;
        int newLocalSaveRemaining = (keepMask & 512) != 0 ? snapshot.localSaveRemaining : localSaveRemaining;
        int newMessageRes = (keepMask & 1024) != 0 ? snapshot.messageRes : messageRes;
        List newMessageArgs = (keepMask & 2048) != 0 ? snapshot.messageArgs : messageArgs;
        long newLastImageAt = (keepMask & 4096) != 0 ? snapshot.lastImageAt : lastImageAt;
        Bitmap newPreview = (keepMask & 8192) != 0 ? snapshot.preview : preview;
        // Dereferences snapshot, so a null snapshot fails with NullPointerException here at the
        // latest, even when every bit is clear.
        snapshot.getClass();
        // Checked again because either value may now come from the arguments when its bit is
        // clear.
        Intrinsics.checkNotNullParameter(newResolution, "resolution");
        Intrinsics.checkNotNullParameter(newMessageArgs, "messageArgs");
        return new Snapshot(newRunning, newCapabilities, newResolution, newNextCaptureAt, newCaptured, newUploaded, newFailed, newDropped, newSavedLocally, newLocalSaveRemaining, newMessageRes, newMessageArgs, newLastImageAt, newPreview);
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof Snapshot)) {
            return false;
        }
        Snapshot snapshot = (Snapshot) other;
        boolean otherRunning = snapshot.running;
        boolean thisRunning = this.running;
        if (thisRunning != otherRunning) {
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
        int previewHash = 0;
        ProCapabilities proCapabilities = this.capabilities;
        int countsHash = (((((((hashCode + (proCapabilities == null ? 0 : proCapabilities.hashCode())) * 31 + this.resolution.hashCode()) * 31) + Long.hashCode(this.nextCaptureAt)) * 31) + this.captured) * 31) + this.uploaded;
        int savedHash = (Integer.hashCode(this.localSaveRemaining) + ((Integer.hashCode(this.savedLocally) + ((((countsHash * 31) + this.failed) * 31) + this.dropped) * 31) * 31)) * 31;
        int messageHash = (this.messageArgs.hashCode() + ((Integer.hashCode(this.messageRes) + savedHash) * 31)) * 31;
        int lastImageHash = (Long.hashCode(this.lastImageAt) + messageHash) * 31;
        Bitmap bitmap = this.preview;
        if (bitmap != null) {
            previewHash = bitmap.hashCode();
        }
        return lastImageHash + previewHash;
    }

    @Override
    public final String toString() {
        // Lists every field in declaration order, with preview shown through the Bitmap's own
        // toString.
        return "Snapshot(running=" + this.running + ", capabilities=" + this.capabilities + ", resolution=" + this.resolution + ", nextCaptureAt=" + this.nextCaptureAt + ", captured=" + this.captured + ", uploaded=" + this.uploaded + ", failed=" + this.failed + ", dropped=" + this.dropped + ", savedLocally=" + this.savedLocally + ", localSaveRemaining=" + this.localSaveRemaining + ", messageRes=" + this.messageRes + ", messageArgs=" + this.messageArgs + ", lastImageAt=" + this.lastImageAt + ", preview=" + this.preview + ")";
    }
}
