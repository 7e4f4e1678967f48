/*
 * Menu action bound to a receiver object, with its effect chosen by kind. Kind 0 opens
 * SampleActivity and finishes the capture screen, and 1 only finishes it. Any other kind does
 * nothing.
 */
package app.capture;

import android.content.Intent;

import dk.lorrivex.capture.CaptureActivity;
import dk.lorrivex.capture.SampleActivity;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.FunctionReferenceImpl;

public final class ActivityAction extends FunctionReferenceImpl implements Function0 {
    public final int kind;

    public ActivityAction(int i, Object obj, Class cls, String str, String str2, int i2, int i3) {
        super(i, obj, cls, str, str2, i2);
        // The last constructor argument becomes kind; all the others go to FunctionReferenceImpl.
        this.kind = i3;
    }

    @Override
    public final Object invoke() {
        Unit unit = Unit.INSTANCE;
        Object obj = this.receiver;
        switch (this.kind) {
            case 0:
                CaptureActivity captureActivity = (CaptureActivity) obj;
                // SampleActivity is started before finish, so the capture screen is replaced
                // rather than just closed.
                captureActivity.startActivity(new Intent(captureActivity, SampleActivity.class));
                captureActivity.finish();
                return unit;
            case 1:
                ((CaptureActivity) obj).finish();
                return unit;
            case 2:
                return unit;
            default:
                return unit;
        }
    }
}
