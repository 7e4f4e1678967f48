/*
 * Dialog button listener that calls one stored callable whenever any button is pressed. The
 * constructor used decides whether it is called as an h1.a_2 or as a SettingsAction.
 */
package app.capture;

import android.content.DialogInterface;

import kotlin.Function;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.FunctionReferenceImpl;

public final class DialogClickListener2 implements DialogInterface.OnClickListener {
    public final int mode;
    public final Function target;

    public DialogClickListener2(SettingsAction settingsAction) {
        this.mode = 1;
        this.target = settingsAction;
    }

    public DialogClickListener2(Function0 valueSupplier) {
        this.mode = 0;
        // The supplier is cast to i1.g_2 here, so an h1.a_2 of any other type throws
        // ClassCastException at construction.
        this.target = (FunctionReferenceImpl) valueSupplier;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        Function function = this.target;
        switch (this.mode) {
            case 0:
                ((Function0) function).invoke();
                return;
            default:
                ((SettingsAction) function).invoke();
                return;
        }
    }
}
