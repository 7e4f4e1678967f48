/*
 * Handles a choice in MainActivity's customer dialog: the chosen customer is stored in the session
 * (which drops the cached config and department) and the profile is loaded for it.
 */
package app.capture;

import android.content.DialogInterface;

import app.api.Customer;
import dk.lorrivex.capture.MainActivity;

import java.util.List;

public final class DialogClickListener implements DialogInterface.OnClickListener {
    public final MainActivity activity;
    public final List<Customer> customers;
    public final int kind;

    public DialogClickListener(MainActivity activity, List<Customer> customers, int kind) {
        this.activity = activity;
        this.customers = customers;
        this.kind = kind;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        activity.session.setCustomerId(customers.get(which).id);
        activity.loadProfile();
    }
}
