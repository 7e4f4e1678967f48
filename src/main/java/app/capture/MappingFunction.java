/*
 * One function class that serves several mappings, chosen by kind: kinds 0 and 1 turn a ResultItem
 * into text, kind 2 formats a byte as hex, and any other kind picks a CoroutineDispatcher out of a context
 * element.
 */
package app.capture;

import app.api.ResultItem;
import kotlin.coroutines.CoroutineContext;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlinx.coroutines.CoroutineDispatcher;

import dk.lorrivex.capture.HistoryActivity;

import java.util.Arrays;

public final class MappingFunction implements Function1 {
    public final int kind;

    public MappingFunction(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object invoke(Object input) {
        // The en dash stands in for a missing subtitle in kinds 0 and 1.
        String subtitle = "–";
        switch (this.kind) {
            case 0:
                ResultItem colonItem = (ResultItem) input;
                int i = HistoryActivity.DEFAULT_VALUE;
                Intrinsics.checkNotNull(colonItem, "it");
                String colonValue = colonItem.value;
                if (colonValue != null) {
                    subtitle = colonValue;
                }
                // Kind 0 joins title and subtitle with a colon; kind 1 below joins them with a
                // space, so title A with no subtitle gives A: – here and A – there.
                return colonItem.title + ": " + subtitle;
            case 1:
                ResultItem spaceItem = (ResultItem) input;
                int i2 = HistoryActivity.DEFAULT_VALUE;
                Intrinsics.checkNotNull(spaceItem, "it");
                String spaceValue = spaceItem.value;
                if (spaceValue != null) {
                    subtitle = spaceValue;
                }
                return spaceItem.title + " " + subtitle;
            case 2:
                Object[] args = {(Byte) input};
                // %02x on a Byte prints two lowercase hex digits and treats negative values as
                // unsigned, so 10 gives 0a and -1 gives ff.
                return String.format("%02x", Arrays.copyOf(args, args.length));
            default:
                CoroutineContext.Element contextElement = (CoroutineContext.Element) input;
                // Elements that are not a CoroutineDispatcher map to null.
                return contextElement instanceof CoroutineDispatcher ? (CoroutineDispatcher) contextElement : null;
        }
    }
}
