/*
 * One function class that serves several mappings, chosen by kind: kinds 0 and 1 turn a ResultItem
 * into text, kind 2 formats a byte as hex, and any other kind picks a Task out of a context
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

    public MappingFunction(int i) {
        this.kind = i;
    }

    @Override
    public final Object invoke(Object obj) {
        // The en dash stands in for a missing subtitle in kinds 0 and 1.
        String str = "–";
        switch (this.kind) {
            case 0:
                ResultItem resultItem = (ResultItem) obj;
                int i = HistoryActivity.DEFAULT_VALUE;
                Intrinsics.checkNotNull(resultItem, "it");
                String str2 = resultItem.value;
                if (str2 != null) {
                    str = str2;
                }
                // Kind 0 joins title and subtitle with a colon; kind 1 below joins them with a
                // space, so title A with no subtitle gives A: – here and A – there.
                return resultItem.title + ": " + str;
            case 1:
                ResultItem resultItem2 = (ResultItem) obj;
                int i2 = HistoryActivity.DEFAULT_VALUE;
                Intrinsics.checkNotNull(resultItem2, "it");
                String str3 = resultItem2.value;
                if (str3 != null) {
                    str = str3;
                }
                return resultItem2.title + " " + str;
            case 2:
                Object[] objArr = {(Byte) obj};
                // %02x on a Byte prints two lowercase hex digits and treats negative values as
                // unsigned, so 10 gives 0a and -1 gives ff.
                return String.format("%02x", Arrays.copyOf(objArr, objArr.length));
            default:
                CoroutineContext.Element contextElement = (CoroutineContext.Element) obj;
                // Elements that are not a Task map to null.
                return contextElement instanceof CoroutineDispatcher ? (CoroutineDispatcher) contextElement : null;
        }
    }
}
