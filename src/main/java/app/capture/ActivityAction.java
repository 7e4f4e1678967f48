/*
 * Dialog action bound to a receiver object, with its effect chosen by kind. Kind 0 opens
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

    public ActivityAction(int arity, Object receiver, Class owner, String name, String signature, int flags, int kind) {
        super(arity, receiver, owner, name, signature, flags);
        // The last constructor argument becomes kind; all the others go to FunctionReferenceImpl.
        this.kind = kind;
    }

    @Override
    public final Object invoke() {
        Unit unit = Unit.INSTANCE;
        switch (this.kind) {
            case 0:
                CaptureActivity activity = (CaptureActivity) receiver;
                // SampleActivity is started before finish, so the capture screen is replaced
                // rather than just closed.
                activity.startActivity(new Intent(activity, SampleActivity.class));
                activity.finish();
                return unit;
            case 1:
                ((CaptureActivity) receiver).finish();
                return unit;
            case 2:
                return unit;
            default:
                return unit;
        }
    }
}
