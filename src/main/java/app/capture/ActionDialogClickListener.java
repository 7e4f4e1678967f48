/*
 * Dialog button listener that calls one stored callable whenever any button is pressed. The
 * constructor used decides whether it is called as a Function0 or as a SettingsAction.
 */
package app.capture;

import android.content.DialogInterface;

import kotlin.Function;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.FunctionReferenceImpl;

public final class ActionDialogClickListener implements DialogInterface.OnClickListener {
    public final int mode;
    public final Function target;

    public ActionDialogClickListener(SettingsAction settingsAction) {
        this.mode = 1;
        this.target = settingsAction;
    }

    public ActionDialogClickListener(Function0 action) {
        this.mode = 0;
        // The action is cast to FunctionReferenceImpl here, so a Function0 of any other type
        // throws ClassCastException at construction.
        this.target = (FunctionReferenceImpl) action;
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
