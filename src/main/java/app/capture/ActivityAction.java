/*
 * Menu action bound to a receiver object, with its effect chosen by kind. Kind 0 opens
 * SampleActivity and finishes the capture screen, and 1 only finishes it. Any other kind calls c
 * on the receiver as a b.w_2.
 */
package app.capture;

import android.content.Intent;

import dk.lorrivex.capture.CaptureActivity;
import dk.lorrivex.capture.SampleActivity;

public final class ActivityAction extends i1.g_2 implements h1.a_2 {
    public final int kind;

    public ActivityAction(int i, Object obj, Class cls, String str, String str2, int i2, int i3) {
        super(i, obj, cls, str, str2, i2);
        // The last constructor argument becomes kind; all the others go to i1.g_2.
        this.kind = i3;
    }

    @Override
    public final Object a() {
        W0.h_2 unit = W0.h_2.a;
        Object obj = this.c;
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
                ((b.w_2) obj).c();
                return unit;
            default:
                ((b.w_2) obj).c();
                return unit;
        }
    }
}
