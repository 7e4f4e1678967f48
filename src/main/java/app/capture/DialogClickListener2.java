/*
 * Dialog button listener that calls one stored callable whenever any button is pressed. The
 * constructor used decides whether it is called as an h1.a_2 or as a SettingsAction.
 */
package app.capture;

import android.content.DialogInterface;

public final class DialogClickListener2 implements DialogInterface.OnClickListener {
    public final int mode;
    public final W0.a_2 target;

    public DialogClickListener2(SettingsAction settingsAction) {
        this.mode = 1;
        this.target = settingsAction;
    }

    public DialogClickListener2(h1.a_2 valueSupplier) {
        this.mode = 0;
        // The supplier is cast to i1.g_2 here, so an h1.a_2 of any other type throws
        // ClassCastException at construction.
        this.target = (i1.g_2) valueSupplier;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        W0.a_2 function = this.target;
        switch (this.mode) {
            case 0:
                ((h1.a_2) function).a();
                return;
            default:
                ((SettingsAction) function).a();
                return;
        }
    }
}
