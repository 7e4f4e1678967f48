/*
 * Keeps the single shared capture Snapshot in a CaptureStateFlow and offers atomic updates to it.
 * Each setter reads the current value, builds a changed copy and retries compareAndSet until the
 * swap succeeds, so two setters running at once never overwrite each other's fields.
 */
package app.capture;

import app.camera.ProCapabilities;
import kotlin.collections.ArraysKt;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlinx.coroutines.flow.FlowKt;
import kotlinx.coroutines.flow.MutableStateFlow;
import kotlinx.coroutines.flow.StateFlow;
import kotlinx.coroutines.flow.StateFlowKt;
import app.session.ValueWrapper;

import dk.lorrivex.capture.R;

public abstract class SnapshotHolder {
    public static final MutableStateFlow<Snapshot> state;
    public static final StateFlow<Snapshot> stateHolder;

    static {
        // Starting state: stopped, no capabilities, empty resolution, all counters and times zero,
        // and the ready message with no arguments.
        Snapshot snapshot = new Snapshot(false, null, "", 0L, 0, 0, 0, 0, 0, 0, R.string.ready, CollectionsKt.emptyList(), 0L, null);
        state = StateFlowKt.MutableStateFlow(snapshot);
        stateHolder = FlowKt.asStateFlow(state);
    }

    /**
     * Mask 13311 keeps every field except messageRes and messageArgs, which become messageRes and
     * messageArgs turned into a list.
     */
    public static void setMessage(int messageRes, Object... messageArgs) {
        MutableStateFlow captureStateFlow;
        Object value;
        do {
            captureStateFlow = state;
        } while (!captureStateFlow.compareAndSet(value = captureStateFlow.getValue(), Snapshot.copy((Snapshot) value, false, null, null, 0L, 0, 0, 0, 0, 0, 0, messageRes, ArraysKt.asList(messageArgs), 0L, null, 13311)));
    }

    /**
     * Mask 15871 clears only bit 512, so this replaces localSaveRemaining with the given count and leaves
     * messageRes as it was.
     */
    public static void setLocalSaveRemaining(int localSaveRemaining) {
        MutableStateFlow captureStateFlow;
        Object value;
        do {
            captureStateFlow = state;
        } while (!captureStateFlow.compareAndSet(value = captureStateFlow.getValue(), Snapshot.copy((Snapshot) value, false, null, null, 0L, 0, 0, 0, 0, 0, localSaveRemaining, 0, null, 0L, null, 15871)));
    }

    /**
     * Mask 16368 takes running, capabilities, resolution and nextCaptureAt from here. A null
     * capabilities or an empty resolution keeps the old value, and stopping (running false) resets
     * nextCaptureAt to 0 while starting keeps the stored value.
     */
    public static void setRunning(boolean running, ProCapabilities capabilities, String resolution) {
        Intrinsics.checkNotNullParameter(resolution, "resolution");
        MutableStateFlow captureStateFlow;
        Object value;
        Snapshot snapshot;
        do {
            captureStateFlow = state;
            value = captureStateFlow.getValue();
            snapshot = (Snapshot) value;
        } while (!captureStateFlow.compareAndSet(value, Snapshot.copy(snapshot, running, capabilities == null ? snapshot.capabilities : capabilities, resolution.length() == 0 ? snapshot.resolution : resolution, running ? snapshot.nextCaptureAt : 0L, 0, 0, 0, 0, 0, 0, 0, null, 0L, null, 16368)));
    }
}
